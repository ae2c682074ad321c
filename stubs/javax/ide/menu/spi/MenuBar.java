// Stand-in for the javax.ide extension API (JSR-198): an ordered list of top-level menus.
package javax.ide.menu.spi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuBar
{
    private final String _id;
    private final List<Menu> _menus = new ArrayList<Menu>();

    public MenuBar(String id)
    {
        _id = id;
    }

    public String getID()
    {
        return _id;
    }

    /** Menu elements. */
    public List getMenus()
    {
        return Collections.unmodifiableList(_menus);
    }

    public Menu findOrCreateMenu(String id)
    {
        for (Menu m : _menus)
            if (m.getID().equals(id))
                return m;
        Menu m = new Menu(id);
        _menus.add(m);
        return m;
    }
}
