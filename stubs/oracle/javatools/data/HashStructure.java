// Stand-in for the shared data library's hierarchical, string-keyed property store.
package oracle.javatools.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Values are strings (primitives are stored as text), nested HashStructures and ListStructures.
 * Every put or remove fires structureValuesChanged on this structure's listeners and then on
 * those of the structures that contain it. A chain is a read-through view: the first member wins,
 * later members supply missing keys, and writes go to the first member.
 */
public class HashStructure {
    private final Map<String, Object> _values = new LinkedHashMap<String, Object>();
    private final List<StructureChangeListener> _listeners = new CopyOnWriteArrayList<StructureChangeListener>();
    private final HashStructure[] _chain;
    /** The HashStructure or ListStructure this one is a value of, or null. */
    Object _owner;

    private HashStructure(HashStructure[] chain) {
        _chain = chain;
    }

    public static HashStructure newInstance() {
        return new HashStructure(null);
    }

    public static HashStructure newChainForStatusQuo(HashStructure[] chain) {
        return new HashStructure(chain.clone());
    }

    public Object getObject(String key) {
        if (_chain == null) {
            synchronized (this) {
                return _values.get(key);
            }
        }
        // nested structures found in several members are merged into a chain of their own
        List<HashStructure> nested = new ArrayList<HashStructure>();
        Object first = null;
        for (HashStructure h : _chain) {
            Object v = h.getObject(key);
            if (v == null)
                continue;
            if (first == null)
                first = v;
            if (!(first instanceof HashStructure))
                return first;
            if (v instanceof HashStructure)
                nested.add((HashStructure)v);
        }
        return nested.size() > 1 ? newChainForStatusQuo(nested.toArray(new HashStructure[0])) : first;
    }

    public boolean containsKey(String key) {
        return getObject(key) != null;
    }

    public Set<String> keySet() {
        if (_chain == null) {
            synchronized (this) {
                return Collections.unmodifiableSet(new LinkedHashSet<String>(_values.keySet()));
            }
        }
        Set<String> keys = new LinkedHashSet<String>();
        for (HashStructure h : _chain)
            keys.addAll(h.keySet());
        return Collections.unmodifiableSet(keys);
    }

    public Object remove(String key) {
        if (_chain != null)
            return _chain[0].remove(key);
        Object old;
        synchronized (this) {
            old = _values.remove(key);
        }
        if (old != null) {
            detach(old);
            fireChanged(new StructureChangeEvent(this));
        }
        return old;
    }

    private void put(String key, Object value) {
        if (_chain != null) {
            _chain[0].put(key, value);
            return;
        }
        if (value == null) {
            remove(key);
            return;
        }
        if (value instanceof HashStructure)
            ((HashStructure)value)._owner = this;
        else if (value instanceof ListStructure)
            ((ListStructure)value)._owner = this;
        Object old;
        synchronized (this) {
            old = _values.put(key, value);
        }
        if (!value.equals(old)) {
            if (old != null)
                detach(old);
            fireChanged(new StructureChangeEvent(this));
        }
    }

    private void detach(Object value) {
        if (value instanceof HashStructure && ((HashStructure)value)._owner == this)
            ((HashStructure)value)._owner = null;
        else if (value instanceof ListStructure && ((ListStructure)value)._owner == this)
            ((ListStructure)value)._owner = null;
    }

    public String getString(String key) {
        Object v = getObject(key);
        return v instanceof HashStructure || v instanceof ListStructure ? null : (String)v;
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String s = getString(key);
        return s == null ? defaultValue : Boolean.parseBoolean(s.trim());
    }

    public void putBoolean(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    public int getInt(String key, int defaultValue) {
        String s = getString(key);
        try {
            return s == null ? defaultValue : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    /** The nested structure under key, or null. */
    public HashStructure getHashStructure(String key) {
        Object v = getObject(key);
        return v instanceof HashStructure ? (HashStructure)v : null;
    }

    public HashStructure getOrCreateHashStructure(String key) {
        HashStructure h = getHashStructure(key);
        if (h == null) {
            h = newInstance();
            put(key, h);
        }
        return h;
    }

    /** The list under key, or null. */
    public ListStructure getListStructure(String key) {
        Object v = getObject(key);
        return v instanceof ListStructure ? (ListStructure)v : null;
    }

    public ListStructure getOrCreateListStructure(String key) {
        ListStructure ls = getListStructure(key);
        if (ls == null) {
            ls = new ListStructure();
            put(key, ls);
        }
        return ls;
    }

    /** The value under key as a list: a ListStructure as is, another value in a one-element list, null if absent. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getAsList(String key) {
        Object v = getObject(key);
        if (v == null)
            return null;
        if (v instanceof ListStructure)
            return (List<T>)v;
        return Collections.singletonList((T)v);
    }

    /** Deep-copies the effective contents into target; keys only in target are kept. */
    public void copyTo(HashStructure target) {
        for (String key : keySet())
            target.put(key, copyValue(getObject(key)));
    }

    static Object copyValue(Object v) {
        if (v instanceof HashStructure) {
            HashStructure h = newInstance();
            ((HashStructure)v).copyTo(h);
            return h;
        }
        return v instanceof ListStructure ? ((ListStructure)v).copy() : v;
    }

    public void addStructureChangeListener(StructureChangeListener l) {
        if (_chain != null)
            _chain[0].addStructureChangeListener(l);
        else
            _listeners.add(l);
    }

    public void removeStructureChangeListener(StructureChangeListener l) {
        if (_chain != null)
            _chain[0].removeStructureChangeListener(l);
        else
            _listeners.remove(l);
    }

    void fireChanged(StructureChangeEvent e) {
        for (StructureChangeListener l : _listeners)
            l.structureValuesChanged(e);
        Object owner = _owner;
        if (owner instanceof HashStructure)
            ((HashStructure)owner).fireChanged(e);
        else if (owner instanceof ListStructure && ((ListStructure)owner)._owner != null)
            ((ListStructure)owner)._owner.fireChanged(e);
    }
}
