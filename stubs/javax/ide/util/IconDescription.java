// Stand-in for the javax.ide extension API (JSR-198): points to an icon, either by URL or as a
// resource path of a class loader, resolved when asked.
package javax.ide.util;

import java.net.MalformedURLException;
import java.net.URL;

public class IconDescription
{
    private final URL _url;
    private final ClassLoader _loader;
    private final String _path;

    public IconDescription(URL url)
    {
        this(url, null, null);
    }

    /** A resource path of loader (null: the system loader); a "uri:" prefix or URL names it directly. */
    public IconDescription(ClassLoader loader, String path)
    {
        this(null, loader, path);
    }

    private IconDescription(URL url, ClassLoader loader, String path)
    {
        _url = url;
        _loader = loader;
        _path = path;
    }

    /** The icon's URL, or null when there is none. */
    public URL getURL() throws MissingIconException
    {
        if (_url != null || _path == null)
            return _url;
        String p = _path.startsWith("uri:") ? _path.substring(4) : _path;
        if (p.indexOf(':') > 1)
        {
            try
            {
                return new URL(p);
            }
            catch (MalformedURLException e)
            {
                throw new MissingIconException("Bad icon URL: " + p);
            }
        }
        String res = p.startsWith("/") ? p.substring(1) : p;
        URL url = _loader != null ? _loader.getResource(res) : ClassLoader.getSystemResource(res);
        if (url == null)
            throw new MissingIconException("Icon not found: " + _path);
        return url;
    }

    @Override
    public String toString()
    {
        return _url != null ? _url.toString() : String.valueOf(_path);
    }
}
