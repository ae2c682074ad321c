/*
 * Keeps the English texts of the extension preference page and the configure dialog; no named
 * constants are declared, so callers pass the raw index 0 to 5.
 */
package oracle.ideimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Texts of the extension preference page and the configure-extension dialog.
 */
public final class ExtensionManagerOptionsArb extends ArrayResourceBundle
{
  /**
   * Only entry 01 has a placeholder, {0}, which format fills; the other entries are read as they
   * are.
   */
  private static final Object[] contents =
  {
    /* 00 */ "Extensions cannot be enabled or disabled here because the IDE was started with the system property ide.extensions or ide.noextensions set.",
    /* 01 */ "Select the optional parts of {0} to load.",
    /* 02 */ "&Extensions:",
    /* 03 */ "Extensions",
    /* 04 */ "Configure",
    /* 05 */ "Configure contained extensions..."
  };

  protected Object[] getContents()
  {
    return contents;
  }

  public static ArrayResourceBundle getInstance()
  {
    return load(ExtensionManagerOptionsArb.class);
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
