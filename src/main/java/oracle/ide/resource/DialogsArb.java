/*
 * Supplies dialog texts by array index for ArrayResourceBundle lookups; slots left unset stay
 * null, and the static helpers resolve the locale bundle of this class first.
 */
package oracle.ide.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Texts of the IDE dialogs.
 */
public final class DialogsArb extends ArrayResourceBundle
{
  private static final Object[] contents = new Object[35];

  static
  {
    contents[25] = "Windows";
    contents[27] = "&Activate";
    contents[31] = "&Windows:";
    contents[34] = "&Close Window";
  }

  protected Object[] getContents()
  {
    return contents;
  }

  public static ArrayResourceBundle getInstance()
  {
    return load(DialogsArb.class);
  }

  public static String getString(int key)
  {
    return getString(getInstance(), key);
  }
}
