/*
 * Groups values under keys as a LinkedHashMap of ArrayLists, creating a key's list on its first
 * add; each method synchronizes on the instance.
 */
package oracle.ide.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A key to list-of-values map. */
public class MultiMap
{
    private final Map<Object, List> _map = new LinkedHashMap<Object, List>();

    public MultiMap()
    {
    }

    public synchronized void add(Object key, Object value)
    {
        List l = _map.get(key);
        // The list is created lazily; duplicate values are kept.
        if (l == null)
            _map.put(key, l = new ArrayList());
        l.add(value);
    }

    /** Everything added under key, or null. */
    public synchronized List get(Object key)
    {
        // Returns the live list, not a copy, so the caller's changes alter the map outside the
        // lock.
        return _map.get(key);
    }

    public synchronized List remove(Object key)
    {
        return _map.remove(key);
    }
}
