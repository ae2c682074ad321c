// Stand-in for the javax.ide extension API (JSR-198): the context at an element's start tag.
package javax.ide.extension;

import java.util.Collection;

public interface ElementStartContext extends ElementContext
{
    /** The attribute's value, or null when absent. */
    String getAttributeValue(String name);

    /** The (local) names of the current element's attributes. */
    Collection<String> getAttributeNames();

    /**
     * Registers a visitor for the named children of the current element only. A null local name
     * matches any child in the namespace; null for both parts matches any child.
     */
    void registerChildVisitor(ElementName name, ElementVisitor visitor);
}
