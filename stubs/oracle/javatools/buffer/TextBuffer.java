// Stand-in for the shared library's text buffer API: a locked character buffer with grouped undo.
package oracle.javatools.buffer;

import javax.swing.text.Segment;
import javax.swing.undo.UndoableEdit;

public interface TextBuffer {
    void readLock();

    void readUnlock();

    void writeLock();

    void writeUnlock();

    /** Starts grouping the following changes into one undoable edit. */
    void beginEdit();

    /** Ends the group started by beginEdit and returns it. */
    UndoableEdit endEdit();

    int getLength();

    String getString(int offset, int count);

    void getText(int offset, int count, Segment segment);

    void insert(int offset, char[] data);

    void remove(int offset, int count);

    void addTextBufferListener(TextBufferListener l);

    void removeTextBufferListener(TextBufferListener l);
}
