package oracle.ide.model;

import javax.swing.Icon;

/** Label and icon provider for list, tab and table rendering. */
public interface Displayable
{
    /**
     * Node returns an empty string when it has no URL. DefaultDisplayable returns null.
     */
    String getShortLabel();

    String getLongLabel();

    Icon getIcon();
}
