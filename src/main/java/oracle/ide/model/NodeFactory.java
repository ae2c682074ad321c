/*
 * Keeps one Node per URL in a process-wide cache keyed by the URL's external form, so equal URL
 * text shares a node. findOrCreate builds missing nodes with the class Recognizer picks, and
 * Node.setURL moves entries through rekey. Observers attached per node class hear when a node
 * enters or leaves the cache, notified after the cache lock is released.
 */
package oracle.ide.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The URL-keyed node cache. find() only looks up, findOrCreate() creates the
 * node class chosen by the Recognizer. Observers attached for a node class
 * get NODE_CACHED / NODE_UNCACHED with the node as the observed object.
 */
public final class NodeFactory
{
    public static final int NODE_CACHED = 100;
    public static final int NODE_UNCACHED = 101;

    private static final Map<String, Node> _cache = new LinkedHashMap<String, Node>();
    private static final Map<Class, List<Observer>> _observers = new LinkedHashMap<Class, List<Observer>>();

    private NodeFactory()
    {
    }

    private static String key(URL url)
    {
        // Keys compare as exact strings, so URLs differing only in letter case map to different
        // nodes.
        return url.toExternalForm();
    }

    public static Node find(URL url)
    {
        if (url == null)
            return null;
        synchronized (_cache)
        {
            return _cache.get(key(url));
        }
    }

    public static Node findOrCreate(URL url)
    {
        if (url == null)
            return null;
        Node node;
        synchronized (_cache)
        {
            node = _cache.get(key(url));
            if (node != null)
                return node;
            // Creation happens under the cache lock, so concurrent requests for the same URL get
            // one node.
            Class c = Recognizer.findNodeClass(url);
            try
            {
                node = (Node) c.getDeclaredConstructor().newInstance();
            }
            catch (Exception e)
            {
                // A class that cannot be built with its no-argument constructor, or is not a Node,
                // still yields a usable text node.
                node = new TextNode();
            }
            // The old URL is null here, so setURL neither rekeys nor fires rename events.
            node.setURL(url);
            _cache.put(key(url), node);
        }
        // Only newly created nodes notify; a cache hit returned earlier without notification.
        notify(node, NODE_CACHED);
        return node;
    }

    public static Node uncache(URL url)
    {
        if (url == null)
            return null;
        Node node;
        synchronized (_cache)
        {
            node = _cache.remove(key(url));
        }
        if (node != null)
            notify(node, NODE_UNCACHED);
        return node;
    }

    public static void recache(URL oldURL, URL newURL, Node node)
    {
        rekey(oldURL, newURL, node);
        // A node already carrying newURL is only moved in the cache, silently; otherwise setURL
        // rekeys again, which is harmless, and fires the rename events.
        if (node.getURL() == null || !key(newURL).equals(key(node.getURL())))
            node.setURL(newURL);
    }

    static void rekey(URL oldURL, URL newURL, Node node)
    {
        synchronized (_cache)
        {
            // The old key is dropped only if it still maps to this node, so another node cached
            // there survives; the new key overwrites any existing entry.
            if (_cache.get(key(oldURL)) == node)
                _cache.remove(key(oldURL));
            _cache.put(key(newURL), node);
        }
    }

    public static Iterator getCachedNodes()
    {
        synchronized (_cache)
        {
            // The iterator walks a copy, so the cache may change meanwhile.
            return new ArrayList<Node>(_cache.values()).iterator();
        }
    }

    public static void attach(Observer observer, Class nodeClass)
    {
        synchronized (_observers)
        {
            List<Observer> l = _observers.get(nodeClass);
            if (l == null)
                _observers.put(nodeClass, l = new ArrayList<Observer>());
            if (!l.contains(observer))
                l.add(observer);
        }
    }

    private static void notify(Node node, int id)
    {
        List<Observer> targets = new ArrayList<Observer>();
        synchronized (_observers)
        {
            for (Map.Entry<Class, List<Observer>> e : _observers.entrySet())
                if (e.getKey() == node.getClass())
                    targets.addAll(e.getValue());
        }
        UpdateMessage msg = new UpdateMessage(id);
        for (Observer o : targets)
            o.update(node, msg);
    }
}
