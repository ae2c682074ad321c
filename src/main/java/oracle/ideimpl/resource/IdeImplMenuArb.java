/*
 * Keeps the two menu texts, addressed by raw index because no constants are declared.
 */
package oracle.ideimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Texts of the menus built by IdeMenus.
 */
public final class IdeImplMenuArb extends ArrayResourceBundle
{
  /**
   * Entry 00 is a single letter, the first letter of the "Toolbars" label at entry 01.
   */
  private static final Object[] contents =
  {
    /* 00 */ "T",
    /* 01 */ "Toolbars"
  };

  protected Object[] getContents()
  {
    return contents;
  }

  public static ArrayResourceBundle getInstance()
  {
    return load(IdeImplMenuArb.class);
  }

  public static String getString(int key)
  {
    return getString(getInstance(), key);
  }

  public static Integer getInteger(int key)
  {
    return getInteger(getInstance(), key);
  }

  public static String format(int key, Object... args)
  {
    return format(getInstance(), key, args);
  }
}
