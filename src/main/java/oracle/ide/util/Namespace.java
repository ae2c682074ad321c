/*
 * Stores non-null values by string key in insertion order. An optional parent chain is searched
 * only by find.
 */
package oracle.ide.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named key/value namespace. get() reads this namespace only; find()
 * also looks in the enclosing ones.
 */
public class Namespace
{
    private final String _name;
    private final Namespace _parent;
    private final Map<String, Object> _map = new LinkedHashMap<String, Object>();

    public Namespace(String name)
    {
        this(name, null);
    }

    public Namespace(String name, Namespace parent)
    {
        _name = name;
        _parent = parent;
    }

    public String getName()
    {
        return _name;
    }

    public synchronized Object get(String key)
    {
        return _map.get(key);
    }

    public Object find(String key)
    {
        // Walks from this namespace up through its parents, and the nearest non-null value wins,
        // so an entry in a child shadows a parent entry with the same key. Each level locks only
        // itself while being read.
        for (Namespace n = this; n != null; n = n._parent)
        {
            Object v = n.get(key);
            if (v != null)
                return v;
        }
        return null;
    }

    public synchronized void put(String key, Object value)
    {
        // Null is never stored; putting null deletes the key.
        if (value == null)
            _map.remove(key);
        else
            _map.put(key, value);
    }

    public synchronized void remove(String key)
    {
        _map.remove(key);
    }

    /** A copy of this namespace's entries. */
    public synchronized Map toMap()
    {
        // A snapshot; later puts do not appear in it.
        return new LinkedHashMap<String, Object>(_map);
    }
}
