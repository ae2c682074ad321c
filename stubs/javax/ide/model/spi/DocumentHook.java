// Stand-in for the javax.ide extension API (JSR-198): collects document types and listeners
// declared in manifests:
//   <document-hook>
//     <documents>
//       <by-suffix document-class="C"><suffix>txt</suffix>...</by-suffix>
//       <by-xml-root-element document-class="C"><suffix>xml</suffix>*
//         <root-element namespace="ns" local-name="n"/>...</by-xml-root-element>
//       <by-recognizer>RecognizerClass</by-recognizer>
//     </documents>
//     <listeners>
//       <document-listener source-class="javax.ide.model.Document">ListenerClass</document-listener>
//     </listeners>
//   </document-hook>
// An XML recogniser without suffixes gets ".xml"; a root element without namespace or local
// name matches any.
package javax.ide.model.spi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.ide.extension.ElementContext;
import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ExtensionHook;
import javax.ide.extension.MetaClassVisitor;
import javax.ide.extension.spi.ListenerInfo;
import javax.ide.util.MetaClass;

public class DocumentHook extends ExtensionHook
{
    public static final String NS = "http://jcp.org/jsr/198/extension-manifest";
    public static final ElementName ELEMENT = new ElementName(NS, "document-hook");
    private static final ElementName DOCUMENTS = new ElementName(NS, "documents");
    private static final ElementName BY_SUFFIX = new ElementName(NS, "by-suffix");
    private static final ElementName BY_XML_ROOT = new ElementName(NS, "by-xml-root-element");
    private static final ElementName BY_RECOGNIZER = new ElementName(NS, "by-recognizer");
    private static final ElementName SUFFIX = new ElementName(NS, "suffix");
    private static final ElementName ROOT_ELEMENT = new ElementName(NS, "root-element");
    private static final ElementName LISTENERS = new ElementName(NS, "listeners");
    private static final ElementName DOCUMENT_LISTENER = new ElementName(NS, "document-listener");

    private static final String KEY_RECOGNIZER = "document.recognizer";
    private static final String KEY_SOURCE = "document.source-class";

    private final List<SuffixRecognizer> _suffixRecognizers = new ArrayList<SuffixRecognizer>();
    private final List<SuffixRecognizer> _xmlRecognizers = new ArrayList<SuffixRecognizer>();
    private final List<MetaClass> _customRecognizers = new ArrayList<MetaClass>();
    private final List<ListenerInfo> _listeners = new ArrayList<ListenerInfo>();

    private final ElementVisitor _suffixVisitor = new ElementVisitor()
    {
        @Override
        public void end(ElementEndContext context)
        {
            String suffix = context.getText().trim();
            if (suffix.length() == 0)
                log(context, Level.SEVERE, "Missing suffix.");
            else
                ((SuffixRecognizer)context.getScopeData().get(KEY_RECOGNIZER)).addSuffix(suffix);
        }
    };

    private final ElementVisitor _rootElementVisitor = new ElementVisitor()
    {
        @Override
        public void start(ElementStartContext context)
        {
            ((XMLRootElementRecognizer)context.getScopeData().get(KEY_RECOGNIZER)).addRootElement(
                new ElementName(blankToNull(context.getAttributeValue("namespace")),
                                blankToNull(context.getAttributeValue("local-name"))));
        }
    };

    private final ElementVisitor _bySuffixVisitor = new RecognizerVisitor(false);
    private final ElementVisitor _byXMLRootVisitor = new RecognizerVisitor(true);

    private final MetaClassVisitor _byRecognizerVisitor = new MetaClassVisitor()
    {
        @Override
        protected void metaClass(ElementContext context, MetaClass mc)
        {
            _customRecognizers.add(mc);
        }
    };

    private final MetaClassVisitor _listenerVisitor = new MetaClassVisitor()
    {
        @Override
        public void start(ElementStartContext context)
        {
            context.getScopeData().put(KEY_SOURCE, blankToNull(context.getAttributeValue("source-class")));
        }

        @Override
        protected void metaClass(ElementContext context, MetaClass mc)
        {
            _listeners.add(new ListenerInfo(mc, (String)context.getScopeData().get(KEY_SOURCE)));
        }
    };

    /** by-suffix or by-xml-root-element: one recogniser per element. */
    private final class RecognizerVisitor extends ElementVisitor
    {
        private final boolean _xml;

        RecognizerVisitor(boolean xml)
        {
            _xml = xml;
        }

        @Override
        public void start(ElementStartContext context)
        {
            String cls = blankToNull(context.getAttributeValue("document-class"));
            if (cls == null)
            {
                log(context, Level.SEVERE, "Missing required attribute 'document-class'.");
                return;
            }
            MetaClass mc = new MetaClass((ClassLoader)context.getScopeData().get("classLoader"), cls);
            context.getScopeData().put(KEY_RECOGNIZER, _xml ? new XMLRootElementRecognizer(mc) : new SuffixRecognizer(mc));
            context.registerChildVisitor(SUFFIX, _suffixVisitor);
            if (_xml)
                context.registerChildVisitor(ROOT_ELEMENT, _rootElementVisitor);
        }

        @Override
        public void end(ElementEndContext context)
        {
            SuffixRecognizer r = (SuffixRecognizer)context.getScopeData().get(KEY_RECOGNIZER);
            if (r == null)
                return;
            if (_xml && r.getSuffixes().isEmpty())
                r.addSuffix(".xml");
            (_xml ? _xmlRecognizers : _suffixRecognizers).add(r);
        }
    }

    @Override
    public void start(ElementStartContext context)
    {
        context.registerChildVisitor(DOCUMENTS, new ElementVisitor()
        {
            @Override
            public void start(ElementStartContext c)
            {
                c.registerChildVisitor(BY_SUFFIX, _bySuffixVisitor);
                c.registerChildVisitor(BY_XML_ROOT, _byXMLRootVisitor);
                c.registerChildVisitor(BY_RECOGNIZER, _byRecognizerVisitor);
            }
        });
        context.registerChildVisitor(LISTENERS, new ElementVisitor()
        {
            @Override
            public void start(ElementStartContext c)
            {
                c.registerChildVisitor(DOCUMENT_LISTENER, _listenerVisitor);
            }
        });
    }

    private static String blankToNull(String s)
    {
        return s == null || s.trim().length() == 0 ? null : s.trim();
    }

    public Collection getSuffixRecognizers()
    {
        return Collections.unmodifiableList(_suffixRecognizers);
    }

    public Collection getXMLRecognizers()
    {
        return Collections.unmodifiableList(_xmlRecognizers);
    }

    /** MetaClass elements of Recognizer classes. */
    public Collection getCustomRecognizers()
    {
        return Collections.unmodifiableList(_customRecognizers);
    }

    /** ListenerInfo elements. */
    public Collection getDocumentListeners()
    {
        return Collections.unmodifiableList(_listeners);
    }
}
