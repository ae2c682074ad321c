/*
 * Keeps a set of lower-cased file extensions, seeded with ".xml", and checks them
 * case-insensitively; both methods lock the class.
 */
package oracle.ide.xml;

import java.util.HashSet;
import java.util.Set;

/** Suffixes whose files are recognized by their XML root element. */
public final class XMLRecognizer
{
    private static final Set<String> _xmlExtensions = new HashSet<String>();

    static
    {
        treatExtensionAsXML(".xml");
    }

    private XMLRecognizer()
    {
    }

    public static synchronized void treatExtensionAsXML(String extension)
    {
        // Stored lower-cased, with the leading dot as in ".xml"; a null extension throws
        // NullPointerException.
        _xmlExtensions.add(extension.toLowerCase());
    }

    public static synchronized boolean isXMLExtension(String extension)
    {
        // Null counts as not XML.
        return extension != null && _xmlExtensions.contains(extension.toLowerCase());
    }
}
