/*
 * Packages an editor tab's Context and a copy of its selected elements as a Transferable for drag
 * and drop within one JVM. The object is itself the list of elements. It is returned whole for its
 * one supported flavor, so a drop target casts the result, reads getContext and iterates the list
 * entries.
 */
package oracle.ideimpl.editor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;

import oracle.ide.Context;
import oracle.ide.model.Element;

/**
 * TransferableEditorTab carries an editor tab's context and its selected
 * elements for drag&amp;drop as a JVM-local object reference.
 */
final class TransferableEditorTab extends ArrayList implements Transferable
{
  private Context context;
  public final static DataFlavor contextFlavor =
    new DataFlavor("application/x-java-jvm-local-objectref; class=" +
                   TransferableEditorTab.class.getName(), "IDE Document Tab");

  private final static DataFlavor [] flavors = new DataFlavor [] {
      contextFlavor
   };

  public TransferableEditorTab(Context context)
  {
    // A null context leaves an empty list and makes getContext return null, instead of failing.
    if (context == null)
      return;

    this.context = context;
    Element [] elements = context.getSelection();
    if (elements == null || elements.length < 1)
      return;

    // A null or empty selection keeps the context but leaves the list empty.
    ensureCapacity(elements.length);
    for (int i = 0; i < elements.length; i++)
      add(elements[i]);
  }

  public Context getContext()
  {
    return(context);
  }

  public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException
  {
    if (df.equals(contextFlavor))
      return(this);
    else
      throw new UnsupportedFlavorException(df);
  }

  public DataFlavor [] getTransferDataFlavors()
  {
    return(flavors);
  }

  public boolean isDataFlavorSupported(DataFlavor df)
  {
    return(df.equals(contextFlavor));
  }
}
