package oracle.ide.editor;

/** An opaque handle to an editor's position on the desktop. */
public abstract class EditorPath
{
    /**
     * Only subclasses create paths; callers pass them back as position references.
     */
    protected EditorPath()
    {
    }
}
