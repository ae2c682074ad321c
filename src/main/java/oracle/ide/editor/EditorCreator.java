package oracle.ide.editor;

import oracle.ide.Context;

/** Lets an EditorAddin build its editor itself. */
public interface EditorCreator
{
    /**
     * Builds the editor for the context; any exception it throws reaches the caller.
     */
    Editor createEditor(Context context) throws Exception;
}
