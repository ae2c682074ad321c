// Stand-in for the javax.ide extension API (JSR-198): a page of the log window supplying its own
// titles, icon and GUI, and taking messages. Subclasses override what they provide.
package javax.ide.log;

import javax.ide.util.IconDescription;
import javax.ide.view.GUIPanel;

public abstract class LogPage
{
    protected LogPage()
    {
    }

    public String getShortTitle()
    {
        return getClass().getSimpleName();
    }

    public String getLongTitle()
    {
        return getShortTitle();
    }

    public String getToolTip()
    {
        return getLongTitle();
    }

    /** May be null. */
    public IconDescription getIcon()
    {
        return null;
    }

    /** The page's GUI, or null if it has none. */
    public GUIPanel getGUI()
    {
        return null;
    }

    /** Adds a message to the page; pages without a message list ignore it. */
    public void log(Object message)
    {
    }
}
