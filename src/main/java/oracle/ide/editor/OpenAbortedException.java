package oracle.ide.editor;

/** Thrown by Editor.open() when the document cannot be opened; the editor is discarded. */
public class OpenAbortedException extends RuntimeException
{
    /**
     * Unchecked, so open() can throw it without declaring it.
     */
    public OpenAbortedException(String message)
    {
        super(message);
    }

    public OpenAbortedException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
