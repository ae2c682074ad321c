// Stand-in for the javax.ide extension API (JSR-198): URI-based file-system helpers. The
// installed implementation is used, or this default when none is installed.
package javax.ide.net;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.ide.Service;

public class VirtualFileSystem extends Service
{
    public static VirtualFileSystem getVirtualFileSystem()
    {
        return getService(VirtualFileSystem.class, VirtualFileSystem::new);
    }

    /** The URL of uri (a relative URI is a file path), or null for null or an empty URI. */
    public URL toURL(URI uri) throws MalformedURLException
    {
        if (uri == null)
            return null;
        if (!uri.isAbsolute())
        {
            String path = uri.getPath();
            return path == null || path.length() == 0 ? null : new File(path).getAbsoluteFile().toURI().toURL();
        }
        try
        {
            return uri.toURL();
        }
        catch (IllegalArgumentException e)
        {
            throw (MalformedURLException)new MalformedURLException(uri.toString()).initCause(e);
        }
    }

    /** The last path segment, e.g. "a.txt". */
    public String getName(URI uri)
    {
        String path = uri.getPath();
        if (path == null)
            path = uri.getSchemeSpecificPart();
        if (path == null)
            return "";
        while (path.endsWith("/") && path.length() > 1)
            path = path.substring(0, path.length() - 1);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The suffix of the name including the dot, e.g. ".txt"; "" if none. */
    public String getSuffix(URI uri)
    {
        String name = getName(uri);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /** Whether the resource at uri exists. */
    public boolean exists(URI uri)
    {
        try
        {
            URL url = toURL(uri);
            if (url == null)
                return false;
            if ("file".equals(url.getProtocol()))
                return new File(URI.create(url.toString())).exists();
            url.openStream().close();
            return true;
        }
        catch (IOException | IllegalArgumentException e)
        {
            return false;
        }
    }
}
