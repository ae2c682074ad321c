// Stand-in for the shared UI library's ArrayList-backed list model.
package oracle.javatools.controls;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

public class SimpleListModel<T> extends AbstractListModel<T> implements Iterable<T> {
    private final List<T> _items = new ArrayList<T>();

    /** A live view: changes through it fire the matching list events. */
    private final List<T> _view = new AbstractList<T>() {
        public T get(int index) {
            return _items.get(index);
        }

        public int size() {
            return _items.size();
        }

        public T set(int index, T item) {
            T old = _items.set(index, item);
            fireContentsChanged(SimpleListModel.this, index, index);
            return old;
        }

        public void add(int index, T item) {
            _items.add(index, item);
            modCount++;
            fireIntervalAdded(SimpleListModel.this, index, index);
        }

        public T remove(int index) {
            T old = _items.remove(index);
            modCount++;
            fireIntervalRemoved(SimpleListModel.this, index, index);
            return old;
        }
    };

    public SimpleListModel() {
    }

    public int getSize() {
        return _items.size();
    }

    public T getElementAt(int index) {
        return _items.get(index);
    }

    public void addElement(T item) {
        _view.add(item);
    }

    public void removeAll() {
        int n = _items.size();
        if (n > 0) {
            _items.clear();
            fireIntervalRemoved(this, 0, n - 1);
        }
    }

    /** Tells the views that the item at index changed. */
    public void changed(int index) {
        fireContentsChanged(this, index, index);
    }

    public List<T> asList() {
        return _view;
    }

    public Iterator<T> iterator() {
        return _view.iterator();
    }
}
