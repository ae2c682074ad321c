/*
 * Rebuilds objects from a parsed XML element tree by recursion: toObject picks a type from the
 * class attribute, fills maps, collections or bean properties from the child elements, and falls
 * back to text conversion through fromText. Classes come from the thread's context class loader
 * when there is one, else from this class's loader. Bean property values that arrive as text are
 * converted to the property's type, with primitives mapped to their wrapper classes by wrap.
 */
package oracle.ide.marshal.xml;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ide.net.URLFileSystem;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Turns an XML object graph back into objects. An element with a class
 * attribute becomes an instance of that class: a Map or Collection gets its
 * children, a bean gets its properties set from the children named after
 * them, other classes are built from their text (valueOf or a String
 * constructor). An element without class becomes a Map if it has element
 * children, else its text. A child's key is its n attribute or tag name.
 */
public class Object2Dom
{
    protected Object2Dom()
    {
    }

    public static Object2Dom newInstance()
    {
        return new Object2Dom();
    }

    public Object toObject(URL url) throws Exception
    {
        InputStream in = URLFileSystem.openInputStream(url);
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            // The parser is namespace-aware so that getLocalName in key returns the tag without
            // its prefix.
            return toObject(f.newDocumentBuilder().parse(in).getDocumentElement());
        }
        finally
        {
            in.close();
        }
    }

    public Object toObject(Element e) throws Exception
    {
        String cls = e.getAttribute("class");
        List<Element> kids = children(e);
        if (cls.length() == 0)
        {
            if (kids.isEmpty())
                return e.hasAttribute("v") ? e.getAttribute("v") : e.getTextContent().trim();
            Map m = new HashMap();
            for (Element k : kids)
                m.put(key(k), toObject(k));
            return m;
        }
        Class c = Class.forName(cls, true, Thread.currentThread().getContextClassLoader() != null
            ? Thread.currentThread().getContextClassLoader() : Object2Dom.class.getClassLoader());
        String text = e.hasAttribute("v") ? e.getAttribute("v") : e.getTextContent().trim();
        // A leaf of a simple class is converted from its text first; e.g. class java.lang.Integer
        // with v="42" becomes Integer.valueOf("42"). The no-argument constructor is used only when
        // no conversion applies.
        if (kids.isEmpty() && !Map.class.isAssignableFrom(c) && !Collection.class.isAssignableFrom(c))
        {
            Object simple = fromText(c, text);
            if (simple != null)
                return simple;
        }
        // Needs a no-argument constructor the caller can access; otherwise the reflective
        // exception propagates out of toObject.
        Object o = c.getDeclaredConstructor().newInstance();
        if (o instanceof Map)
        {
            for (Element k : kids)
                ((Map) o).put(key(k), toObject(k));
        }
        else if (o instanceof Collection)
        {
            for (Element k : kids)
                ((Collection) o).add(toObject(k));
        }
        else
        {
            BeanInfo bi = Introspector.getBeanInfo(c);
            for (Element k : kids)
            {
                String name = key(k);
                // Each child is matched by name against every writable property, and a child with
                // no matching property is skipped.
                for (PropertyDescriptor pd : bi.getPropertyDescriptors())
                {
                    Method w = pd.getWriteMethod();
                    if (w == null || !pd.getName().equals(name))
                        continue;
                    Object v = toObject(k);
                    // Text is converted for non-String properties; e.g. a child <count>3</count>
                    // for an int property becomes Integer 3. If conversion fails v is null, and
                    // invoking a primitive setter with null throws IllegalArgumentException, which
                    // the catch below absorbs.
                    if (v instanceof String && pd.getPropertyType() != String.class)
                        v = fromText(wrap(pd.getPropertyType()), (String) v);
                    try
                    {
                        w.invoke(o, v);
                    }
                    catch (IllegalArgumentException ex)
                    {
                        // incompatible old value: keep the default
                    }
                }
            }
        }
        return o;
    }

    private static List<Element> children(Element e)
    {
        List<Element> l = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                l.add((Element) n);
        return l;
    }

    private static String key(Element e)
    {
        // An n attribute overrides the tag name, so a key can be any string.
        if (e.hasAttribute("n"))
            return e.getAttribute("n");
        return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
    }

    private static Class wrap(Class c)
    {
        if (!c.isPrimitive())
            return c;
        if (c == int.class) return Integer.class;
        if (c == boolean.class) return Boolean.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        // Any primitive not matched above is taken as char.
        return Character.class;
    }

    private static Object fromText(Class c, String text)
    {
        if (c == String.class)
            return text;
        // Empty text gives null rather than a character.
        if (c == Character.class)
            return text.length() > 0 ? text.charAt(0) : null;
        try
        {
            // valueOf(String) is tried before a String constructor; when either is missing or
            // throws on bad text, the next one is tried, and null means no conversion was
            // possible.
            return c.getMethod("valueOf", String.class).invoke(null, text);
        }
        catch (Exception e)
        {
            // no valueOf(String)
        }
        try
        {
            return c.getConstructor(String.class).newInstance(text);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
