package oracle.ide.marshal.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import oracle.ide.xml.XMLUtil;

/**
 * Reads and writes a HashStructure as XML under a namespace and root
 * element: &lt;value n="key" v="text"/&gt;, &lt;hash n="key"&gt;...&lt;/hash&gt;
 * and &lt;list n="key"&gt;...&lt;/list&gt; (list items have no n).
 */
public class HashStructureIO
{
    private final String _ns;
    private final String _root;

    public HashStructureIO(String namespaceURI, String rootElementName)
    {
        _ns = namespaceURI;
        _root = rootElementName;
    }

    public HashStructure load(URL url) throws IOException
    {
        HashStructure h = HashStructure.newInstance();
        open(url, h);
        return h;
    }

    /** Fills into with the content of url (nothing if the file does not exist). */
    public void open(URL url, HashStructure into) throws IOException
    {
        if (!URLFileSystem.exists(url))
            return;
        Document doc;
        InputStream in = URLFileSystem.openInputStream(url);
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(in);
        }
        catch (Exception e)
        {
            throw new IOException("Cannot read " + url + ": " + e.getMessage(), e);
        }
        finally
        {
            in.close();
        }
        readHash(doc.getDocumentElement(), into);
    }

    private static void readHash(Element e, HashStructure h)
    {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (!(n instanceof Element))
                continue;
            Element c = (Element) n;
            String key = c.getAttribute("n");
            String tag = c.getLocalName() != null ? c.getLocalName() : c.getTagName();
            if ("hash".equals(tag))
                readHash(c, h.getOrCreateHashStructure(key));
            else if ("list".equals(tag))
            {
                ListStructure l = h.getOrCreateListStructure(key);
                l.clear();
                readList(c, l, h);
            }
            else
                h.putString(key, c.getAttribute("v"));
        }
    }

    private static void readList(Element e, ListStructure l, HashStructure scratch)
    {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (!(n instanceof Element))
                continue;
            Element c = (Element) n;
            String tag = c.getLocalName() != null ? c.getLocalName() : c.getTagName();
            if ("hash".equals(tag))
            {
                HashStructure h = HashStructure.newInstance();
                readHash(c, h);
                l.add(h);
            }
            else if ("list".equals(tag))
            {
                // a nested list is built under a scratch key, then moved
                String tmp = "\u0000nested";
                ListStructure inner = scratch.getOrCreateListStructure(tmp);
                inner.clear();
                readList(c, inner, HashStructure.newInstance());
                scratch.remove(tmp);
                l.add(inner);
            }
            else
                l.add(c.getAttribute("v"));
        }
    }

    public void save(URL url, HashStructure hash) throws IOException
    {
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElementNS(_ns, _root);
            int colon = _root.indexOf(':');
            root.setAttribute(colon > 0 ? "xmlns:" + _root.substring(0, colon) : "xmlns", _ns);
            doc.appendChild(root);
            writeHash(doc, root, hash);
            URL parent = URLFileSystem.getParent(url);
            if (parent != null)
                URLFileSystem.mkdirs(parent);
            XMLUtil.write(doc, URLFileSystem.openOutputStream(url));
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException("Cannot write " + url + ": " + e.getMessage(), e);
        }
    }

    private void writeHash(Document doc, Element parent, HashStructure h)
    {
        for (String key : h.keySet())
        {
            Element c = write(doc, h.getObject(key));
            if (c == null)
                continue;
            c.setAttribute("n", key);
            parent.appendChild(c);
        }
    }

    private Element write(Document doc, Object v)
    {
        if (v == null)
            return null;
        Element c;
        if (v instanceof HashStructure)
        {
            c = doc.createElementNS(_ns, name("hash"));
            writeHash(doc, c, (HashStructure) v);
        }
        else if (v instanceof ListStructure)
        {
            c = doc.createElementNS(_ns, name("list"));
            for (Iterator i = ((ListStructure) v).iterator(); i.hasNext(); )
            {
                Element item = write(doc, i.next());
                if (item != null)
                    c.appendChild(item);
            }
        }
        else
        {
            c = doc.createElementNS(_ns, name("value"));
            c.setAttribute("v", v.toString());
        }
        return c;
    }

    private String name(String local)
    {
        int colon = _root.indexOf(':');
        return colon > 0 ? _root.substring(0, colon + 1) + local : local;
    }
}
