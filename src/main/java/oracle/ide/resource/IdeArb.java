/*
 * Fills a 494-slot array with IDE texts, single-letter mnemonics and icon paths from a table of
 * index/value pairs. Static helpers resolve the locale bundle and pass it to the
 * ArrayResourceBundle lookups. Indexes missing from the table stay null.
 */
package oracle.ide.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * The IDE texts (menus, actions, dialogs) and icon paths.
 */
public final class IdeArb extends ArrayResourceBundle
{
  private static final Object[] contents = new Object[494];

  static
  {
    // Icon entries are absolute classpath paths under this folder, turned into icons by getIcon.
    String img = "/oracle/ide/icons/images/";
    Object[][] t =
    {
      { 6, "W" }, { 11, "Select Directory" }, { 24, "File" }, { 30, "View" }, { 33, "Restart" },
      { 54, "Context Menu" }, { 63, "V" }, { 64, "Print" }, { 69, img + "print.gif" },
      { 73, "The directory {0} does not hold settings that can be migrated." }, { 80, "Help" },
      { 96, img + "newwindow.gif" }, { 107, "Migrate User Settings" }, { 118, "S" }, { 128, "O" },
      { 133, "Build {0}" }, { 137, "F" }, { 149, "N" }, { 151, "Reopen" }, { 156, "B&rowse..." },
      { 157, "Exit" }, { 186, "The changes take effect after a restart. Restart now?" },
      { 203, "No printer is available." }, { 207, "Invalid Directory" },
      { 213, "&Migrate from:" },
      { 223, "Newly installed extensions can take over the settings of a previous installation. Select its system directory." },
      { 269, "Select the system directory of the installation whose settings you want to migrate." },
      { 271, "H" }, { 281, "Tools" }, { 292, "Close" }, { 296, "{0} Version {1}" },
      { 305, "Previous Window" }, { 316, "P" }, { 334, "E" }, { 338, img + "nextwindow.gif" },
      { 339, "The changes take effect after the IDE exits. Exit now?" }, { 345, "U" },
      { 347, img + "prevwindow.gif" }, { 363, "Page Setup..." }, { 377, "IDE" },
      { 383, "The IDE cannot restart itself. Exit and start it again for the changes to take effect." },
      { 396, "Next Window" }, { 400, "Print..." }, { 410, "W" }, { 412, "P" }, { 421, "Window" },
      { 422, "Search" }, { 431, "Restart" }, { 434, img + "pagesetup.gif" }, { 448, "R" },
      { 458, "Edit" }, { 465, "T" }, { 477, "Windows" }, { 481, "Navigate" }, { 490, "Options" },
      { 493, "N" }
    };
    // Each pair puts its value at its index; an index of 494 or more would throw while the class
    // initialises.
    for (Object[] e : t)
      contents[(Integer) e[0]] = e[1];
  }

  protected Object[] getContents()
  {
    return contents;
  }

  public static ArrayResourceBundle getInstance()
  {
    return load(IdeArb.class);
  }

  public static String getString(int key)
  {
    return getString(getInstance(), key);
  }

  public static String format(int key, Object... args)
  {
    // Fills MessageFormat placeholders: key 133, "Build {0}", with argument 5 gives "Build 5".
    return format(getInstance(), key, args);
  }

  public static Integer getInteger(int key)
  {
    // A single-letter entry becomes its upper-case char value, so "W" at key 6 gives 87.
    return getInteger(getInstance(), key);
  }

  public static javax.swing.Icon getIcon(int key)
  {
    // Loads the path entry as an image resource and caches the icon per key in the bundle
    // instance.
    return getIcon(getInstance(), key);
  }
}
