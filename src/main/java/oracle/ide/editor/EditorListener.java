package oracle.ide.editor;

import java.util.EventListener;

/** Editor life-cycle events fired by the EditorManager. */
public interface EditorListener extends EventListener
{
    /**
     * Each event passes the editor it concerns.
     */
    void editorOpened(Editor editor);

    void editorActivated(Editor editor);

    void editorDeactivated(Editor editor);

    void editorClosed(Editor editor);
}
