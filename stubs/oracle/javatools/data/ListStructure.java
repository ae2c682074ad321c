// Stand-in for the shared data library's ordered list of values owned by a HashStructure.
package oracle.javatools.data;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds strings and nested HashStructures/ListStructures (other values are stored as their
 * String.valueOf). Every change fires on the owning HashStructure's listeners.
 */
public class ListStructure extends AbstractList {
    private final List<Object> _items = new ArrayList<Object>();
    /** The HashStructure this list is a value of, or null. */
    HashStructure _owner;

    ListStructure() {
    }

    private Object adopt(Object value) {
        if (value instanceof HashStructure) {
            ((HashStructure)value)._owner = this;
            return value;
        }
        if (value instanceof ListStructure) {
            ((ListStructure)value)._owner = _owner;
            return value;
        }
        return String.valueOf(value);
    }

    void changed() {
        HashStructure owner = _owner;
        if (owner != null)
            owner.fireChanged(new StructureChangeEvent(owner));
    }

    public synchronized Object get(int index) {
        return _items.get(index);
    }

    public synchronized int size() {
        return _items.size();
    }

    public Object set(int index, Object value) {
        Object old;
        synchronized (this) {
            old = _items.set(index, adopt(value));
        }
        changed();
        return old;
    }

    public void add(int index, Object value) {
        synchronized (this) {
            _items.add(index, adopt(value));
            modCount++;
        }
        changed();
    }

    public Object remove(int index) {
        Object old;
        synchronized (this) {
            old = _items.remove(index);
            modCount++;
        }
        changed();
        return old;
    }

    public void clear() {
        synchronized (this) {
            if (_items.isEmpty())
                return;
            _items.clear();
            modCount++;
        }
        changed();
    }

    public boolean addAll(Collection values) {
        synchronized (this) {
            for (Object v : values)
                _items.add(adopt(v));
            modCount++;
        }
        if (!values.isEmpty())
            changed();
        return !values.isEmpty();
    }

    /** A deep copy that belongs to no structure yet. */
    ListStructure copy() {
        ListStructure ls = new ListStructure();
        for (Object v : toArray())
            ls._items.add(ls.adopt(HashStructure.copyValue(v)));
        return ls;
    }
}
