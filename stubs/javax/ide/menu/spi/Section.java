// Stand-in for the javax.ide extension API (JSR-198): an ordered group of items and submenus.
package javax.ide.menu.spi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Section
{
    private final String _id;
    private final List<Object> _content = new ArrayList<Object>();

    public Section(String id)
    {
        _id = id;
    }

    public String getID()
    {
        return _id;
    }

    /** Item and Menu elements. */
    public Collection getContent()
    {
        return Collections.unmodifiableList(_content);
    }

    public void add(Item item)
    {
        _content.add(item);
    }

    public Menu findOrCreateMenu(String id)
    {
        for (Object o : _content)
            if (o instanceof Menu && ((Menu)o).getID().equals(id))
                return (Menu)o;
        Menu m = new Menu(id);
        _content.add(m);
        return m;
    }
}
