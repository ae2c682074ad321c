package oracle.ide.editor;

import oracle.ide.Context;

/**
 * The parameters of EditorManager.openEditor: the context, an optional
 * editor class (null: the default addin), flags and an optional position
 * relative to a reference editor.
 */
public class OpenEditorOptions
{
    /** Activate the editor. */
    public static final int ACTIVATE = 1;
    /** Validate the tab group. */
    public static final int VALIDATE = 2;
    /** Move the focus into the editor (with ACTIVATE). */
    public static final int FOCUS = 4;
    /** Mark the file explicit in the recent files. */
    public static final int EXPLICIT = 8;
    /**
     * All four flags together: 1|2|4|8 = 15. Use setFlags with fewer bits to skip steps.
     */
    public static final int DEFAULT_FLAGS = ACTIVATE | VALIDATE | FOCUS | EXPLICIT;

    /**
     * Fixed at construction; the other fields can change later.
     */
    private final Context _context;
    private Class _editorClass;
    private int _flags = DEFAULT_FLAGS;
    /**
     * Zero, with a null reference, until setPosition is called.
     */
    private int _position;
    private EditorPath _positionReference;

    public OpenEditorOptions(Context context)
    {
        this(context, null);
    }

    public OpenEditorOptions(Context context, Class editorClass)
    {
        _context = context;
        _editorClass = editorClass;
    }

    public Context getContext()
    {
        return _context;
    }

    public Class getEditorClass()
    {
        return _editorClass;
    }

    public void setEditorClass(Class editorClass)
    {
        _editorClass = editorClass;
    }

    public int getFlags()
    {
        return _flags;
    }

    public void setFlags(int flags)
    {
        _flags = flags;
    }

    /** The position (a layout constraint) relative to the reference editor. */
    public int getPosition()
    {
        return _position;
    }

    public EditorPath getPositionReference()
    {
        return _positionReference;
    }

    /**
     * Position and reference are always set together, because the position is relative to the
     * reference.
     */
    public void setPosition(int position, EditorPath reference)
    {
        _position = position;
        _positionReference = reference;
    }
}
