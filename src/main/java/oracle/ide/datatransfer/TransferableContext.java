/*
 * Wraps a Context so it can be passed through AWT drag and drop under one JVM-local flavor.
 * getTransferData returns the wrapper itself, and receivers then call getContext on it.
 */
package oracle.ide.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import oracle.ide.Context;

/**
 * Carries an IDE Context (with its selection) in drag and drop within the JVM.
 */
public class TransferableContext implements Transferable
{
  /**
   * The class parameter names this wrapper type, matching the object getTransferData returns.
   */
  public static final DataFlavor contextFlavor =
    new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + "; class=" +
                   TransferableContext.class.getName(), "IDE Context");

  private final Context _context;

  public TransferableContext(Context context)
  {
    _context = context;
  }

  public Context getContext()
  {
    return _context;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] { contextFlavor };
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return contextFlavor.equals(flavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    // Any other flavor, including null, is refused.
    if (!isDataFlavorSupported(flavor))
      throw new UnsupportedFlavorException(flavor);
    return this;
  }
}
