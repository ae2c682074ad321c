/*
 * Backs a JSR-198 DocumentImpl with the IDE node at the same URI. Each operation resolves the node
 * again through NodeFactory and calls the node's method of the same name. Document listeners are
 * shared across all bridges through one static NodeListener, which is attached to a node only
 * while that node has at least one JSR listener. That listener forwards open, close, save and
 * dirty events to the registered DocumentListeners.
 */
package oracle.ideimpl.jsr198.model;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ide.model.Document;
import javax.ide.model.DocumentEvent;
import javax.ide.model.DocumentFactory;
import javax.ide.model.DocumentListener;
import javax.ide.model.spi.DocumentImpl;
import javax.ide.net.URIFactory;
import javax.ide.net.VirtualFileSystem;

import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.NodeListener;

class NodeBridge
  extends ElementBridge
  implements DocumentImpl {
  
  /**
   * One listener instance serves every bridged node, and its map tells it which JSR listeners
   * belong to which node.
   */
  private static BridgeNodeListener s_bridgeListener = new BridgeNodeListener();
  
  private final URI _uri;
  
  public NodeBridge(URI uri) {
    _uri = uri;
  }

  /**
   * Uses findOrCreate on every call instead of keeping the node. On failure it logs and returns
   * null.
   */
  protected final Element getIdeElement() {
    try {
      return NodeFactory.findOrCreate(VirtualFileSystem.getVirtualFileSystem().toURL(_uri));
    }
    catch (Exception mue) {
      mue.printStackTrace();
      return null;
    }
  }

  private final oracle.ide.model.Node getIdeNode() {
    return (Node)getIdeElement();
  }

  public final URI getURI() {
    return _uri;
  }

  /**
   * Changes the IDE node's URL only. The bridge's final _uri is not changed, so getURI still
   * returns the URI given to the constructor.
   */
  public final void setURI(URI uri) {
     try {
       URL url = uri.toURL();
       getIdeNode().setURL( url);
    } catch (MalformedURLException mfe) { mfe.printStackTrace(); }
  }

  public final boolean isOpen() {
    return getIdeNode().isOpen();
  }

  public final boolean isNew() {
    return getIdeNode().isNew();
  }

  public final void open() throws IOException {
    getIdeNode().open();
  }

  public final void close() throws IOException {
    getIdeNode().close();
  }

  public final void save() throws IOException {
    getIdeNode().save();
  }

  public final boolean isReadOnly() {
    return getIdeNode().isReadOnly();
  }

  public final boolean isDirty() {
    return getIdeNode().isDirty();
  }

  public final void markDirty(boolean dirty){
    getIdeNode().markDirty( dirty);
  }

  public final long getTimestamp(){
    return getIdeNode().getTimestamp();
  }

  public Reader getReader() throws IOException {
      // No charset is passed, so the reader decodes with the platform default charset.
      return new InputStreamReader(getIdeNode().getInputStream());
  }

  public final void addDocumentListener( DocumentListener listener) {
    Node node = getIdeNode();
    // The shared listener is attached only when the first JSR listener is added for this node, so
    // the node never holds it twice.
    if (!s_bridgeListener.hasListenersFor(node)) {
      node.addNodeListener(s_bridgeListener);
    }
    s_bridgeListener.addDocumentListener(node, listener);
  }

  public final void removeDocumentListener( DocumentListener listener) {
    Node node = getIdeNode();
    // The listener is removed from the map first so hasListenersFor turns false after the last
    // one, and only then is the node listener detached.
    s_bridgeListener.removeDocumentListener(node, listener);
    if (!s_bridgeListener.hasListenersFor(node)) {
      node.removeNodeListener(s_bridgeListener);
    }
  }

  
  private static class BridgeNodeListener
    extends NodeListener {
    
    /**
     * Maps each IDE Node to its list of JSR DocumentListeners. Keys exist only while the list is
     * not empty.
     */
    private Map _javaxideListeners = new HashMap();
    
    BridgeNodeListener() {
      super();
    }

    boolean hasListenersFor(Node node) {
      return _javaxideListeners.keySet().contains(node);
    }

    void addDocumentListener(Node doc,DocumentListener listener) {
      List l = (List)_javaxideListeners.get(doc);
      if (l == null) {
        l = new ArrayList();
        _javaxideListeners.put(doc, l);
      }
      // Duplicates are kept, so a listener added twice is notified twice and needs two removals.
      l.add(listener);
    }

    void removeDocumentListener(Node doc,DocumentListener listener) {
      List l = (List)_javaxideListeners.get(doc);
      if (l != null) {
        l.remove(listener);
        // Dropping empty lists is what makes hasListenersFor false again after the last removal.
        if (l.isEmpty()) {
          _javaxideListeners.remove(doc);
        }
      }
    }

    /**
     * Looks up the JSR document for the node's URL. If that fails, the error is logged and the
     * event carries a null document.
     */
    private DocumentEvent createDocumentEvent(NodeEvent ne) {
      URL url = ne.getNodeURL();
      try {
        URI uri = URIFactory.newURI(url);
        Document document =
          DocumentFactory.getDocumentFactory().findOrCreate(uri);
        return new DocumentEvent(document);
      }
      catch (Exception e) {
        e.printStackTrace();
        return new DocumentEvent(null);
      }
    }

    private List getListeners(Node node) {
      List l = (List)_javaxideListeners.get(node);
      if (l == null) {
        // Nodes with no registrations get a shared empty list, so the loops below do nothing.
        return java.util.Collections.EMPTY_LIST;
      }
      
      return l;
    }

    public void nodeClosed(NodeEvent e) {
      DocumentEvent event = createDocumentEvent(e);
      Iterator i = getListeners(e.getNode()).iterator();
      while (i.hasNext()) {
        DocumentListener dl = (DocumentListener)i.next();
        dl.closed(event);
      }
    }

    /**
     * Deletion is not passed on to JSR listeners.
     */
    public void nodeDeleted(NodeEvent e){}

    public void nodeDirtyStateChanged(NodeEvent e,boolean isNowDirty) {
      // Only the change to dirty is sent as modified, so a node becoming clean sends nothing.
      if (isNowDirty) {
        DocumentEvent event = createDocumentEvent(e);
        Iterator i = getListeners(e.getNode()).iterator();
        while (i.hasNext()) {
          DocumentListener dl = (DocumentListener)i.next();
          dl.modified(event);
        }

      }
    }

    public void nodeOpened(NodeEvent e) {
      DocumentEvent event = createDocumentEvent(e);
      Iterator i = getListeners(e.getNode()).iterator();
      while (i.hasNext()) {
        DocumentListener dl = (DocumentListener)i.next();
        dl.opened(event);
      }
    }
    
    /**
     * Rename, revert and will-open are not passed on.
     */
    public void nodeRenamed(NodeEvent e,URL url,URL url1) {
    }

    public void nodeReverted(NodeEvent e) {
    }

    public void nodeSaved(NodeEvent e) {
      DocumentEvent event = createDocumentEvent(e);
      Iterator i = getListeners(e.getNode()).iterator();
      while (i.hasNext()) {
        DocumentListener dl = (DocumentListener)i.next();
        dl.saved(event);
      }
    }

    public void nodeWillBeSaved(NodeEvent e) {
      DocumentEvent event = createDocumentEvent(e);
      Iterator i = getListeners(e.getNode()).iterator();
      while (i.hasNext()) {
        DocumentListener dl = (DocumentListener)i.next();
        dl.willBeSaved(event);
      }
    }

    public void nodeWillClose(NodeEvent e) {
      DocumentEvent event = createDocumentEvent(e);
      Iterator i = getListeners(e.getNode()).iterator();
      while (i.hasNext()) {
        DocumentListener dl = (DocumentListener)i.next();
        dl.willBeClosed(event);
      }
    }

    public void nodeWillOpen(NodeEvent e){} 
  }
}
