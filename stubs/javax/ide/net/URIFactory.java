// Stand-in for the javax.ide extension API (JSR-198): builds URIs from URLs, strings and paths.
package javax.ide.net;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public final class URIFactory
{
    private URIFactory()
    {
    }

    /** The URI of url (illegal characters quoted), or null. */
    public static URI newURI(URL url)
    {
        return url == null ? null : parse(url.toString());
    }

    /**
     * A URI from a URI string or a file path. An absolute file path gives a file URI, a relative
     * one a relative URI; null for unparsable input.
     */
    public static URI newURI(String uriOrPath)
    {
        if (uriOrPath == null)
            return null;
        boolean drive = File.separatorChar == '\\' && uriOrPath.length() > 1 && uriOrPath.charAt(1) == ':';
        if (drive || (new File(uriOrPath).isAbsolute() && uriOrPath.indexOf(':') < 0))
            return newFileURI(uriOrPath);
        return parse(File.separatorChar == '\\' && uriOrPath.indexOf(':') < 0 ? uriOrPath.replace('\\', '/') : uriOrPath);
    }

    /** The file URI of path (made absolute). */
    public static URI newFileURI(String path)
    {
        return path == null ? null : new File(path).getAbsoluteFile().toURI().normalize();
    }

    private static URI parse(String s)
    {
        try
        {
            return new URI(s);
        }
        catch (URISyntaxException e)
        {
            StringBuilder sb = new StringBuilder();
            for (char c : s.toCharArray())
            {
                if (c <= ' ' || "\"<>\\^`{|}".indexOf(c) >= 0)
                    sb.append('%').append(String.format("%02X", (int)c));
                else
                    sb.append(c);
            }
            try
            {
                return new URI(sb.toString());
            }
            catch (URISyntaxException e2)
            {
                return null;
            }
        }
    }
}
