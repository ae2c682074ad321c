/*
 * Displayable with no label or icon; the long label and toString both come from getShortLabel, so
 * overriding it changes all three.
 */
package oracle.ide.model;

import javax.swing.Icon;

public class DefaultDisplayable implements Displayable
{
    public String getShortLabel()
    {
        return null;
    }

    public String getLongLabel()
    {
        return getShortLabel();
    }

    public Icon getIcon()
    {
        return null;
    }

    public String toString()
    {
        return getShortLabel();
    }
}
