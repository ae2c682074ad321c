// Stand-in for the javax.ide extension API (JSR-198): maps file suffixes (with the leading dot,
// as VirtualFileSystem.getSuffix returns them) to a Document class.
package javax.ide.model.spi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.ide.util.MetaClass;

public class SuffixRecognizer
{
    private final MetaClass _documentClass;
    private final List<String> _suffixes = new ArrayList<String>();

    public SuffixRecognizer(MetaClass documentClass)
    {
        _documentClass = documentClass;
    }

    public MetaClass getDocumentClass()
    {
        return _documentClass;
    }

    /** Adds a suffix; "xml" and ".xml" are the same. */
    public void addSuffix(String suffix)
    {
        suffix = suffix.trim();
        _suffixes.add(suffix.startsWith(".") ? suffix : "." + suffix);
    }

    /** String elements, each starting with a dot. */
    public Collection getSuffixes()
    {
        return Collections.unmodifiableList(_suffixes);
    }

    public boolean containsSuffix(String suffix)
    {
        if (suffix == null)
            return false;
        for (String s : _suffixes)
            if (s.equalsIgnoreCase(suffix) || s.substring(1).equalsIgnoreCase(suffix))
                return true;
        return false;
    }
}
