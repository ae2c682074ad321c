// Stand-in for the javax.ide extension API (JSR-198): one extension (id, name, version,
// dependencies, source). Ordered by name, then id.
package javax.ide.extension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.ide.extension.spi.ExtensionSource;
import javax.ide.util.Version;

public class Extension implements Comparable
{
    private final String _id;
    private String _name;
    private Version _version;
    private ExtensionSource _source;
    private final List<ExtensionDependency> _dependencies = new ArrayList<ExtensionDependency>();

    public Extension(String id)
    {
        _id = id;
    }

    public String getID()
    {
        return _id;
    }

    /** May be null. */
    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public Version getVersion()
    {
        return _version;
    }

    public void setVersion(Version version)
    {
        _version = version;
    }

    public ExtensionSource getSource()
    {
        return _source;
    }

    public void setSource(ExtensionSource source)
    {
        _source = source;
    }

    /** ExtensionDependency elements. */
    public Collection getDependencies()
    {
        return Collections.unmodifiableList(_dependencies);
    }

    public void addDependency(ExtensionDependency dependency)
    {
        _dependencies.add(dependency);
    }

    public int compareTo(Object o)
    {
        Extension e = (Extension)o;
        String n1 = _name == null ? "" : _name;
        String n2 = e._name == null ? "" : e._name;
        int c = n1.compareToIgnoreCase(n2);
        if (c == 0)
            c = String.valueOf(_id).compareTo(String.valueOf(e._id));
        return c;
    }

    @Override
    public String toString()
    {
        return _id;
    }
}
