package oracle.ideimpl.extension;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.help.HelpUtils;
import oracle.ide.extension.Role;
import oracle.ide.util.ResourceUtils;
import oracle.ideimpl.resource.ExtensionManagerArb;
import oracle.javatools.controls.SimpleListModel;
import oracle.javatools.controls.nicelist.NiceList;
import oracle.javatools.controls.nicelist.NiceListActionEvent;
import oracle.javatools.controls.nicelist.NiceListActionListener;
import oracle.javatools.controls.nicelist.NiceListRenderer;

/**
 * UI for role selection dialog.
 */
public final class RoleSelectionPanel extends JPanel {
    /**
     * List entry pairing a role with its selection (radio button) state.
     */
    private class RoleItem {
        Role role;
        boolean isSelected;
        
        RoleItem(Role role) {
            this.role = role;
        }
    }
    
    private class RoleItemRenderer extends NiceListRenderer<RoleItem> {
        protected String getTitle(RoleItem listItem) {
            return listItem.role.getName();
        }

        protected String getDescription(RoleItem listItem) {
            return listItem.role.getDescription();
        }

        protected boolean isItemSelected(RoleItem listItem) {
            return listItem.isSelected;
        }
    }

    private JLabel _label = new JLabel();
    private NiceList _niceList = new NiceList();
    private JCheckBox _roleSelectOnStartup = new JCheckBox();
    
    private SimpleListModel <RoleItem> _listModel =
        new SimpleListModel<RoleItem>();

    
    /**
     * Creates a new role selection panel.
     */
    public RoleSelectionPanel() {
        super();
        
        HelpUtils.setHelpID(this, "f1_rol_selectrole_html");
        
        layoutComponents();
        resComponents();
                
        // Create and initialize NiceList 
        NiceListRenderer renderer = new RoleItemRenderer();
        // Radio button style plus the selection-change trigger below makes moving the selection
        // act like clicking the radio.
        renderer.setRadioButtonStyle(true);
        _niceList.setCellRenderer(renderer);
        _niceList.setFireCheckboxActionOnSelectionChanged(true);

        _niceList.setModel(_listModel);

        _niceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _niceList.setVisibleRowCount(5);

        _niceList.addListActionListener(new NiceListActionListener() {
            public void listActionPerformed(NiceListActionEvent lae) {
                // Ignore events that are not tied to a row.
                if (lae.getRow() < 0) 
                    return;
                
                if (lae.getType() == NiceListActionEvent.Type.CHECKBOX) {
                    RoleItem checkedItem = 
                      (RoleItem)_listModel.getElementAt(lae.getRow());
                    // Radio-style behaviour: mark the clicked row, then clear every other selected
                    // row so exactly one stays selected.
                    checkedItem.isSelected = true;
                    _listModel.changed(lae.getRow());
                    for (int i = 0; i < _listModel.getSize(); i++) {
                        RoleItem item =
                          (RoleItem)_listModel.getElementAt(i);
                        if (item.isSelected && i != lae.getRow()) {
                            item.isSelected = false;
                            _listModel.changed(i);
                        }
                    }
                    return;
                }
            }
        });
        
    }
    
    public void addDoubleClickActionListener(ActionListener l) {
        _niceList.addDoubleClickActionListener(l);
    }
    
    public void removeDoubleClickActionListener(ActionListener l) {
        _niceList.removeDoubleClickActionListener(l);
    }
    
    /**
     * Assigns resource strings to the components.
     */
    private void resComponents() {
        ResourceUtils.resLabel(_label, _niceList, ExtensionManagerArb.getString(41));
        ResourceUtils.resButton(_roleSelectOnStartup, ExtensionManagerArb.getString(42));
    }
    
    /**
     * Arranges all components on the panel.
     */
    private void layoutComponents() {

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.gridy = 0;
        gbc.gridx = 0;

        gbc.insets = new Insets(0, 0, 5, 0);
        gbc.anchor = GridBagConstraints.WEST;
        
        add(_label, gbc);
        
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        // Only the list grows with the panel; the label and checkbox keep their natural size.
        add(new JScrollPane(_niceList), gbc);
        
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;

        add(_roleSelectOnStartup, gbc);
    }
    
    //================================
    // Public API
    //================================
    
    /**
     * Sets roles to be displayed in the panel. The roles will be sorted
     * in their natural order.
     * 
     * @param roles The roles to set.
     * @throws NullPointerException If <CODE>roles</CODE> is null.
     */
    public void setRoles(Collection<Role> roles) {
        ArrayList<Role> rolesSorted = new ArrayList<Role>(roles);
        Collections.sort(rolesSorted);
        
        // Refill the list, then highlight and select the first row.
        _listModel.removeAll();
        for (Role role : rolesSorted) {
            _listModel.addElement(new RoleItem(role));
        }
        // Fails on an empty collection; callers always supply at least one role.
        _niceList.setSelectedIndex(0);
        ((RoleItem)_listModel.getElementAt(0)).isSelected = true;
    }
    
    /**
     * Gets the currently selected role.
     * 
     * @return The selected role.
     */
    public Role getSelectedRole() {
        // Reads the list's selection, not the isSelected flags; the two are kept in step by the
        // listener and setSelectedRole.
        return ((RoleItem) _niceList.getSelectedValue()).role;
    }
    
    /**
     * Returns if the 'show on startup' checkbox is checked.
     * 
     * @return If checked, returns true. False otherwise.
     */
    public boolean isSelectOnStartupChecked() {
        return _roleSelectOnStartup.isSelected();
    }
    
    /**
     * Sets the state of the 'show on startup' checkbox.
     * 
     * @param checked If true, checkbox is checked. If false, unchecked.
     */
    public void setSelectOnStartupChecked(boolean checked) {
        _roleSelectOnStartup.setSelected(checked);
    }

    /**
     * Sets the selected role by it's id.
     * @param roleId the id of the role to select
     */
    public void setSelectedRole(String roleId) {
        // A null id keeps the default first-row selection from setRoles.
        if (roleId == null)
            return;
        
        for (RoleItem item : _listModel) {
            // An unknown id clears every isSelected flag while the list selection stays on the
            // first row.
            if (roleId.equals(item.role.getId())) {
                item.isSelected = true;
                _niceList.setSelectedValue(item,true);
            } else {
                item.isSelected = false;
            }
        }
    }
}
