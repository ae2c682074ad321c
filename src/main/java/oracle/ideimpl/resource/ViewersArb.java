/*
 * Keeps the image viewer's texts at fixed indices, which are read through the static helpers.
 */
package oracle.ideimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Texts of the image viewer.
 */
public final class ViewersArb extends ArrayResourceBundle
{
  /**
   * Entry 01 takes two arguments, so 640 and 480 give "640 x 480"; entry 03 is the first letter of
   * "Image".
   */
  private static final Object[] contents =
  {
    /* 00 */ "Image",
    /* 01 */ "{0} x {1}",
    /* 02 */ "Image Viewer",
    /* 03 */ "I",
    /* 04 */ ""
  };

  protected Object[] getContents()
  {
    return contents;
  }

  public static ArrayResourceBundle getInstance()
  {
    return load(ViewersArb.class);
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
