// Stand-in for the shared library's extensible SAX parser: JDK SAX underneath, with element
// handlers registered per element path.
package oracle.javatools.xml.esax.spi;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import oracle.javatools.xml.esax.ElementEndContext;
import oracle.javatools.xml.esax.ElementHandler;
import oracle.javatools.xml.esax.ElementStartContext;
import oracle.javatools.xml.esax.XMLLocator;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Each element goes to the handler its parent's context registered for its (namespace, local
 * name); the root context holds the handlers for the document element. Elements with no
 * handler are skipped together with their content.
 */
public class ExtensibleSAXParser {
    private final Scope _root = new Scope(null, new AttributesImpl());

    public ExtensibleSAXParser() {
    }

    /** The context that registers handlers for the document element. */
    public ElementStartContext getContext() {
        return _root;
    }

    public void parse(XMLLocator locator) throws IOException, SAXException {
        InputSource source = locator.createInputSource();
        if (source.getSystemId() == null && locator.getSystemId() != null)
            source.setSystemId(locator.getSystemId().toExternalForm());
        SAXParser parser;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            try {
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception e) {
                // not supported by this parser; DTDs are then loaded
            }
            parser = factory.newSAXParser();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        parser.parse(source, new Dispatcher());
    }

    private static String key(String namespaceURI, String localName) {
        return (namespaceURI == null ? "" : namespaceURI) + '\u0000' + localName;
    }

    /** One open element: its handler, its attributes, its text and the handlers for its children. */
    private static final class Scope implements ElementStartContext, ElementEndContext {
        final ElementHandler _handler;
        final Attributes _attributes;
        final StringBuilder _text = new StringBuilder();
        final Map<String, ElementHandler> _children = new HashMap<String, ElementHandler>();

        Scope(ElementHandler handler, Attributes attributes) {
            _handler = handler;
            _attributes = attributes;
        }

        public String getAttributeValue(String localName) {
            String v = _attributes.getValue("", localName);
            if (v == null) {
                for (int i = 0; i < _attributes.getLength() && v == null; i++) {
                    if (localName.equals(_attributes.getLocalName(i)) || localName.equals(_attributes.getQName(i)))
                        v = _attributes.getValue(i);
                }
            }
            return v;
        }

        public void registerChildHandler(String namespaceURI, String localName, ElementHandler handler) {
            _children.put(key(namespaceURI, localName), handler);
        }

        public String getText() {
            return _text.toString();
        }
    }

    private final class Dispatcher extends DefaultHandler {
        private final Deque<Scope> _open = new ArrayDeque<Scope>();

        public void startDocument() {
            _open.clear();
            _open.push(_root);
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            Scope parent = _open.peek();
            ElementHandler handler = parent == null || (parent != _root && parent._handler == null) ? null
                : parent._children.get(key(uri, localName.length() > 0 ? localName : qName));
            Scope scope = new Scope(handler, new AttributesImpl(attributes));
            _open.push(scope);
            if (handler != null)
                handler.handleStart(scope);
        }

        public void characters(char[] ch, int start, int length) {
            Scope scope = _open.peek();
            if (scope != null && scope._handler != null)
                scope._text.append(ch, start, length);
        }

        public void endElement(String uri, String localName, String qName) {
            Scope scope = _open.pop();
            if (scope._handler != null)
                scope._handler.handleEnd(scope);
        }
    }
}
