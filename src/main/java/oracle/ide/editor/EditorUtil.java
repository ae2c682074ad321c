package oracle.ide.editor;

import oracle.ide.Context;

public final class EditorUtil
{
    private EditorUtil()
    {
    }

    /**
     * Opens (or activates) an editor of editorClass for the context and
     * marks it explicit in the recent files.
     */
    public static Editor openExplicitEditorInFrame(Class editorClass, Context context)
    {
        EditorManager em = EditorManager.getEditorManager();
        // With no manager installed nothing can be opened, so null is returned.
        if (em == null)
            return null;
        Editor editor = em.openEditorInFrame(editorClass, context);
        // Only an editor that actually opened is marked explicit.
        if (editor != null)
            em.setExplicit(editor, true);
        return editor;
    }
}
