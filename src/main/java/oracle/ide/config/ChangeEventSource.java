package oracle.ide.config;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;

/**
 * An options object over a HashStructure that reports value changes as ChangeEvents.
 */
public abstract class ChangeEventSource extends HashStructureAdapter
{
    protected ChangeEventSource(HashStructure hash)
    {
        super(hash);
    }

    HashStructure hash()
    {
        return _hash;
    }

    public void addChangeListener(ChangeListener l)
    {
        _hash.addStructureChangeListener(new Adaptor(this, l));
    }

    public void removeChangeListener(ChangeListener l)
    {
        _hash.removeStructureChangeListener(new Adaptor(this, l));
    }

    /** Forwards structure changes; equal when wrapping the same listener. */
    private static final class Adaptor extends StructureChangeListener
    {
        private final Object _source;
        private final ChangeListener _listener;

        Adaptor(Object source, ChangeListener l)
        {
            _source = source;
            _listener = l;
        }

        public void structureValuesChanged(StructureChangeEvent e)
        {
            _listener.stateChanged(new ChangeEvent(_source));
        }

        public boolean equals(Object o)
        {
            return o instanceof Adaptor && ((Adaptor) o)._listener == _listener;
        }

        public int hashCode()
        {
            return System.identityHashCode(_listener);
        }
    }
}
