package oracle.ide.net;

import java.net.MalformedURLException;
import java.net.URL;

/** Splits jar: URLs into the jar file URL and the entry path. */
public final class JarUtil
{
    private JarUtil()
    {
    }

    public static boolean isJarURL(URL url)
    {
        return url != null && "jar".equals(url.getProtocol());
    }

    /** The entry path of a jar: URL (no leading '/'); the file name for other URLs. */
    public static String getJarEntry(URL url)
    {
        if (url == null)
            return null;
        if (!isJarURL(url))
            return URLFileSystem.getFileName(url);
        String s = url.toExternalForm();
        int sep = s.indexOf("!/");
        // The text after the first "!/", decoded: "jar:file:/a.jar!/x/y.txt" gives "x/y.txt". A
        // jar: URL without "!/" gives "".
        return sep < 0 ? "" : URLFileSystem.decode(s.substring(sep + 2));
    }

    /** The URL of the jar file a jar: URL points into, or null. */
    public static URL getJarFileURL(URL url)
    {
        if (!isJarURL(url))
            return null;
        String s = url.toExternalForm();
        int sep = s.indexOf("!/");
        try
        {
            // Drops the 4-char "jar:" prefix and cuts at "!/": "jar:file:/a.jar!/x" gives
            // "file:/a.jar". An inner part that will not parse gives null.
            return new URL(s.substring(4, sep < 0 ? s.length() : sep));
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }
}
