package oracle.ideimpl;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.ide.Ide;
import oracle.ide.IdeUIManager;
import oracle.ide.config.ClientSetting;
import oracle.ide.config.EnvironOptions;
import oracle.ide.config.IdeSettings;
import oracle.ide.keyboard.KeyStrokeOptions;
import oracle.ide.marshal.xml.Object2Dom;
import oracle.ide.migration.ExtensionMigrator;
import oracle.ide.net.URLFactory;
import oracle.javatools.util.Copyable;
import oracle.javatools.util.ModelUtil;

/**
 * Migrates the core IDE settings by key, then treats environment options separately so that a
 * custom look-and-feel and theme are carried over only when still valid.
 */
public class IdeMigrator extends ExtensionMigrator {

    /**
     * Only these keys are copied by the default migration; a key left out here is not carried over
     * from the old settings.
     */
    protected List getSettingKeys() {
        ArrayList keys = new ArrayList();
        
        keys.add("DockingConfigOptions");
        keys.add("editors-options");
        keys.add("environment-options");
        keys.add("global-ignore-list");
        keys.add("HistoryOptions");       
        keys.add(KeyStrokeOptions.KEY_SETTINGS);       
        keys.add("WizardSettings");
        
        keys.add("jsr198");
 
        keys.add("proxy-options");
        
        keys.add("WebBrowserOptions");

        return keys;
    }

    protected String getExtensionID() {
        return "oracle.ide";
    }
    
    public String[] migrate(File sourceDir, File destDir) {
        
        // first do default settings migration  
        String[] ret = super.migrate(sourceDir, destDir); 
        
        // EnvironOptions needs to be handled as a special case because 
        // IdeSettings will return a default EnvironOptions if no custom 
        // options are found. 
        //
        // Calling ClientSetting.findOrCreate first will return custom 
        // EnvironOptions if found, or null if none are found.
        //
       ClientSetting setting = ClientSetting.findOrCreate (getExtensionID());
        
        // Null means the bundle holds no environment options under this key, so the older
        // settings.xml file in the source directory is tried next.
        Object data = setting.getData("environment-options");
        if ( data == null) {    
            // This is an old format bundle.
            // There's no way to tell what version (.jsl) of the format we have here.
            // Here, we'll call the XML marshalling methods.
            File settingsXmlFile = new File (sourceDir, "settings.xml");      
            if ( settingsXmlFile.exists()) {
                URL url = URLFactory.newFileURL(settingsXmlFile);
                Object2Dom o2d = Object2Dom.newInstance();
                Map theMap=null;
                try {
                    // A parse failure is printed and leaves the map null, so migration goes on
                    // with only the default results.
                    theMap = (Map) o2d.toObject(url);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (theMap != null) {
                    data  = theMap.get("environment-options");
                    // Only a Copyable value can be stored back into the client setting; anything
                    // else is still checked below.
                    if (data instanceof Copyable) {
                        setting.putData("environment-options", (Copyable)data);
                    }
                }
            }
        }
        // Reached both for data found in the setting and for data read from settings.xml; a
        // missing or foreign value skips the whole adjustment.
        if ( data instanceof EnvironOptions) {
            // this is a custom EnvironOptions
            // set the laf classname to empty
            EnvironOptions options = ((EnvironOptions)data);
             
            // migrate this data to the current format
            options.adjustAfterMigration();
            // The look-and-feel class is cleared, so the theme lookup below runs against the empty
            // class name.
            options.setLafClass("");

            IdeUIManager uiManager = IdeUIManager.getUIManager();

            // Verify theme class 
            String themeClass = options.getLafThemeClass();
            if (ModelUtil.hasLength(themeClass)) {
                String lafClass = options.getLafClass();
                IdeUIManager.ThemeInfo[] themes = uiManager.getInstalledThemes(lafClass);
                boolean foundTheme = false;
                for (int i = 0; i < themes.length; i++) {
                    IdeUIManager.ThemeInfo theme = themes[i];
                    if (ModelUtil.areEqual(themeClass, theme.getClassName() )) {
                        foundTheme = true;
                        break;
                    }
                }
                // A theme that is not installed is reset to empty, so no unknown theme class is
                // carried over.
                if (!foundTheme) {
                    // default the theme
                    options.setLafThemeClass("");
                }
            }

            IdeSettings ideSettings = Ide.getSettings();
            // remove before inserting because there may already be default data
            ideSettings.removeLegacyData("environment-options");
            // Removing first keeps a default copy already held under this key from standing in
            // place of the migrated options.
            ideSettings.putLegacyData("environment-options", options);
        }

        return ret;
    }

}
