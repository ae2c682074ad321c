package oracle.ideimpl.jsr198.prefs;

import java.net.URL;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.ide.editor.Editor;

import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.config.IdeSettings;
import oracle.ide.net.URLFactory;
import oracle.ide.util.Namespace;
import oracle.javatools.data.PropertyStorage;

/**
 * Provide access to JSR-198 Preferences objects for 
 * JSR-198 extensions.
 */
public final class JavaxIdePreferences {

  /**
   * Lazily built on first use and not guarded, so concurrent first calls may each create a root.
   */
  private static HashStructurePreferencesRoot _root = null;
  /**
   * Path of the node holding per-editor preferences.
   */
  private static final String EDITOR_PATH = "editorprefs";
  public static final String JSR198_KEY = "jsr198";
  
  private JavaxIdePreferences() {
    
  }


	/**
	 * Gets the root preferences and triggers a synchronize.
	 */
	private static Preferences getRootPreferences() throws BackingStoreException {
    if (_root == null) {
      URL url = URLFactory.newURL(ExtensionRegistry.getOracleRegistry().getSystemDirectory( "oracle.ide" ),  "jsr198prefs.xml");    
      _root = new HashStructurePreferencesRoot( url );
      // The first access loads stored values from the file before any node is handed out.
      _root.sync();
    }
    
		return _root;
	}

	/**
	 * Get the Preferences for the specified Editor.
	 */
	public static Preferences getEditorPreferences(Editor editor)
			throws BackingStoreException {
		// One node per editor class, for example "editorprefs/com.example.MyEditor", so all
		// editors of the same class share preferences.
		return getRootPreferences().node(EDITOR_PATH + '/'
				+ editor.getClass().getName());
	}

  /**
   * Get a {@link Preferences} object.
   *
   * @return The preferences object for a Namespace.  Never,
   * null
   */
  public static Preferences getPreferences(Namespace namespace) {
    // Fails with ClassCastException if the namespace holds something else under this key.
    JSR198Preferences prefs = (JSR198Preferences)namespace.find(JSR198_KEY);
    return toPreferences(prefs);
  }

  /**
   * Obtain the Preferences for the current configuration.
   *
   * @return The preferences node for the peristence layer
   */
  public static Preferences getPreferences() {
    JSR198Preferences jsr198Prefs = JSR198Preferences.getInstance(
      oracle.ide.config.Preferences.getPreferences());
    IdeSettings ideSettings = Ide.getSettings();
    // Stores the preferences under the JSR 198 key on every call, so the IDE settings always refer
    // to the latest instance.
    ideSettings.putLegacyData(JSR198_KEY, jsr198Prefs);
    return toPreferences(jsr198Prefs);
  }

  /**
   * Get the Preferences for a {@link PropertyStorage} object.
   * @param ps A property storage object.  Never, null
   * @return The Preferences for the PropertyStorage
   */ 
  public static Preferences getPreferences(PropertyStorage ps) {
    return new HashStructurePreferencesRoot(ps, ps.getProperties());
  }

  private static Preferences toPreferences(JSR198Preferences prefs) {
    return new HashStructurePreferencesRoot(oracle.ide.config.Preferences.getPreferences(),
                                            prefs.getHashStructure());
  }
  

}
