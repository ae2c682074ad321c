package oracle.ide.editor;

import javax.swing.JMenuItem;

/** The shared items of the editor context menu, filled by the EditorManager. */
public class EditorConstants
{
    /**
     * Null until the EditorManager fills them, and shared by every editor's context menu.
     */
    public static JMenuItem UNDO_ITEM;
    public static JMenuItem REDO_ITEM;
    public static JMenuItem CUT_ITEM;
    public static JMenuItem COPY_ITEM;
    public static JMenuItem PASTE_ITEM;
    public static JMenuItem EXTENDED_PASTE_ITEM;
    public static JMenuItem ALL_ITEM;
    public static JMenuItem NAVIGATE_ITEM;
}
