/*
 * Models an IDE document addressed by a URL and drives its life cycle. open, close, save and
 * revert fire NodeEvents around the openImpl, closeImpl and saveImpl hooks that subclasses
 * override, and record the file's last-modified time as the timestamp. Listeners come from the
 * node's own list and from a static registry keyed by class and matched against the node's runtime
 * type. Observers receive UpdateMessages on close, save, dirty changes and renames. setURL keeps
 * the NodeFactory cache keyed by the current URL.
 */
package oracle.ide.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.Icon;
import javax.swing.UIManager;

import oracle.ide.history.HistoryManager;
import oracle.ide.net.URLFileSystem;

/**
 * A document identified by a URL. It can be opened, saved and closed,
 * carries a dirty flag and a timestamp, fires NodeEvents to its own
 * listeners and to the listeners registered for its class hierarchy,
 * and notifies Observers with UpdateMessages.
 */
public class Node implements Element, Locatable, Displayable
{
    /**
     * Shared by all nodes and guarded by its own monitor; a listener registered for a class also
     * hears instances of its subclasses, because allListeners matches with isInstance.
     */
    private static final Map<Class, List<NodeListener>> _classListeners = new LinkedHashMap<Class, List<NodeListener>>();

    private URL _url;
    private boolean _open;
    private boolean _dirty;
    private long _timestamp;
    private final Attributes _attributes = new Attributes();
    /**
     * Copy-on-write lists let callbacks add or remove listeners and observers while a notification
     * loop is running.
     */
    private final List<NodeListener> _listeners = new CopyOnWriteArrayList<NodeListener>();
    private final List<Observer> _observers = new CopyOnWriteArrayList<Observer>();

    public Node()
    {
    }

    public Node(URL url)
    {
        _url = url;
    }

    // ---- listeners and observers ----

    public static void addNodeListenerForTypeHierarchy(Class nodeClass, NodeListener l)
    {
        synchronized (_classListeners)
        {
            List<NodeListener> list = _classListeners.get(nodeClass);
            if (list == null)
                _classListeners.put(nodeClass, list = new ArrayList<NodeListener>());
            list.add(l);
        }
    }

    public void addNodeListener(NodeListener l)
    {
        // Null and duplicate listeners are ignored; a listener also registered by type hierarchy
        // is still called once more through that route.
        if (l != null && !_listeners.contains(l))
            _listeners.add(l);
    }

    public void removeNodeListener(NodeListener l)
    {
        _listeners.remove(l);
    }

    public void attach(Observer o)
    {
        if (o != null && !_observers.contains(o))
            _observers.add(o);
    }

    public void detach(Observer o)
    {
        _observers.remove(o);
    }

    public void notifyObservers(Object observed, UpdateMessage msg)
    {
        for (Observer o : _observers)
            o.update(observed, msg);
    }

    /** Event kinds for fireNodeEvent. */
    protected static final int WILL_OPEN = 0, OPENED = 1, WILL_CLOSE = 2, CLOSED = 3,
        WILL_SAVE = 4, SAVED = 5, REVERTED = 6, DELETED = 7;

    /**
     * Any kind outside the named constants falls to the default branch and is delivered as
     * nodeDeleted.
     */
    protected void fireNodeEvent(int kind)
    {
        NodeEvent e = new NodeEvent(this);
        for (NodeListener l : allListeners())
        {
            switch (kind)
            {
                case WILL_OPEN: l.nodeWillOpen(e); break;
                case OPENED: l.nodeOpened(e); break;
                case WILL_CLOSE: l.nodeWillClose(e); break;
                case CLOSED: l.nodeClosed(e); break;
                case WILL_SAVE: l.nodeWillBeSaved(e); break;
                case SAVED: l.nodeSaved(e); break;
                case REVERTED: l.nodeReverted(e); break;
                default: l.nodeDeleted(e); break;
            }
        }
    }

    private List<NodeListener> allListeners()
    {
        // Snapshot with instance listeners first, then type listeners in the order their classes
        // were first registered, so dispatch runs without holding the registry lock.
        List<NodeListener> all = new ArrayList<NodeListener>(_listeners);
        synchronized (_classListeners)
        {
            for (Map.Entry<Class, List<NodeListener>> en : _classListeners.entrySet())
                if (en.getKey().isInstance(this))
                    all.addAll(en.getValue());
        }
        return all;
    }

    // ---- life cycle ----

    public void open() throws IOException
    {
        // Opening twice is a no-op. If openImpl throws, the WILL_OPEN listeners have already run,
        // but _open stays false and OPENED is not fired.
        if (_open)
            return;
        fireNodeEvent(WILL_OPEN);
        openImpl();
        _open = true;
        // A node without a URL gets timestamp 0.
        _timestamp = _url != null ? URLFileSystem.lastModified(_url) : 0;
        fireNodeEvent(OPENED);
    }

    /** Loads the content; the default has none. */
    protected void openImpl() throws IOException
    {
    }

    public void close() throws IOException
    {
        if (!_open)
            return;
        fireNodeEvent(WILL_CLOSE);
        closeImpl();
        _open = false;
        // setDirty clears the flag without the callbacks markDirty fires. It comes after closeImpl
        // because TextNode.closeImpl reads isDirty to decide whether to reload a held buffer.
        setDirty(false);
        fireNodeEvent(CLOSED);
        notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_CLOSED));
    }

    /** Releases the content; the default has none. */
    protected void closeImpl() throws IOException
    {
    }

    public void save() throws IOException
    {
        // save does not require the node to be open; if saveImpl throws, the node stays dirty and
        // neither the history nor SAVED is reached.
        fireNodeEvent(WILL_SAVE);
        saveImpl();
        _timestamp = _url != null ? URLFileSystem.lastModified(_url) : 0;
        markDirty(false);
        // the saved text becomes a state of the file's local history
        HistoryManager history = HistoryManager.getHistoryManager();
        if (history != null && _url != null)
        {
            try
            {
                // A history failure is only logged; the file is already written, so the save still
                // counts.
                history.persist(new URL[] { _url }, null);
            }
            catch (Exception e)
            {
                java.util.logging.Logger.getLogger(Node.class.getName()).log(
                    java.util.logging.Level.WARNING, "Cannot record the local history of " + _url, e);
            }
        }
        fireNodeEvent(SAVED);
        notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_SAVED));
    }

    /** Writes the content; the default has none. */
    protected void saveImpl() throws IOException
    {
    }

    /** Discards unsaved changes and reloads the content from the URL. */
    public void revert() throws IOException
    {
        // Only an open node reloads its content; a closed node just has its dirty flag cleared and
        // REVERTED fired.
        if (_open)
        {
            closeImpl();
            openImpl();
            _timestamp = _url != null ? URLFileSystem.lastModified(_url) : 0;
        }
        markDirty(false);
        fireNodeEvent(REVERTED);
    }

    /** Deletes the file behind this node. */
    public boolean isOpen()
    {
        return _open;
    }

    public boolean isNew()
    {
        // A node with no URL or no file yet counts as new, and such a node is never read-only.
        return _url == null || !URLFileSystem.exists(_url);
    }

    public boolean isReadOnly()
    {
        return _url != null && URLFileSystem.exists(_url) && !URLFileSystem.canWrite(_url);
    }

    public boolean isDirty()
    {
        return _dirty;
    }

    public void markDirty(boolean dirty)
    {
        // Only real transitions notify, so listeners never see the same dirty state reported twice
        // in a row.
        if (_dirty == dirty)
            return;
        setDirty(dirty);
        NodeEvent e = new NodeEvent(this);
        for (NodeListener l : allListeners())
            l.nodeDirtyStateChanged(e, dirty);
        notifyObservers(this, new UpdateMessage(UpdateMessage.ATTRIBUTE_CHANGED));
    }

    private void setDirty(boolean dirty)
    {
        _dirty = dirty;
    }

    public long getTimestamp()
    {
        return _timestamp;
    }

    public URL getURL()
    {
        return _url;
    }

    /** Changes the URL, re-keys the node cache and reports the rename. */
    public void setURL(URL url)
    {
        URL old = _url;
        _url = url;
        // The field is updated before this check, so a first assignment from null, a change to
        // null, or a URL that URLFileSystem considers equal neither touches the cache nor notifies
        // anyone.
        if (old == null || url == null || URLFileSystem.equals(old, url))
            return;
        NodeFactory.rekey(old, url, this);
        NodeEvent e = new NodeEvent(this);
        // Events are built after _url changed, so getNodeURL reports the new URL while the old one
        // arrives as a parameter.
        for (NodeListener l : allListeners())
            l.nodeRenamed(e, old, url);
        // The observed node carries the new URL, the modify list the old one.
        List mod = new ArrayList();
        mod.add(old);
        notifyObservers(this, new UpdateMessage(UpdateMessage.OBJECT_RENAMED, null, mod));
    }

    public InputStream getInputStream() throws IOException
    {
        if (_url == null)
            throw new IOException("Node has no URL");
        return URLFileSystem.openInputStream(_url);
    }

    public Attributes getAttributes()
    {
        return _attributes;
    }

    // ---- display ----

    public String getShortLabel()
    {
        // Without a URL the short label is empty, and the long label falls back to it.
        return _url != null ? URLFileSystem.getFileName(_url) : "";
    }

    public String getLongLabel()
    {
        return _url != null ? URLFileSystem.getPlatformPathName(_url) : getShortLabel();
    }

    public String getToolTipText()
    {
        return getLongLabel();
    }

    public Icon getIcon()
    {
        return UIManager.getIcon("FileView.fileIcon");
    }

    public String toString()
    {
        return getShortLabel();
    }
}
