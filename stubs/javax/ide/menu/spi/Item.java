// Stand-in for the javax.ide extension API (JSR-198): a menu item referring to an action id.
package javax.ide.menu.spi;

public class Item
{
    private final String _actionID;

    public Item(String actionID)
    {
        _actionID = actionID;
    }

    public String getActionID()
    {
        return _actionID;
    }
}
