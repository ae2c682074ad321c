// Stand-in for the shared data library's map from one key to a list of values.
package oracle.javatools.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/** Keys keep insertion order; each key's values are a mutable list that keeps duplicates. */
public class MultiMap<K, V> extends LinkedHashMap<K, Collection<V>> {
    public MultiMap() {
    }

    public void add(K key, V value) {
        Collection<V> values = get(key);
        if (values == null) {
            values = new ArrayList<V>();
            put(key, values);
        }
        values.add(value);
    }
}
