/*
 * Supplies the Korean-locale strings for an array-backed resource bundle: menu and button labels,
 * tooltips, message patterns with numbered placeholders, and absolute resource paths to GIF
 * images. Each public int constant names one slot. Its value is the zero-based position of the
 * matching entry in the private _contents array that getContents hands to the ArrayResourceBundle
 * base class. The constant list and the array must stay in lock-step, because entry n is the text
 * for the constant whose value is n; inserting, dropping or reordering either side shifts every
 * later lookup onto the wrong entry. Nothing is computed; the class holds only static final data.
 */
package oracle.ideimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Declared final and holding no instance state; getContents returns the one static _contents array
 * itself on each call, so every instance and every lookup share the same 93 entries.
 */
public final class IdeImplArb_ko extends ArrayResourceBundle {

  // BEGIN Constants
  public static final int OIF_NAVIGATE_LRU_FILES = 0;
  /**
   * Value 1 selects the second entry, whose escape sequence is the same as that of
   * ABOUT_PROPERTY_NAME (84), yet the two are separate slots, so either can be retranslated
   * without touching the other.
   */
  public static final int WINDOW_NAME = 1;
  public static final int OIF_SCROLL_LEFT = 2;
  /**
   * Entry 3 is a pattern with a single {0} slot that the caller fills, for example with a document
   * number, so any retranslation has to keep that placeholder.
   */
  public static final int OIEL_ACTIVATE_DOCUMENT_N = 3;
  public static final int OID_SYSMENU_CLOSE = 4;
  public static final int TEXT_FILTER_DESCRIPTION = 5;
  /**
   * Entry 6 is an empty string, as are entries 9, 14, 20, 26, 34, 36, 41, 45, 46, 54, 72, 80 and
   * 83, all under *_ICON keys; removing any of them would still shift every later index by one.
   */
  public static final int OIF_WINDOW_GOTO_ICON = 6;
  public static final int OIEL_CLOSE_IMPLICIT = 7;
  public static final int ABOUT_TAB_VERSION = 8;
  public static final int OIF_NEXT_PANE_ICON = 9;
  /**
   * Entry 10 is an absolute class-path resource path to a GIF, not display text; the other
   * OID_*_TAKES_* keys (12, 16, 18, 19, 42, 71, 73) hold the same kind of path, identical in the
   * pt_BR bundle.
   */
  public static final int OID_WEST_TAKES_SOUTH = 10;
  public static final int OIF_UNSPLIT_DOCUMENT = 11;
  public static final int OID_EAST_TAKES_SOUTH = 12;
  public static final int OID_SYSMENU_DOCK = 13;
  public static final int OIF_SCROLL_RIGHT_ICON = 14;
  /**
   * Entry 15 is a field label ending in a colon, like MAX_REVISIONS (74) and
   * OID_PREF_WINDOWS_LAYOUT (81); in this locale the marker is written as an ampersand and a Latin
   * letter in parentheses, here (&D).
   */
  public static final int LIFESPAN = 15;
  public static final int OID_NORTH_TAKES_WEST = 16;
  /**
   * Entry 17 is the single Latin letter O rather than translated text; MEMORY_MONITOR_GC_MNEMONIC
   * (56, G) and OID_MENU_CLOSE_MNEMONIC (82, C) use the same one-character form, and all three
   * match the pt_BR bundle.
   */
  public static final int OIEL_OPEN_EDITOR_MNEMONIC = 17;
  public static final int OID_WEST_TAKES_NORTH = 18;
  public static final int OID_EAST_TAKES_NORTH = 19;
  public static final int OIEL_CLOSE_IMPLICIT_ICON = 20;
  public static final int MEMORY_MONITOR_GC = 21;
  public static final int OID_MENU_CLOSE = 22;
  public static final int OIF_WINDOW_ASSIGN_FILE_ACCELERATOR = 23;
  /**
   * Entry 24 takes six arguments, {0} to {5}; {1}, {2}, {3} and {4} are each followed by a literal
   * M, and {5} comes straight after the last M with no separator, so whatever the caller passes
   * there is appended verbatim.
   */
  public static final int MEMORY_MONITOR_LABEL = 24;
  /**
   * Entry 25 is the same dropdown.gif path as OIEL_DROP_DOWN_IMAGE (67); each key has its own
   * slot, so changing one path leaves the other alone.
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
   * Entry 35 contains an embedded newline between a sentence naming the Ctrl key and one naming
   * the Esc key; entries 40 and 48 likewise hold one newline each.
   */
  public static final int OID_DRAG_FLOAT_USAGE = 35;
  public static final int OIF_PREV_PANE_ICON = 36;
  public static final int OIF_SCROLL_RIGHT_TOOLTIP = 37;
  /**
   * Entry 38 begins with the literal Alt+ followed directly by {0}, so an argument of 3 yields
   * Alt+3 at the start of the text.
   */
  public static final int OIEL_ASSIGN_DOCUMENT_N = 38;
  public static final int OIEL_OPEN_EDITOR = 39;
  public static final int CONFIRM_RESTORE_OBJ_EXISTS = 40;
  public static final int OIF_NEXT_EDITOR_ICON = 41;
  public static final int OID_SOUTH_TAKES_EAST = 42;
  public static final int OID_MINIMIZE_DOCKABLE_BUTTON = 43;
  public static final int ABOUT_COMPONENT_VERSION = 44;
  public static final int OIF_WINDOW_ASSIGN_FILE_ACCELERATOR_ICON = 45;
  public static final int OIEL_OPEN_EDITOR_ICON = 46;
  public static final int ABOUT_NULL_VALUE = 47;
  public static final int NO_RESTORE_NODE_EXISTS = 48;
  /**
   * Entry 49 is plain ASCII and identical in both locale bundles shown; like the image paths, it
   * is carried per locale even though it does not vary.
   */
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
  public static final int ERROR_RESTORE = 64;
  /**
   * Entry 65 is the same escape sequence as OIF_MAXIMIZE_TAB_GROUP (78), marker included; likewise
   * OID_SYSMENU_RESTORE (87) matches OIF_RESTORE_TAB_GROUPS (33), and OIEL_CLOSE_ONE (66) matches
   * OID_MENU_CLOSE (22).
   */
  public static final int OID_SYSMENU_MAXIMIZE = 65;
  public static final int OIEL_CLOSE_ONE = 66;
  public static final int OIEL_DROP_DOWN_IMAGE = 67;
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
  /**
   * Entry 88 mixes the plain Latin Java(TM) with escaped characters; the Java compiler turns each
   * escape into one character, so the loaded string holds the real characters, not backslash
   * sequences.
   */
  public static final int ABOUT_JAVA_PLATFORM_NAME = 88;
  public static final int ABOUT_TAB_PROPERTIES = 89;
  public static final int ABOUT_PROPERTY_VALUE = 90;
  public static final int OID_SYSMENU_SIZE = 91;
  /**
   * 92 is the highest index, so _contents must hold exactly 93 entries; the trailing comma after
   * its entry in the initializer is legal Java and adds no element.
   */
  public static final int OIF_PREV_PANE = 92;
  // END   Constants

  protected Object[] getContents() { return _contents; }

  // BEGIN Contents
  private static final Object[] _contents = {
    // OIF_NAVIGATE_LRU_FILES
    "\uCD5C\uADFC \uD30C\uC77C\uB85C \uC774\uB3D9(&F)...",

    // WINDOW_NAME
    "\uC774\uB984",

    // OIF_SCROLL_LEFT
    "\uC67C\uCABD \uD0ED(&L)",

    // OIEL_ACTIVATE_DOCUMENT_N
    "{0} \uBB38\uC11C \uD65C\uC131\uD654",

    // OID_SYSMENU_CLOSE
    "\uB2EB\uAE30(&C)",

    // TEXT_FILTER_DESCRIPTION
    "\uD14D\uC2A4\uD2B8 \uD30C\uC77C",

    // OIF_WINDOW_GOTO_ICON
    "",

    // OIEL_CLOSE_IMPLICIT
    "\uBA85\uC2DC\uC801 \uB2EB\uAE30(&I)",

    // ABOUT_TAB_VERSION
    "\uBC84\uC804",

    // OIF_NEXT_PANE_ICON
    "",

    // OID_WEST_TAKES_SOUTH
    "/oracle/ideimpl/icons/images/west_takes_south.gif",

    // OIF_UNSPLIT_DOCUMENT
    "\uBB38\uC11C \uBD84\uD560 \uD574\uC81C(&U)",

    // OID_EAST_TAKES_SOUTH
    "/oracle/ideimpl/icons/images/east_takes_south.gif",

    // OID_SYSMENU_DOCK
    "\uACE0\uC815(&D)",

    // OIF_SCROLL_RIGHT_ICON
    "",

    // LIFESPAN
    "\uB0B4\uC5ED \uBCF4\uAD00 \uC77C \uC218(&D):",

    // OID_NORTH_TAKES_WEST
    "/oracle/ideimpl/icons/images/north_takes_west.gif",

    // OIEL_OPEN_EDITOR_MNEMONIC
    "O",

    // OID_WEST_TAKES_NORTH
    "/oracle/ideimpl/icons/images/west_takes_north.gif",

    // OID_EAST_TAKES_NORTH
    "/oracle/ideimpl/icons/images/east_takes_north.gif",

    // OIEL_CLOSE_IMPLICIT_ICON
    "",

    // MEMORY_MONITOR_GC
    "\uBD88\uD544\uC694\uD55C \uC815\uBCF4 \uC218\uC9D1\uAE30",

    // OID_MENU_CLOSE
    "\uB2EB\uAE30",

    // OIF_WINDOW_ASSIGN_FILE_ACCELERATOR
    "\uD30C\uC77C \uB2E8\uCD95\uD0A4 \uC9C0\uC815(&A)",

    // MEMORY_MONITOR_LABEL
    "{0} \uD799: {1}M/{2}M, \uC601\uAD6C \uC0DD\uC131: {3}M/{4}M{5}",

    // OIF_DROP_DOWN_ICON
    "/oracle/ideimpl/icons/images/dropdown.gif",

    // OIEL_SYSTEM_MENU_ICON
    "",

    // OIF_WINDOW_GOTO
    "\uC774\uB3D9(&G)",

    // HISTORY_ENABLED
    "\uB85C\uCEEC \uB0B4\uC5ED\uC744 \uC0AC\uC6A9\uC73C\uB85C \uC124\uC815(&E)",

    // OIF_NEXT_PANE
    "\uB2E4\uC74C \uCC3D(&X)",

    // OID_SYSMENU_MOVE
    "\uC774\uB3D9(&M)",

    // RESTORE_FROM
    "\uAC1C\uC815\uC5D0\uC11C \uBCF5\uC6D0",

    // OID_SYSMENU_FLOAT
    "\uBD80\uB3D9(&F)",

    // OIF_RESTORE_TAB_GROUPS
    "\uBCF5\uC6D0(&R)",

    // OIF_SCROLL_LEFT_ICON
    "",

    // OID_DRAG_FLOAT_USAGE
    "\uACE0\uC815\uD558\uC9C0 \uC54A\uC73C\uB824\uBA74 Ctrl \uD0A4\uB97C \uC0AC\uC6A9\uD558\uC2ED\uC2DC\uC624.\n\uCDE8\uC18C\uD558\uB824\uBA74 Esc \uD0A4\uB97C \uC0AC\uC6A9\uD558\uC2ED\uC2DC\uC624.",

    // OIF_PREV_PANE_ICON
    "",

    // OIF_SCROLL_RIGHT_TOOLTIP
    "\uC624\uB978\uCABD\uC73C\uB85C \uC2A4\uD06C\uB864",

    // OIEL_ASSIGN_DOCUMENT_N
    "Alt+{0}\uC5D0 \uC9C0\uC815",

    // OIEL_OPEN_EDITOR
    "\uC5F4\uAE30",

    // CONFIRM_RESTORE_OBJ_EXISTS
    "\uC774\uB984\uC774 {0}\uC778 \uAC1D\uCCB4\uAC00 \uC874\uC7AC\uD569\uB2C8\uB2E4.\n\uAE30\uC874 \uAC1D\uCCB4\uB97C \uACB9\uCCD0 \uC4F0\uACA0\uC2B5\uB2C8\uAE4C?",

    // OIF_NEXT_EDITOR_ICON
    "",

    // OID_SOUTH_TAKES_EAST
    "/oracle/ideimpl/icons/images/south_takes_east.gif",

    // OID_MINIMIZE_DOCKABLE_BUTTON
    "/oracle/ideimpl/icons/images/dbut_minimize.gif",

    // ABOUT_COMPONENT_VERSION
    "\uBC84\uC804",

    // OIF_WINDOW_ASSIGN_FILE_ACCELERATOR_ICON
    "",

    // OIEL_OPEN_EDITOR_ICON
    "",

    // ABOUT_NULL_VALUE
    "<\uC9C0\uC815\uB41C \uAC12 \uC5C6\uC74C>",

    // NO_RESTORE_NODE_EXISTS
    "{0}(\uC73C)\uB85C \uBCF5\uC6D0\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4.\n\uD574\uB2F9 \uC774\uB984\uC744 \uC0AC\uC6A9\uD558\uB294 \uAC1D\uCCB4\uAC00 IDE\uC5D0 \uC874\uC7AC\uD569\uB2C8\uB2E4.",

    // ABOUT_PRODUCT_NAME
    "Oracle IDE",

    // ABOUT_COMPONENT_NAME
    "\uAD6C\uC131 \uC694\uC18C",

    // OIF_CLOSE_OTHERS
    "\uAE30\uD0C0 \uB2EB\uAE30(&H)",

    // OIEL_SHOW_DROPDOWN
    "\uD30C\uC77C \uBAA9\uB85D(&F)",

    // OIF_SCROLL_RIGHT
    "\uC624\uB978\uCABD \uD0ED(&R)",

    // OIEL_SHOW_DROPDOWN_ICON
    "",

    // OID_SYSMENU_MINIMIZE
    "\uCD5C\uC18C\uD654(&N)",

    // MEMORY_MONITOR_GC_MNEMONIC
    "G",

    // TAB_LIST_BUTTON_TOOLTIP
    "\uD0ED \uBAA9\uB85D",

    // OIF_PREV_EDITOR
    "\uC67C\uCABD \uD3B8\uC9D1\uAE30(&E)",

    // OIF_SCROLL_LEFT_TOOLTIP
    "\uC67C\uCABD\uC73C\uB85C \uC2A4\uD06C\uB864",

    // OIEL_SYSTEM_MENU
    "\uD3B8\uC9D1\uAE30 \uBA54\uB274 \uD45C\uC2DC(&S)",

    // LAYOUT_MIGRATE_CATEGORY
    "\uCC3D \uB808\uC774\uC544\uC6C3",

    // OIF_REGROUP_DOCUMENTS
    "\uD0ED \uADF8\uB8F9 \uCD95\uC18C(&O)",

    // OIF_DROP_DOWN_TOOLTIP
    "\uC790\uC138\uD788...",

    // ERROR_RESTORE
    "{0}\uC744(\uB97C) \uBCF5\uC6D0\uD558\uB824\uACE0 \uC2DC\uB3C4\uD558\uB294 \uC911 \uC624\uB958\uAC00 \uBC1C\uC0DD\uD588\uC2B5\uB2C8\uB2E4.",

    // OID_SYSMENU_MAXIMIZE
    "\uCD5C\uB300\uD654(&X)",

    // OIEL_CLOSE_ONE
    "\uB2EB\uAE30",

    // OIEL_DROP_DOWN_IMAGE
    "/oracle/ideimpl/icons/images/dropdown.gif",

    // MEMORY_MONITOR_GC_ICON
    "/oracle/ideimpl/icons/images/gc.gif",

    // OIF_DETACH_DOCUMENT
    "\uC0C8 \uD0ED \uADF8\uB8F9(&N)",

    // OIF_SPLIT_DOCUMENT
    "\uBB38\uC11C \uBD84\uD560(&S)",

    // OID_SOUTH_TAKES_WEST
    "/oracle/ideimpl/icons/images/south_takes_west.gif",

    // OIEL_CLOSE_ALL_BUT_ONE_ICON
    "",

    // OID_NORTH_TAKES_EAST
    "/oracle/ideimpl/icons/images/north_takes_east.gif",

    // MAX_REVISIONS
    "\uD30C\uC77C\uB2F9 \uCD5C\uB300 \uAC1C\uC815 \uC218(&M):",

    // OID_RESTORE_DOCKABLE_BUTTON_TOOLTIP
    "\uBCF5\uC6D0",

    // EXTERNAL_CHANGE
    "\uC678\uBD80 \uC0C1\uD0DC \uB85C\uB4DC",

    // OIF_NEXT_EDITOR
    "\uC624\uB978\uCABD \uD3B8\uC9D1\uAE30(&G)",

    // OIF_MAXIMIZE_TAB_GROUP
    "\uCD5C\uB300\uD654(&X)",

    // OID_MINIMIZE_DOCKABLE_BUTTON_TOOLTIP
    "\uCD5C\uC18C\uD654",

    // OIF_CLOSE_OTHERS_ICON
    "",

    // OID_PREF_WINDOWS_LAYOUT
    "\uCC3D \uB808\uC774\uC544\uC6C3(&W):",

    // OID_MENU_CLOSE_MNEMONIC
    "C",

    // OIF_PREV_EDITOR_ICON
    "",

    // ABOUT_PROPERTY_NAME
    "\uC774\uB984",

    // OID_RESTORE_DOCKABLE_BUTTON
    "/oracle/ideimpl/icons/images/dbut_restore.gif",

    // OIEL_CLOSE_ALL_BUT_ONE
    "\uAE30\uD0C0 \uB2EB\uAE30",

    // OID_SYSMENU_RESTORE
    "\uBCF5\uC6D0(&R)",

    // ABOUT_JAVA_PLATFORM_NAME
    "Java(TM) \uD50C\uB7AB\uD3FC",

    // ABOUT_TAB_PROPERTIES
    "\uC18D\uC131",

    // ABOUT_PROPERTY_VALUE
    "\uAC12",

    // OID_SYSMENU_SIZE
    "\uD06C\uAE30(&S)",

    // OIF_PREV_PANE
    "\uC774\uC804 \uCC3D(&V)",

  };

  // END   Contents

}
