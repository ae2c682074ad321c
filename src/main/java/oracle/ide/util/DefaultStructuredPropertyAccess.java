/*
 * Holds a tree of named nodes, each with an insertion-ordered string property map and an ordered
 * child list, and converts that tree to and from XML. The typed getters parse the stored strings
 * and fall back to the caller's default when a key is absent (or, for integers, malformed), and a
 * null value passed to setProperty deletes the key. loadFromXML parses a file with DOM and
 * rebuilds the tree through read. saveToXML builds a DOM through write and hands it to
 * XMLUtil.write. Children of other StructuredPropertyAccess implementations are kept by reference,
 * and write emits only their name.
 */
package oracle.ide.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import oracle.ide.xml.XMLUtil;

/**
 * An in-memory StructuredPropertyAccess tree with XML load and save. A node
 * is written as an element named after it (or &lt;node name="..."&gt; when the
 * name is not a valid XML name) holding &lt;property name="" value=""/&gt;
 * elements followed by its children.
 */
public class DefaultStructuredPropertyAccess implements StructuredPropertyAccess
{
    /**
     * A name that matches this pattern and is not reserved ("node", "property", or anything
     * starting with "xml" in any case) becomes the element tag itself; any other name is written
     * as <node name="...">. For example, "my view" contains a space, so it is saved as <node
     * name="my view">.
     */
    private static final Pattern XML_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9._-]*");
    private static final String NODE = "node";
    private static final String PROPERTY = "property";

    private String _name;
    /**
     * Insertion order is kept, so saved XML lists properties in the order they were first set;
     * setting an existing key again leaves it in its original position.
     */
    private final Map<String, String> _props = new LinkedHashMap<String, String>();
    private final List<StructuredPropertyAccess> _children = new ArrayList<StructuredPropertyAccess>();

    public DefaultStructuredPropertyAccess(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getProperty(String key, String defaultValue)
    {
        String v = _props.get(key);
        return v != null ? v : defaultValue;
    }

    public void setProperty(String key, String value)
    {
        // Removing the key on null means a later getProperty returns the caller's default rather
        // than null.
        if (value == null)
            _props.remove(key);
        else
            _props.put(key, value);
    }

    public boolean getBooleanProperty(String key, boolean defaultValue)
    {
        String v = _props.get(key);
        // Boolean.valueOf is true only for "true" in any case, so a stored "yes" reads as false,
        // not as defaultValue.
        return v != null ? Boolean.valueOf(v.trim()) : defaultValue;
    }

    public void setBooleanProperty(String key, boolean value)
    {
        setProperty(key, String.valueOf(value));
    }

    public int getIntegerProperty(String key, int defaultValue)
    {
        String v = _props.get(key);
        // Surrounding spaces are trimmed, so " 42 " reads as 42; text such as "12px", or a number
        // beyond int range, yields defaultValue.
        try
        {
            return v != null ? Integer.parseInt(v.trim()) : defaultValue;
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    public void setIntegerProperty(String key, int value)
    {
        setProperty(key, String.valueOf(value));
    }

    public StructuredPropertyAccess getChildNode(String name)
    {
        // Linear scan in insertion order that returns the first match, so later children with the
        // same name are reached only through getChildNodes(name); a null name matches children
        // whose name is null.
        for (StructuredPropertyAccess c : _children)
            if (name == null ? c.getName() == null : name.equals(c.getName()))
                return c;
        return null;
    }

    public Iterator getChildNodes()
    {
        // Iterates over a snapshot, so callers may append or remove children while iterating
        // without a ConcurrentModificationException.
        return new ArrayList<StructuredPropertyAccess>(_children).iterator();
    }

    public Iterator getChildNodes(String name)
    {
        List<StructuredPropertyAccess> l = new ArrayList<StructuredPropertyAccess>();
        for (StructuredPropertyAccess c : _children)
            if (name == null ? c.getName() == null : name.equals(c.getName()))
                l.add(c);
        return l.iterator();
    }

    public boolean hasChildNodes()
    {
        return !_children.isEmpty();
    }

    public void appendChild(StructuredPropertyAccess child)
    {
        // Null is ignored; the same object can be appended twice.
        if (child != null)
            _children.add(child);
    }

    public void removeChild(StructuredPropertyAccess child)
    {
        _children.remove(child);
    }

    public void addAll(StructuredPropertyAccess other)
    {
        // Nodes of this class are deep-copied, so later edits to other do not show here; other
        // implementations are appended as the same shared object.
        if (other != null)
            _children.add(other instanceof DefaultStructuredPropertyAccess
                ? ((DefaultStructuredPropertyAccess) other).copy() : other);
    }

    /**
     * Recursive deep copy: properties go into the new map, children of this class are copied in
     * turn, and any other children are shared by reference.
     */
    private DefaultStructuredPropertyAccess copy()
    {
        DefaultStructuredPropertyAccess c = new DefaultStructuredPropertyAccess(_name);
        c._props.putAll(_props);
        for (StructuredPropertyAccess k : _children)
            c._children.add(k instanceof DefaultStructuredPropertyAccess ? ((DefaultStructuredPropertyAccess) k).copy() : k);
        return c;
    }

    // ---- XML ----

    public static DefaultStructuredPropertyAccess loadFromXML(File file) throws IOException, SAXException
    {
        // Opened before the try so that the finally block closes a stream that really exists,
        // whether parsing succeeds or throws.
        InputStream in = new FileInputStream(file);
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            return read(doc.getDocumentElement());
        }
        catch (ParserConfigurationException e)
        {
            // Parser configuration failure is reported as SAXException, so callers deal only with
            // I/O and parse errors.
            throw new SAXException(e);
        }
        finally
        {
            in.close();
        }
    }

    private static DefaultStructuredPropertyAccess read(Element e)
    {
        // Reverses write's naming: a <node> element with a name attribute takes that attribute as
        // its name, and any other element takes its tag. A <node> without the attribute is named
        // "node".
        String name = NODE.equals(e.getTagName()) && e.hasAttribute("name") ? e.getAttribute("name") : e.getTagName();
        DefaultStructuredPropertyAccess n = new DefaultStructuredPropertyAccess(name);
        for (Node k = e.getFirstChild(); k != null; k = k.getNextSibling())
        {
            if (!(k instanceof Element))
                continue;
            Element c = (Element) k;
            // Only a childless <property> that has both name and value counts as a property; any
            // other element, including a <property> without a value, becomes a child node. A later
            // property with the same name overwrites the earlier one.
            if (PROPERTY.equals(c.getTagName()) && c.hasAttribute("name") && c.hasAttribute("value") && !c.hasChildNodes())
                n._props.put(c.getAttribute("name"), c.getAttribute("value"));
            else
                n._children.add(read(c));
        }
        return n;
    }

    public static void saveToXML(DefaultStructuredPropertyAccess root, File file) throws IOException
    {
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(write(doc, root));
            // Parent directories are created first so that saving to a new location can open the
            // file; the mkdirs result is not checked.
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null)
                dir.mkdirs();
            XMLUtil.write(doc, new FileOutputStream(file));
        }
        catch (IOException e)
        {
            // I/O errors pass through unchanged; any other failure is wrapped with the file name.
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException("Cannot write " + file + ": " + e.getMessage(), e);
        }
    }

    private static Element write(Document doc, StructuredPropertyAccess n)
    {
        String name = n.getName();
        boolean plain = name != null && XML_NAME.matcher(name).matches()
            && !NODE.equals(name) && !PROPERTY.equals(name) && !name.toLowerCase().startsWith("xml");
        Element e = doc.createElement(plain ? name : NODE);
        // A null name gives a bare <node> with no attribute, which read loads back as "node".
        if (!plain && name != null)
            e.setAttribute("name", name);
        // For other implementations only the element carrying the name is written, with no
        // properties or children.
        if (!(n instanceof DefaultStructuredPropertyAccess))
            return e;
        DefaultStructuredPropertyAccess d = (DefaultStructuredPropertyAccess) n;
        for (Map.Entry<String, String> p : d._props.entrySet())
        {
            Element pe = doc.createElement(PROPERTY);
            pe.setAttribute("name", p.getKey());
            pe.setAttribute("value", p.getValue());
            e.appendChild(pe);
        }
        for (StructuredPropertyAccess c : d._children)
            e.appendChild(write(doc, c));
        return e;
    }

    public String toString()
    {
        return _name + _props + _children;
    }
}
