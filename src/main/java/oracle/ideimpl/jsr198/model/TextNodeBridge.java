/*
 * Exposes an IDE text node to JSR 198 callers as a TextModel that is also a Swing Document. Each
 * getTextModel call builds a fresh inner model. Its read and write methods acquire the node's text
 * buffer, take the matching lock, run the caller's code and then release both. The edit and
 * mutation methods only work while one of those calls holds the buffer, while the read-only
 * methods acquire and lock the buffer just for their own call. Document listeners are wrapped in
 * adapters that turn buffer insert and remove callbacks into DocumentEvents, and a static map
 * keyed by URI and listener lets removal find the adapter again.
 */
package oracle.ideimpl.jsr198.model;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.ide.model.spi.TextDocumentImpl;
import javax.ide.model.text.TextModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.undo.UndoableEdit;

import oracle.ide.model.TextNode;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferListener;

public  class TextNodeBridge extends NodeBridge implements TextDocumentImpl {
  /**
   * Static, so one map of document listeners to their buffer adapters is shared by every bridge
   * and model instance; removal finds the adapter by the document's URI and the listener.
   */
  private static final Map _textBufferListeners = Collections.synchronizedMap(new HashMap());

  public TextNodeBridge(URI uri) {
    super(uri);
  }
  /**
   * The IDE element behind this bridge must be a TextNode, or this cast fails.
   */
  private final TextNode getIdeTextNode() {
    return (TextNode)getIdeElement();
  }

  /**
   * A new model is returned on each call, so each caller's model has its own _currentBuffer and
   * its own monitor for the synchronized methods.
   */
  public TextModel getTextModel() {
    return new OracleTextModel();
  }

  public Reader getReader() throws IOException {
    return getIdeTextNode().getReader();
  }

  /**
   * Text model given to JSR 198 callers.  Edit operations require the
   * buffer to be held by read() or write(); this is checked at runtime.
   */
  private class OracleTextModel implements TextModel, Document {

    /**
     * Set by read or write while their runnable runs and null at all other times; the edit and
     * mutation methods check it to tell whether they run inside one of those calls.
     */
    private TextBuffer _currentBuffer;
    
    public synchronized Document getDocument() {
      return this;
    }

    /**
     * Changes made between beginEdit and commitEdit are grouped by the buffer into the single
     * UndoableEdit that endEdit returns.
     */
    public synchronized void beginEdit() {
      if (_currentBuffer == null) {
        throw new IllegalStateException("Must be writing.");
      }
      _currentBuffer.beginEdit();
    }

    public synchronized UndoableEdit commitEdit() {
      if (_currentBuffer == null) {
        throw new IllegalStateException("Must be writing.");
      }
      return _currentBuffer.endEdit();
    }

    public synchronized void rollbackEdit() {
      if (_currentBuffer == null) {
        throw new IllegalStateException("Must be writing");
      }
      // Closes the open edit and undoes it at once, so every change since beginEdit is reverted.
      _currentBuffer.endEdit().undo();
    }

    public synchronized void read(Runnable runnable) {
      // Any call while a buffer is already held throws, including a read or write nested inside
      // another read or write on this model, since the one field cannot track two acquisitions.
      if (_currentBuffer != null) {
        throw new IllegalStateException("Cannot read while writing.");
      }
      _currentBuffer = getIdeTextNode().acquireTextBuffer();
      // The outer finally releases the buffer and clears the field even if the runnable throws,
      // leaving the model ready for the next read or write; the inner finally drops the lock
      // first.
      try {
        _currentBuffer.readLock();
        try {
          runnable.run();
        }
        finally {
          _currentBuffer.readUnlock();
        }
      }
      finally {
        getIdeTextNode().releaseTextBuffer();
        _currentBuffer = null;
      }
    }

    public void render(Runnable runnable) {
     throw new UnsupportedOperationException();
    }

    /**
     * Being synchronized, this holds the model's monitor while the runnable runs. Other threads
     * calling synchronized methods on this model wait, while the runnable's own calls to beginEdit
     * or commitEdit re-enter the same monitor.
     */
    public synchronized void write(Runnable runnable) {
      if (_currentBuffer != null) {
        throw new IllegalStateException("Cannot write while writing");
      }
      _currentBuffer = getIdeTextNode().acquireTextBuffer();
      try {
        _currentBuffer.writeLock();
        try {
          runnable.run();
        }
        finally {
          _currentBuffer.writeUnlock();
        }
      }
      finally {
        getIdeTextNode().releaseTextBuffer();
        _currentBuffer = null;
      }
    }
    
    /**
     * Does not depend on read or write: it acquires, read-locks, reads and releases the buffer for
     * this call alone.
     */
    public int getLength() {
      TextBuffer buffer = null;
            
      try {
        buffer = getIdeTextNode().acquireTextBuffer();
        try {
          buffer.readLock();
          return buffer.getLength();
        }
        finally {
          if (buffer != null) {
            buffer.readUnlock();
          }
        }
      }
      finally {
        getIdeTextNode().releaseTextBuffer();
      }    
    }

    /**
     * Offsets go straight to the buffer, which is left to check their range.
     */
    public void remove(int offs, int len) {
      if (_currentBuffer == null) {
        throw new IllegalStateException("Must be writing.");
      }
      _currentBuffer.remove(offs, len);            
    }

    
    /**
     * Uses the same per-call acquire, lock, unlock and release pattern as getLength.
     */
    public String getText(int offset, int length) {
      TextBuffer buffer = null;
            
      try {
        buffer = getIdeTextNode().acquireTextBuffer();
        try {
          buffer.readLock();
          return buffer.getString(offset, length);
        }
        finally {
          buffer.readUnlock();
        }
      }
      finally {
        getIdeTextNode().releaseTextBuffer();
      }    
    }

    /**
     * The adapter gets this model as its document, so events name the model that registered the
     * listener. The buffer is held only while the listener is attached and stays attached after
     * release.
     */
    public void addDocumentListener(DocumentListener listener) {
      TextBuffer buffer;

      try {
        buffer = getIdeTextNode().acquireTextBuffer();
        TextBufferListener tbl = new DocumentListenerAdapter(this, listener);
        // The URI and listener are the map key, so adding the same listener twice to one document
        // replaces the stored adapter while the buffer keeps both, and only the last one can later
        // be removed.
        _textBufferListeners.put(Arrays.asList(getURI(), listener), tbl);
        buffer.addTextBufferListener(tbl);
      }
      finally {
        getIdeTextNode().releaseTextBuffer();
      }
    }

    public void removeDocumentListener(DocumentListener listener) {
      TextBuffer buffer;
      // The adapter is looked up before the buffer is acquired, so an unregistered listener fails
      // with IllegalArgumentException without touching the buffer.
      TextBufferListener tbl = (TextBufferListener)_textBufferListeners.get(Arrays.asList(getURI(), listener));
      if (tbl == null) {
        throw new IllegalArgumentException("Unknown listener");
      }

      try {
        buffer = getIdeTextNode().acquireTextBuffer();
        _textBufferListeners.remove(Arrays.asList(getURI(), listener));
        buffer.removeTextBufferListener(tbl);
      }
      finally {
        getIdeTextNode().releaseTextBuffer();
      }
    }

    public void addUndoableEditListener(UndoableEditListener listener) {
      throw new UnsupportedOperationException();
    }

    public void removeUndoableEditListener(UndoableEditListener listener) {
      throw new UnsupportedOperationException();
    }

    public Element getDefaultRootElement() {
      throw new UnsupportedOperationException();
    }

    public Element[] getRootElements() {
      throw new UnsupportedOperationException();
    }

    public Position getEndPosition() {
      throw new UnsupportedOperationException();
    }

    public Position getStartPosition() {
      throw new UnsupportedOperationException();
    }

    public Position createPosition(int offs) {
      throw new UnsupportedOperationException();
    }

    /**
     * Fills the caller's Segment from the buffer under a read lock taken for this call only.
     */
    public void getText(int offset, int length, Segment txt) {
      TextBuffer buffer = null;

      try {
        buffer = getIdeTextNode().acquireTextBuffer();
        buffer.readLock();
        buffer.getText(offset, length, txt);
      }
      finally {
        buffer.readUnlock();
        getIdeTextNode().releaseTextBuffer();
      }
    }

    /**
     * Every key reads as absent.
     */
    public Object getProperty(Object key) {
      return null;
    }

    public void putProperty(Object key, Object value) {
      throw new UnsupportedOperationException();      
    }

    /**
     * The attribute set is ignored. For example, inserting "abc" at offset 5 passes offset 5 and a
     * three-character array to the buffer.
     */
    public void insertString(int offset, String str,
                             AttributeSet a) {
      if (_currentBuffer == null) {
        throw new IllegalStateException("Must be writing.");
      }
      _currentBuffer.insert(offset, str.toCharArray());
    }
    
  }

  /**
   * Bridges TextBuffer change callbacks to a Swing DocumentListener. Attribute changes are
   * dropped, and each insert or remove becomes a small DocumentEvent that reports offset, length,
   * type and the wrapping model.
   */
  private static final class DocumentListenerAdapter
    implements TextBufferListener {

    private final DocumentListener _delegate;
    private final Document _document;
    
    DocumentListenerAdapter(Document document, DocumentListener dl) {
      _document = document;
      _delegate = dl;
    }
    
    public void attributeUpdate(TextBuffer buffer, final int attribute) {
      
    }

    public void insertUpdate(TextBuffer buffer, final int offset, 
                             final int count, final char[] insertedData) {
      
      // A buffer insert reported with offset 5 and count 3 reaches the listener as an INSERT event
      // whose getOffset is 5 and getLength is 3. The inserted characters are not passed on, and
      // getChange throws.
      DocumentEvent de = new DocumentEvent() {
        public int getOffset() {
          return offset;
        }

        public int getLength() {
          return count;
        }

        public Document getDocument() {
          return _document;
        }

        public EventType getType() {
          return EventType.INSERT;
        }

        public ElementChange getChange(Element elem) {
          throw new UnsupportedOperationException();
        }
      };
      
      _delegate.insertUpdate(de);
    }

    public void removeUpdate(TextBuffer buffer, final int offset, 
                             final int count, final char removed[]) {
      
      // Mirrors insertUpdate with EventType.REMOVE, and the removed characters are likewise not
      // forwarded.
      DocumentEvent de = new DocumentEvent() {
        public int getOffset() {
          return offset;
        }

        public int getLength() {
          return count;
        }

        public Document getDocument() {
          return _document;
        }

        public EventType getType() {
          return EventType.REMOVE;
        }

        public ElementChange getChange(Element elem) {
          throw new UnsupportedOperationException();
        }
      };
      
      _delegate.removeUpdate(de);
    }    
  }
  
}
