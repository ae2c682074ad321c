// Stand-in for the shared library's description of where an XML document is and how to open it.
package oracle.javatools.xml.esax;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.InputSource;

public abstract class XMLLocator {
    private final URL _systemId;

    /** systemId may be null when the document has no URL. */
    protected XMLLocator(URL systemId) {
        _systemId = systemId;
    }

    public URL getSystemId() {
        return _systemId;
    }

    public abstract InputSource createInputSource() throws IOException;
}
