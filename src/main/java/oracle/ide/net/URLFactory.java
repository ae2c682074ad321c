package oracle.ide.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/** Builds URLs without checked exceptions; a result of null means the input was unusable. */
public final class URLFactory
{
    private URLFactory()
    {
    }

    /** A URL from a URL spec, or a file URL from a plain path. */
    public static URL newURL(String spec)
    {
        // Null or blank input gives null rather than a URL for the working directory.
        if (spec == null || spec.trim().length() == 0)
            return null;
        // A spec that looks like "scheme:..." but will not parse falls through and is treated as a
        // file path.
        if (hasProtocol(spec))
        {
            try
            {
                return new URL(spec);
            }
            catch (MalformedURLException e)
            {
                // fall back to a path
            }
        }
        return newFileURL(spec);
    }

    public static URL newURL(URL base, String relative)
    {
        if (base == null)
            return newURL(relative);
        // A null relative part leaves the base itself as the result.
        if (relative == null)
            return base;
        try
        {
            // Backslashes become '/' and spaces "%20" so such relative paths resolve; no other
            // character is escaped.
            return new URL(base, relative.replace('\\', '/').replace(" ", "%20"));
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    /** A URL that ends with '/' for a directory path or spec. */
    public static URL newDirURL(String path)
    {
        if (path == null || path.trim().length() == 0)
            return null;
        URL u = hasProtocol(path) ? newURL(path) : newFileURL(path);
        return toDir(u);
    }

    public static URL newDirURL(URL base, String relative)
    {
        return toDir(newURL(base, relative));
    }

    /**
     * A file URL for a path. A path taken from URL.getPath() may still be
     * percent-encoded; it is decoded unless the encoded name exists.
     */
    public static URL newFileURL(String path)
    {
        if (path == null)
            return null;
        File f = new File(path);
        // Decodes only if the path holds a %XX escape and the name as given does not exist:
        // "/tmp/a%20b" becomes "/tmp/a b" unless a file literally named "a%20b" is there.
        if (path.matches(".*%[0-9A-Fa-f]{2}.*") && !f.exists())
            f = new File(URLFileSystem.decode(path));
        return newFileURL(f);
    }

    public static URL newFileURL(File file)
    {
        if (file == null)
            return null;
        try
        {
            // A relative path resolves against the working directory.
            return file.getAbsoluteFile().toURI().toURL();
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    static URL toDir(URL u)
    {
        if (u == null)
            return null;
        String s = u.toExternalForm();
        // URLs already ending with '/' are returned as they are.
        if (s.endsWith("/"))
            return u;
        try
        {
            return new URL(s + "/");
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    /** True if spec starts with "scheme:" (two or more letters, so "C:\..." stays a path). */
    private static boolean hasProtocol(String spec)
    {
        int colon = spec.indexOf(':');
        // A colon at index 0 or 1 means no scheme, so "C:\x" and ":x" stay paths.
        if (colon < 2)
            return false;
        for (int i = 0; i < colon; i++)
        {
            char c = spec.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.'))
                return false;
        }
        // A scheme must start with a letter; "1a:x" is treated as a path.
        return Character.isLetter(spec.charAt(0));
    }
}
