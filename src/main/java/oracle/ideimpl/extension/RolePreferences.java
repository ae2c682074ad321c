package oracle.ideimpl.extension;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;

/** This class defines a set of preferences for Roles. In particular
 * it allows recording whether Role startup UI should be shown given
 * and documenting the Role Id of a selected role.
 */
public final class RolePreferences extends HashStructureAdapter {
    
    private static final String STARTUP_ROLE_UI_ENABLED =
        "startupRoleUIEnabled";
    private static final String SELECTED_ROLE_ID =
        "selectedRoleId";
    
    private boolean _fresh = false;

    private RolePreferences(HashStructure hs) {
        super(hs);
    }
    

    /**
     * Get wrapping hash for existing RolePreferences.
     * @param hs HashStructure to wrap
     * @return RolePreferences for hs
     */
    public static RolePreferences getInstance(HashStructure hs) {
        return new RolePreferences(hs);
    }
    
    /**
     * Get wrapping hash for brand new RolePreferences.
     * @return RolePreferences for brand new HashStructure
     */
    public static RolePreferences getInstance() {
        HashStructure hs = HashStructure.newInstance();
        RolePreferences prefs = getInstance(hs);
        // A fresh instance shows the startup role UI by default; the selected role id stays unset
        // (null).
        prefs.setStartupRoleUIEnabled(true);
        // Set after setStartupRoleUIEnabled; instances wrapping a loaded hash always report false.
        prefs._fresh = true;
        return prefs;
    }
    
    /**
     * Returns true if the instance was created as a fresh one.
     * (Otherwise it was created from an existing one.) 
     * @return a value indicating whether the instance was really fresh
     */
    public boolean isFresh() {
        return _fresh;
    }
    
    public boolean isStartupRoleUIEnabled() {
        return _hash.getBoolean(STARTUP_ROLE_UI_ENABLED);
    }

    public void setStartupRoleUIEnabled(boolean roleUIEnabled) {
        _hash.putBoolean(STARTUP_ROLE_UI_ENABLED, roleUIEnabled);
    }

    public String getSelectedRoleId() {
        return _hash.getString(SELECTED_ROLE_ID);
    }

    public void setSelectedRoleId(String selectedRoleId) {
        _hash.putString(SELECTED_ROLE_ID, selectedRoleId);
    }

    HashStructure getHash() {
        return _hash;
    }
}
