package oracle.ide.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A resource bundle read by int position: the index of an entry in
 * getContents() is its key. Locale variants (Foo_de, ...) are found by
 * ResourceBundle.getBundle and chained to the base; a null or empty entry
 * in a variant falls back to the parent bundle.
 * <p>
 * Subclasses usually declare static getString(int)/getInteger(int)/
 * format(int, Object...)/getIcon(int); they delegate to the static helpers
 * here, which take the bundle as first argument (so no instance method
 * with those signatures can clash).
 */
public abstract class ArrayResourceBundle extends ResourceBundle
{
    /**
     * Per-bundle icon cache indexed like getContents(); only icons built from path entries are
     * stored.
     */
    private Object[] _icons;

    protected abstract Object[] getContents();

    /** Loads the bundle of the given base class for the default locale. */
    public static ArrayResourceBundle load(Class c)
    {
        // The cast fails with ClassCastException if the bundle found is not an
        // ArrayResourceBundle.
        return (ArrayResourceBundle) ResourceBundle.getBundle(c.getName(), java.util.Locale.getDefault(), c.getClassLoader());
    }

    /** The entry at key, falling back to the parent when missing or empty. */
    public Object getObject(int key)
    {
        Object[] c = getContents();
        Object o = c != null && key >= 0 && key < c.length ? c[key] : null;
        // A variant holding "" where the base holds "Print" yields "Print"; keys out of range fall
        // back too.
        if ((o == null || "".equals(o)) && parent instanceof ArrayResourceBundle)
        {
            Object p = ((ArrayResourceBundle) parent).getObject(key);
            if (p != null)
                return p;
        }
        return o;
    }

    public static String getString(ArrayResourceBundle b, int key)
    {
        Object o = b.getObject(key);
        return o == null ? null : o.toString();
    }

    public static String format(ArrayResourceBundle b, int key, Object... args)
    {
        String s = getString(b, key);
        if (s == null)
            return null;
        try
        {
            // Single quotes are MessageFormat quoting, so a literal apostrophe must be doubled.
            return MessageFormat.format(s, args);
        }
        catch (IllegalArgumentException e)
        {
            // A malformed pattern yields the raw text instead of an exception.
            return s;
        }
    }

    /** A mnemonic or number: an Integer entry, a number, or a single letter as its key code. */
    public static Integer getInteger(ArrayResourceBundle b, int key)
    {
        Object o = b.getObject(key);
        if (o instanceof Integer)
            return (Integer) o;
        if (o instanceof Number)
            return ((Number) o).intValue();
        String s = o == null ? "" : o.toString().trim();
        if (s.length() == 0)
            return null;
        try
        {
            // " 12 " gives 12 after trimming.
            return Integer.valueOf(s);
        }
        catch (NumberFormatException e)
        {
            // Any other text uses its first letter, upper-cased: "w" and "Win" both give 87 ('W'),
            // the KeyEvent VK code for that letter.
            return (int) Character.toUpperCase(s.charAt(0));
        }
    }

    /** An icon from an Icon/Image entry or from a resource path entry. */
    public static Icon getIcon(ArrayResourceBundle b, int key)
    {
        return b.icon(key);
    }

    /**
     * Synchronized because the cache is filled lazily.
     */
    private synchronized Icon icon(int key)
    {
        Object o = getObject(key);
        if (o instanceof Icon)
            return (Icon) o;
        if (o instanceof Image)
            return new ImageIcon((Image) o);
        if (!(o instanceof String) || ((String) o).length() == 0)
            return null;
        if (_icons == null)
            _icons = new Object[getContents().length];
        // Keys past this bundle's length, which can come from the parent, are never cached.
        if (key < _icons.length && _icons[key] instanceof Icon)
            return (Icon) _icons[key];
        String path = (String) o;
        URL url = getClass().getResource(path);
        // Lookup order: this bundle's class, the parent's class, then the path made absolute from
        // this base class.
        if (url == null && parent != null)
            url = parent.getClass().getResource(path);
        if (url == null)
            url = ArrayResourceBundle.class.getResource(path.startsWith("/") ? path : "/" + path);
        if (url == null)
            return null;
        Icon icon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(url));
        if (key < _icons.length)
            _icons[key] = icon;
        return icon;
    }

    protected Object handleGetObject(String key)
    {
        try
        {
            Object o = getContents()[Integer.parseInt(key)];
            // "" becomes null so ResourceBundle.getObject(String) goes on to the parent;
            // non-numeric or out-of-range keys also give null.
            return "".equals(o) && parent != null ? null : o;
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    public Enumeration<String> getKeys()
    {
        Vector<String> v = new Vector<String>();
        int n = getContents().length;
        // Covers the longer of this bundle's and the parent's arrays; keys for null slots are
        // included.
        if (parent instanceof ArrayResourceBundle)
            n = Math.max(n, ((ArrayResourceBundle) parent).getContents().length);
        for (int i = 0; i < n; i++)
            v.add(String.valueOf(i));
        return Collections.enumeration(v);
    }
}
