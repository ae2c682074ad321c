package oracle.ide.xml;

/** The name of an XML root element. */
public class StartElementPacket
{
    public String namespaceURI;
    public String localName;
    public String qName;

    public String toString()
    {
        // Example: namespace "urn:a" with local name "root" gives "{urn:a}root"; with no
        // namespace, just "root".
        return namespaceURI == null ? localName : "{" + namespaceURI + "}" + localName;
    }
}
