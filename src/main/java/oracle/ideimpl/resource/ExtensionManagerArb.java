/*
 * Keeps the extension manager's English messages in an array and names each position with an int
 * constant; the static helpers fetch the bundle with load and then read or format the entry at a
 * given index.
 */
package oracle.ideimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Base (English) bundle of the extension manager; ExtensionManagerArb_ja and _ko are its locale variants. DISABLED_DEPS and DISABLED_ROLE are String.format patterns, the others MessageFormat patterns.
 */
public final class ExtensionManagerArb extends ArrayResourceBundle
{
  public static final int DISABLED_DEPS = 0;
  public static final int ERROR_RSKEY = 1;
  public static final int DISABLED_ROLE = 2;
  /**
   * Two arguments: "k" and "b" give "rskey k not found in resource bundle b."
   */
  public static final int ERROR_RSKEY_NOTFOUND = 3;
  public static final int DISABLED_UNKNOWN = 4;
  public static final int INFO_VERSION_NOT_NEEDED = 5;
  public static final int EXTENSION_ID = 6;
  public static final int EXTENSION_LOADED = 7;
  public static final int ERROR_CONVERT_URI = 8;
  public static final int EXTENSION_STATUS = 9;
  public static final int EXTENSION_NOT_OBTAINABLE = 10;
  public static final int EXTENSION_VERSION = 11;
  /**
   * Arguments in order are the required version, the extension and the version found; 2.0, x and
   * 1.5 give "Version 2.0 of extension x is required, but version 1.5 was found."
   */
  public static final int FATAL_DEP_VERSION_LESS = 12;
  /**
   * Doubled quotes in this MessageFormat pattern print single quotes, so "a" and "b" give:
   * Extension id 'a' in extension.xml does not match the jar file name 'b'.
   */
  public static final int BAD_JAR_NAME = 13;
  /**
   * Takes three arguments: the required jar base name, the name that was found, and the version
   * from extension.xml.
   */
  public static final int JAR_BAD_VERSION = 14;
  /**
   * LOG_TITLE and ABOUT_TAB_EXTENSIONS hold the same text at separate indices, so each can be
   * changed alone.
   */
  public static final int LOG_TITLE = 15;
  /**
   * Entries 16 and 25 each take the name of a system property as their only argument.
   */
  public static final int DISABLE_LEGACY_WARNING = 16;
  public static final int ERROR_UPDATE = 17;
  public static final int DISABLED_BY_USER = 18;
  public static final int MESSAGE_INFORMATION = 19;
  public static final int MESSAGE_SEVERE = 20;
  public static final int ERROR_RESOURCE_BUNDLE = 21;
  /**
   * Arguments are the extension, the version being initialized, and then the version passed over.
   */
  public static final int WARN_DUPLICATE_EXTENSION = 22;
  public static final int MESSAGE_ERROR = 23;
  public static final int PREVIOUS = 24;
  public static final int DISABLE_LEGACY = 25;
  public static final int FATAL_DEP_NOT_FOUND = 26;
  public static final int ABOUT_TAB_EXTENSIONS = 27;
  public static final int ERROR_ADDIN_NOT_FOUND = 28;
  public static final int EXTENSION_NAME = 29;
  public static final int ERROR_IDELOCATOR = 30;
  public static final int SELECT_ROLE_TITLE = 31;
  public static final int ROLES_PREFERENCE_PAGE = 32;
  public static final int SELECT_ROLE_HEADER = 33;
  public static final int EXTENSION_NOT_SUPPORTED = 34;
  public static final int FEATURE_MAN = 35;
  public static final int ERROR_ACTION_INST = 36;
  public static final int ERROR_FEATURE_PART_OF = 37;
  public static final int ERROR_ADDIN_FAILED = 38;
  public static final int MESSAGE_WARNING = 39;
  public static final int EXTENSION_NOT_LOADED = 40;
  public static final int ROLE = 41;
  public static final int ALWAYS_PROMPT_FOR_ROLE = 42;

  private static final Object[] contents =
  {
    /* 00 */ "Missing dependencies: %s",
    /* 01 */ "rskey {0} used without setting rsbundle.",
    /* 02 */ "Disabled by role: %s",
    /* 03 */ "rskey {0} not found in resource bundle {1}.",
    /* 04 */ "Disabled",
    /* 05 */ "Extension jar file names no longer need to contain a version number.",
    /* 06 */ "Identifier",
    /* 07 */ "Loaded",
    /* 08 */ "Cannot convert {0} to a URL.",
    /* 09 */ "Status",
    /* 10 */ "Not obtainable",
    /* 11 */ "Version",
    /* 12 */ "Version {0} of extension {1} is required, but version {2} was found.",
    /* 13 */ "Extension id ''{0}'' in extension.xml does not match the jar file name ''{1}''",
    /* 14 */ "The extension jar file must be called ''{0}.jar'' (not ''{1}.jar''). A version number in the file name is allowed only if it is a prefix of the version in extension.xml ({2}).",
    /* 15 */ "Extensions",
    /* 16 */ "To turn these warnings off, set the system property {0}=true.",
    /* 17 */ "Missing update condition {0}.",
    /* 18 */ "Disabled by user",
    /* 19 */ "Information",
    /* 20 */ "Severe",
    /* 21 */ "Resource bundle {0} not found.",
    /* 22 */ "Duplicate extension {0} found. Initializing version {1} instead of {2}",
    /* 23 */ "Error",
    /* 24 */ "This extension was written for an earlier version of {0} and may not work correctly.",
    /* 25 */ "To disable all incompatible extensions, set the system property {0}=true.",
    /* 26 */ "Extension dependency {0} does not exist.",
    /* 27 */ "Extensions",
    /* 28 */ "Addin {0} not found.",
    /* 29 */ "Name",
    /* 30 */ "The IDE could not be found by the IDELocator. The JNDI name {0} may not be bound.",
    /* 31 */ "Select Role",
    /* 32 */ "Roles",
    /* 33 */ "Select the role that matches your needs. You can change the role later on the Roles page of the preferences.",
    /* 34 */ "Not supported",
    /* 35 */ "Extension Manager",
    /* 36 */ "Failed to instantiate action {0}.",
    /* 37 */ "The extension declares itself part of extension {0}, which does not exist.",
    /* 38 */ "Failed to create addin {0}.",
    /* 39 */ "Warning",
    /* 40 */ "Not loaded",
    /* 41 */ "&Role:",
    /* 42 */ "&Always prompt for role selection on startup"
  };

  protected Object[] getContents()
  {
    return contents;
  }

  /**
   * Every helper below calls getInstance, so each lookup goes through
   * load(ExtensionManagerArb.class).
   */
  public static ArrayResourceBundle getInstance()
  {
    return load(ExtensionManagerArb.class);
  }

  public static String getString(int key)
  {
    return getString(getInstance(), key);
  }

  public static Integer getInteger(int key)
  {
    return getInteger(getInstance(), key);
  }

  /**
   * Passes the entry at key and the args to the base class format; the number of args must fit the
   * placeholders of that entry.
   */
  public static String format(int key, Object... args)
  {
    return format(getInstance(), key, args);
  }
}
