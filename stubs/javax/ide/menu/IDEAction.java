// Stand-in for the javax.ide extension API (JSR-198): an action identified by a string id, with
// its label, mnemonic, icon and state; changes are reported to property change listeners.
package javax.ide.menu;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.ide.util.IconDescription;

public class IDEAction
{
    private final PropertyChangeSupport _pcs = new PropertyChangeSupport(this);
    private final String _id;
    private String _label;
    private String _toolTip;
    private int _mnemonic;
    private IconDescription _icon;
    private boolean _enabled = true;
    private boolean _checked;
    private boolean _toggleItem;

    public IDEAction(String id)
    {
        _id = id;
    }

    public String getID()
    {
        return _id;
    }

    public String getLabel()
    {
        return _label;
    }

    public void setLabel(String label)
    {
        String old = _label;
        _label = label;
        _pcs.firePropertyChange("label", old, label);
    }

    public String getToolTip()
    {
        return _toolTip;
    }

    public void setToolTip(String toolTip)
    {
        String old = _toolTip;
        _toolTip = toolTip;
        _pcs.firePropertyChange("toolTip", old, toolTip);
    }

    /** A key code (0: none). */
    public int getMnemonic()
    {
        return _mnemonic;
    }

    public void setMnemonic(int mnemonic)
    {
        int old = _mnemonic;
        _mnemonic = mnemonic;
        _pcs.firePropertyChange("mnemonic", old, mnemonic);
    }

    /** May be null. */
    public IconDescription getIcon()
    {
        return _icon;
    }

    public void setIcon(IconDescription icon)
    {
        IconDescription old = _icon;
        _icon = icon;
        _pcs.firePropertyChange("icon", old, icon);
    }

    public boolean isEnabled()
    {
        return _enabled;
    }

    public void setEnabled(boolean enabled)
    {
        boolean old = _enabled;
        _enabled = enabled;
        _pcs.firePropertyChange("enabled", old, enabled);
    }

    public boolean isChecked()
    {
        return _checked;
    }

    public void setChecked(boolean checked)
    {
        boolean old = _checked;
        _checked = checked;
        _pcs.firePropertyChange("checked", old, checked);
    }

    public boolean isToggleItem()
    {
        return _toggleItem;
    }

    public void setToggleItem(boolean toggleItem)
    {
        _toggleItem = toggleItem;
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        _pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        _pcs.removePropertyChangeListener(l);
    }
}
