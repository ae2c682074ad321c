// Stand-in for the javax.ide extension API (JSR-198): a document identified by its URI. One the
// IDE creates works through its SPI implementation: open, close, save, dirty state, reader and
// listeners. Subclasses are created reflectively and need a public no-arg constructor.
package javax.ide.model;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;

import javax.ide.model.spi.DocumentImpl;

public class Document extends Element
{
    private URI _uri;

    public Document()
    {
    }

    public Document(DocumentImpl impl)
    {
        super(impl);
    }

    public URI getURI()
    {
        return _uri;
    }

    public void setURI(URI uri)
    {
        _uri = uri;
    }

    private DocumentImpl getDocumentImpl()
    {
        return (DocumentImpl) getElementImpl();
    }

    public boolean isOpen()
    {
        return getDocumentImpl().isOpen();
    }

    public boolean isNew()
    {
        return getDocumentImpl().isNew();
    }

    public void open() throws IOException
    {
        getDocumentImpl().open();
    }

    public void close() throws IOException
    {
        getDocumentImpl().close();
    }

    public void save() throws IOException
    {
        getDocumentImpl().save();
    }

    public boolean isReadOnly()
    {
        return getDocumentImpl().isReadOnly();
    }

    public boolean isDirty()
    {
        return getDocumentImpl().isDirty();
    }

    public void markDirty(boolean dirty)
    {
        getDocumentImpl().markDirty(dirty);
    }

    public long getTimestamp()
    {
        return getDocumentImpl().getTimestamp();
    }

    /** The document's content. */
    public Reader getReader() throws IOException
    {
        return getDocumentImpl().getReader();
    }

    public void addDocumentListener(DocumentListener l)
    {
        getDocumentImpl().addDocumentListener(l);
    }

    public void removeDocumentListener(DocumentListener l)
    {
        getDocumentImpl().removeDocumentListener(l);
    }

    @Override
    public String toString()
    {
        return getClass().getName() + "[" + _uri + "]";
    }
}
