/*
 * Implements file operations on URLs by dispatching on protocol: most queries try toFile first,
 * then a jar lookup, then a URLConnection. Helpers normal, strip and key turn URLs into comparable
 * strings. The listener map is keyed by these strings, so that after a successful delete or
 * rename, fire walks up from the changed URL through getParent and notifies listeners registered
 * on each ancestor directory. Writing, deleting, renaming and mkdirs work only on file URLs. The
 * listener map is the only shared state and is guarded by its own lock.
 */
package oracle.ide.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * File system operations on URLs: file: URLs map to java.io.File, jar: URLs
 * are read through their jar file, other protocols through URLConnection.
 * Listeners watch a directory and hear of deletes and renames of its
 * children made through this class.
 */
public final class URLFileSystem
{
    /**
     * Maps a directory key made by key() to the listeners registered there. Every access
     * synchronizes on the map.
     */
    private static final Map<String, List<URLFileSystemListener>> _listeners = new HashMap<String, List<URLFileSystemListener>>();

    private URLFileSystem()
    {
    }

    // ---- names ----

    /** Percent-decodes a URL path (UTF-8); '+' is kept. */
    static String decode(String s)
    {
        // Returns the string unchanged when it has no escapes.
        if (s.indexOf('%') < 0)
            return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // The check needs two characters after the '%', so a '%' in the last two positions is
            // written literally. In "a%20", the '%' at index 1 passes because 3 < 4; "20" parses
            // as 32 and a space is written.
            if (c == '%' && i + 2 < s.length())
            {
                try
                {
                    // Bytes are gathered first and decoded as UTF-8 only at the end, so a
                    // character written as several %XX escapes comes back as one character.
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                }
                catch (NumberFormatException e)
                {
                    // literal '%'
                }
            }
            // Plain characters are re-encoded as UTF-8 so they share one byte stream with the
            // decoded escapes.
            byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The File of a file: URL, or null. */
    public static File toFile(URL url)
    {
        if (url == null || !"file".equals(url.getProtocol()))
            return null;
        // The path is decoded before the File is built, and a non-empty authority is kept as a
        // leading "//host", so UNC-style file URLs keep their server part.
        String path = decode(url.getPath());
        if (url.getAuthority() != null && url.getAuthority().length() > 0)
            path = "//" + url.getAuthority() + path;
        return new File(path);
    }

    private static String path(URL url)
    {
        String s = url.toExternalForm();
        int q = s.indexOf('?');
        // Drops the query, so file names and parents ignore it.
        return q >= 0 ? s.substring(0, q) : s;
    }

    /** The last path segment (a directory URL's trailing '/' is ignored), decoded. */
    public static String getFileName(URL url)
    {
        String s = path(url);
        // Removing the trailing '/' makes "file:/a/b/" yield "b" instead of an empty name.
        if (s.endsWith("/"))
            s = s.substring(0, s.length() - 1);
        return decode(s.substring(s.lastIndexOf('/') + 1));
    }

    /** The file name without its extension. */
    public static String getName(URL url)
    {
        String n = getFileName(url);
        int dot = n.lastIndexOf('.');
        // Requiring dot > 0 keeps names that start with a dot whole: ".profile" stays ".profile",
        // while "a.tar.gz" gives "a.tar".
        return dot > 0 ? n.substring(0, dot) : n;
    }

    public static String getPlatformPathName(URL url)
    {
        if (url == null)
            return null;
        File f = toFile(url);
        // A non-file URL falls back to its decoded external form.
        return f != null ? f.getPath() : decode(url.toExternalForm());
    }

    public static boolean hasSuffix(URL url, String suffix)
    {
        return url != null && suffix != null && getFileName(url).toLowerCase().endsWith(suffix.toLowerCase());
    }

    /** The directory URL (ending with '/') that contains url, or null for a root. */
    public static URL getParent(URL url)
    {
        if (url == null)
            return null;
        String s0 = path(url);
        String s = strip(s0);
        // The jar separator is looked up in the unstripped s0, because stripping the final '/' of
        // "x.jar!/" would hide it.
        int bang = s0.indexOf("!/");
        int root;
        if (bang >= 0)
        {
            root = bang + 1;
        }
        else
        {
            root = s.indexOf(':') + 1;
            if (s.startsWith("//", root))
            {
                root = s.indexOf('/', root + 2);
                if (root < 0)
                    return null;
            }
        }
        int slash = s.lastIndexOf('/');
        // For "file:/a/b.txt", root is 5 and the last '/' is at 7, giving "file:/a/". For
        // "file:/", the stripped "file:" has no '/' at or after root, so the URL is a root and
        // null is returned.
        if (slash < root || s.length() <= root + 1)
            return null;
        return URLFactory.newURL(s.substring(0, slash + 1));
    }

    public static boolean isBaseURLFor(URL base, URL url)
    {
        if (base == null || url == null)
            return false;
        String b = normal(base);
        String u = normal(url);
        // Appending '/' stops "file:/a" from counting as a base of "file:/ab". The equals test
        // also accepts the base itself without its slash.
        if (!b.endsWith("/"))
            b += "/";
        return u.startsWith(b) || u.equals(b.substring(0, b.length() - 1));
    }

    private static String normal(URL url)
    {
        File f = toFile(url);
        if (f != null)
        {
            String p = f.getAbsolutePath().replace(File.separatorChar, '/');
            // Builds a separator-independent "file:" string from the absolute, decoded path, and
            // copies a directory's trailing '/' from the URL. Relative paths and percent-encoded
            // names thus compare equal to their plain forms.
            return "file:" + p + (url.getPath().endsWith("/") && !p.endsWith("/") ? "/" : "");
        }
        return decode(url.toExternalForm());
    }

    public static boolean equals(URL a, URL b)
    {
        if (a == null || b == null)
            return a == b;
        String x = normal(a);
        String y = normal(b);
        // Trailing slashes are dropped only when one side has one and the other does not, so a
        // directory URL equals its slash-less form.
        if (x.endsWith("/") != y.endsWith("/"))
        {
            x = strip(x);
            y = strip(y);
        }
        return x.equals(y);
    }

    private static String strip(String s)
    {
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /** Resolves "..", "." and links of a file URL. */
    public static URL canonicalize(URL url)
    {
        File f = toFile(url);
        if (f == null)
            return url;
        try
        {
            URL u = URLFactory.newFileURL(f.getCanonicalFile());
            // A canonical File loses the trailing '/', so a directory URL gets it back. An I/O
            // failure returns the URL unchanged.
            return url.getPath().endsWith("/") ? URLFactory.toDir(u) : u;
        }
        catch (IOException e)
        {
            return url;
        }
    }

    public static boolean isValid(URL url)
    {
        if (url == null)
            return false;
        if ("file".equals(url.getProtocol()))
        {
            try
            {
                // toPath throws a RuntimeException (InvalidPathException) for a path the platform
                // rejects, and that is the whole validity test.
                toFile(url).toPath();
                return true;
            }
            catch (RuntimeException e)
            {
                return false;
            }
        }
        // A jar URL is as valid as its jar file URL; a null from getJarFileURL counts as invalid.
        if (JarUtil.isJarURL(url))
            return isValid(JarUtil.getJarFileURL(url));
        // URLs of other protocols are not checked.
        return true;
    }

    // ---- queries ----

    public static boolean exists(URL url)
    {
        if (url == null)
            return false;
        File f = toFile(url);
        if (f != null)
            return f.exists();
        if (JarUtil.isJarURL(url))
            return jarLookup(url, false) != null;
        try
        {
            URLConnection c = url.openConnection();
            // Opening and closing a stream at once tests existence; any I/O failure counts as
            // absent.
            c.getInputStream().close();
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static boolean isDirectory(URL url)
    {
        if (url == null)
            return false;
        File f = toFile(url);
        if (f != null)
            return f.isDirectory();
        // Only TRUE counts. Null (absent) and FALSE (a plain entry) are not directories.
        if (JarUtil.isJarURL(url))
            return Boolean.TRUE.equals(jarLookup(url, true));
        return false;
    }

    public static boolean canWrite(URL url)
    {
        File f = toFile(url);
        return f != null && f.canWrite();
    }

    public static long lastModified(URL url)
    {
        File f = toFile(url);
        if (f != null)
            return f.lastModified();
        try
        {
            return url.openConnection().getLastModified();
        }
        catch (IOException e)
        {
            // Zero stands for unknown, the same value File.lastModified gives for a missing file.
            return 0;
        }
    }

    public static boolean setLastModified(URL url, long time)
    {
        File f = toFile(url);
        return f != null && f.setLastModified(time);
    }

    /**
     * For a jar: URL: null if absent, else whether it is a directory
     * (asked when dirWanted) or an existing entry.
     */
    private static Boolean jarLookup(URL url, boolean dirWanted)
    {
        File jf = toFile(JarUtil.getJarFileURL(url));
        if (jf == null || !jf.isFile())
            return null;
        String entry = JarUtil.getJarEntry(url);
        // An empty entry is the jar root and counts as a directory without the jar being opened.
        if (entry.length() == 0)
            return Boolean.TRUE;
        String dir = entry.endsWith("/") ? entry : entry + "/";
        try (JarFile jar = new JarFile(jf))
        {
            // A named entry that is not a directory answers FALSE. Otherwise, any entry under
            // entry + "/" makes it a directory, which covers jars that lack explicit directory
            // entries.
            if (!entry.endsWith("/") && jar.getEntry(entry) != null && !jar.getEntry(entry).isDirectory())
                return Boolean.FALSE;
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); )
                if (e.nextElement().getName().startsWith(dir))
                    return Boolean.TRUE;
        }
        catch (IOException e)
        {
            // unreadable jar
        }
        // Null means a missing or unreadable jar, or an entry with nothing under it.
        return null;
    }

    /** The children of a directory URL; directories end with '/'. */
    public static URL[] list(URL dir)
    {
        List<URL> out = new ArrayList<URL>();
        // Jar children are resolved against base, which ends with '/', so their names land inside
        // the directory.
        URL base = URLFactory.toDir(dir);
        File f = toFile(dir);
        if (f != null)
        {
            File[] kids = f.listFiles();
            // listFiles gives null for a non-directory or on an I/O error, which leaves the result
            // empty.
            if (kids != null)
                for (File k : kids)
                    out.add(k.isDirectory() ? URLFactory.toDir(URLFactory.newFileURL(k)) : URLFactory.newFileURL(k));
        }
        else if (JarUtil.isJarURL(dir))
        {
            File jf = toFile(JarUtil.getJarFileURL(dir));
            String prefix = JarUtil.getJarEntry(base);
            Set<String> names = new LinkedHashSet<String>();
            if (jf != null && jf.isFile())
            {
                try (JarFile jar = new JarFile(jf))
                {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); )
                    {
                        String n = e.nextElement().getName();
                        // Only the first segment after the prefix is kept, with its '/' for
                        // subdirectories, and the set drops repeats. With prefix "a/", "a/b/c.txt"
                        // and "a/b/d.txt" both give "b/", and "a/e.txt" gives "e.txt". The length
                        // check skips the "a/" entry itself.
                        if (n.startsWith(prefix) && n.length() > prefix.length())
                        {
                            String rest = n.substring(prefix.length());
                            int slash = rest.indexOf('/');
                            names.add(slash >= 0 ? rest.substring(0, slash + 1) : rest);
                        }
                    }
                }
                catch (IOException e)
                {
                    // unreadable jar: no children
                }
            }
            for (String n : names)
                out.add(URLFactory.newURL(base, n));
        }
        return out.toArray(new URL[out.size()]);
    }

    // ---- changes ----

    public static boolean mkdirs(URL url)
    {
        File f = toFile(url);
        // Returns true when the directory already exists.
        return f != null && (f.isDirectory() || f.mkdirs());
    }

    /** Deletes a file, or a directory with its contents. */
    public static boolean delete(URL url)
    {
        File f = toFile(url);
        if (f == null || !f.exists())
            return false;
        boolean ok = deleteFile(f);
        // The event fires only after a successful delete, so listeners never hear of a failed one.
        if (ok)
            fire(new URLFileSystemEvent(URLFileSystem.class, URLFileSystemEvent.DELETED, url, null));
        return ok;
    }

    private static boolean deleteFile(File f)
    {
        // A symbolic link to a directory is deleted as a link, without deleting its target's
        // contents. Failed child deletes are not reported directly, but the final delete fails if
        // a child remains.
        File[] kids = f.isDirectory() && !Files.isSymbolicLink(f.toPath()) ? f.listFiles() : null;
        if (kids != null)
            for (File k : kids)
                deleteFile(k);
        return f.delete();
    }

    public static boolean renameTo(URL from, URL to)
    {
        File a = toFile(from);
        File b = toFile(to);
        // Works only when both URLs are file URLs.
        boolean ok = a != null && b != null && a.renameTo(b);
        if (ok)
            fire(new URLFileSystemEvent(URLFileSystem.class, URLFileSystemEvent.RENAMED, from, to));
        return ok;
    }

    /** Copies a file's content to dest, creating dest's directory. */
    public static void copy(URL source, URL dest) throws IOException
    {
        if (source == null || dest == null)
            throw new IOException("Cannot copy " + source + " to " + dest);
        URL parent = getParent(dest);
        // The result of mkdirs is ignored; if the directory is still missing, openOutputStream
        // fails with an IOException.
        if (parent != null)
            mkdirs(parent);
        // The nested try blocks close out before in, and close in even when opening out throws.
        InputStream in = openInputStream(source);
        try
        {
            OutputStream out = openOutputStream(dest);
            try
            {
                in.transferTo(out);
            }
            finally
            {
                out.close();
            }
        }
        finally
        {
            in.close();
        }
    }

    public static InputStream openInputStream(URL url) throws IOException
    {
        File f = toFile(url);
        if (f != null)
            return new FileInputStream(f);
        URLConnection c = url.openConnection();
        // Jar connections skip the cache, so each read opens the jar afresh instead of sharing a
        // cached JarFile.
        if (c instanceof JarURLConnection)
            c.setUseCaches(false);
        return c.getInputStream();
    }

    public static OutputStream openOutputStream(URL url) throws IOException
    {
        File f = toFile(url);
        if (f == null)
            throw new IOException("Not writable: " + url);
        // Missing parent directories are created before writing. FileOutputStream truncates an
        // existing file.
        File dir = f.getAbsoluteFile().getParentFile();
        if (dir != null)
            dir.mkdirs();
        return new FileOutputStream(f);
    }

    // ---- listeners ----

    public static void addURLFileSystemListener(URL dir, URLFileSystemListener l)
    {
        synchronized (_listeners)
        {
            // Keys drop the trailing '/', so "file:/a" and "file:/a/" share one list. Adding the
            // same listener twice makes it hear each event twice.
            String k = key(dir);
            List<URLFileSystemListener> list = _listeners.get(k);
            if (list == null)
                _listeners.put(k, list = new ArrayList<URLFileSystemListener>());
            list.add(l);
        }
    }

    public static void removeURLFileSystemListener(URL dir, URLFileSystemListener l)
    {
        synchronized (_listeners)
        {
            String k = key(dir);
            List<URLFileSystemListener> list = _listeners.get(k);
            // An emptied list is removed, so the map keeps no dead keys.
            if (list != null && list.remove(l) && list.isEmpty())
                _listeners.remove(k);
        }
    }

    private static String key(URL dir)
    {
        // Uses the same normalization as equals, so URLs that equals treats as equal get the same
        // key.
        return dir == null ? "" : strip(normal(dir));
    }

    private static void fire(URLFileSystemEvent e)
    {
        // A rename is reported to listeners above its old location only.
        URL changed = e.getOldURL() != null ? e.getOldURL() : e.getNewURL();
        List<URLFileSystemListener> targets = new ArrayList<URLFileSystemListener>();
        synchronized (_listeners)
        {
            // Every ancestor is visited, so a listener on "file:/a/" hears of changes to
            // "file:/a/b/c.txt". The changed URL's own key is not looked up.
            for (URL u = getParent(changed); u != null; u = getParent(u))
            {
                List<URLFileSystemListener> list = _listeners.get(key(u));
                if (list != null)
                    targets.addAll(list);
            }
        }
        // Listeners are called outside the lock, on a snapshot list, so a listener may add or
        // remove listeners without deadlock or concurrent modification.
        for (URLFileSystemListener l : targets)
            l.notifyEvent(e);
    }
}
