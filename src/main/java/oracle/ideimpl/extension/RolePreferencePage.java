/*
 * Shows the role choice and the "select on startup" checkbox in the IDE preferences, working
 * through the RoleManagerImpl from the extension registry. First entry fills a RoleSelectionPanel
 * and snapshots both values; exit compares against that snapshot; apply writes the panel back into
 * the role preferences and saves them.
 */
package oracle.ideimpl.extension;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.ExtensionRegistry;
import oracle.ide.config.IdeSettings;
import oracle.ide.extension.Role;
import oracle.ide.extension.RoleManager;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.ApplyListener;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public final class RolePreferencePage extends DefaultTraversablePanel
  implements ApplyListener {
    
    private RoleSelectionPanel _panel = new RoleSelectionPanel();
    // Use these to check for changes on exit, if a different restart
    // may be needed. 
    private boolean _onEntryCheckbox;
    private String _onEntryRole;
    private boolean _init=false;

    RolePreferencePage() {
        super();
        setLayout(new BorderLayout());
        add(_panel, BorderLayout.CENTER);
    }
    
    public void onEntry(TraversableContext dataContext) {
        super.onEntry(dataContext);        
        // The panel is filled only on the first entry, so later entries keep the user's edits and
        // the snapshot stays the stored one.
        if(!_init) {
            _init=true;
            RoleManagerImpl roleManager = (RoleManagerImpl)
                ExtensionRegistry.getExtensionRegistry().getRoleManager();
            List<Role> allRoles = new ArrayList<Role>();
            // NO_ROLE is added before the registered roles, but setRoles sorts the list, so its
            // place follows Role's natural order.
            allRoles.add(RoleManager.NO_ROLE);
            allRoles.addAll(roleManager.getRoles());
            _panel.setRoles(allRoles);
            // A null stored id is ignored by the panel, leaving the first sorted row selected.
            _panel.setSelectedRole(
              roleManager.getRolePreferences().getSelectedRoleId());
            _panel.setSelectOnStartupChecked(
              roleManager.getRolePreferences().isStartupRoleUIEnabled());
            _onEntryCheckbox = _panel.isSelectOnStartupChecked(); 
            _onEntryRole = _panel.getSelectedRole().getId(); 
        }
        
    }

    public void onExit(TraversableContext context) {
        // A change to either value sets the ask-exit flag on the "ide-options" settings; reverting
        // both leaves it untouched.
        if (_onEntryCheckbox != _panel.isSelectOnStartupChecked() ||
            !_onEntryRole.equals(_panel.getSelectedRole().getId())) {
            IdeSettings settings=(IdeSettings)context.find("ide-options");
            settings.setAskExit(true);
        }
    }

    public void apply(ApplyEvent e) {
      RoleManagerImpl roleManager = (RoleManagerImpl)
                ExtensionRegistry.getExtensionRegistry().getRoleManager();
      roleManager.getRolePreferences().setSelectedRoleId(
              _panel.getSelectedRole().getId());
      roleManager.getRolePreferences().setStartupRoleUIEnabled(
              _panel.isSelectOnStartupChecked());
      // Only the stored preferences change here; the manager's active role is not updated.
      roleManager.saveRolePreferences();
    }

    public void cancel(ApplyEvent e) {
        // Nothing to cancel
    }

  public String getHelpID() {
    return "f1_idedrolepreferences_html";
  }
}
