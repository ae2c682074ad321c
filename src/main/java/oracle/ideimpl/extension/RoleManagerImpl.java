package oracle.ideimpl.extension;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.extension.spi.MacroExpander;

import oracle.ide.Ide;
import oracle.ide.Version;
import oracle.ide.extension.Role;
import oracle.ide.extension.RoleManager;
import oracle.ide.marshal.xml.HashStructureIO;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.performance.PerformanceLogger;
import oracle.javatools.data.HashStructure;
import oracle.javatools.xml.esax.ElementEndContext;
import oracle.javatools.xml.esax.ElementHandler;
import oracle.javatools.xml.esax.ElementStartContext;
import oracle.javatools.xml.esax.XMLLocator;
import oracle.javatools.xml.esax.spi.ExtensibleSAXParser;

import org.xml.sax.InputSource;

/**
 * Manages the list of roles that appear in Roles dialog, and the currently
 * selected Role for a given IDE instance.
 */
final class RoleManagerImpl extends RoleManager {
    private static final Logger LOG = 
        Logger.getLogger(RoleManagerImpl.class.getName());

    /** List of RoleDefinition objects. */ 
    private List<RoleDefinition> _roles;
    
    /**
     * Set once by loadRoles and never cleared, so roles can be loaded only once per instance;
     * getRoles refuses to run until it is set.
     */
    private boolean _rolesLoaded;
    
    private static final String XMLNS = 
        "http://xmlns.oracle.com/ide/roles";

    /**
     * The preferences for the currently selected role. 
     */
    private RolePreferences _rolePreferences;
    
    /**
     * This role may be NO_ROLE if no role selected.
     */
    private Role _activeRole;
    
    /**
     * Declares <code>role</code> as the Active Role, and makes this role
     * persistent through assigning a System Property value.
     * 
     * @param role the role to be mark as active.
     */
    void setActiveRole(Role role) {
        // Order matters: _rolePreferences must already exist (via getRolePreferences), otherwise
        // the next line throws NullPointerException after _activeRole has already changed.
        _activeRole = role;
        _rolePreferences.setSelectedRoleId(role.getId());
        // Publishes the id as the "ide.role" system property so code without a reference to this
        // manager can read the current role.
        System.setProperty("ide.role", role.getId());
        PerformanceLogger.get().logConfigurationProperty("Role", role.getId());
    }

    /**
     * Get the URL of the roleprefs.xml file in a user's IDE "system"
     * directory, which may or may not yet exist.
     * @return URL of roleprefs.xml file
     */
    private URL getRolePreferencesURL() {
        // The directory name embeds the full IDE version, so each version keeps its own
        // roleprefs.xml and prefs from another version are not picked up.
        File rolePrefsFile = 
            new File(Ide.getSystemDirectory()+"/_oracle.ide.rolemgr."+ 
                     Version.VER_FULL + "/", 
                     "roleprefs.xml");
        return URLFactory.newURL(rolePrefsFile.getPath());
    }

    /**
     * Get RolePreferences, either loaded from existing roleprefs.xml or
     * all new if roleprefs.xml does not yet exist.
     * @return RolePreferences
     */
    RolePreferences getRolePreferences() {
        // Lazy and cached: the file is read at most once per manager, and later edits on disk are
        // not seen.
        if (_rolePreferences == null) {
            URL rolePrefs = getRolePreferencesURL();
            if (URLFileSystem.exists(rolePrefs)) {
                try {
                    HashStructure hs =
                        (HashStructure)new HashStructureIO(
                            XMLNS, "role-preferences").load(rolePrefs);
                    _rolePreferences = 
                        RolePreferences.getInstance(hs);
                } catch (IOException ioe) {
                    // On a read failure _rolePreferences stays null and null is returned; the next
                    // call retries the load.
                    ioe.printStackTrace();
                }          
            } else {
                // No role prefs yet, start fresh
                _rolePreferences = RolePreferences.getInstance();
            }
        }
        return _rolePreferences;
    }

    /**
     * Force the current role prefs to be flushed to the disk file.
     */
    void saveRolePreferences() {
        try {
            // Writes whatever _rolePreferences holds; it must have been created by
            // getRolePreferences first or this throws NullPointerException.
            new HashStructureIO(
                        XMLNS, "role-preferences").save(
                            getRolePreferencesURL(),
                            _rolePreferences.getHash());        
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }          
    }

    /**
     * Gets the roles from a set of directories, and loads them.
     * Each directory is scanned for files that end with .xml.
     * @param rolesPath the directories to scan
     */
    void loadRoles(Collection<File> rolesPath) {
        if (rolesPath == null)
            throw new NullPointerException("rolesDirectory is null");
        
        // Marked loaded before scanning, so a scan that fails partway still counts as loaded and
        // cannot be repeated.
        if (_rolesLoaded) 
            throw new IllegalStateException("Roles already loaded");
        _rolesLoaded = true;
        
        for(File rolesDirectory : rolesPath) {
            // listFiles returns null for a non-directory or unreadable path; order of the returned
            // files is unspecified, so role order here is too.
            File[] files = rolesDirectory.listFiles();
            // Not a directory or not readable
            if (files == null)
                continue;
            for (File file : files) {
                // Case-insensitive match, so "ROLE.XML" is loaded as well.
                if (file.getName().toLowerCase().endsWith(".xml")) {
                    try {
                        RoleDefinition def = loadRole(file);
                        _roles.add(def);
                    } catch (IOException ioe) {
                        // A bad file is logged and skipped; the remaining files still load.
                        LOG.log(Level.SEVERE, "Failed to load role file " + file);
                    }
                }
            }
        }
    }
    
    /**
     * Returns a list of all registered roles.
     *  
     * @return a list of all registered roles.
     * @throws IllegalStateException if roles have not been initialized.
     */
    List<Role> getRoles() {
        if (! _rolesLoaded)
            throw new IllegalStateException("Must load roles first.");
        // Returns a fresh unmodifiable snapshot; roles added later are not reflected in it.
        List<Role> roles = new ArrayList<Role>(_roles.size());
        for (RoleDefinition rd : _roles) {
            roles.add(rd.getRole());
        }
        return Collections.unmodifiableList(roles);
    }

    /**
     * Return a (modifiable) list of ids of extensions to be disabled by
     * the specified role.
     * @param role the role to query
     * @return a (modifiable) list of ids of extensions to be disabled.
     * @throws NullPointerException if role is null
     * @throws IllegalArgumentException if the role is not registered
     */
    List<String> getDisabledExtensions(Role role) {
        if (role == null) {
            throw new NullPointerException("role is null");
        }
        for (RoleDefinition rd : _roles) {
            // Identity comparison: only the exact Role instance created by loadRole matches, not
            // an equal Role with the same id.
            if (rd.getRole() == role) {
                // Returns the live list held by the definition, so changes by the caller alter
                // what later calls see.
                return rd.getDisabledExtensions();
            }
        }
        throw new IllegalArgumentException("Unknown role; " + role);
    }
    
    /**
     * Same identity match as getDisabledExtensions, but an unknown or null role yields null
     * instead of throwing.
     */
    File getRoleFile(Role role) {
        for (RoleDefinition rd : _roles) {
            if (rd.getRole() == role) {
                return rd.getFile();
            }
        }
        return null;
    }
    
    /**
     * Returns the active role.
     * 
     * @return the active role. Never null but can be NO_ROLE.
     */
    @Override
    public Role getActiveRole() {
        return _activeRole;
    }

    /**
     * Load a role definition from a role XML file.
     * @param roleFile the role 'file' target
     * @return RoleDefinition
     */
    static RoleDefinition loadRole(final File roleFile)
        throws IOException {
        // Every failure, including the two IOExceptions thrown below, is rewrapped as "Failed to
        // parse role" with the real error kept as the cause.
        try {
            ExtensibleSAXParser parser = new ExtensibleSAXParser();
            final RoleVisitor rv = new RoleVisitor();
            parser.getContext().registerChildHandler(XMLNS, "role", rv);
            parser.parse(new XMLLocator(null) {
                public InputSource createInputSource() throws IOException {
                    return new InputSource(new FileInputStream(roleFile));
                }                
            });
            // A role element without an id attribute leaves getRole null, as does a file with no
            // role element at all.
            if (rv.getRole() == null) {
                throw new IOException(
                  roleFile + ": role does not specify an id");
            }
            // Only version "1.0" is accepted; a missing version attribute fails here too.
            if (!"1.0".equals(rv.getVersion())) {
                throw new IOException(
                  roleFile + ": role version '" + rv.getVersion() + 
                  "' not recognized.");
            }
            return new RoleDefinition(rv.getRole(), roleFile, rv.getExtensions());
        } catch (Exception e) {
            IOException ioe = new IOException("Failed to parse role " + roleFile);
            ioe.initCause(e);
            throw ioe;
        }
    }

    //=========================================
    // Private data definitions and methods
    //=========================================


    /**
     * Handler for parsing role files.
     */
    private static final class RoleVisitor extends ElementHandler {
        private String _id;
        private String _name;
        private String _description;
        private String _version;
        private List<String> _extensions = new ArrayList<String>();
        private Role _role = null;
        private String _rsBundleClass;

        /**
         * Look up macro constructs in the resource bundle.
         * @param text Macro construct with syntax ${macro_name}
         * @return resolved macro value
         */
        private String expandMacros(String text) {
            if (text == null)
                return null;
            
            return new MacroExpander() {
                protected String getMacroValue(String macroText) {
                    // Without an rsbundle-class attribute no macro can resolve, and returning null
                    // leaves the macro unresolved.
                    if (_rsBundleClass != null) {
                        try {
                            ResourceBundle rb = ResourceBundle.getBundle(_rsBundleClass);
                            return rb.getString(macroText);
                        } catch (MissingResourceException me) {
                            // suppress; the macro stays unresolved
                        }
                    }
                    return null;
                }
            }.substituteMacros(text);
        }

        public void handleStart(ElementStartContext context) {
            _id = context.getAttributeValue("id");
            _version = context.getAttributeValue("version");
            // Read at the start of the role element, before child handlers run, so name and
            // description can use the bundle.
            _rsBundleClass = context.getAttributeValue("rsbundle-class");

            context.registerChildHandler(XMLNS, "name", new ElementHandler() {
                public void handleEnd(ElementEndContext context) {
                    _name = expandMacros(context.getText().trim());
                }
            });
            
            context.registerChildHandler(XMLNS, "description",
                                         new ElementHandler() {
                public void handleEnd(ElementEndContext context) {
                    _description = expandMacros(context.getText().trim());
                }
            });
            
            // One handler instance is shared by every extension element; it only appends to
            // _extensions.
            final ElementHandler extensionHandler = new ElementHandler() {
                public void handleStart(ElementStartContext context) {
                    String extensionId = context.getAttributeValue("refid");
                    // Extension elements without a refid are silently skipped.
                    if (extensionId != null) {
                        _extensions.add(extensionId);
                    }
                }
            };
            
            context.registerChildHandler(XMLNS, "disabled-extensions",
                                         new ElementHandler() {
                public void handleStart(ElementStartContext context) {
                    // Extension elements count only inside disabled-extensions; elsewhere they are
                    // ignored.
                    context.registerChildHandler(XMLNS, "extension", extensionHandler);
                }
            });
        }
        
        public void handleEnd(ElementEndContext context) {
            if (_id != null) {
                // Falls back to the id when no name element is present; description falls back to
                // an empty string.
                String name = _name == null ? _id : _name;
                String description = _description == null ? "" : _description;
                _role = new Role(_id, name, description);
            }
        }
        
        public String getVersion() {
            return _version;
        }
        
        public Role getRole() {
            return _role;
        }
        
        public List<String> getExtensions() {
            return _extensions;
        }
    } // RoleVisitor


    
    /**
     * Pairs a role with the file it was loaded from and the ids of the
     * extensions it disables.
     */
    static final class RoleDefinition {
        private final Role _role;
        private final File _roleFile;
        private final List<String> _disabledExtensions;
        
        private RoleDefinition(Role role, File file, 
                               List<String> disabledExtensions) {
            _role = role;
            _roleFile = file;
            _disabledExtensions = disabledExtensions;
        }

        public Role getRole() {
            return _role;
        }
        
        public File getFile() {
            return _roleFile;
        }
        
        public List<String> getDisabledExtensions() {
            return _disabledExtensions;
        }
    }
    
    /**
     * Starts with no roles and NO_ROLE active, so getActiveRole is never null before
     * setActiveRole.
     */
    RoleManagerImpl() {
        _roles = new ArrayList<RoleDefinition>();
        _rolesLoaded = false;
        _activeRole = RoleManager.NO_ROLE;
    }

}
