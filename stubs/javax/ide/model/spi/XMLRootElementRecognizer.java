// Stand-in for the javax.ide extension API (JSR-198): recognises XML documents by suffix and by
// root element; a null part of a root ElementName matches anything.
package javax.ide.model.spi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.ide.extension.ElementName;
import javax.ide.util.MetaClass;

public class XMLRootElementRecognizer extends SuffixRecognizer
{
    private final List<ElementName> _rootElements = new ArrayList<ElementName>();

    public XMLRootElementRecognizer(MetaClass documentClass)
    {
        super(documentClass);
    }

    public void addRootElement(ElementName name)
    {
        _rootElements.add(name);
    }

    /** ElementName elements. */
    public Collection getRootElements()
    {
        return Collections.unmodifiableList(_rootElements);
    }
}
