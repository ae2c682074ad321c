package oracle.ide.editor;

/** An editor of text that can move its caret to a line and column. */
public abstract class TextEditor extends Editor
{
    /** line and column are 1-based; select selects the line. */
    public abstract void gotoLine(int line, int column, boolean select);
}
