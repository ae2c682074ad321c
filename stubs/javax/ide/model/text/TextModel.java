// Stand-in for the javax.ide extension API (JSR-198): a lockable text buffer. read and write run
// under the read or write lock; edits happen inside write, grouped by beginEdit/commitEdit.
package javax.ide.model.text;

import javax.swing.undo.UndoableEdit;

public interface TextModel
{
    javax.swing.text.Document getDocument();

    void beginEdit();

    UndoableEdit commitEdit();

    void rollbackEdit();

    void read(Runnable r);

    void write(Runnable r);
}
