/*
 * Supplies a fixed table of 43 message strings for extension loading, dependency checks, role
 * selection and logging, looked up by integer position rather than by a string key. Each public
 * int constant is the index of one entry in the contents array. getContents hands that array to
 * the ArrayResourceBundle base class, and that is the only way the strings leave this class.
 * Entries use two placeholder styles, %s and numbered {n}, so whoever formats an entry has to use
 * the mechanism that matches its style.
 */
package oracle.ideimpl.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Declared final, so no subclass can override getContents and put a different array behind these
 * indices.
 */
public final class ExtensionManagerArb_ja extends ArrayResourceBundle {
    /**
     * Each constant's value is the zero-based position of its string in contents, so DISABLED_DEPS
     * = 0 selects the first literal, the one ending in %s. Inserting or removing an array entry
     * without renumbering every later constant shifts all later lookups onto the wrong message.
     */
    public static final int DISABLED_DEPS =                              0;
    public static final int ERROR_RSKEY =                                1;
    /**
     * Entries 0 and 2 use the java.util.Formatter placeholder %s, while most other entries use
     * MessageFormat's {n}. Passing one of these two through MessageFormat leaves %s in the output
     * unchanged.
     */
    public static final int DISABLED_ROLE =                              2;
    public static final int ERROR_RSKEY_NOTFOUND =                       3;
    public static final int DISABLED_UNKNOWN =                           4;
    public static final int INFO_VERSION_NOT_NEEDED =                    5;
    public static final int EXTENSION_ID =                               6;
    public static final int EXTENSION_LOADED =                           7;
    public static final int ERROR_CONVERT_URI =                          8;
    public static final int EXTENSION_STATUS =                           9;
    public static final int EXTENSION_NOT_OBTAINABLE =                  10;
    public static final int EXTENSION_VERSION =                         11;
    /**
     * Index 12 is the thirteenth literal, and it takes three arguments: {0}, {1} and {2}. Under
     * MessageFormat, a placeholder with no matching argument is printed as-is, for example "{2}".
     */
    public static final int FATAL_DEP_VERSION_LESS =                    12;
    /**
     * Entries 13 and 14 wrap their arguments in doubled single quotes. MessageFormat prints a
     * doubled quote as one literal quote, so ''{0}'' becomes the argument between single quotes
     * while {0} is still substituted.
     */
    public static final int BAD_JAR_NAME =                              13;
    public static final int JAR_BAD_VERSION =                           14;
    /**
     * Entry 15 holds the same text as entry 27 (ABOUT_TAB_EXTENSIONS). Because they are separate
     * indices, either one can be reworded without affecting the other.
     */
    public static final int LOG_TITLE =                                 15;
    /**
     * Entries 16 and 25 each take one argument, {0}, which is printed directly before the literal
     * =true.
     */
    public static final int DISABLE_LEGACY_WARNING =                    16;
    public static final int ERROR_UPDATE =                              17;
    public static final int DISABLED_BY_USER =                          18;
    public static final int MESSAGE_INFORMATION =                       19;
    public static final int MESSAGE_SEVERE =                            20;
    public static final int ERROR_RESOURCE_BUNDLE =                     21;
    /**
     * Entry 22 places its arguments in the text in the order {0}, {2}, {1}. Numbered placeholders
     * bind by number, not by where they appear, so callers still pass arguments as 0, 1, 2.
     */
    public static final int WARN_DUPLICATE_EXTENSION =                  22;
    public static final int MESSAGE_ERROR =                             23;
    public static final int PREVIOUS =                                  24;
    public static final int DISABLE_LEGACY =                            25;
    public static final int FATAL_DEP_NOT_FOUND =                       26;
    public static final int ABOUT_TAB_EXTENSIONS =                      27;
    public static final int ERROR_ADDIN_NOT_FOUND =                     28;
    public static final int EXTENSION_NAME =                            29;
    /**
     * Entry 30 takes a single argument, {0}, and its text mentions IDELocator and a JNDI name.
     */
    public static final int ERROR_IDELOCATOR =                          30;
    public static final int SELECT_ROLE_TITLE =                         31;
    public static final int ROLES_PREFERENCE_PAGE =                     32;
    public static final int SELECT_ROLE_HEADER =                        33;
    public static final int EXTENSION_NOT_SUPPORTED =                   34;
    public static final int FEATURE_MAN =                               35;
    public static final int ERROR_ACTION_INST =                         36;
    public static final int ERROR_FEATURE_PART_OF =                     37;
    public static final int ERROR_ADDIN_FAILED =                        38;
    public static final int MESSAGE_WARNING =                           39;
    public static final int EXTENSION_NOT_LOADED =                      40;
    /**
     * The last two entries, 41 and 42, end in (&R) and (&A). The ampersand and its letter are part
     * of the returned string, so any label built from these entries receives them.
     */
    public static final int ROLE =                                      41;
    /**
     * This is the highest index, 42. contents holds exactly 43 literals, so each constant from 0
     * through 42 maps to one entry, and any index above 42 falls outside the array.
     */
    public static final int ALWAYS_PROMPT_FOR_ROLE =                    42;

    /**
     * Returns the static contents array itself rather than a copy, so every call and every caller
     * share one instance.
     */
    protected Object[] getContents() {
        return contents;
    }

    /**
     * Order is the contract here: the literal at position n is the message for the constant whose
     * value is n. The array must keep 43 entries to cover indices 0 through 42.
     */
    private static final Object[] contents = {
        "\u6b20\u843d\u3057\u3066\u3044\u308b\u4f9d\u5b58\u6027: %s",
        "rsbundle\u3092\u8a2d\u5b9a\u305b\u305a\u306brskey {0}\u304c\u4f7f\u7528\u3055\u308c\u3066\u3044\u307e\u3059\u3002 ",
        "\u30ed\u30fc\u30eb\u306b\u3088\u308a\u7121\u52b9\u5316: %s",
        "rskey {0}\u304c\u30ea\u30bd\u30fc\u30b9\u30fb\u30d0\u30f3\u30c9\u30eb{1}\u306b\u3042\u308a\u307e\u305b\u3093\u3002 ",
        "\u7121\u52b9",
        "\u62e1\u5f35\u6a5f\u80fdjar\u30d5\u30a1\u30a4\u30eb\u540d\u306b\u30d0\u30fc\u30b8\u30e7\u30f3\u756a\u53f7\u3092\u542b\u3081\u308b\u5fc5\u8981\u306f\u306a\u304f\u306a\u308a\u307e\u3057\u305f\u3002",
        "\u8b58\u5225\u5b50",
        "\u30ed\u30fc\u30c9\u6e08",
        "{0}\u3092URL\u306b\u5909\u63db\u3067\u304d\u307e\u305b\u3093\u3002",
        "\u30b9\u30c6\u30fc\u30bf\u30b9",
        "\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093",
        "\u30d0\u30fc\u30b8\u30e7\u30f3",
        "\u30d0\u30fc\u30b8\u30e7\u30f3{2}\u3092\u691c\u51fa\u3057\u305f\u62e1\u5f35\u6a5f\u80fd{1}\u306e\u30d0\u30fc\u30b8\u30e7\u30f3{0}\u304c\u5fc5\u8981\u3067\u3059\u3002",
        "extension.xml\u306e\u62e1\u5f35\u6a5f\u80fdID''{0}''\u304cjar\u30d5\u30a1\u30a4\u30eb\u540d''{1}''\u3068\u4e00\u81f4\u3057\u307e\u305b\u3093",
        "\u62e1\u5f35\u6a5f\u80fdjar\u30d5\u30a1\u30a4\u30eb''{0}.jar''(''{1}.jar''\u3067\u306f\u306a\u3044)\u3092\u547c\u3073\u51fa\u3059\u5fc5\u8981\u304c\u3042\u308a\u307e\u3059\u3002\u30d5\u30a1\u30a4\u30eb\u540d\u306e\u30d0\u30fc\u30b8\u30e7\u30f3\u756a\u53f7\u306f\u3001extension.xml ({2})\u306e\u30d0\u30fc\u30b8\u30e7\u30f3\u756a\u53f7\u306e\u63a5\u982d\u8f9e\u3067\u3042\u308b\u5834\u5408\u306e\u307f\u8a31\u53ef\u3055\u308c\u307e\u3059\u3002",
        "\u62e1\u5f35\u6a5f\u80fd",
        "\u3053\u308c\u3089\u306e\u8b66\u544a\u3092\u30aa\u30d5\u306b\u3059\u308b\u306b\u306f\u3001\u30b7\u30b9\u30c6\u30e0\u30fb\u30d7\u30ed\u30d1\u30c6\u30a3{0}=true\u306b\u8a2d\u5b9a\u3057\u307e\u3059\u3002",
        "\u66f4\u65b0\u6761\u4ef6{0}\u304c\u3042\u308a\u307e\u305b\u3093\u3002",
        "\u30e6\u30fc\u30b6\u30fc\u306b\u3088\u308a\u7121\u52b9\u5316",
        "\u60c5\u5831",
        "\u91cd\u5ea6",
        "\u30ea\u30bd\u30fc\u30b9\u30fb\u30d0\u30f3\u30c9\u30eb{0}\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3002",
        "{0}\u3092\u691c\u51fa\u3057\u305f\u62e1\u5f35\u6a5f\u80fd\u304c\u91cd\u8907\u3057\u3066\u3044\u307e\u3059\u3002{2}\u3067\u306f\u306a\u304f\u30d0\u30fc\u30b8\u30e7\u30f3{1}\u3092\u521d\u671f\u5316\u3057\u307e\u3059",
        "\u30a8\u30e9\u30fc",
        "\u3053\u306e\u62e1\u5f35\u6a5f\u80fd\u306f\u65e7\u30d0\u30fc\u30b8\u30e7\u30f3\u306e{0}\u7528\u306b\u4f5c\u6210\u3055\u308c\u3066\u304a\u308a\u3001\u6b63\u5e38\u306b\u52d5\u4f5c\u3057\u306a\u3044\u3053\u3068\u304c\u3042\u308a\u307e\u3059\u3002",
        "\u3059\u3079\u3066\u306e\u975e\u4e92\u63db\u62e1\u5f35\u6a5f\u80fd\u3092\u7121\u52b9\u306b\u3059\u308b\u306b\u306f\u3001\u30b7\u30b9\u30c6\u30e0\u30fb\u30d7\u30ed\u30d1\u30c6\u30a3{0}=true\u306b\u8a2d\u5b9a\u3057\u307e\u3059\u3002",
        "\u62e1\u5f35\u6a5f\u80fd\u306e\u4f9d\u5b58\u6027{0}\u304c\u5b58\u5728\u3057\u307e\u305b\u3093\u3002",
        "\u62e1\u5f35\u6a5f\u80fd",
        "\u30a2\u30c9\u30a4\u30f3\u3067{0}\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002 ",
        "\u540d\u524d",
        "IDELocator\u3067IDE\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002JNDI\u540d{0}\u304c\u30d0\u30a4\u30f3\u30c9\u3055\u308c\u3066\u3044\u306a\u3044\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002",
        "\u30ed\u30fc\u30eb\u306e\u9078\u629e",
        "\u30ed\u30fc\u30eb",
        "\u8981\u4ef6\u306b\u4e00\u81f4\u3059\u308b\u30ed\u30fc\u30eb\u3092\u9078\u629e\u3057\u3066\u304f\u3060\u3055\u3044\u3002\u30d7\u30ea\u30d5\u30a1\u30ec\u30f3\u30b9\u306e\u30ed\u30fc\u30eb\u30fb\u30da\u30fc\u30b8\u3092\u4f7f\u7528\u3057\u3066\u30ed\u30fc\u30eb\u3092\u5909\u66f4\u3059\u308b\u3053\u3068\u3082\u3067\u304d\u307e\u3059\u3002",
        "\u30b5\u30dd\u30fc\u30c8\u3055\u308c\u3066\u3044\u307e\u305b\u3093",
        "\u62e1\u5f35\u6a5f\u80fd\u30de\u30cd\u30fc\u30b8\u30e3",
        "\u30a2\u30af\u30b7\u30e7\u30f3{0}\u306e\u30a4\u30f3\u30b9\u30bf\u30f3\u30b9\u5316\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002",
        "\u62e1\u5f35\u6a5f\u80fd\u3067\u306f\u3001\u5b58\u5728\u3057\u306a\u3044\u62e1\u5f35\u6a5f\u80fd{0}\u306e\u4e00\u90e8\u3067\u3042\u308b\u3053\u3068\u3092\u8b58\u5225\u3057\u307e\u3059\u3002",
        "\u30a2\u30c9\u30a4\u30f3{0}\u306e\u4f5c\u6210\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002",
        "\u8b66\u544a",
        "\u30ed\u30fc\u30c9\u3055\u308c\u3066\u3044\u307e\u305b\u3093",
        "\u30ed\u30fc\u30eb(&R):",
        "\u8d77\u52d5\u6642\u306b\u30ed\u30fc\u30eb\u9078\u629e\u3092\u5e38\u306b\u8981\u6c42(&A)"};
}
