package oracle.ide.model;

import java.net.URL;

/** Anything that has a URL. */
public interface Locatable
{
    /**
     * May be null. Node returns null until a URL has been set.
     */
    URL getURL();
}
