/*
 * The base for editors: it keeps the Context being edited, an optional type that serves as its id,
 * and the preferred-layout base name and listeners. Only setContext fires a property change on its
 * own; subclasses report other changes through firePropertyChange. Most hooks here (open, shown
 * and hidden, margins, toolbars, settings and observer updates) do nothing or return null, so
 * subclasses override only what they use.
 */
package oracle.ide.editor;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.util.StructuredPropertyAccess;
import oracle.ide.view.View;

/**
 * An editor view bound to a Context (its node). Life cycle: setContext,
 * open, editorShown/editorHidden, close. It gives the split pane its GUI and
 * optional margins, toolbar and scrollbars, persists its settings, and
 * exposes free-form attributes by name (null when unknown).
 */
public abstract class Editor extends View implements Observer
{
    private Context _context;
    private String _type;
    private String _preferredLayoutBaseName;
    private final List<PreferredLayoutListener> _preferredLayoutListeners = new ArrayList<PreferredLayoutListener>();
    private final PropertyChangeSupport _pcs = new PropertyChangeSupport(this);

    protected Editor()
    {
    }

    public void setContext(Context context)
    {
        Context old = _context;
        _context = context;
        // PropertyChangeSupport sends nothing when the new Context equals the old one and both are
        // non-null.
        _pcs.firePropertyChange("context", old, context);
    }

    public Context getContext()
    {
        return _context;
    }

    /** Loads the document; may throw OpenAbortedException. */
    public void open()
    {
    }

    public void close()
    {
        super.close();
    }

    /** The editor type if one was set, else the class name. */
    public String getId()
    {
        // For example, a subclass with no type set gets its fully qualified class name; after
        // setType("x"), the id is "x".
        return _type != null ? _type : getClass().getName();
    }

    public void setType(String type)
    {
        _type = type;
    }

    public String getType()
    {
        return _type;
    }

    public Object getEditorAttribute(String name)
    {
        // Unknown names yield null, and here every name is unknown.
        return null;
    }

    /** Nodes besides the context node that this editor shows. */
    public Node[] getDependentNodes()
    {
        // Returns a new empty array rather than null, so callers can loop over it without a check.
        return new Node[0];
    }

    public void editorShown()
    {
    }

    public void editorHidden()
    {
    }

    public Component getDefaultFocusComponent()
    {
        return null;
    }

    public Component getMiniToolbar()
    {
        return null;
    }

    public Component getBottomComponent()
    {
        return null;
    }

    public Component getFixedTopMargin()
    {
        return null;
    }

    public Component getFixedBottomMargin()
    {
        return null;
    }

    public Component getFixedLeftMargin()
    {
        return null;
    }

    public Component getFixedRightMargin()
    {
        return null;
    }

    public Component getScrollableTopMargin()
    {
        return null;
    }

    public Component getScrollableLeftMargin()
    {
        return null;
    }

    public void loadSettings(StructuredPropertyAccess settings)
    {
    }

    public void saveSettings(StructuredPropertyAccess settings)
    {
    }

    /**
     * The Observer callback, which ignores every update here.
     */
    public void update(Object observed, UpdateMessage change)
    {
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        _pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        _pcs.removePropertyChangeListener(l);
    }

    protected void firePropertyChange(String name, Object oldValue, Object newValue)
    {
        _pcs.firePropertyChange(name, oldValue, newValue);
    }

    public void addPreferredLayoutListener(PreferredLayoutListener l)
    {
        // Null and duplicate listeners are skipped, and the order of adding is kept.
        if (l != null && !_preferredLayoutListeners.contains(l))
            _preferredLayoutListeners.add(l);
    }

    public List<PreferredLayoutListener> getPreferredLayoutListeners()
    {
        // Returns a copy, so callers may loop over it while listeners are being added without
        // disturbing the stored list.
        return new ArrayList<PreferredLayoutListener>(_preferredLayoutListeners);
    }

    public void setPreferredLayoutBaseName(String name)
    {
        _preferredLayoutBaseName = name;
    }

    public String getPreferredLayoutBaseName()
    {
        return _preferredLayoutBaseName;
    }
}
