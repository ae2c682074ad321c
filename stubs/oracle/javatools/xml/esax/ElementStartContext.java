// Stand-in for the shared library's extensible-SAX start-tag context.
package oracle.javatools.xml.esax;

public interface ElementStartContext {
    /** The attribute with this local name (in no namespace), or null. */
    String getAttributeValue(String localName);

    /** Handles the child elements (namespaceURI, localName) of the current element only. */
    void registerChildHandler(String namespaceURI, String localName, ElementHandler handler);
}
