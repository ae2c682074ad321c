/*
 * Converts contexts both ways between JSR-198 and the IDE. One direction resolves JSR project,
 * document and selected documents to IDE nodes through their URLs. The other direction turns IDE
 * project, node and selection into JSR documents through the DocumentFactory and stores the
 * original IDE context on the result as a property.
 */
package oracle.ideimpl.jsr198.model;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.ide.model.Document;
import javax.ide.model.DocumentFactory;
import javax.ide.model.Element;
import javax.ide.model.spi.ElementFactory;
import javax.ide.net.URIFactory;
import javax.ide.net.VirtualFileSystem;

import oracle.ide.Context;
import oracle.ide.model.Locatable;
import oracle.ide.model.NodeFactory;

/**
 * Utilities for converting between JRS-198-style context required
 * for extensions, and JDeveloper-style context required for new UI classes.
 */
public final class ContextFactory {

    public static final String JDEVELOPER_CONTEXT = "jdeveloperContext";

    private ContextFactory() {
    }

    /**
     * create and return a new JDeveloper Context object, with fields filled in
     * as appropriate
     */
    public static final Context createOracleContext(javax.ide.command.Context javaxContext) 
    {
        // A MalformedURLException at any step drops all partial results; after logging it, the
        // method returns an empty Context.
        try {
            Context context = new Context();

            javax.ide.model.Project javaxProject = javaxContext.getProject();
            if (javaxProject == null) {
                context.setProject(null);
            } else {
                URL projectURL = VirtualFileSystem.getVirtualFileSystem().toURL(javaxProject.getURI());
                context.setProject((oracle.ide.model.Project)NodeFactory.find(projectURL));
            }

            javax.ide.model.Document javaxDocument = javaxContext.getDocument();
            if (javaxDocument == null) {
                context.setNode(null);
            } else {
                URL docURL = VirtualFileSystem.getVirtualFileSystem().toURL(javaxDocument.getURI());
                context.setNode(NodeFactory.find(docURL));
            }

            Element[] javaxSelection = javaxContext.getSelection();
            if (javaxSelection != null) {
                ArrayList ideSelection = new ArrayList();
                for (int i = 0; i < javaxSelection.length; i++) {
                    Element javaxElement = javaxSelection[i];
                    // Only Document elements are converted, and other selected elements are
                    // dropped. For example, a selection of a document and two non-document
                    // elements gives an IDE selection of length 1.
                    if (javaxElement instanceof javax.ide.model.Document) {
                        URL docURL = VirtualFileSystem.getVirtualFileSystem().toURL(((javax.ide.model.Document)javaxElement).getURI());
                        ideSelection.add(NodeFactory.find(docURL));
                    }
                }

                context.setSelection((oracle.ide.model.Element[])ideSelection.toArray(new oracle.ide.model.Element[ideSelection.size()]));
            }

            return context;
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
        }

        return new Context();
    }

    /**
     * create and return a new JSR-198 Context object, with fields filled in
     * as appropriate
     */
    public static final javax.ide.command.Context createJsrContext(Context ideContext) 
    {
        oracle.ide.model.Element[] ideSelection     = ideContext.getSelection();
        oracle.ide.model.Project ideProject   = ideContext.getProject();
        oracle.ide.model.Node    ideNode      = ideContext.getNode();
        // The JSR selection keeps the IDE selection's length and order. A slot stays null when
        // converting a Locatable throws, and a null IDE selection gives an empty array.
        final Element[] jsrSelection =
            (ideSelection == null ? new Element[0] : new Element[ideSelection.length]); 
        if (ideSelection != null) {
            for (int i = 0; i < ideSelection.length; i++) {
                final oracle.ide.model.Element sel = ideSelection[i];
                // Custom nodes already wrap a JSR document, so it is reused instead of being
                // looked up by URL.
                if (sel instanceof Custom) {
                    jsrSelection[i] = ((Custom)sel).getJSRDocument();
                }
                else if (sel instanceof Locatable) {
                    try {
                        jsrSelection[i] =
                            DocumentFactory.getDocumentFactory().findOrCreate(URIFactory.newURI(((Locatable)sel).getURL()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Elements that have no URL are wrapped in an ElementBridge that returns the
                    // captured IDE element.
                    jsrSelection[i] = 
                            ElementFactory.createElement(new ElementBridge() {
                            protected oracle.ide.model.Element getIdeElement() { return sel; }
                        });        
                }
            }
        }
        Document jsrDocument = null;
        javax.ide.model.Project jsrProject  = null;

         // A failed document lookup is logged and leaves jsrDocument null, and the context is
         // still built.
         try {
             if (ideNode instanceof Custom) {
                 jsrDocument = ((Custom)ideNode).getJSRDocument();
             }
             else {
                 jsrDocument = (ideNode == null ? null : 
                   DocumentFactory.getDocumentFactory().findOrCreate(URIFactory.newURI(ideNode.getURL())));
             }
         } catch (Exception e) {
             e.printStackTrace();
         }

         try {
             jsrProject = (
               ideProject == null ? null:
               (javax.ide.model.Project)DocumentFactory.getDocumentFactory().findOrCreate(URIFactory.newURI(ideProject.getURL()))
                             );
         } catch (Exception e) {
             e.printStackTrace();
         }


        javax.ide.command.Context c = 
            new javax.ide.command.Context(jsrDocument, jsrProject, jsrSelection);
        // The source IDE context is stored under this key so code that receives the JSR context
        // can get it back.
        c.setProperty("oracle.ide.context", ideContext);
        return c;
    }
}
