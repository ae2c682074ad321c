package oracle.ide.extension;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.data.HashStructure;

/**
 * Reads a class name at a HashStructure path ("a/b/#text") and instantiates it lazily.
 */
public class LazyClassAdapter
{
    private final HashStructure _hash;

    private LazyClassAdapter(HashStructure hash)
    {
        _hash = hash;
    }

    public static LazyClassAdapter getInstance(HashStructure hash)
    {
        return new LazyClassAdapter(hash);
    }

    /** The value at a slash-separated path, or null. */
    public static String getString(HashStructure hash, String path)
    {
        // "a/b/#text" walks into a, then b, then reads #text. A path without '/' reads the key
        // directly.
        String[] parts = path.split("/");
        // Stops as soon as a step is missing, and the result is then null.
        for (int i = 0; hash != null && i < parts.length - 1; i++)
            hash = hash.getHashStructure(parts[i]);
        return hash != null ? hash.getString(parts[parts.length - 1]) : null;
    }

    /** A new instance of the class named at path, or null when none is named or it fails. */
    public <T> T createInstance(Class<T> type, String path)
    {
        String name = getString(_hash, path);
        // A missing or blank name means there is nothing to create.
        if (name == null || (name = name.trim()).length() == 0)
            return null;
        try
        {
            // The thread's context loader is tried first; the type's own loader is the fallback
            // when it is null.
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null)
                cl = type.getClassLoader();
            Class<?> c = Class.forName(name, true, cl);
            // Needs a no-arg constructor. The cast throws ClassCastException when the class is not
            // a T; it is caught below.
            return type.cast(c.getDeclaredConstructor().newInstance());
        }
        catch (Exception | LinkageError e)
        {
            // LinkageError is caught too, so a missing or broken class only logs and returns null.
            Logger.getLogger(LazyClassAdapter.class.getName()).log(Level.WARNING, "Cannot create " + name, e);
            return null;
        }
    }
}
