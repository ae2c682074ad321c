package oracle.ide.net;

import java.net.URL;
import java.util.EventObject;

/** A change of a URL in the file system. */
public class URLFileSystemEvent extends EventObject
{
    /**
     * Type codes returned by getEventType; the constructor does not check the value it is given.
     */
    public static final int CREATED = 1;
    public static final int MODIFIED = 2;
    public static final int DELETED = 3;
    public static final int RENAMED = 4;

    private final int _type;
    private final URL _oldURL;
    private final URL _newURL;

    public URLFileSystemEvent(Object source, int type, URL oldURL, URL newURL)
    {
        super(source);
        _type = type;
        _oldURL = oldURL;
        _newURL = newURL;
    }

    public int getEventType()
    {
        return _type;
    }

    /** The URL concerned: the new one for a rename, else the affected URL. */
    public URL getURL()
    {
        // Falls back to the old URL when no new one was given, so an event built with only oldURL
        // still reports it.
        return _newURL != null ? _newURL : _oldURL;
    }

    public URL getOldURL()
    {
        return _oldURL;
    }

    public URL getNewURL()
    {
        return _newURL;
    }
}
