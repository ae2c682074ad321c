package oracle.ide.editor;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.Addin;
import oracle.ide.util.MenuSpec;

/**
 * Describes one editor type: its class, its tab label and icon, whether it
 * is the default for its node types, can be split, is restored at startup,
 * plus named attributes ("no-recent-file", "restorable-from-url").
 */
public abstract class EditorAddin implements Addin
{
    private final Map<String, Object> _attributes = new HashMap<String, Object>();

    public EditorAddin()
    {
    }

    public void initialize()
    {
    }

    public abstract Class getEditorClass();

    public abstract MenuSpec getMenuSpecification();

    public boolean isDefault()
    {
        return false;
    }

    public boolean isDuplicable()
    {
        return true;
    }

    public boolean restoreAtStartup()
    {
        return true;
    }

    /**
     * Synchronized because the attributes map is a plain HashMap.
     */
    public synchronized Object getAttribute(String name)
    {
        // Null both when the name is unset and when null was stored for it.
        return _attributes.get(name);
    }

    public synchronized void setAttribute(String name, Object value)
    {
        _attributes.put(name, value);
    }
}
