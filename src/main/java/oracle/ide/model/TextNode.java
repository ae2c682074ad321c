/*
 * Keeps a text document's content in an in-memory buffer that editors share, read from and written
 * to the node's URL as UTF-8. The buffer is created lazily by acquireTextBuffer or by opening the
 * node, counted per holder, and dropped only when no holder remains and the node is neither open
 * nor dirty. Edits through the buffer notify its listeners, mark the node dirty and, between
 * beginEdit and endEdit, are grouped into a CompoundEdit whose parts undo by applying the opposite
 * change. saveImpl writes the text back, and reloadTextBuffer replaces it from the file.
 */
package oracle.ide.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import javax.swing.text.Segment;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import oracle.ide.net.URLFileSystem;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferListener;

/**
 * A node whose content is text, loaded from and saved to its URL. The text
 * lives in a shared, reference-counted buffer: acquireTextBuffer() loads it
 * on first use and releaseTextBuffer() drops it when the last holder lets go
 * (unless the node is open or dirty).
 */
public class TextNode extends Node
{
    private static final Charset CHARSET = StandardCharsets.UTF_8;

    private Buffer _buffer;
    /**
     * Count of acquireTextBuffer calls not yet matched by releaseTextBuffer, guarded by this
     * node's monitor.
     */
    private int _refs;

    public TextNode()
    {
    }

    public synchronized TextBuffer acquireTextBuffer()
    {
        if (_buffer == null)
        {
            Buffer b = new Buffer();
            try
            {
                b.load(readFile());
            }
            catch (IOException e)
            {
                // An unreadable file is not replaced by an empty buffer.
                throw new IllegalStateException(e);
            }
            // Assigned only after a successful load, so a failure leaves _buffer null and _refs
            // unchanged, and the next call tries again.
            _buffer = b;
        }
        _refs++;
        return _buffer;
    }

    public synchronized void releaseTextBuffer()
    {
        if (_refs > 0)
            _refs--;
        // An extra release cannot push the count below zero; an open or dirty node keeps its
        // buffer so unsaved text is not lost.
        if (_refs == 0 && !isOpen() && !isDirty())
            _buffer = null;
    }

    public Reader getReader() throws IOException
    {
        synchronized (this)
        {
            // A loaded buffer is read as a snapshot, including unsaved edits, without taking a
            // reference.
            if (_buffer != null)
                return new StringReader(_buffer.text());
        }
        return new StringReader(readFile());
    }

    private String readFile() throws IOException
    {
        // A node without a URL or file reads as empty text, so a new node starts with an empty
        // buffer.
        if (getURL() == null || !URLFileSystem.exists(getURL()))
            return "";
        InputStream in = getInputStream();
        try
        {
            Reader r = new InputStreamReader(in, CHARSET);
            StringBuilder sb = new StringBuilder();
            char[] cbuf = new char[8192];
            for (int n; (n = r.read(cbuf)) > 0; )
                sb.append(cbuf, 0, n);
            return sb.toString();
        }
        finally
        {
            in.close();
        }
    }

    protected void openImpl() throws IOException
    {
        synchronized (this)
        {
            // Reuses a buffer an editor already acquired instead of rereading the file.
            if (_buffer == null)
            {
                _buffer = new Buffer();
                _buffer.load(readFile());
            }
        }
    }

    protected void closeImpl() throws IOException
    {
        synchronized (this)
        {
            if (_refs == 0)
                _buffer = null;
        }
        // Node.close clears the dirty flag only after this hook, so isDirty still reports unsaved
        // edits here.
        if (isDirty()) // a held buffer drops its unsaved text too
            reloadTextBuffer();
    }

    protected void saveImpl() throws IOException
    {
        String text;
        synchronized (this)
        {
            // Without a loaded buffer there is no text to write, and the file is left as it is.
            if (_buffer == null)
                return;
            // The text is copied under the monitor and written outside it, so file I/O does not
            // block other buffer users.
            text = _buffer.text();
        }
        URLFileSystem.mkdirs(URLFileSystem.getParent(getURL()));
        OutputStream out = URLFileSystem.openOutputStream(getURL());
        try
        {
            Writer w = new OutputStreamWriter(out, CHARSET);
            w.write(text);
            // Flushing pushes the writer's encoded bytes into out before the finally closes the
            // stream directly.
            w.flush();
        }
        finally
        {
            out.close();
        }
    }

    /** Reloads the buffer from the file, discarding unsaved changes. */
    public void reloadTextBuffer() throws IOException
    {
        Buffer b;
        synchronized (this)
        {
            b = _buffer;
        }
        if (b != null)
        {
            String text = readFile();
            b.writeLock();
            try
            {
                // The replacement goes through remove and insert, so listeners see both changes,
                // an open compound edit records them, and changed() marks the node dirty; the
                // markDirty(false) below clears that.
                b.remove(0, b.getLength());
                b.insert(0, text.toCharArray());
            }
            finally
            {
                b.writeUnlock();
            }
        }
        markDirty(false);
    }

    /** The shared text buffer of a TextNode. */
    private class Buffer implements TextBuffer
    {
        private final StringBuilder _text = new StringBuilder();
        private final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();
        private final List<TextBufferListener> _bufListeners = new CopyOnWriteArrayList<TextBufferListener>();
        private CompoundEdit _edit;
        /**
         * Nesting depth of beginEdit calls; only the outermost pair creates and ends the
         * CompoundEdit.
         */
        private int _editDepth;
        private boolean _loading;

        void load(String s)
        {
            _loading = true;
            try
            {
                _text.setLength(0);
                // Writes the builder directly, so initial content fires no listeners, records no
                // edit and does not mark the node dirty.
                _text.append(s);
            }
            finally
            {
                _loading = false;
            }
        }

        synchronized String text()
        {
            return _text.toString();
        }

        public void readLock()
        {
            _lock.readLock().lock();
        }

        public void readUnlock()
        {
            _lock.readLock().unlock();
        }

        public void writeLock()
        {
            _lock.writeLock().lock();
        }

        public void writeUnlock()
        {
            _lock.writeLock().unlock();
        }

        public synchronized void beginEdit()
        {
            // For example, begin, begin, end returns the still-open edit at depth 1, and the
            // second end closes and returns it.
            if (_editDepth++ == 0)
                _edit = new CompoundEdit();
        }

        public synchronized UndoableEdit endEdit()
        {
            // endEdit without a matching beginEdit returns a fresh, empty edit.
            if (_edit == null)
                return new CompoundEdit();
            if (--_editDepth > 0)
                return _edit;
            CompoundEdit e = _edit;
            _edit = null;
            e.end();
            return e;
        }

        public synchronized int getLength()
        {
            return _text.length();
        }

        public synchronized String getString(int offset, int count)
        {
            return _text.substring(offset, offset + count);
        }

        public synchronized void getText(int offset, int count, Segment segment)
        {
            char[] c = new char[count];
            _text.getChars(offset, offset + count, c, 0);
            segment.array = c;
            segment.offset = 0;
            segment.count = count;
        }

        public void insert(int offset, char[] data)
        {
            synchronized (this)
            {
                // Mutation and recording happen under the buffer's monitor, with listeners and the
                // dirty mark after it is released; readLock and writeLock are a separate lock that
                // callers take around multi-step changes.
                _text.insert(offset, data);
                record(new Change(offset, data, true));
            }
            for (TextBufferListener l : _bufListeners)
                l.insertUpdate(this, offset, data.length, data);
            changed();
        }

        public void remove(int offset, int count)
        {
            char[] removed;
            synchronized (this)
            {
                removed = new char[count];
                // Captured before deletion so listeners receive them and undo can reinsert them.
                _text.getChars(offset, offset + count, removed, 0);
                _text.delete(offset, offset + count);
                record(new Change(offset, removed, false));
            }
            for (TextBufferListener l : _bufListeners)
                l.removeUpdate(this, offset, count, removed);
            changed();
        }

        private void record(UndoableEdit e)
        {
            // Outside a beginEdit and endEdit pair, changes are not kept for undo.
            if (_edit != null)
                _edit.addEdit(e);
        }

        private void changed()
        {
            // Marks the owning node dirty on every insert and remove, including those replayed by
            // undo and redo.
            if (!_loading)
                markDirty(true);
        }

        public void addTextBufferListener(TextBufferListener l)
        {
            _bufListeners.add(l);
        }

        public void removeTextBufferListener(TextBufferListener l)
        {
            _bufListeners.remove(l);
        }

        /** One insert or remove, undone by applying the opposite change. */
        private class Change extends AbstractUndoableEdit
        {
            private final int _offset;
            private final char[] _data;
            private final boolean _insert;

            Change(int offset, char[] data, boolean insert)
            {
                _offset = offset;
                _data = data;
                _insert = insert;
            }

            public void undo()
            {
                super.undo();
                // Undoing an insert of "ab" at offset 5 calls remove(5, 2); undoing that removal
                // reinserts the saved characters at 5.
                apply(!_insert);
            }

            public void redo()
            {
                super.redo();
                apply(_insert);
            }

            private void apply(boolean insert)
            {
                // The compound edit is detached during the replay so the undo is not recorded into
                // an edit in progress, and it is restored even if the change throws.
                CompoundEdit saved = _edit;
                _edit = null;
                try
                {
                    if (insert)
                        Buffer.this.insert(_offset, _data);
                    else
                        Buffer.this.remove(_offset, _data.length);
                }
                finally
                {
                    _edit = saved;
                }
            }
        }
    }
}
