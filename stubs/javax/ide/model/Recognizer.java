// Stand-in for the javax.ide extension API (JSR-198): maps a URI to a Document class.
package javax.ide.model;

import java.net.URI;

import javax.ide.util.MetaClass;

public abstract class Recognizer
{
    /** The document class for uri, or null when not recognised. */
    public abstract MetaClass recognize(URI uri);
}
