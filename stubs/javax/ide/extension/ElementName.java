// Stand-in for the javax.ide extension API (JSR-198): an XML element name (namespace URI and
// local name, either may be null).
package javax.ide.extension;

import java.util.Objects;

public final class ElementName
{
    private final String _namespaceURI;
    private final String _localName;

    public ElementName(String namespaceURI, String localName)
    {
        _namespaceURI = namespaceURI;
        _localName = localName;
    }

    public String getNamespaceURI()
    {
        return _namespaceURI;
    }

    public String getLocalName()
    {
        return _localName;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ElementName))
            return false;
        ElementName n = (ElementName)o;
        return Objects.equals(_namespaceURI, n._namespaceURI) && Objects.equals(_localName, n._localName);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(_namespaceURI, _localName);
    }

    @Override
    public String toString()
    {
        return _namespaceURI == null ? String.valueOf(_localName) : "{" + _namespaceURI + "}" + _localName;
    }
}
