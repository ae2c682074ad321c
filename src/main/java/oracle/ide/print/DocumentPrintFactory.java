package oracle.ide.print;

import oracle.ide.Context;

/**
 * Prints the document of a view class: create() hands the Printable or Pageable(s) for the
 * context to PrintManager.getPrintManager().
 */
public abstract class DocumentPrintFactory
{
  public DocumentPrintFactory()
  {
  }

  /**
   * Returns nothing; the result reaches the print manager through its setters.
   */
  public abstract void create(Context context);

  public abstract boolean isPrintingEnabled(Context context);
}
