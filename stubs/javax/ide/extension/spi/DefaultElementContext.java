// Stand-in for the javax.ide extension API (JSR-198): the parser side of the element contexts.
// It drives ElementVisitors from SAX events. Each open element has its own scope-data map, a copy
// of its parent's, so nested elements see outer values while their own changes stay local. Only
// elements for which the parent registered a visitor (the root: registerChildVisitor before
// parse; wildcards as ElementStartContext says) are visited; other subtrees are skipped.
package javax.ide.extension.spi;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.Extension;
import javax.ide.extension.ExtensionRegistry;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class DefaultElementContext implements ElementStartContext, ElementEndContext
{
    /** Scope key of the Extension being parsed (read by getExtension). */
    public static final String KEY_EXTENSION = "extension";
    public static final String KEY_LOCATOR = "xml.locator";
    public static final String KEY_CLASS_LOADER = "classLoader";
    public static final String KEY_RSBUNDLE_CLASS = "rsbundleclass";

    private static final class Frame
    {
        final ElementName name;
        final ElementVisitor visitor;
        final Map<String, Object> scope;
        final Attributes attributes;
        final Map<ElementName, ElementVisitor> children = new HashMap<ElementName, ElementVisitor>();
        final StringBuilder text = new StringBuilder();

        Frame(ElementName name, ElementVisitor visitor, Map<String, Object> scope, Attributes attributes)
        {
            this.name = name;
            this.visitor = visitor;
            this.scope = scope;
            this.attributes = attributes;
        }
    }

    private final Deque<Frame> _stack = new ArrayDeque<Frame>();
    private int _skipDepth;

    public DefaultElementContext()
    {
        _stack.push(new Frame(null, null, new HashMap<String, Object>(), new AttributesImpl()));
    }

    public Map<String, Object> getScopeData()
    {
        return _stack.peek().scope;
    }

    public Extension getExtension()
    {
        return (Extension)getScopeData().get(KEY_EXTENSION);
    }

    public ElementName getElementName()
    {
        return _stack.peek().name;
    }

    public String getAttributeValue(String name)
    {
        Attributes a = _stack.peek().attributes;
        String v = a.getValue("", name);
        return v != null ? v : a.getValue(name);
    }

    public Collection<String> getAttributeNames()
    {
        Attributes a = _stack.peek().attributes;
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < a.getLength(); i++)
            names.add(a.getLocalName(i) == null || a.getLocalName(i).length() == 0 ? a.getQName(i) : a.getLocalName(i));
        return names;
    }

    public void registerChildVisitor(ElementName name, ElementVisitor visitor)
    {
        _stack.peek().children.put(name, visitor);
    }

    public String getText()
    {
        return _stack.peek().text.toString();
    }

    public void beginElement(ElementName name, Attributes attributes)
    {
        if (_skipDepth > 0)
        {
            _skipDepth++;
            return;
        }
        Frame parent = _stack.peek();
        ElementVisitor v = parent.children.get(name);
        if (v == null)
            v = parent.children.get(new ElementName(name.getNamespaceURI(), null));
        if (v == null)
            v = parent.children.get(new ElementName(null, null));
        if (v == null)
        {
            _skipDepth = 1;
            return;
        }
        _stack.push(new Frame(name, v, new HashMap<String, Object>(parent.scope), new AttributesImpl(attributes)));
        try
        {
            v.start(this);
        }
        catch (RuntimeException e)
        {
            report(e);
        }
    }

    public void endElement()
    {
        if (_skipDepth > 0)
        {
            _skipDepth--;
            return;
        }
        if (_stack.size() == 1)
            return;
        try
        {
            _stack.peek().visitor.end(this);
        }
        catch (RuntimeException e)
        {
            report(e);
        }
        finally
        {
            _stack.pop();
        }
    }

    public void characters(char[] ch, int start, int length)
    {
        if (_skipDepth == 0 && _stack.size() > 1)
            _stack.peek().text.append(ch, start, length);
    }

    /** Parses a manifest (namespace aware), dispatching to the registered visitors. */
    public void parse(InputSource source) throws IOException, SAXException
    {
        SAXParserFactory f = SAXParserFactory.newInstance();
        f.setNamespaceAware(true);
        try
        {
            f.newSAXParser().parse(source, new DefaultHandler()
            {
                @Override
                public void setDocumentLocator(Locator locator)
                {
                    getScopeData().put(KEY_LOCATOR, locator);
                }

                @Override
                public void startElement(String uri, String localName, String qName, Attributes atts)
                {
                    beginElement(new ElementName(uri == null || uri.length() == 0 ? null : uri, localName), atts);
                }

                @Override
                public void endElement(String uri, String localName, String qName)
                {
                    DefaultElementContext.this.endElement();
                }

                @Override
                public void characters(char[] ch, int start, int length)
                {
                    DefaultElementContext.this.characters(ch, start, length);
                }
            });
        }
        catch (ParserConfigurationException e)
        {
            throw new SAXException(e);
        }
    }

    private void report(RuntimeException e)
    {
        ExtensionRegistry r = ExtensionRegistry.getExtensionRegistry();
        Logger logger = r != null ? r.getLogger() : Logger.getLogger(ExtensionRegistry.class.getName());
        ExtensionLogRecord rec = new ExtensionLogRecord(this, Level.SEVERE, "Exception processing element " + getElementName() + ": " + e);
        rec.setThrown(e);
        logger.log(rec);
    }
}
