/*
 * Holds one environment-option text at index 10 of an eleven-slot array; getString looks the key
 * up in the locale bundle loaded for this class.
 */
package oracle.ide.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Texts of the environment options.
 */
public final class EnvironOptionsArb extends ArrayResourceBundle
{
  private static final Object[] contents = new Object[11];

  static
  {
    contents[10] = "Dockable windows always on &top";
  }

  protected Object[] getContents()
  {
    return contents;
  }

  public static ArrayResourceBundle getInstance()
  {
    return load(EnvironOptionsArb.class);
  }

  public static String getString(int key)
  {
    return getString(getInstance(), key);
  }
}
