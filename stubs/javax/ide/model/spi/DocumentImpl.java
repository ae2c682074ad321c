// Stand-in for the javax.ide extension API (JSR-198): the host-IDE implementation of a document's
// life cycle (open, save, dirty state, listeners).
package javax.ide.model.spi;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;

import javax.ide.model.DocumentListener;

public interface DocumentImpl extends ElementImpl
{
    URI getURI();

    void setURI(URI uri);

    boolean isOpen();

    boolean isNew();

    void open() throws IOException;

    void close() throws IOException;

    void save() throws IOException;

    boolean isReadOnly();

    boolean isDirty();

    void markDirty(boolean dirty);

    long getTimestamp();

    Reader getReader() throws IOException;

    void addDocumentListener(DocumentListener l);

    void removeDocumentListener(DocumentListener l);
}
