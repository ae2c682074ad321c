package oracle.ideimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Chinese resource bundle for this package. Each public int constant is not a value but an index
 * into the contents array returned by getContents, so a key names a slot position. Every constant
 * from 0 through 92 is used exactly once, and the array holds exactly 93 entries. Any constant
 * added here therefore needs a matching array slot at that exact position, or lookups will read
 * the wrong text or run past the end. The zh_TW bundle in this package declares the same constants
 * with the same numbers, and both must stay in step. Several names read like settings, such as
 * MAX_REVISIONS = 74 or LIFESPAN = 15. Those numbers are still only slot positions, not a revision
 * count or a number of days, and should never be used as limits.
 */
public final class IdeImplArb_zh_CN extends ArrayResourceBundle {
    /**
     * maximum number of used revisions to memorize
     */
    public static final int MAX_REVISIONS = 74;

    /**
     * <code>{0} heap:  {1}M of {2}M, Perm Gen: {3}M of
     * {4}M{5}</code>
     */
    public static final int MEMORY_MONITOR_LABEL = 24;

    /**
     * <code>Garbage Collector</code>
     */
    public static final int MEMORY_MONITOR_GC = 21;

    /**
     * <code>G</code>
     */
    public static final int MEMORY_MONITOR_GC_MNEMONIC = 56;

    /**
     * Garbage Collector Icon
     */
    public static final int MEMORY_MONITOR_GC_ICON = 68;

    /**
     * <code>Restore from Revision</code>
     */
    public static final int RESTORE_FROM = 31;

    /**
     * <code>Load External State</code>
     */
    public static final int EXTERNAL_CHANGE = 76;

    /**
     * <code>This object with name {0}
     * already exists. Overwrite the existing object?</code>
     */
    public static final int CONFIRM_RESTORE_OBJ_EXISTS = 40;

    /**
     * <code>Name</code>
     */
    public static final int ABOUT_PROPERTY_NAME = 84;

    /**
     * <code>Value</code>
     */
    public static final int ABOUT_PROPERTY_VALUE = 90;

    /**
     * <code>Oracle IDE</code>
     */
    public static final int ABOUT_PRODUCT_NAME = 49;

    /**
     * <code>Component</code>
     */
    public static final int ABOUT_COMPONENT_NAME = 50;

    /**
     * <code>Version</code>
     */
    public static final int ABOUT_COMPONENT_VERSION = 44;

    /**
     * <code>Version</code>
     */
    public static final int ABOUT_TAB_VERSION = 8;

    /**
     * <code>Properties</code>
     */
    public static final int ABOUT_TAB_PROPERTIES = 89;

    /**
     * <code>&lt;Value Not Set&gt;</code>
     */
    public static final int ABOUT_NULL_VALUE = 47;

    /**
     * <code>Java Platform</code>
     */
    public static final int ABOUT_JAVA_PLATFORM_NAME = 88;


    /**
     * <code>Navigate to &Last Used File</code>
     * Descriptor Show Last Used Files Action
     */
    public static final int OIF_NAVIGATE_LRU_FILES = 0;

    /**
     * <code>Close Other Docume&nts</code>
     * Descriptor CLOSE_OTHERS
     */
    public static final int OIF_CLOSE_OTHERS = 51;

    /**
     * Drop Down Icon
     */
    public static final int OIF_DROP_DOWN_ICON = 25;

    /**
     * Descriptor Regroup Tab Groups
     */
    public static final int OIF_REGROUP_DOCUMENTS = 62;

    /**
     * Descriptor Restore Regrouping
     */
    public static final int OIF_RESTORE_TAB_GROUPS = 33;

    /**
     * <code>Maximi&nze Tab Group</code>
     * Descriptor Maximize Tab Group Action
     */
    public static final int OIF_MAXIMIZE_TAB_GROUP = 78;

    /**
     * <code>&Next Tab</code>
     * Descriptor Next Tab Action
     */
    public static final int OIF_NEXT_EDITOR = 77;

    /**
     * <code>&Previous Tab</code>
     * Descriptor Previous Tab Action
     */
    public static final int OIF_PREV_EDITOR = 58;

    /**
     * <code>&Next Group</code>
     * Descriptor Switch between panes
     */
    public static final int OIF_NEXT_PANE = 29;

    /**
     * <code>&Previous Group</code>
     * Descriptor Switch between panes
     */
    public static final int OIF_PREV_PANE = 92;

    /**
     * Window Alt-Accel Icon
     * Descriptor Assign Document Accelerator Action
     */
    public static final int OIF_WINDOW_ASSIGN_FILE_ACCELERATOR_ICON = 45;

    /**
     * <code>Assign Document Accele&rator</code>
     * Descriptor Assign Document Accelerator Action
     */
    public static final int OIF_WINDOW_ASSIGN_FILE_ACCELERATOR = 23;

    /**
     * Descriptor File Accelerator 1..9 Action
     */
    public static final int OIEL_ASSIGN_DOCUMENT_N = 38;

    /**
     * Descriptor Activate Document Action
     */
    public static final int OIEL_ACTIVATE_DOCUMENT_N = 3;

    /**
     * Descriptor Close All But One Editor Action
     */
    public static final int OIEL_CLOSE_ALL_BUT_ONE = 86;

    /**
     * Descriptor Close All But One Editor Action
     */
    public static final int OIEL_CLOSE_ALL_BUT_ONE_ICON = 72;

    /**
     * Descriptor Close Implicit Editor Action
     */
    public static final int OIEL_CLOSE_IMPLICIT = 7;

    /**
     * Descriptor Close Implicit Editor Action
     */
    public static final int OIEL_CLOSE_IMPLICIT_ICON = 20;

    /**
     * Descriptor Close Editor Action
     */
    public static final int OIEL_CLOSE_ONE = 66;

    /**
     * Descriptor Drop Down Editor Action
     */
    public static final int OIEL_DROP_DOWN_IMAGE = 67;

    /**
     * Descriptor Open Editor ActionIcon
     */
    public static final int OIEL_OPEN_EDITOR_ICON = 46;

    /**
     * <code>Open</code>
     * Descriptor Open Editor Action
     */
    public static final int OIEL_OPEN_EDITOR = 39;

    /**
     * <code>O</code>
     * Descriptor Open Editor Action MNEMONIC
     */
    public static final int OIEL_OPEN_EDITOR_MNEMONIC = 17;

    /**
     * Descriptor ScrollLeftArrow
     */
    public static final int OIF_SCROLL_LEFT_ICON = 34;

    /**
     * Descriptor ScrollLeftArrow Tooltip
     */
    public static final int OIF_SCROLL_LEFT_TOOLTIP = 59;

    /**
     * Descriptor ScrollRightArrow
     */
    public static final int OIF_SCROLL_RIGHT_ICON = 14;

    /**
     * Descriptor ScrollRightArrow Tooltip
     */
    public static final int OIF_SCROLL_RIGHT_TOOLTIP = 37;

    /**
     * Descriptor Tab list menu
     */
    public static final int OIEL_SHOW_DROPDOWN = 52;

    /**
     * Descriptor Tab List Drop Down
     */
    public static final int OIEL_SHOW_DROPDOWN_ICON = 54;

    /**
     * <code>Tab List</code>
     */
    public static final int TAB_LIST_BUTTON_TOOLTIP = 57;

    /**
     * Descriptor System Menu Action
     */
    public static final int OIEL_SYSTEM_MENU = 60;

    /**
     * Descriptor System Menu Action
     */
    public static final int OIEL_SYSTEM_MENU_ICON = 26;

    /**
     * <code>Scroll &Right</code>
     */
    public static final int OIF_SCROLL_RIGHT = 53;

    /**
     * <code>Scroll &Left</code>
     */
    public static final int OIF_SCROLL_LEFT = 2;

    /**
     * <code>&Move</code>
     * Descriptor Move tab to other window
     */
    public static final int OID_SYSMENU_MOVE = 30;

    /**
     * <code>&Minimize</code>
     * Descriptor Minimize
     */
    public static final int OID_SYSMENU_MINIMIZE = 55;

    /**
     * <code>Ma&ximize</code>
     * Descriptor Maximize
     */
    public static final int OID_SYSMENU_MAXIMIZE = 65;

    /**
     * <code>&Close</code>
     * Descriptor Close
     */
    public static final int OID_SYSMENU_CLOSE = 4;

    /**
     * <code>Close</code>
     * Descriptor Close
     */
    public static final int OID_MENU_CLOSE = 22;

    /**
     * <code>C</code>
     * Descriptor Close MNEMONIC
     */
    public static final int OID_MENU_CLOSE_MNEMONIC = 82;

    /**
     * <code>&Restore</code>
     * Descriptor Restore
     */
    public static final int OID_SYSMENU_RESTORE = 87;

    /**
     * <code>Size</code>
     * Descriptor Resize
     */
    public static final int OID_SYSMENU_SIZE = 91;

    /**
     * <code>&Float</code>
     * Descriptor Undock
     */
    public static final int OID_SYSMENU_FLOAT = 32;

    /**
     * <code>&Dock</code>
     * Descriptor Dock
     */
    public static final int OID_SYSMENU_DOCK = 13;

    /**
     * Minimize Button Icon
     */
    public static final int OID_MINIMIZE_DOCKABLE_BUTTON = 43;

    /**
     * <code>Minimize</code>
     */
    public static final int OID_MINIMIZE_DOCKABLE_BUTTON_TOOLTIP = 79;

    /**
     * Restore Button Icon
     */
    public static final int OID_RESTORE_DOCKABLE_BUTTON = 85;

    /**
     * <code>Restore</code>
     */
    public static final int OID_RESTORE_DOCKABLE_BUTTON_TOOLTIP = 75;

    /**
     * Descriptor Move north takes west
     */
    public static final int OID_NORTH_TAKES_WEST = 16;

    /**
     * Descriptor Move north takes east
     */
    public static final int OID_NORTH_TAKES_EAST = 73;

    /**
     * Descriptor Move west takes north
     */
    public static final int OID_WEST_TAKES_NORTH = 18;

    /**
     * Descriptor Move west takes south
     */
    public static final int OID_WEST_TAKES_SOUTH = 10;

    /**
     * Descriptor Move south takes west
     */
    public static final int OID_SOUTH_TAKES_WEST = 71;

    /**
     * Descriptor Move south takes east
     */
    public static final int OID_SOUTH_TAKES_EAST = 42;

    /**
     * Descriptor Move east takes south
     */
    public static final int OID_EAST_TAKES_SOUTH = 12;

    /**
     * Descriptor Move east takes north
     */
    public static final int OID_EAST_TAKES_NORTH = 19;

    /**
     * <code>Use Ctrl to prevent docking\nUse Esc to
     * cancel</code>
     * Descriptor Help message for undocking
     */
    public static final int OID_DRAG_FLOAT_USAGE = 35;

    /**
     * <code>&Windows Layout:</code>
     */
    public static final int OID_PREF_WINDOWS_LAYOUT = 81;

    /**
     * <code>&Go To</code>
     */
    public static final int OIF_WINDOW_GOTO = 27;

    /**
     * Window Alt--Accel Icon
     */
    public static final int OIF_WINDOW_GOTO_ICON = 6;

    /**
     * Close Others Icon
     */
    public static final int OIF_CLOSE_OTHERS_ICON = 80;

    /**
     * Next Pane Icon
     */
    public static final int OIF_NEXT_PANE_ICON = 9;

    /**
     * Previous Pane Icon
     */
    public static final int OIF_PREV_PANE_ICON = 36;

    /**
     * Undock Document
     */
    public static final int OIF_DETACH_DOCUMENT = 69;

    /**
     * Unsplit Document
     */
    public static final int OIF_UNSPLIT_DOCUMENT = 11;

    /**
     * Drop Down Tooltip
     */
    public static final int OIF_DROP_DOWN_TOOLTIP = 63;

    /**
     * Next Editor Icon
     */
    public static final int OIF_NEXT_EDITOR_ICON = 41;

    /**
     * Previous Editor Icon
     */
    public static final int OIF_PREV_EDITOR_ICON = 83;

    /**
     * Split Document
     */
    public static final int OIF_SPLIT_DOCUMENT = 70;

    /**
     * <code>Text Files</code>
     */
    public static final int TEXT_FILTER_DESCRIPTION = 5;

    /**
     * <code>History Enabled</code>
     */
    public static final int HISTORY_ENABLED = 28;

    /**
     * <code>
     * number of days to keep history
     * </code>
     */
    public static final int LIFESPAN = 15;

    /**
     * <code>An error occurred while trying to restore {0}.</code>
     */
    public static final int ERROR_RESTORE = 64;

    /**
     * <code>Cannot restore to {0}.
     * An object with the same name already exists in the IDE.</code>
     */

    public static final int NO_RESTORE_NODE_EXISTS = 48;

    /**
     * <code>Name</code>
     */
    public static final int WINDOW_NAME = 1;

    /**
     * <code>Windows Layout</code>
     */
    public static final int LAYOUT_MIGRATE_CATEGORY = 61;

    private static final Object[] contents =
    {
        /* 0  */ "\u8f6c\u5230\u6700\u8fd1\u4f7f\u7528\u7684\u6587\u4ef6(&F)...",
        /* 1  */ "\u540d\u79f0",
        /* 2  */ "\u5de6\u5236\u8868\u7b26(&L)",
        /* 3  */ "\u6fc0\u6d3b\u6587\u6863 {0}",
        /* 4  */ "\u5173\u95ed(&C)",
        /* 5  */ "\u6587\u672c\u6587\u4ef6",
        /* 6  */ "",
        /* 7  */ "\u5173\u95ed\u9690\u542b\u9879(&I)",
        /* 8  */ "\u7248\u672c",
        /* 9  */ "",
        /* 10 */ "/oracle/ideimpl/icons/images/west_takes_south.gif",
        /* 11 */ "\u53d6\u6d88\u62c6\u5206\u6587\u6863(&U)",
        /* 12 */ "/oracle/ideimpl/icons/images/east_takes_south.gif",
        /* 13 */ "\u505c\u9760(&D)",
        /* 14 */ "",
        /* 15 */ "\u4fdd\u7559\u5386\u53f2\u8bb0\u5f55\u7684\u5929\u6570(&D):",
        /* 16 */ "/oracle/ideimpl/icons/images/north_takes_west.gif",
        /* 17 */ "O",
        /* 18 */ "/oracle/ideimpl/icons/images/west_takes_north.gif",
        /* 19 */ "/oracle/ideimpl/icons/images/east_takes_north.gif",
        /* 20 */ "",
        /* 21 */ "\u5783\u573e\u6536\u96c6\u5668",
        /* 22 */ "\u5173\u95ed",
        /* 23 */ "\u5206\u914d\u6587\u4ef6\u52a0\u901f\u5668(&A)",
        /* 24 */ "{0} \u5806: {1}M/{2}M, Perm Gen: {3}M/{4}M{5}",
        /* 25 */ "/oracle/ideimpl/icons/images/dropdown.gif",
        /* 26 */ "",
        /* 27 */ "\u8f6c\u5230(&G)",
        /* 28 */ "\u542f\u7528\u672c\u5730\u5386\u53f2\u8bb0\u5f55(&E)",
        /* 29 */ "\u4e0b\u4e00\u7a97\u683c(&X)",
        /* 30 */ "\u79fb\u52a8(&M)",
        /* 31 */ "\u4ece\u4fee\u8ba2\u8fd8\u539f",
        /* 32 */ "\u6d6e\u52a8(&F)",
        /* 33 */ "\u8fd8\u539f(&R)",
        /* 34 */ "",
        /* 35 */ "\u4f7f\u7528 Ctrl \u952e\u963b\u6b62\u505c\u9760\n\u4f7f\u7528 Esc \u952e\u53d6\u6d88",
        /* 36 */ "",
        /* 37 */ "\u5411\u53f3\u6eda\u52a8",
        /* 38 */ "\u5206\u914d\u7ed9 Alt+{0}",
        /* 39 */ "\u6253\u5f00",
        /* 40 */ "\u5df2\u5b58\u5728\u540d\u4e3a {0} \u7684\u5bf9\u8c61\u3002\n\u662f\u5426\u8986\u76d6\u73b0\u6709\u5bf9\u8c61?",
        /* 41 */ "",
        /* 42 */ "/oracle/ideimpl/icons/images/south_takes_east.gif",
        /* 43 */ "/oracle/ideimpl/icons/images/dbut_minimize.gif",
        /* 44 */ "\u7248\u672c",
        /* 45 */ "",
        /* 46 */ "",
        /* 47 */ "<\u672a\u6307\u5b9a\u503c>",
        /* 48 */ "\u65e0\u6cd5\u8fd8\u539f\u5230 {0}\u3002\nIDE \u4e2d\u5df2\u5b58\u5728\u540c\u540d\u5bf9\u8c61\u3002",
        /* 49 */ "Oracle IDE",
        /* 50 */ "\u7ec4\u4ef6",
        /* 51 */ "\u5173\u95ed\u5176\u4ed6\u9879(&H)",
        /* 52 */ "\u6587\u4ef6\u5217\u8868(&F)",
        /* 53 */ "\u53f3\u5236\u8868\u7b26(&R)",
        /* 54 */ "",
        /* 55 */ "\u6700\u5c0f\u5316(&N)",
        /* 56 */ "G",
        /* 57 */ "\u9009\u9879\u5361\u5217\u8868",
        /* 58 */ "\u5de6\u7f16\u8f91\u5668(&E)",
        /* 59 */ "\u5411\u5de6\u6eda\u52a8",
        /* 60 */ "\u663e\u793a\u7f16\u8f91\u5668\u83dc\u5355(&S)",
        /* 61 */ "\u7a97\u53e3\u5e03\u5c40",
        /* 62 */ "\u6298\u53e0\u9009\u9879\u5361\u7ec4(&O)",
        /* 63 */ "\u66f4\u591a...",
        /* 64 */ "\u5c1d\u8bd5\u8fd8\u539f {0} \u65f6\u51fa\u9519\u3002",
        /* 65 */ "\u6700\u5927\u5316(&X)",
        /* 66 */ "\u5173\u95ed",
        /* 67 */ "/oracle/ideimpl/icons/images/dropdown.gif",
        /* 68 */ "/oracle/ideimpl/icons/images/gc.gif",
        /* 69 */ "\u65b0\u5efa\u9009\u9879\u5361\u7ec4(&N)",
        /* 70 */ "\u62c6\u5206\u6587\u6863(&S)",
        /* 71 */ "/oracle/ideimpl/icons/images/south_takes_west.gif",
        /* 72 */ "",
        /* 73 */ "/oracle/ideimpl/icons/images/north_takes_east.gif",
        /* 74 */ "\u6bcf\u4e2a\u6587\u4ef6\u7684\u6700\u5927\u4fee\u8ba2\u6570(&M):",
        /* 75 */ "\u6062\u590d",
        /* 76 */ "\u52a0\u8f7d\u5916\u90e8\u72b6\u6001",
        /* 77 */ "\u53f3\u7f16\u8f91\u5668(&G)",
        /* 78 */ "\u6700\u5927\u5316(&X)",
        /* 79 */ "\u6700\u5c0f\u5316",
        /* 80 */ "",
        /* 81 */ "\u7a97\u53e3\u5e03\u5c40(&W):",
        /* 82 */ "C",
        /* 83 */ "",
        /* 84 */ "\u540d\u79f0",
        /* 85 */ "/oracle/ideimpl/icons/images/dbut_restore.gif",
        /* 86 */ "\u5173\u95ed\u5176\u4ed6\u9879",
        /* 87 */ "\u8fd8\u539f(&R)",
        /* 88 */ "Java(TM) \u5e73\u53f0",
        /* 89 */ "\u5c5e\u6027",
        /* 90 */ "\u503c",
        /* 91 */ "\u5927\u5c0f(&S)",
        /* 92 */ "\u4e0a\u4e00\u7a97\u683c(&V)"
    };

    /**
     * Returns the shared static array itself, not a copy. Every caller and every lookup sees the
     * same instance, so a caller writing into it would change the text for the whole process. The
     * ArrayResourceBundle parent reads entries from this by position, which is why positions
     * matter more than anything else in this class.
     */
    protected Object[] getContents()
    { return contents; }
}
