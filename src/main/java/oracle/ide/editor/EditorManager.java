package oracle.ide.editor;

import java.util.List;
import javax.swing.JComponent;

import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;

/**
 * The registry of editor addins per element class. It opens, finds,
 * activates and closes editors on the desktop, fires EditorListener events
 * and owns the shared editor context menu.
 */
public abstract class EditorManager implements Controller, Addin
{
    /**
     * Resolved once when the class loads; the id comes from the command name, not from this class.
     */
    public static final int SHOW_DROPDOWN_CMD_ID = Ide.findOrCreateCmdID("EditorManager.SHOW_DROPDOWN");

    /**
     * Null until setEditorManager is called, so callers must check for null, as EditorUtil does.
     */
    private static EditorManager _editorManager;

    protected EditorManager()
    {
    }

    public static EditorManager getEditorManager()
    {
        return _editorManager;
    }

    /**
     * Replaces the shared instance; later getEditorManager calls return the new one.
     */
    public static void setEditorManager(EditorManager manager)
    {
        _editorManager = manager;
    }

    /** Registers addin as an editor for the given element classes. */
    public abstract void register(EditorAddin addin, Class[] elementTypes);

    public abstract void unregister(EditorAddin addin);

    public abstract boolean isEditorRegistered(Class editorClass);

    public abstract EditorAddin getEditorAddin(Class editorClass);

    public abstract void addEditorListener(EditorListener listener);

    public abstract void removeEditorListener(EditorListener listener);

    public abstract Editor openEditor(OpenEditorOptions options);

    public abstract Editor openDefaultEditorInFrame(Context context);

    public abstract Editor openEditorInFrame(Class editorClass, Context context);

    /**
     * Sets the explicit flag of the editor's recent-file entry, as EditorUtil relies on.
     */
    public abstract void setExplicit(Editor editor, boolean explicit);

    public abstract List findEditors(Context context);

    public abstract void closeEditors(List editors);

    public abstract Editor getCurrentEditor();

    public abstract List getAllEditors();

    /** The EditorInfo of every open editor. */
    public abstract List getEditorsInfo();

    public abstract void activateEditor(EditorInfo info);

    public abstract void activateCurrentEditorFrame();

    public abstract JComponent getDesktopComponent();

    public abstract ContextMenu getContextMenu();
}
