/*
 * Maps the JSR-198 document API onto the IDE's node cache, turning each URI into a URL through the
 * virtual file system and wrapping the matching IDE node in a Document. Lookups go through
 * NodeFactory and then convert, where Custom nodes hand back their own document and Project,
 * TextNode or any other node get a new bridge wrapper. recognize tries suffix recognizers, then
 * XML root-element recognizers, then custom recognizers, and the first match wins. initialize
 * reads the DocumentHook once to attach document listeners to IDE node types and to map file
 * suffixes to IDE node classes. Custom recognizer instances are built once and shared by recognize
 * and the low-priority IDE recognizer that registerDocumentTypes installs.
 */
package oracle.ideimpl.jsr198.model;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ide.extension.ElementName;
import javax.ide.extension.spi.ListenerInfo;
import javax.ide.model.Document;
import javax.ide.model.DocumentEvent;
import javax.ide.model.DocumentFactory;
import javax.ide.model.DocumentListener;
import javax.ide.model.Recognizer;
import javax.ide.model.spi.DocumentHook;
import javax.ide.model.spi.SuffixRecognizer;
import javax.ide.model.spi.XMLRootElementRecognizer;
import javax.ide.model.text.TextDocument;
import javax.ide.model.xml.XMLDocument;
import javax.ide.net.URIFactory;
import javax.ide.net.VirtualFileSystem;
import javax.ide.util.MetaClass;

import oracle.ide.ExtensionRegistry;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.NodeListener;
import oracle.ide.model.Project;
import oracle.ide.model.TextNode;
import oracle.ide.net.URLFileSystem;
import oracle.ide.xml.StartElementPacket;
import oracle.ide.xml.XMLRecognizer;
import oracle.ide.xml.XMLUtil;
import oracle.ideimpl.jsr198.Util;

/**
 * DocumentFactory that maps JSR-198 documents onto the IDE's nodes.
 *
 * @see oracle.ide.model.Node
 */
public class OracleDocumentFactory extends DocumentFactory
{
  public OracleDocumentFactory()
  {
    super();
  }

  /**
   * Returns null for a URI whose file does not exist, so no node is created for it. Any exception
   * is printed and also yields null, including a URI that cannot become a URL.
   */
  public final Document findOrCreate(URI uri)
  {
    if (uri == null)
      throw new NullPointerException("uri is null");

    try
    {
      URL url = VirtualFileSystem.getVirtualFileSystem().toURL(uri);
      // The existence check comes before NodeFactory.findOrCreate, so a missing file never gets a
      // new node in the cache.
      if (!URLFileSystem.exists(url))
        return null;
      oracle.ide.model.Node ideNode = NodeFactory.findOrCreate(url);
      return convert(uri, ideNode);
    }
    catch (Exception mue)
    {
      mue.printStackTrace();
      return null;
    }
  }


  /**
   * Only looks in the node cache and returns null when the URL has no cached node. For non-Custom
   * nodes each call builds a new wrapper, so two calls give equal content but different objects.
   */
  public final Document find(URI uri)
  {
    try
    {
      URL url = VirtualFileSystem.getVirtualFileSystem().toURL(uri);
      oracle.ide.model.Node ideNode = NodeFactory.find(url);
      return convert(uri, ideNode);
    }
    catch (MalformedURLException mue)
    {
      mue.printStackTrace();
      return null;
    }
  }

  /**
   * Returns null when oldURI has no cached node, because find is called first. Otherwise the node
   * is re-keyed in NodeFactory from the old URL to the new one. For non-Custom nodes the returned
   * wrapper was built from oldURI, so it still reports the old URI.
   */
  public final Document recache(URI oldURI, URI newURI)
  {
    if (oldURI == null)
      throw new NullPointerException("oldURI is null");
    if (newURI == null)
      throw new NullPointerException("newURI is null");

    try
    {
      Document doc = find(oldURI);
      if (doc == null)
        return null;

      URL oldURL = VirtualFileSystem.getVirtualFileSystem().toURL(oldURI);
      URL newURL = VirtualFileSystem.getVirtualFileSystem().toURL(newURI);
      oracle.ide.model.Node ideNode = NodeFactory.find(oldURL);

      if (ideNode != null)
      {
        NodeFactory.recache(oldURL, newURL, ideNode);
      }
      return doc;
    }
    catch (MalformedURLException mfe)
    {
      mfe.printStackTrace();
      return null;
    }
  }

  /**
   * Builds a new list on each call by sending every cached node's URL back through find. The
   * result is unmodifiable and is not updated when the cache changes later.
   */
  public final Collection getCachedDocuments()
  {
    // convert each node in the jdev node cache to a JSR-198 Document
    ArrayList cachedNodes = new ArrayList();
    Iterator i = NodeFactory.getCachedNodes();
    while (i.hasNext())
    {
      oracle.ide.model.Node ideNode =
        (oracle.ide.model.Node)i.next();
      URL nodeURL = ideNode.getURL();
      URI nodeURI = URIFactory.newURI(nodeURL);
      cachedNodes.add(find(nodeURI));
    }

    return Collections.unmodifiableCollection(cachedNodes);
  }


  /**
   * Precedence follows the order of the three loops. For example, if a suffix is claimed by both a
   * suffix recognizer and an XML recognizer, the suffix recognizer's class is returned and the
   * file is never read. Returns null when no recognizer of any kind matches.
   */
  public MetaClass recognize(URI uri)
  {
    DocumentHook docHook = (DocumentHook)
      ExtensionRegistry.getExtensionRegistry().getHook(DocumentHook.ELEMENT);
    String suffix = VirtualFileSystem.getVirtualFileSystem().getSuffix(uri);

    // first look to see if any of the suffix recognizers match
    Collection suffixRecognizers = docHook.getSuffixRecognizers();
    Iterator i = suffixRecognizers.iterator();
    while (i.hasNext())
    {
      SuffixRecognizer sr = (SuffixRecognizer)i.next();
      if (sr.containsSuffix(suffix))
      {
        return sr.getDocumentClass();
      }
    }

    // second, look to see if any of the xml reocgnizers match
    StartElementPacket sep = null;
    // XML recognizers are filtered by suffix first. The root element is read at most once and
    // reused for every later XML recognizer. If the file is missing or the URL is malformed, the
    // loop stops and the custom recognizers are still tried.
    Collection xmlRecognizers = docHook.getXMLRecognizers();
    Iterator i1 = xmlRecognizers.iterator();
    while (i1.hasNext())
    {
      SuffixRecognizer sr = (SuffixRecognizer)i1.next();
      if (sr.containsSuffix(suffix))
      {
        // don't crack open an XML doc unless we really need to...
        if (sep == null)
        {
          try
          {
            URL url = VirtualFileSystem.getVirtualFileSystem().toURL(uri);
            sep = XMLUtil.getXMLRootElement(url);
          }
          catch (FileNotFoundException fnfe)
          {
            // No point in continuing... ;)
            break;
          }
          catch (MalformedURLException mue)
          {
            mue.printStackTrace();
            break;
          }
        }

        if (matchesXMLRecognizer(sep, sr))
        {
          return sr.getDocumentClass();
        }
      }
    }

    // last look to see if any of custom recognizers match
    Iterator i2 = getRecognizers().iterator();
    while (i2.hasNext())
    {
      Recognizer recognizer = (Recognizer)i2.next();
      MetaClass metaClass = recognizer.recognize(uri);
      if (metaClass != null)
        return metaClass;
    }

    return null;
  }


  /**
   * Iterate over each general purpose
   * {@link javax.ide.model.Recognizer} registered with the document hook.
   * @return a collection of zero or more Recognizer objects
   */
  private Collection getRecognizers()
  {
    // The recognizer list is built on the first call and cached in _recognizers, so later changes
    // to the hook's custom recognizers are not seen. A class that Util.createInstance cannot turn
    // into a Recognizer returns null and is left out.
    DocumentHook docHook = (DocumentHook)
      ExtensionRegistry.getExtensionRegistry().getHook(DocumentHook.ELEMENT);

    if (_recognizers == null)
    {
      _recognizers = new ArrayList();

      Collection customRecognizers = docHook.getCustomRecognizers();
      Iterator i = customRecognizers.iterator();
      while (i.hasNext())
      {
        MetaClass recognizerClass = (MetaClass)i.next();
        Recognizer recognizer = (Recognizer)Util.createInstance(
          recognizerClass, Recognizer.class, "recognizer");
        if (recognizer != null)
          _recognizers.add(recognizer);
      }
    }

    return _recognizers;
  }

  /**
   * returns true if the XML root element matches the XMLRootElementRecognizer
   * @param sep The start element packet of a JSR-198 document
   * @param xmlRec SuffixRecognizer
   * @return true if one of the recognizer's root elements matches
   */
  private boolean matchesXMLRecognizer(StartElementPacket sep,
                                        SuffixRecognizer xmlRec)
  {
    // An ElementName with a null local name or namespace matches any value in that part. For
    // example, an entry with a null namespace and local name "project" matches a root of <project
    // xmlns="n">. A non-null entry part does not match a root whose matching part is null. A
    // recognizer that is not an XMLRootElementRecognizer never matches.
    if (xmlRec instanceof XMLRootElementRecognizer)
    {
      XMLRootElementRecognizer xmlRecognizer =
        (XMLRootElementRecognizer)xmlRec;
      Iterator i = xmlRecognizer.getRootElements().iterator();
      while (i.hasNext())
      {
        ElementName en = (ElementName)i.next();

        if (((sep.localName != null && sep.localName.equals(en.getLocalName()))
          || en.getLocalName() == null) &&
          ((sep.namespaceURI != null && sep.namespaceURI.equals(en.getNamespaceURI()))
          || en.getNamespaceURI() == null))
        {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * Returns null for a null node. Custom nodes return the document they already hold. Other nodes
   * get a new wrapper chosen in this order: Project first, then TextNode, then a plain Document.
   * Each bridge is given the URI, not the node.
   */
  protected Document convert(URI uri, oracle.ide.model.Node ideNode)
  {
    if (ideNode == null)
      return null;

    Document document = null;
    if (ideNode instanceof Custom)
    {
      return ((Custom)ideNode).getJSRDocument();
    }
    else
    {
      if (ideNode instanceof Project)
        document = new javax.ide.model.Project(new NodeBridge(uri));
      else if (ideNode instanceof TextNode)
        document = new TextDocument(new TextNodeBridge(uri));
      else
        document = new Document(new NodeBridge(uri));

      document.setURI(uri);
      return document;
    }
  }

  /**
   * Both steps read the same DocumentHook from the extension registry.
   */
  protected void initialize()
  {
    DocumentHook docHook = (DocumentHook)
      ExtensionRegistry.getExtensionRegistry().getHook(DocumentHook.ELEMENT);
    registerDocumentListeners(docHook);
    registerDocumentTypes(docHook);
  }

  /**
   * For each suffix recognizer, the JSR document class is mapped to an IDE node class. The three
   * standard JSR classes map directly to built-in node classes. Any other class is instantiated
   * and then mapped to CustomTextNode or CustomNode based on its runtime class. A recognizer whose
   * document cannot be created is skipped for all of its suffixes. XML root-element recognizers
   * are not registered here.
   */
  protected void registerDocumentTypes(DocumentHook docHook)
  {
    Collection suffixRecognizers = docHook.getSuffixRecognizers();
    Iterator i = suffixRecognizers.iterator();
    while (i.hasNext())
    {
      SuffixRecognizer sr = (SuffixRecognizer)i.next();
      MetaClass docClass = sr.getDocumentClass();
      // first get the matching oracle node class; if we can't find one,
      // fall back to the matching custom node class.
      Class ideClass = getOracleNodeClassFor(docClass.getClassName());
      // Example: "javax.ide.model.text.TextDocument" gives TextNode directly. A subclass of
      // TextDocument gives null here, so it is instantiated and resolved to CustomTextNode.
      if (ideClass == null)
      {
        Document doc = (Document)
          Util.createInstance(docClass, Document.class, "document");
        if (doc == null)
          continue;
        ideClass = getCustomNodeClassFor(doc.getClass());
      }
      Iterator j = sr.getSuffixes().iterator();
      while (j.hasNext())
      {
        String suffix = (String)j.next();
        // Suffixes of exactly XMLDocument are handed to XMLRecognizer as XML extensions, and
        // ideClass is not used for them.
        if (docClass.getClassName().equals(XMLDocument.class.getName()))
          XMLRecognizer.treatExtensionAsXML(suffix);
        else
          oracle.ide.model.Recognizer.mapExtensionToClass(suffix, ideClass);
      }
    }

    // if we have any general recognizers, register a low priority
    // recognizer.
    if (!docHook.getCustomRecognizers().isEmpty())
    {
      // Installed only when custom recognizers exist. It shares the cached instances from
      // getRecognizers and returns the custom node class for the first document class that
      // resolves to one. A recognized class that is not a Document resolves to null, and the next
      // recognizer is tried. Each match instantiates the document class once to inspect its type.
      oracle.ide.model.Recognizer.registerLowPriorityRecognizer(
        new oracle.ide.model.Recognizer()
      {
        public Class recognize(URL url)
        {
          URI uri = URIFactory.newURI(url);
          Iterator i = getRecognizers().iterator();
          while (i.hasNext())
          {
            Recognizer recognizer = (Recognizer)i.next();
            MetaClass docMetaClass = recognizer.recognize(uri);

            if (docMetaClass != null)
            {
              Class customClass = getCustomNodeClassFor(docMetaClass);
              if (customClass != null)
                return customClass;
            }
          }
          return null;
        }
      });
    }
  }


  /**
   * A null or blank source ID defaults to Document, which maps to the base IDE Node class, so that
   * listener hears every node. Each ListenerInfo gets its own adapter and therefore its own
   * listener instance.
   */
  private void registerDocumentListeners(DocumentHook docHook)
  {
    Collection docListeners = docHook.getDocumentListeners();
    Iterator i = docListeners.iterator();
    while (i.hasNext())
    {
      ListenerInfo info = (ListenerInfo)i.next();
      MetaClass listenerClass = info.getListenerClass();
      String typeClass = info.getSourceID();
      if (typeClass == null || typeClass.trim().length() == 0)
        typeClass = "javax.ide.model.Document"; // every thing is a JSR Document
      // Example: a TextDocument source ID attaches to the TextNode hierarchy. Any other class name
      // takes the custom path, keyed by that exact string.
      Class oracleNodeClass = getOracleNodeClassFor(typeClass);
      if (oracleNodeClass != null)
      {
        oracle.ide.model.Node.addNodeListenerForTypeHierarchy(
          oracleNodeClass, new NodeListenerAdapter(listenerClass) );
      }
      else
      {
        // this is a custom node type. Can't register with the jdev node
        // factory unless we collect all the custom nodes into a single
        // Node listener and create a separate list of JSR listeners for each
        // type of custom node.
        if (_customNodeRootListener == null)
        {
          _customNodeRootListener = new CustomNodeRootListener();
          oracle.ide.model.Node.addNodeListenerForTypeHierarchy(
            oracle.ide.model.Node.class, _customNodeRootListener);
        }
        _customNodeRootListener.addDelegateListener(typeClass,
          new NodeListenerAdapter(listenerClass));
      }

      // TBD - provide a way for adapter listeners to be unregistered
      // when their visible
    }
  }


  /**
   * Creates a throwaway document only to learn its runtime class. Returns null if it cannot be
   * created.
   */
  private final Class getCustomNodeClassFor(MetaClass jsrCustomClass)
  {
    Document document = (Document)
      Util.createInstance(jsrCustomClass, Document.class, "document");
    return (document == null) ? null :
      getCustomNodeClassFor(document.getClass());
  }


  /**
   * TextDocument is tested first because it is also a Document. A class that is neither returns
   * null.
   */
  protected Class getCustomNodeClassFor( Class jsrCustomClass )
  {
    if (TextDocument.class.isAssignableFrom(jsrCustomClass))
      return CustomTextNode.class;
    else
    if (Document.class.isAssignableFrom(jsrCustomClass))
      return CustomNode.class;
    return null;
  }


  /**
   * Matches exact class names only, so subclasses of these JSR types return null and are handled
   * as custom types.
   */
  protected Class getOracleNodeClassFor( String jsrClass )
  {
    if (TextDocument.class.getName().equals(jsrClass))
      return TextNode.class;
    else
    if (Document.class.getName().equals(jsrClass))
      return oracle.ide.model.Node.class;
    else
    if (javax.ide.model.Project.class.getName().equals(jsrClass))
      return oracle.ide.model.Project.class;

    return null;
  }

  /**
   * Returns null when the URI is not cached. Otherwise the node is removed from NodeFactory,
   * closed, and the wrapper built before removal is returned. If closing throws IOException, the
   * trace is printed and null is returned, although the node has already left the cache.
   */
  public Document uncache(URI uri)
  {
    try
    {
      Document doc = find(uri);
      if (doc == null)
        return null;

      URL url = VirtualFileSystem.getVirtualFileSystem().toURL(uri);
      oracle.ide.model.Node node = NodeFactory.uncache(url);
      node.close();
      return doc;
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return null;
  }


  /**
   * Filled lazily by getRecognizers and reused by recognize and the low-priority IDE recognizer.
   */
  private Collection _recognizers;
  /**
   * Null until a listener is registered for a non-standard document type.
   */
  private CustomNodeRootListener _customNodeRootListener;

  /**
   * Receives events for every IDE node and forwards them only to adapters registered under the
   * exact runtime class name of a Custom node's JSR document. A listener registered under a
   * superclass name does not hear events for subclass documents.
   */
  private final class CustomNodeRootListener extends oracle.ide.model.NodeListener
  {
    /**
     * Adapters are appended, not deduplicated, so registering the same class twice delivers each
     * event twice.
     */
    public void addDelegateListener(String customNodeClass,
      NodeListener listener)
    {
      List list = (List)_classNamesToListenerLists.get(customNodeClass);
      if (list == null)
      {
        list = new ArrayList();
        _classNamesToListenerLists.put(customNodeClass, list);
      }
      list.add(listener);
    }


    /**
     * Non-Custom nodes and class names with no registrations get the shared immutable empty list,
     * so the dispatch loops do nothing.
     */
    private List findListeners(oracle.ide.model.Node jdevNode)
    {
      if (jdevNode instanceof Custom)
      {
        Document jsrDoc = ((Custom)jdevNode).getJSRDocument();
        List listeners = (List)
          _classNamesToListenerLists.get(jsrDoc.getClass().getName());
        if (listeners != null)
          return listeners;
      }

      return Collections.EMPTY_LIST;
    }


    /**
     * This and the other event methods below forward the same NodeEvent to each delegate in
     * registration order.
     */
    public void nodeOpened(oracle.ide.model.NodeEvent e)
    {
      Iterator i = findListeners(e.getNode()).iterator();
      while (i.hasNext())
        ((NodeListener)i.next()).nodeOpened(e);
    }


    public void nodeWillClose(oracle.ide.model.NodeEvent e)
    {
      Iterator i = findListeners(e.getNode()).iterator();
      while (i.hasNext())
        ((NodeListener)i.next()).nodeWillClose(e);
    }


    public void nodeClosed(oracle.ide.model.NodeEvent e)
    {
      Iterator i = findListeners(e.getNode()).iterator();
      while (i.hasNext())
        ((NodeListener)i.next()).nodeClosed(e);
    }

    public void nodeWillBeSaved(oracle.ide.model.NodeEvent e)
    {
      Iterator i = findListeners(e.getNode()).iterator();
      while (i.hasNext())
        ((NodeListener)i.next()).nodeWillBeSaved(e);
    }

    public void nodeSaved(oracle.ide.model.NodeEvent e)
    {
      Iterator i = findListeners(e.getNode()).iterator();
      while (i.hasNext())
        ((NodeListener)i.next()).nodeSaved(e);
    }

    public void nodeReverted(oracle.ide.model.NodeEvent e)
    {
      Iterator i = findListeners(e.getNode()).iterator();
      while (i.hasNext())
        ((NodeListener)i.next()).nodeReverted(e);
    }


    /**
     * Keys are JSR document class names, and values are lists of NodeListenerAdapter.
     */
    private Map _classNamesToListenerLists = new HashMap();
  }


  /**
   * Translates IDE node events into DocumentEvents for one JSR listener class. The listener is
   * created on the first event that resolves to a known document, and events for uncached nodes
   * are dropped.
   */
  private final class NodeListenerAdapter extends oracle.ide.model.NodeListener
  {
    NodeListenerAdapter(MetaClass listenerClass)
    {
      _listenerClass = listenerClass;
    }

    private DocumentListener getJSRListener()
    {
      // If instantiation fails, a NullDocumentListener is stored, so creation is not retried and
      // later events are ignored.
      if (_jsrListener == null)
      {
        try
        {
          _jsrListener = (DocumentListener)_listenerClass.newInstance();
        }
        catch (Exception e)
        {
          // no-no
          e.printStackTrace();
          _jsrListener = new NullDocumentListener();
        }
      }
      return _jsrListener;
    }

    /**
     * Looks the node up through the outer factory's find. Returns null, and logs at fine level,
     * when the node is not in the cache, and the caller then skips the event.
     */
    private DocumentEvent convertEvent(oracle.ide.model.NodeEvent e)
    {
      URL url = e.getNodeURL();
      URI uri = URIFactory.newURI(url);
      Document doc = OracleDocumentFactory.this.find(uri);
      if (doc == null)
      {
        // the document factory doesn't know about the document, so we
        // won't fire the event.
        ExtensionRegistry.getOracleRegistry().getLogger()
          .fine("Not firing JSR-198 document event for " +
            URLFileSystem.getFileName(url) +
            ". (it's probably not in jdeveloper's node factory)");
        return null;
      }

      return new DocumentEvent(doc);
    }

    public void nodeOpened(oracle.ide.model.NodeEvent e)
    {
      DocumentEvent de = convertEvent(e);
      if (de != null)
        getJSRListener().opened(de);
    }


    public void nodeWillClose(oracle.ide.model.NodeEvent e)
    {
      DocumentEvent de = convertEvent(e);
      if (de != null)
        getJSRListener().willBeClosed(de);
    }


    public void nodeClosed(oracle.ide.model.NodeEvent e)
    {
      DocumentEvent de = convertEvent(e);
      if (de != null)
        getJSRListener().closed(de);
    }

    public void nodeWillBeSaved(oracle.ide.model.NodeEvent e)
    {
      DocumentEvent de = convertEvent(e);
      if (de != null)
        getJSRListener().willBeSaved(de);
    }

    public void nodeSaved(oracle.ide.model.NodeEvent e)
    {
      DocumentEvent de = convertEvent(e);
      if (de != null)
        getJSRListener().saved(de);
    }

    /**
     * Reverts are not forwarded to the JSR listener.
     */
    public void nodeReverted(oracle.ide.model.NodeEvent e)
    {

    }

    /**
     * Created lazily by getJSRListener.
     */
    private DocumentListener _jsrListener;
    private final MetaClass  _listenerClass;
  }

  /**
   * No-op fallback that keeps the adapter's dispatch code free of null checks after its listener
   * fails to load.
   */
  private static final class NullDocumentListener implements DocumentListener
  {
    public void opened(DocumentEvent event)
    {

    }


    public void willBeClosed(DocumentEvent event)
    {

    }


    public void closed(DocumentEvent event)
    {

    }


    public void modified(DocumentEvent event)
    {

    }


    public void willBeSaved(DocumentEvent event)
    {

    }


    public void saved(DocumentEvent event)
    {

    }
  }
}
