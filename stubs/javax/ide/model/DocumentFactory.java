// Stand-in for the javax.ide extension API (JSR-198): the document service, a cache from URI to
// Document.
package javax.ide.model;

import java.net.URI;
import java.util.Collection;

import javax.ide.Service;

public abstract class DocumentFactory extends Service
{
    protected DocumentFactory()
    {
    }

    /** The installed implementation, or null. */
    public static DocumentFactory getDocumentFactory()
    {
        return getService(DocumentFactory.class);
    }

    /** The document at uri, created if needed; null for a missing file. */
    public abstract Document findOrCreate(URI uri);

    /** The cached document at uri, or null. */
    public abstract Document find(URI uri);

    public abstract Document recache(URI oldURI, URI newURI);

    /** Document elements. */
    public abstract Collection getCachedDocuments();

    public abstract Document uncache(URI uri);
}
