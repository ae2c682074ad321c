package oracle.ide.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/**
 * The IDE print facility. Document print factories hand the document to print back through
 * setPrintable/setPageable/setPageables.
 */
public abstract class PrintManager
{
  /**
   * Null until setPrintManager is called; getPrintManager returns it unchecked.
   */
  private static PrintManager _printManager;

  protected PrintManager()
  {
  }

  public static PrintManager getPrintManager()
  {
    return _printManager;
  }

  public static void setPrintManager(PrintManager pm)
  {
    _printManager = pm;
  }

  public abstract void setPrintable(Printable printable, PageFormat format);

  public abstract void setPageable(Pageable pageable);

  public abstract void setPageables(Pageable[] pageables);

  /** Registers a DocumentPrintFactory class for a view class; false if rejected. */
  public abstract boolean registerDocumentPrintFactory(Class viewClass, Class factoryClass);

  public abstract void unregisterDocumentPrintFactory(Class viewClass);

  /** A Pageable for the object from the registered PageableFactory, or null. */
  public abstract Pageable createPageableForObject(Object obj);

  public abstract PageFormat getPageFormat();

  public abstract void setPageFormat(PageFormat pageFormat);
}
