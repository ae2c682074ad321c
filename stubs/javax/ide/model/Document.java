// Stand-in for the javax.ide extension API (JSR-198): a document identified by its URI.
// Subclasses are created reflectively and need a public no-arg constructor.
package javax.ide.model;

import java.net.URI;

public class Document extends Element
{
    private URI _uri;

    public Document()
    {
    }

    public URI getURI()
    {
        return _uri;
    }

    public void setURI(URI uri)
    {
        _uri = uri;
    }

    @Override
    public String toString()
    {
        return getClass().getName() + "[" + _uri + "]";
    }
}
