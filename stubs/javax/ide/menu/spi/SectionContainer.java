// Stand-in for the javax.ide extension API (JSR-198): an ordered container of menu sections.
package javax.ide.menu.spi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class SectionContainer
{
    private final String _id;
    private final List<Section> _sections = new ArrayList<Section>();

    protected SectionContainer(String id)
    {
        _id = id;
    }

    public String getID()
    {
        return _id;
    }

    /** Section elements. */
    public Collection getSections()
    {
        return Collections.unmodifiableList(_sections);
    }

    public Section findOrCreateSection(String id)
    {
        for (Section s : _sections)
            if (s.getID().equals(id))
                return s;
        Section s = new Section(id);
        _sections.add(s);
        return s;
    }
}
