/*
 * Reads only the root element of an XML file and writes DOM documents. getXMLRootElement runs a
 * namespace-aware SAX parse whose handler records the first start tag and throws Found to stop at
 * once, so the rest of the file is never read; a catch turns that exception into the return value.
 * write serializes a document with the JDK transformer.
 */
package oracle.ide.xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import javax.xml.parsers.SAXParserFactory;

import oracle.ide.net.URLFileSystem;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class XMLUtil
{
    private XMLUtil()
    {
    }

    /** Stops the parse at the first element. */
    private static final class Found extends SAXException
    {
        /**
         * Used only to end the parse; it carries no cause.
         */
        Found()
        {
            super("root found");
        }
    }

    /**
     * Parses url only as far as its root element. Returns null if the file
     * is not well-formed XML up to there.
     */
    public static StartElementPacket getXMLRootElement(URL url) throws FileNotFoundException
    {
        // A missing file is reported by exception, not by a null return.
        if (url == null || !URLFileSystem.exists(url))
            throw new FileNotFoundException(String.valueOf(url));
        final StartElementPacket sep = new StartElementPacket();
        InputStream in = null;
        try
        {
            in = URLFileSystem.openInputStream(url);
            SAXParserFactory f = SAXParserFactory.newInstance();
            f.setNamespaceAware(true);
            f.setValidating(false);
            InputSource src = new InputSource(in);
            // The system id lets relative references resolve against url.
            src.setSystemId(url.toExternalForm());
            f.newSAXParser().parse(src, new DefaultHandler()
            {
                public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
                {
                    // An empty namespace URI becomes null, so StartElementPacket.toString prints
                    // only the local name.
                    sep.namespaceURI = uri != null && uri.length() > 0 ? uri : null;
                    // Falls back to the qualified name when the parser gives no local name.
                    sep.localName = localName != null && localName.length() > 0 ? localName : qName;
                    sep.qName = qName;
                    throw new Found();
                }

                // Returns empty input for every external entity, so the parse never loads a DTD
                // from disk or network.
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    // never fetch external DTDs
                    return new InputSource(new java.io.StringReader(""));
                }
            });
        }
        catch (Found found)
        {
            // Normal exit: the root element was seen.
            return sep;
        }
        catch (FileNotFoundException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Any other parse or I/O failure before the root element means the file is treated as
            // not XML.
            return null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    // ignore
                }
            }
        }
        // Reached only when the parse returns without reporting a start element.
        return null;
    }

    /** Writes the document, indented, as UTF-8, and closes the stream. */
    public static void write(org.w3c.dom.Document doc, java.io.OutputStream out) throws IOException
    {
        try
        {
            javax.xml.transform.Transformer t =
                javax.xml.transform.TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");
            t.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING, "UTF-8");
            t.transform(new javax.xml.transform.dom.DOMSource(doc),
                        new javax.xml.transform.stream.StreamResult(out));
        }
        catch (javax.xml.transform.TransformerException e)
        {
            // Transformer failures are rewrapped so callers see only IOException.
            throw new IOException(e.getMessage(), e);
        }
        finally
        {
            // Closed whether the transform succeeds or not, so callers must not reuse the stream.
            out.close();
        }
    }
}
