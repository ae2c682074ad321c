package oracle.ide.util;

import javax.swing.Icon;

/** Describes an editor tab or menu item: label, mnemonic and icon. */
public class MenuSpec
{
    public String label;
    public Integer mnemonic;

    private Icon _icon;
    private ArrayResourceBundle _bundle;
    /**
     * -1 means no bundle icon; only the bundle constructor sets a key.
     */
    private int _iconKey = -1;

    public MenuSpec(String label, Icon icon)
    {
        this.label = label;
        _icon = icon;
    }

    /** The icon is read lazily from bundle at iconKey. */
    public MenuSpec(String label, Integer mnemonic, ArrayResourceBundle bundle, int iconKey)
    {
        this.label = label;
        this.mnemonic = mnemonic;
        _bundle = bundle;
        _iconKey = iconKey;
    }

    public String getLabel()
    {
        return label;
    }

    public Integer getMnemonic()
    {
        return mnemonic;
    }

    public synchronized Icon getIcon()
    {
        // The bundle is read at most once and then dropped, so a null result is never retried. The
        // lock keeps two threads from loading it twice.
        if (_icon == null && _bundle != null && _iconKey >= 0)
        {
            _icon = ArrayResourceBundle.getIcon(_bundle, _iconKey);
            _bundle = null;
        }
        return _icon;
    }
}
