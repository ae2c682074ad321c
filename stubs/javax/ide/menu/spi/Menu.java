// Stand-in for the javax.ide extension API (JSR-198): a menu or submenu holding sections.
package javax.ide.menu.spi;

import javax.ide.util.IconDescription;

public class Menu extends SectionContainer
{
    private String _label;
    private int _mnemonic;
    private IconDescription _icon;

    public Menu(String id)
    {
        super(id);
    }

    public String getLabel()
    {
        return _label;
    }

    public void setLabel(String label)
    {
        _label = label;
    }

    /** A key code (0: none). */
    public int getMnemonic()
    {
        return _mnemonic;
    }

    public void setMnemonic(int mnemonic)
    {
        _mnemonic = mnemonic;
    }

    /** May be null. */
    public IconDescription getIcon()
    {
        return _icon;
    }

    public void setIcon(IconDescription icon)
    {
        _icon = icon;
    }
}
