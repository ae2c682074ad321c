/*
 * Supplies a fixed table of user-interface text, message patterns, single-letter keys and image
 * resource paths through an ArrayResourceBundle subclass. Each public int constant is the index of
 * one entry in the static contents array, and getContents hands that array to the base class.
 * Lookups depend only on the constant's value and the entry's position, so constants and array
 * order must stay in step. Nothing is computed at run time: the class is a static data table whose
 * array is built once, when the class is initialised.
 */
package oracle.ideimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Contains text used by various IDEImpl classes.
 */
public final class IdeImplArb_ja
        extends ArrayResourceBundle
{
  /**
   * Key constants appear in no particular order, but their values cover 0 through 92 with no gaps
   * or repeats. Each value must equal the position of its entry in contents. For example,
   * OIF_NAVIGATE_LRU_FILES is 0 and selects the first string, which ends in "...". Renumbering a
   * constant without moving its entry makes every user of that key show another entry's text.
   */
  public static final int OIF_NAVIGATE_LRU_FILES = 0;
  public static final int WINDOW_NAME = 1;
  public static final int OIF_SCROLL_LEFT = 2;
  /**
   * The entry for this key holds a {0} placeholder, so callers must supply one argument when
   * formatting it.
   */
  public static final int OIEL_ACTIVATE_DOCUMENT_N = 3;
  public static final int OID_SYSMENU_CLOSE = 4;
  /**
   * Holds a single letter, "O", kept apart from the related label at OIEL_OPEN_EDITOR (39). Other
   * labels in the table carry an inline ampersand-letter marker such as "(&F)" instead.
   */
  public static final int TEXT_FILTER_DESCRIPTION = 5;
  public static final int OIF_WINDOW_GOTO_ICON = 6;
  public static final int OIEL_CLOSE_IMPLICIT = 7;
  public static final int ABOUT_TAB_VERSION = 8;
  public static final int OIF_NEXT_PANE_ICON = 9;
  /**
   * The direction keys from here on map to image paths, not text. Each path starts with a slash
   * and names a gif under /oracle/ideimpl/icons/images/.
   */
  public static final int OID_WEST_TAKES_SOUTH = 10;
  public static final int OIF_UNSPLIT_DOCUMENT = 11;
  public static final int OID_EAST_TAKES_SOUTH = 12;
  /**
   * Shares its dropdown.gif path with OIEL_DROP_DOWN_IMAGE (67), so changing one leaves the other
   * unchanged.
   */
  public static final int OID_SYSMENU_DOCK = 13;
  public static final int OIF_SCROLL_RIGHT_ICON = 14;
  public static final int LIFESPAN = 15;
  public static final int OID_NORTH_TAKES_WEST = 16;
  public static final int OIEL_OPEN_EDITOR_MNEMONIC = 17;
  public static final int OID_WEST_TAKES_NORTH = 18;
  public static final int OID_EAST_TAKES_NORTH = 19;
  public static final int OIEL_CLOSE_IMPLICIT_ICON = 20;
  public static final int MEMORY_MONITOR_GC = 21;
  public static final int OID_MENU_CLOSE = 22;
  public static final int OIF_WINDOW_ASSIGN_FILE_ACCELERATOR = 23;
  /**
   * The pattern uses six placeholders, {0} to {5}. {1}/{2} sit beside "Heap" with an M suffix,
   * {3}/{4} beside "Perm Gen", and {0} and {5} wrap the whole text. A caller passing 12 and 256 as
   * the second and third arguments gets "Heap: 12M/256M" in that part.
   */
  public static final int MEMORY_MONITOR_LABEL = 24;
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
   * The entry is two lines split by an embedded \n, and it refers to the [Ctrl] and [Esc] keys by
   * name.
   */
  public static final int OID_DRAG_FLOAT_USAGE = 35;
  public static final int OIF_PREV_PANE_ICON = 36;
  public static final int OIF_SCROLL_RIGHT_TOOLTIP = 37;
  /**
   * The pattern begins with the literal "Alt+" and inserts {0} directly after it, so the argument
   * supplies the key that follows Alt.
   */
  public static final int OIEL_ASSIGN_DOCUMENT_N = 38;
  public static final int OIEL_OPEN_EDITOR = 39;
  /**
   * A two-line pattern, split by \n, with the object name in {0} on the first line.
   */
  public static final int CONFIRM_RESTORE_OBJ_EXISTS = 40;
  public static final int OIF_NEXT_EDITOR_ICON = 41;
  public static final int OID_SOUTH_TAKES_EAST = 42;
  public static final int OID_MINIMIZE_DOCKABLE_BUTTON = 43;
  public static final int ABOUT_COMPONENT_VERSION = 44;
  public static final int OIF_WINDOW_ASSIGN_FILE_ACCELERATOR_ICON = 45;
  public static final int OIEL_OPEN_EDITOR_ICON = 46;
  public static final int ABOUT_NULL_VALUE = 47;
  /**
   * Also two lines separated by \n, with {0} taking the name that cannot be restored.
   */
  public static final int NO_RESTORE_NODE_EXISTS = 48;
  /**
   * The value is a plain literal with no escapes or placeholders.
   */
  public static final int ABOUT_PRODUCT_NAME = 49;
  public static final int ABOUT_COMPONENT_NAME = 50;
  public static final int OIF_CLOSE_OTHERS = 51;
  public static final int OIEL_SHOW_DROPDOWN = 52;
  public static final int OIF_SCROLL_RIGHT = 53;
  public static final int OIEL_SHOW_DROPDOWN_ICON = 54;
  public static final int OID_SYSMENU_MINIMIZE = 55;
  /**
   * Like the mnemonic key at 17, this holds only the letter "G".
   */
  public static final int MEMORY_MONITOR_GC_MNEMONIC = 56;
  public static final int TAB_LIST_BUTTON_TOOLTIP = 57;
  public static final int OIF_PREV_EDITOR = 58;
  public static final int OIF_SCROLL_LEFT_TOOLTIP = 59;
  public static final int OIEL_SYSTEM_MENU = 60;
  public static final int LAYOUT_MIGRATE_CATEGORY = 61;
  public static final int OIF_REGROUP_DOCUMENTS = 62;
  public static final int OIF_DROP_DOWN_TOOLTIP = 63;
  /**
   * A one-line pattern in which {0} names what was being restored when the error occurred.
   */
  public static final int ERROR_RESTORE = 64;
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
  /**
   * Holds the single letter "C", paired with the label at OID_MENU_CLOSE (22).
   */
  public static final int OID_MENU_CLOSE_MNEMONIC = 82;
  public static final int OIF_PREV_EDITOR_ICON = 83;
  public static final int ABOUT_PROPERTY_NAME = 84;
  public static final int OID_RESTORE_DOCKABLE_BUTTON = 85;
  public static final int OIEL_CLOSE_ALL_BUT_ONE = 86;
  public static final int OID_SYSMENU_RESTORE = 87;
  /**
   * Starts with the ASCII text "Java(TM)", followed by escaped characters.
   */
  public static final int ABOUT_JAVA_PLATFORM_NAME = 88;
  public static final int ABOUT_TAB_PROPERTIES = 89;
  public static final int ABOUT_PROPERTY_VALUE = 90;
  public static final int OID_SYSMENU_SIZE = 91;
  /**
   * The highest index, so contents must have exactly 93 entries. A new key should take 93 and its
   * entry should be appended at the end. Inserting an entry in the middle shifts every later
   * index.
   */
  public static final int OIF_PREV_PANE = 92;

  /**
   * Called by the base class to obtain its data. The static array is initialised when the class
   * loads, before any instance exists, so this never returns null.
   */
  protected Object[] getContents()
  {
    // Returns the shared static array itself rather than a copy. A write into the returned array
    // changes that entry for every later lookup through any instance.
    return contents;
  }
  
  /**
   * Entries are listed strictly by index, and the trailing //N comments record each position. An
   * empty string is an ordinary entry: removing it instead of keeping the slot would shift every
   * later key by one.
   */
  private static final Object[] contents = new Object[] {
    "\u6700\u8fd1\u4f7f\u7528\u3057\u305f\u30d5\u30A1\u30A4\u30EB\u3078\u79FB\u52D5(&F)...", //0
    "\u540D\u524D", // //1
    "\u5DE6\u30BF\u30D6(&L)", // //2
    "\u30A2\u30AF\u30c6\u30A3\u30D6\u306A\u30C9\u30AD\u30E5\u30E1\u30F3\u30c8{0}", // //3
    "\u9589\u3058\u308B(&C)", // //4
    "\u30c6\u30AD\u30B9\u30C8\u30FB\u30d5\u30A1\u30A4\u30EB", // //5
    "", // //6
    "\u6697\u9ED9\u7684\u306B\u9589\u3058\u308B(&I)", // //7
    "\u30D0\u30FC\u30B8\u30E7\u30F3", // //8
    "", // //9
    "/oracle/ideimpl/icons/images/west_takes_south.gif", // //10
    "\u30C9\u30AD\u30E5\u30E1\u30F3\u30C8\u306E\u5206\u5272\u89e3\u9664(&U)", // //11
    "/oracle/ideimpl/icons/images/east_takes_south.gif", // //12
    "\u30C9\u30C3\u30AD\u30F3\u30B0(&D)", // //13
    "",  // //14
    "\u5c65\u6b74\u4fdd\u5b58\u65e5\u6570(&D):",  // //15
    "/oracle/ideimpl/icons/images/north_takes_west.gif",  // // 16
    "O", // //17
    "/oracle/ideimpl/icons/images/west_takes_north.gif",  // // 18
    "/oracle/ideimpl/icons/images/east_takes_north.gif",  // // 19
    "", // //20
    "\u30AC\u30D9\u30FC\u30B8\u30FB\u30B3\u30EC\u30AF\u30BF", // //21
    "\u9589\u3058\u308B", // //22
    "\u30D5\u30A1\u30A4\u30EB\u30FB\u30A2\u30AF\u30BB\u30E9\u30EC\u30FC\u30BF\u306E\u5272\u5F53\u3066(&A)", // //23
    "{0}Heap: {1}M/{2}M\u3001Perm Gen: {3}M/{4}M{5}", // //24
    "/oracle/ideimpl/icons/images/dropdown.gif", // //25
    "", // //26
    "\u79FB\u52D5\u5148(&G)", // //27
    "\u30ED\u30FC\u30AB\u30EB\u5C65\u6B74\u306E\u6709\u52B9\u5316(&E)", // //28
    "\u6B21\u306E\u30DA\u30A4\u30F3(&X)", // //29
    "\u79FB\u52D5(&M)", // //30
    "\u30EA\u30D3\u30B8\u30E7\u30F3\u304B\u3089\u306E\u30EA\u30B9\u30C8\u30A2", // //31
    "\u30D5\u30ED\u30fc\u30c6\u30A3\u30f3\u30b0(&F)", // //32
    "\u30EA\u30B9\u30C8\u30A2(&R)", // //33
    "", // //34
    "\u30C9\u30C3\u30AD\u30F3\u30B0\u3057\u306A\u3044\u3088\u3046\u306b\u3059\u308B\u306B\u306F[Ctrl]\u30AD\u30FC\u3092\u4F7F\u7528\n\u53D6\u308A\u6D88\u3059\u306B\u306F[Esc]\u30AD\u30FC\u3092\u4F7F\u7528", // //35
    "", // //36
    "\u53F3\u3078\u30b9\u30af\u30ed\u30FC\u30EB", // //37
    "Alt+{0}\u306B\u5272\u5f53\u3066", // //38
    "\u958B\u304F", // //39
    "{0}\u3068\u3044\u3046\u540d\u524D\u306e\u30aa\u30D6\u30B8\u30a7\u30af\u30c8\u306f\u3059\u3067\u306b\u5B58\u5728\u3057\u307E\u3059\u3002\n\u65E2\u5b58\u306E\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u3092\u4E0A\u66F8\u304D\u3057\u307E\u3059\u304B\u3002", // //40
    "", // //41
    "/oracle/ideimpl/icons/images/south_takes_east.gif", // //42
    "/oracle/ideimpl/icons/images/dbut_minimize.gif", // //43
    "\u30D0\u30fC\u30B8\u30E7\u30F3", // //44
    "", // //45
    "", // //46
    "<\u5272\u308A\u5f53\u3066\u3089\u308c\u305f\u5024\u304c\u3042\u308A\u307E\u305b\u3093>", // //47
    "{0}\u3078\u30ea\u30b9\u30c8\u30a2\u3067\u304d\u307e\u305b\u3093\u3002\n\u305d\u306e\u540d\u524d\u3092\u4f7f\u7528\u3057\u3066\u3044\u308b\u30aa\u30d6\u30b8\u30a7\u30af\u30c8\u306f\u3059\u3067\u306bIDE\u306b\u5B58\u5728\u3057\u307E\u3059\u3002", // //48
    "Oracle IDE", // //49
    "\u30B3\u30F3\u30DD\u30FC\u30CD\u30F3\u30C8", // //50
    "\u305d\u306e\u4ed6\u3092\u9589\u3058\u308b(&H)", // //51
    "\u30d5\u30a1\u30a4\u30EB\u30FB\u30EA\u30B9\u30C8(&F)", // //52
    "\u53F3\u30BF\u30D6(&R)", // //53
    "", // //54
    "\u6700\u5C0F\u5316(&N)", // //55
    "G", // //56
    "\u30BF\u30D6\u30FB\u30EA\u30b9\u30C8", // //57
    "\u5DE6\u306E\u30a8\u30C7\u30A3\u30BF(&E)", // //58
    "\u5DE6\u3078\u30B9\u30AF\u30ED\u30FC\u30EB", // //59
    "\u30a8\u30C7\u30A3\u30BF\u30FB\u30E1\u30CB\u30E5\u30FC\u306E\u8868\u793A(&S)", // //60
    "\u30A6\u30A3\u30F3\u30C9\u30A6\u30FB\u30EC\u30A4\u30A2\u30A6\u30C8", // //61
    "\u30BF\u30D6\u30FB\u30B0\u30EB\u30FC\u30D7\u3092\u9589\u3058\u308B(&O)", // //62
    "\u8a73\u7d30...", // //63
    "{0}\u3092\u30ea\u30b9\u30c8\u30a2\u3059\u308b\u969b\u306b\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\u3002", // //64
    "\u6700\u5927\u5316(&X)", // //65
    "\u9589\u3058\u308b", // //66
    "/oracle/ideimpl/icons/images/dropdown.gif", // //67
    "/oracle/ideimpl/icons/images/gc.gif", // //68
    "\u65B0\u898F\u30BF\u30D6\u30FB\u30B0\u30EB\u30FC\u30D7(&N)", // //69
    "\u30C9\u30ad\u30e5\u30e1\u30f3\u30c8\u306e\u5206\u5272(&S)", // //70
    "/oracle/ideimpl/icons/images/south_takes_west.gif", // //71
    "", // //72
    "/oracle/ideimpl/icons/images/north_takes_east.gif", // //73
    "\u30D5\u30A1\u30A4\u30EB\u5F53\u305F\u308A\u306E\u6700\u5927\u30EA\u30D3\u30B8\u30E7\u30F3\u6570(&M):", // //74
    "\u30EA\u30B9\u30C8\u30A2", // //75
    "\u5916\u90E8\u72B6\u614B\u306E\u30ED\u30FC\u30C9", // //76
    "\u53F3\u306E\u30a8\u30C7\u30A3\u30BF(&G)", // //77
    "\u6700\u5927\u5316(&X)", // //78
    "\u6700\u5c0f\u5316", // //79
    "", // //80
    "\u30A6\u30A3\u30F3\u30C9\u30A6\u30FB\u30EC\u30A4\u30A2\u30A6\u30C8(&W):", // //81
    "C", // //82
    "", // //83
    "\u540D\u524D", // //84
    "/oracle/ideimpl/icons/images/dbut_restore.gif", // //85
    "\u305d\u306e\u4ed6\u3092\u9589\u3058\u308b", // //86
    "\u30EA\u30B9\u30C8\u30A2(&R)", // //87
    "Java(TM)\u30D7\u30E9\u30C3\u30C8\u30D5\u30A9\u30FC\u30E0", // //88
    "\u30D7\u30ED\u30D1\u30C6\u30A3", // //89
    "\u5024", // //90
    "\u30b5\u30a4\u30ba(&S)", // //91
    "\u524d\u306e\u30da\u30a4\u30F3(&V)" // //92
  };
}
