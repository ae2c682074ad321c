// Stand-in for the javax.ide extension API (JSR-198): what a visitor sees of the manifest element
// being parsed. The scope data map is shared by an element and its nested elements; the parser
// pre-fills "classLoader", "rsbundleclass" and "xml.locator".
package javax.ide.extension;

import java.util.Map;

public interface ElementContext
{
    Map<String, Object> getScopeData();

    /** The name of the current element. */
    ElementName getElementName();

    /** The extension whose manifest is being parsed, or null. */
    Extension getExtension();
}
