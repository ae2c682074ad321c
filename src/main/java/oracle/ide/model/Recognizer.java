/*
 * Picks the Node subclass and content type for a URL, chiefly from its file name suffix. Static
 * maps from lowercase suffix to class and to ContentType are matched by longest suffix. When no
 * class suffix matches, low-priority recognizers are asked in registration order, then XML
 * suffixes, the mapped content type and finally a sniff of the file's first bytes decide between
 * Node and TextNode.
 */
package oracle.ide.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.net.URLFileSystem;
import oracle.ide.xml.XMLRecognizer;

/**
 * Maps file suffixes to node classes and content types. Recognizers
 * registered with low priority are asked when no suffix matches.
 */
public abstract class Recognizer
{
    private static final Map _extToClass = Collections.synchronizedMap(new HashMap());
    private static final Map _extToContentType = Collections.synchronizedMap(new HashMap());
    private static final List<Recognizer> _lowPriority = new ArrayList<Recognizer>();

    static
    {
        mapExtensionToClass(".gif", ImageNode.class);
        mapExtensionToClass(".png", ImageNode.class);
        mapExtensionToClass(".jpg", ImageNode.class);
        mapExtensionToClass(".jpeg", ImageNode.class);
    }

    /** Returns the node class for url, or null if not recognized. */
    public abstract Class recognize(URL url);

    public static void mapExtensionToClass(String extension, Class nodeClass)
    {
        // Suffixes are lowercased here and file names in lookup, so matching ignores case;
        // remapping a suffix replaces the earlier class.
        _extToClass.put(norm(extension), nodeClass);
    }

    public static void mapExtensionToContentType(String extension, ContentType type)
    {
        _extToContentType.put(norm(extension), type);
    }

    public static void registerLowPriorityRecognizer(Recognizer r)
    {
        synchronized (_lowPriority)
        {
            _lowPriority.add(r);
        }
    }

    /** The live (synchronized) suffix to node class map. */
    public static Map getExtensionToClassMap()
    {
        // Callers iterating this map must synchronize on it, as Collections.synchronizedMap
        // requires.
        return _extToClass;
    }

    public static ContentType getContentType(URL url)
    {
        Object t = lookup(_extToContentType, url);
        return (ContentType) t;
    }

    /**
     * The node class for url: by suffix, then the low priority recognizers,
     * then by content type (binary gives Node, text gives TextNode).
     */
    public static Class findNodeClass(URL url)
    {
        Class c = (Class) lookup(_extToClass, url);
        if (c != null)
            return c;
        List<Recognizer> rs;
        synchronized (_lowPriority)
        {
            // Copied under the lock so recognize runs without holding it, and registrations made
            // during a lookup do not disturb the loop.
            rs = new ArrayList<Recognizer>(_lowPriority);
        }
        for (Recognizer r : rs)
        {
            c = r.recognize(url);
            if (c != null)
                return c;
        }
        String name = URLFileSystem.getFileName(url);
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot is tested, so "build.jpr.xml" checks ".xml"; a name
        // without a dot skips this step.
        if (dot >= 0 && XMLRecognizer.isXMLExtension(name.substring(dot)))
            return TextNode.class;
        ContentType t = getContentType(url);
        if (t == ContentType.BINARY)
            return Node.class;
        if (t == ContentType.TEXT)
            return TextNode.class;
        return looksBinary(url) ? Node.class : TextNode.class;
    }

    private static Object lookup(Map map, URL url)
    {
        String name = URLFileSystem.getFileName(url).toLowerCase();
        Object best = null;
        int bestLen = 0;
        synchronized (map)
        {
            for (Object o : map.entrySet())
            {
                Map.Entry e = (Map.Entry) o;
                String ext = (String) e.getKey();
                // The longest matching suffix wins: with both ".gz" and ".tar.gz" mapped,
                // "a.tar.gz" takes the ".tar.gz" value because 7 beats 3.
                if (ext.length() > bestLen && name.endsWith(ext))
                {
                    best = e.getValue();
                    bestLen = ext.length();
                }
            }
        }
        return best;
    }

    private static boolean looksBinary(URL url)
    {
        // A missing file or a directory counts as text.
        if (!URLFileSystem.exists(url) || URLFileSystem.isDirectory(url))
            return false;
        try
        {
            InputStream in = URLFileSystem.openInputStream(url);
            try
            {
                byte[] b = new byte[4096];
                // Only one read of up to 4096 bytes is examined, and any zero byte means binary;
                // an empty file gives n = -1, so it counts as text.
                int n = in.read(b);
                for (int i = 0; i < n; i++)
                    if (b[i] == 0)
                        return true;
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            // unreadable: treat as text
        }
        return false;
    }

    private static String norm(String extension)
    {
        return extension.toLowerCase();
    }
}
