package oracle.ideimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Traditional Chinese counterpart of the zh_CN bundle in this package. It declares the same set of
 * public int constants with the same numbers, and each is an index into the contents array below,
 * not a value. Constant names and numbers must stay identical between the two locale classes,
 * because code that holds a constant and asks whichever bundle is active for it expects the same
 * meaning in both. The constants cover 0 through 92 without gaps or repeats, matching the 93 array
 * slots. Names such as MAX_REVISIONS (74) and LIFESPAN (15) look like numeric settings, but they
 * only pick the slot holding the matching label. They are not a revision limit or a number of
 * days, and should not be used as such.
 */
public final class IdeImplArb_zh_TW extends ArrayResourceBundle {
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
        /* 0  */ "\u79fb\u81f3\u6700\u8fd1\u4f7f\u7528\u7684\u6a94\u6848(&F)...",
        /* 1  */ "\u540d\u7a31",
        /* 2  */ "\u5de6\u9801\u7c64(&L)",
        /* 3  */ "\u555f\u52d5\u6587\u4ef6 {0}",
        /* 4  */ "\u95dc\u9589(&C)",
        /* 5  */ "\u6587\u5b57\u6a94",
        /* 6  */ "",
        /* 7  */ "\u95dc\u9589\u96b1\u542b\u9805\u76ee(&I)",
        /* 8  */ "\u7248\u672c",
        /* 9  */ "",
        /* 10 */ "/oracle/ideimpl/icons/images/west_takes_south.gif",
        /* 11 */ "\u53d6\u6d88\u5206\u5272\u6587\u4ef6(&U)",
        /* 12 */ "/oracle/ideimpl/icons/images/east_takes_south.gif",
        /* 13 */ "\u7d50\u5408(&D)",
        /* 14 */ "",
        /* 15 */ "\u4fdd\u7559\u6b77\u53f2\u8a18\u9304\u7684\u5929\u6578(&D):",
        /* 16 */ "/oracle/ideimpl/icons/images/north_takes_west.gif",
        /* 17 */ "O",
        /* 18 */ "/oracle/ideimpl/icons/images/west_takes_north.gif",
        /* 19 */ "/oracle/ideimpl/icons/images/east_takes_north.gif",
        /* 20 */ "",
        /* 21 */ "\u8cc7\u6e90\u56de\u6536\u5668",
        /* 22 */ "\u95dc\u9589",
        /* 23 */ "\u6307\u6d3e\u6a94\u6848\u5feb\u901f\u9375(&A)",
        /* 24 */ "{0} Heap : {1}M of {2}M, Perm Gen : {3}M of {4}M{5}",
        /* 25 */ "/oracle/ideimpl/icons/images/dropdown.gif",
        /* 26 */ "",
        /* 27 */ "\u79fb\u81f3(&G)",
        /* 28 */ "\u555f\u7528\u672c\u6a5f\u6b77\u53f2\u8a18\u9304",
        /* 29 */ "\u4e0b\u4e00\u500b\u7a97\u683c(&X)",
        /* 30 */ "\u79fb\u52d5(&M)",
        /* 31 */ "\u5f9e\u4fee\u8a02\u7248\u672c\u56de\u5fa9",
        /* 32 */ "\u6d6e\u52d5(&F)",
        /* 33 */ "\u56de\u5fa9(&R)",
        /* 34 */ "",
        /* 35 */ "\u4f7f\u7528 Ctrl \u9375\u4f86\u9632\u6b62\u7d50\u5408\n\u4f7f\u7528 Esc \u9375\u4f86\u53d6\u6d88",
        /* 36 */ "",
        /* 37 */ "\u5411\u53f3\u6372\u52d5",
        /* 38 */ "\u6307\u6d3e\u7d66 Alt+{0}",
        /* 39 */ "\u958b\u555f",
        /* 40 */ "\u540d\u7a31\u70ba {0} \u7684\u7269\u4ef6\u5df2\u7d93\u5b58\u5728.\n\u8986\u5beb\u73fe\u6709\u7684\u7269\u4ef6?",
        /* 41 */ "",
        /* 42 */ "/oracle/ideimpl/icons/images/south_takes_east.gif",
        /* 43 */ "/oracle/ideimpl/icons/images/dbut_minimize.gif",
        /* 44 */ "\u7248\u672c",
        /* 45 */ "",
        /* 46 */ "",
        /* 47 */ "<\u672a\u6307\u6d3e\u503c>",
        /* 48 */ "\u7121\u6cd5\u56de\u5fa9\u81f3 {0}.\nIDE \u4e2d\u5df2\u7d93\u6709\u4f7f\u7528\u8a72\u540d\u7a31\u7684\u7269\u4ef6.",
        /* 49 */ "Oracle IDE",
        /* 50 */ "\u5143\u4ef6",
        /* 51 */ "\u95dc\u9589\u5176\u4ed6\u9805\u76ee(&H)",
        /* 52 */ "\u6a94\u6848\u6e05\u55ae(&F)",
        /* 53 */ "\u53f3\u9801\u7c64(&R)",
        /* 54 */ "",
        /* 55 */ "\u6700\u5c0f\u5316(&N)",
        /* 56 */ "G",
        /* 57 */ "\u9801\u7c64\u6e05\u55ae",
        /* 58 */ "\u5de6\u7de8\u8f2f\u5668(&E)",
        /* 59 */ "\u5411\u5de6\u6372\u52d5",
        /* 60 */ "\u986f\u793a\u7de8\u8f2f\u5668\u529f\u80fd\u8868(&S)",
        /* 61 */ "\u8996\u7a97\u7248\u9762\u914d\u7f6e",
        /* 62 */ "\u96b1\u85cf\u9801\u7c64\u7fa4\u7d44(&O)",
        /* 63 */ "\u5176\u4ed6...",
        /* 64 */ "\u5617\u8a66\u56de\u5fa9 {0} \u6642\u767c\u751f\u932f\u8aa4.",
        /* 65 */ "\u6700\u5927\u5316(&X)",
        /* 66 */ "\u95dc\u9589",
        /* 67 */ "/oracle/ideimpl/icons/images/dropdown.gif",
        /* 68 */ "/oracle/ideimpl/icons/images/gc.gif",
        /* 69 */ "\u65b0\u5efa\u9801\u7c64\u7fa4\u7d44(&N)",
        /* 70 */ "\u5206\u5272\u6587\u4ef6(&S)",
        /* 71 */ "/oracle/ideimpl/icons/images/south_takes_west.gif",
        /* 72 */ "",
        /* 73 */ "/oracle/ideimpl/icons/images/north_takes_east.gif",
        /* 74 */ "\u6bcf\u4e00\u6a94\u6848\u7684\u4fee\u8a02\u6b21\u6578\u4e0a\u9650(&M):",
        /* 75 */ "\u56de\u5fa9",
        /* 76 */ "\u8f09\u5165\u5916\u90e8\u72c0\u614b",
        /* 77 */ "\u53f3\u7de8\u8f2f\u5668(&G)",
        /* 78 */ "\u6700\u5927\u5316(&X)",
        /* 79 */ "\u6700\u5c0f\u5316",
        /* 80 */ "",
        /* 81 */ "\u8996\u7a97\u7248\u9762\u914d\u7f6e(&W):",
        /* 82 */ "C",
        /* 83 */ "",
        /* 84 */ "\u540d\u7a31",
        /* 85 */ "/oracle/ideimpl/icons/images/dbut_restore.gif",
        /* 86 */ "\u95dc\u9589\u5176\u4ed6\u9805\u76ee",
        /* 87 */ "\u56de\u5fa9(&R)",
        /* 88 */ "Java(TM) \u5e73\u53f0",
        /* 89 */ "\u7279\u6027",
        /* 90 */ "\u503c",
        /* 91 */ "\u8abf\u6574\u5927\u5c0f(&S)",
        /* 92 */ "\u4e0a\u4e00\u500b\u7a97\u683c(&V)"
    };

    /**
     * Hands back the single static array rather than a copy. All lookups and callers share that
     * instance, so writing into it changes the text for every user of this bundle. The parent
     * class resolves keys by array position, which is why the slot order above must never shift.
     */
    protected Object[] getContents()
    { return contents; }
}
