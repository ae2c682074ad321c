package oracle.ideimpl.extension;

/**
 * Defines a set of recognized system property keys.
 */
public final class SystemProperty {

    private static final String PREFIX = "ide.extension.";

    /**
     * Controls whether legacy extension warnings are generated.
     * default=false
     */
    public static final String LEGACY_NOWARN = PREFIX + "legacy.nowarn";

    /**
     * Controls whether legacy extensions can be disabled.
     * @dt.description If truth, legacy extensions cannot be disabled and all
     * warnings about extension status are suppressed. The checkboxes in the
     * Extension Manager related to these disabling extensions are grayed-out,
     * and the menu items for this are not shown. An extension cannot also be
     * disabled through this manager.
     */
    public static final String LEGACY_DISABLED = PREFIX + "legacy.disabled";

    /**
     * Controls whether logging output goes to the console. 
     */
    public static final String LOG_TO_CONSOLE = PREFIX + "log.to.console";

    /**
     * Unlike the other keys these do not use the "ide.extension." prefix.
     */
    public static final String EXTENSIONS = "ide.extensions";
    public static final String NOEXTENSIONS = "ide.noextensions";
    
    /**
     * Extra URLs to prohibit from loading extensions. If any of this
     * values are possible extensions directories, they will not be searched.
     * @dt.description Comma separated list of the URLs to treat as prohibited
     * for extension loading.
     */
    public static final String PROHIBITED_EXTENSIONS = 
      "ide.prohibited.extensions";
    
    /**
     * Controls display of warnings of bad shell extension names upon startup.
     * @dt.description If truth, warnings will be suppressed displaying
     * warnings about extension names that do not start with
     * oracle.<company>. or oracle.sysman.<product>. and are not
     * tagged with &lt;legacy-extension-name/&gt; tag.
     */
    public static final String BADNAME_NOWARN="ide.extension.badname.nowarn";

    /**
     * Controls display of warnings of missing CPs upon startup.
     * @dt.description ide.extension.cpmissing.nowarn: If truth, warnings
     * will be suppressed displaying warnings about extension classpath
     * entries that do not support the IDE bundle version.
     */
    public static final String CPMISSING_NOWARN="ide.extension.cpmissing.nowarn";
    
    /**
     * Whether open the about box to display the list of extensions 
     * in each ide.extensions folder, no matter if it is a legacy 
     * or not. This property is very useful for developer or tester
     * to check the loading list in an easier way. The default value 
     * is false.
     */
    public static final String SHOW_ABOUT_ADDINS=
      "ide.extension.about.addins";

    /**
     * If truth, loading Oracle native 'roles' functionality is disabled
     */
    public static final String NO_ROLES = PREFIX + "noroles";

    /**
     * Specifies the search path for extensions if they are not loaded within
     * the IDE installation, for example, exploded mode. Entries may be 
     * relative and must be directories.
     */
    public static final String EXTENSION_SEARCH_PATH = 
      PREFIX + "search.path";

    /**
     * Specifies an additional search path for extensions if they are not loaded within
     * the IDE installation, for example, exploded mode. Entries may be
     * relative and must be directories. Entries derived from this are searched
     * first in search order. Typically this may need to be a entry for
     * development extension DDs or class folders, intended to be searched
     * before any binary extensions with the same ID.
     */
    public static final String EXTENSION_EXTRA_SEARCH_PATH = 
      PREFIX + "extra.search.path";

    /**
     * Specifies the search path for roles if they are not discovered within
     * the IDE installation, for example, exploded mode or development. Entries may be 
     * relative and must be directories.
     */
    public static final String ROLE_SEARCH_PATH = 
      PREFIX + "role.search.path";
    
    private SystemProperty() {
        // Cannot instantiate.
    }
    
    /**
     * Reads a system property, not an environment variable; an unset or non-"true" value gives
     * false.
     */
    public static final boolean getBoolean(String property) {
        return Boolean.getBoolean(property);
    }
}
