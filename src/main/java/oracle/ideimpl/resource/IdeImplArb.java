/*
 * Keeps the English labels, icon resource paths and single-letter entries of the IDE
 * implementation in one array and names each position with an int constant; the static helpers get
 * the bundle through load and read or format by index.
 */
package oracle.ideimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Base (English) bundle of the IDE implementation; the IdeImplArb_xx classes are its locale variants.
 */
public final class IdeImplArb extends ArrayResourceBundle
{
  public static final int OIF_NAVIGATE_LRU_FILES = 0;
  /**
   * WINDOW_NAME and ABOUT_PROPERTY_NAME both read "Name", ABOUT_TAB_VERSION and
   * ABOUT_COMPONENT_VERSION both read "Version", and OID_MENU_CLOSE and OIEL_CLOSE_ONE both read
   * "Close"; their separate indices let each be changed alone.
   */
  public static final int WINDOW_NAME = 1;
  public static final int OIF_SCROLL_LEFT = 2;
  /**
   * Entry 03 puts its argument after "Activate Document ", so 2 gives "Activate Document 2".
   */
  public static final int OIEL_ACTIVATE_DOCUMENT_N = 3;
  public static final int OID_SYSMENU_CLOSE = 4;
  public static final int TEXT_FILTER_DESCRIPTION = 5;
  public static final int OIF_WINDOW_GOTO_ICON = 6;
  public static final int OIEL_CLOSE_IMPLICIT = 7;
  public static final int ABOUT_TAB_VERSION = 8;
  public static final int OIF_NEXT_PANE_ICON = 9;
  /**
   * Entries 10, 12, 16, 18, 19, 42, 71 and 73 are absolute resource paths of the docking layout
   * images, one for each corner rule named by its constant.
   */
  public static final int OID_WEST_TAKES_SOUTH = 10;
  public static final int OIF_UNSPLIT_DOCUMENT = 11;
  public static final int OID_EAST_TAKES_SOUTH = 12;
  public static final int OID_SYSMENU_DOCK = 13;
  public static final int OIF_SCROLL_RIGHT_ICON = 14;
  /**
   * Entries 15, 28 and 74 are the labels of the local history settings.
   */
  public static final int LIFESPAN = 15;
  public static final int OID_NORTH_TAKES_WEST = 16;
  /**
   * The single letters at 17, 56 and 82 are the first letters of the labels at 39 ("Open"), 21
   * ("Garbage Collector") and 22 ("Close").
   */
  public static final int OIEL_OPEN_EDITOR_MNEMONIC = 17;
  public static final int OID_WEST_TAKES_NORTH = 18;
  public static final int OID_EAST_TAKES_NORTH = 19;
  public static final int OIEL_CLOSE_IMPLICIT_ICON = 20;
  public static final int MEMORY_MONITOR_GC = 21;
  public static final int OID_MENU_CLOSE = 22;
  public static final int OIF_WINDOW_ASSIGN_FILE_ACCELERATOR = 23;
  /**
   * Six placeholders: "Java", 12, 64, 30, 128 and " *" give "Java Heap : 12M of 64M, Perm Gen :
   * 30M of 128M *", because {5} follows the last M directly.
   */
  public static final int MEMORY_MONITOR_LABEL = 24;
  /**
   * Entries 25 and 67 hold the same dropdown image path under two keys.
   */
  public static final int OIF_DROP_DOWN_ICON = 25;
  public static final int OIEL_SYSTEM_MENU_ICON = 26;
  public static final int OIF_WINDOW_GOTO = 27;
  public static final int HISTORY_ENABLED = 28;
  public static final int OIF_NEXT_PANE = 29;
  public static final int OID_SYSMENU_MOVE = 30;
  public static final int RESTORE_FROM = 31;
  public static final int OID_SYSMENU_FLOAT = 32;
  public static final int OIF_RESTORE_TAB_GROUPS = 33;
  public static final int OIF_SCROLL_LEFT_ICON = 34;
  /**
   * Entries 35, 40 and 48 contain \n, so each spans two lines when shown as it is.
   */
  public static final int OID_DRAG_FLOAT_USAGE = 35;
  public static final int OIF_PREV_PANE_ICON = 36;
  public static final int OIF_SCROLL_RIGHT_TOOLTIP = 37;
  /**
   * Entry 38 puts its argument after "Alt+", so 3 gives "Assign to Alt+3".
   */
  public static final int OIEL_ASSIGN_DOCUMENT_N = 38;
  public static final int OIEL_OPEN_EDITOR = 39;
  /**
   * Entries 40 and 48 both take the object name as {0}.
   */
  public static final int CONFIRM_RESTORE_OBJ_EXISTS = 40;
  public static final int OIF_NEXT_EDITOR_ICON = 41;
  public static final int OID_SOUTH_TAKES_EAST = 42;
  /**
   * Entries 43 and 85 are the minimize and restore button images, and 79 and 75 are their tooltip
   * texts.
   */
  public static final int OID_MINIMIZE_DOCKABLE_BUTTON = 43;
  public static final int ABOUT_COMPONENT_VERSION = 44;
  public static final int OIF_WINDOW_ASSIGN_FILE_ACCELERATOR_ICON = 45;
  public static final int OIEL_OPEN_EDITOR_ICON = 46;
  /**
   * In entry 47 the angle brackets are plain text, not a placeholder.
   */
  public static final int ABOUT_NULL_VALUE = 47;
  public static final int NO_RESTORE_NODE_EXISTS = 48;
  public static final int ABOUT_PRODUCT_NAME = 49;
  public static final int ABOUT_COMPONENT_NAME = 50;
  public static final int OIF_CLOSE_OTHERS = 51;
  public static final int OIEL_SHOW_DROPDOWN = 52;
  public static final int OIF_SCROLL_RIGHT = 53;
  public static final int OIEL_SHOW_DROPDOWN_ICON = 54;
  public static final int OID_SYSMENU_MINIMIZE = 55;
  public static final int MEMORY_MONITOR_GC_MNEMONIC = 56;
  public static final int TAB_LIST_BUTTON_TOOLTIP = 57;
  public static final int OIF_PREV_EDITOR = 58;
  public static final int OIF_SCROLL_LEFT_TOOLTIP = 59;
  public static final int OIEL_SYSTEM_MENU = 60;
  public static final int LAYOUT_MIGRATE_CATEGORY = 61;
  public static final int OIF_REGROUP_DOCUMENTS = 62;
  public static final int OIF_DROP_DOWN_TOOLTIP = 63;
  /**
   * Entry 64 takes the name of what was being restored as {0}.
   */
  public static final int ERROR_RESTORE = 64;
  public static final int OID_SYSMENU_MAXIMIZE = 65;
  public static final int OIEL_CLOSE_ONE = 66;
  public static final int OIEL_DROP_DOWN_IMAGE = 67;
  /**
   * Entry 68 is the image path of the garbage collector button.
   */
  public static final int MEMORY_MONITOR_GC_ICON = 68;
  public static final int OIF_DETACH_DOCUMENT = 69;
  public static final int OIF_SPLIT_DOCUMENT = 70;
  public static final int OID_SOUTH_TAKES_WEST = 71;
  public static final int OIEL_CLOSE_ALL_BUT_ONE_ICON = 72;
  public static final int OID_NORTH_TAKES_EAST = 73;
  public static final int MAX_REVISIONS = 74;
  public static final int OID_RESTORE_DOCKABLE_BUTTON_TOOLTIP = 75;
  public static final int EXTERNAL_CHANGE = 76;
  public static final int OIF_NEXT_EDITOR = 77;
  public static final int OIF_MAXIMIZE_TAB_GROUP = 78;
  public static final int OID_MINIMIZE_DOCKABLE_BUTTON_TOOLTIP = 79;
  public static final int OIF_CLOSE_OTHERS_ICON = 80;
  public static final int OID_PREF_WINDOWS_LAYOUT = 81;
  public static final int OID_MENU_CLOSE_MNEMONIC = 82;
  public static final int OIF_PREV_EDITOR_ICON = 83;
  public static final int ABOUT_PROPERTY_NAME = 84;
  public static final int OID_RESTORE_DOCKABLE_BUTTON = 85;
  public static final int OIEL_CLOSE_ALL_BUT_ONE = 86;
  public static final int OID_SYSMENU_RESTORE = 87;
  public static final int ABOUT_JAVA_PLATFORM_NAME = 88;
  public static final int ABOUT_TAB_PROPERTIES = 89;
  public static final int ABOUT_PROPERTY_VALUE = 90;
  public static final int OID_SYSMENU_SIZE = 91;
  public static final int OIF_PREV_PANE = 92;

  private static final Object[] contents =
  {
    /* 00 */ "Navigate to Recent &Files...",
    /* 01 */ "Name",
    /* 02 */ "Scroll &Left",
    /* 03 */ "Activate Document {0}",
    /* 04 */ "&Close",
    /* 05 */ "Text File",
    /* 06 */ "",
    /* 07 */ "Close &Implicit",
    /* 08 */ "Version",
    /* 09 */ "",
    /* 10 */ "/oracle/ideimpl/icons/images/west_takes_south.gif",
    /* 11 */ "&Unsplit Document",
    /* 12 */ "/oracle/ideimpl/icons/images/east_takes_south.gif",
    /* 13 */ "&Dock",
    /* 14 */ "",
    /* 15 */ "&Days to Keep History:",
    /* 16 */ "/oracle/ideimpl/icons/images/north_takes_west.gif",
    /* 17 */ "O",
    /* 18 */ "/oracle/ideimpl/icons/images/west_takes_north.gif",
    /* 19 */ "/oracle/ideimpl/icons/images/east_takes_north.gif",
    /* 20 */ "",
    /* 21 */ "Garbage Collector",
    /* 22 */ "Close",
    /* 23 */ "&Assign File Accelerator",
    /* 24 */ "{0} Heap : {1}M of {2}M, Perm Gen : {3}M of {4}M{5}",
    /* 25 */ "/oracle/ideimpl/icons/images/dropdown.gif",
    /* 26 */ "",
    /* 27 */ "&Go To",
    /* 28 */ "&Enable Local History",
    /* 29 */ "&Next Pane",
    /* 30 */ "&Move",
    /* 31 */ "Restore from Revision",
    /* 32 */ "F&loat",
    /* 33 */ "&Restore Tab Groups",
    /* 34 */ "",
    /* 35 */ "Use the Ctrl key to prevent docking\nUse the Esc key to cancel",
    /* 36 */ "",
    /* 37 */ "Scroll Right",
    /* 38 */ "Assign to Alt+{0}",
    /* 39 */ "Open",
    /* 40 */ "An object named {0} already exists.\nOverwrite the existing object?",
    /* 41 */ "",
    /* 42 */ "/oracle/ideimpl/icons/images/south_takes_east.gif",
    /* 43 */ "/oracle/ideimpl/icons/images/dbut_minimize.gif",
    /* 44 */ "Version",
    /* 45 */ "",
    /* 46 */ "",
    /* 47 */ "<no value assigned>",
    /* 48 */ "Could not restore to {0}.\nAn object with that name already exists in the IDE.",
    /* 49 */ "IDE",
    /* 50 */ "Component",
    /* 51 */ "Close &Others",
    /* 52 */ "&File List",
    /* 53 */ "Scroll &Right",
    /* 54 */ "",
    /* 55 */ "Mi&nimize",
    /* 56 */ "G",
    /* 57 */ "Tab List",
    /* 58 */ "&Previous Editor",
    /* 59 */ "Scroll Left",
    /* 60 */ "Show &System Menu",
    /* 61 */ "Windowing Layout",
    /* 62 */ "&Collapse Tab Groups",
    /* 63 */ "More...",
    /* 64 */ "An error occurred while restoring {0}.",
    /* 65 */ "Ma&ximize",
    /* 66 */ "Close",
    /* 67 */ "/oracle/ideimpl/icons/images/dropdown.gif",
    /* 68 */ "/oracle/ideimpl/icons/images/gc.gif",
    /* 69 */ "&New Tab Group",
    /* 70 */ "&Split Document",
    /* 71 */ "/oracle/ideimpl/icons/images/south_takes_west.gif",
    /* 72 */ "",
    /* 73 */ "/oracle/ideimpl/icons/images/north_takes_east.gif",
    /* 74 */ "&Maximum Revisions per File:",
    /* 75 */ "Restore",
    /* 76 */ "Load External State",
    /* 77 */ "N&ext Editor",
    /* 78 */ "Ma&ximize Tab Group",
    /* 79 */ "Minimize",
    /* 80 */ "",
    /* 81 */ "&Windowing Layout:",
    /* 82 */ "C",
    /* 83 */ "",
    /* 84 */ "Name",
    /* 85 */ "/oracle/ideimpl/icons/images/dbut_restore.gif",
    /* 86 */ "Close Others",
    /* 87 */ "&Restore",
    /* 88 */ "Java(TM) Platform",
    /* 89 */ "Properties",
    /* 90 */ "Value",
    /* 91 */ "&Size",
    /* 92 */ "Pr&evious Pane"
  };

  /**
   * Returns the static array itself, so the entries depend on no instance state.
   */
  protected Object[] getContents()
  {
    return contents;
  }

  /**
   * Every helper calls getInstance first, so each lookup goes through load(IdeImplArb.class).
   */
  public static ArrayResourceBundle getInstance()
  {
    return load(IdeImplArb.class);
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
   * The args must match the placeholders of the chosen entry; entry 24, for example, needs six.
   */
  public static String format(int key, Object... args)
  {
    return format(getInstance(), key, args);
  }
}
