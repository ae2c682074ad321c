package oracle.ide.config;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.util.Copyable;

/**
 * The environment preferences: look and feel, theme, floating windows on top and automatic
 * reload of files modified outside the IDE. Stored under "environment-options".
 */
public class EnvironOptions extends ChangeEventSource implements Copyable
{
    public static final String KEY = "environment-options";
    private static final String LAF = "lafClass";
    private static final String THEME = "lafThemeClass";
    private static final String FLOAT_ON_TOP = "floatOnTop";
    private static final String AUTO_RELOAD = "autoReloadExtMod";

    public EnvironOptions()
    {
        // A detached instance on a new, empty structure that is not part of any storage.
        this(HashStructure.newInstance());
    }

    private EnvironOptions(HashStructure hash)
    {
        super(hash);
    }

    public static EnvironOptions getInstance(PropertyStorage storage)
    {
        return new EnvironOptions(findOrCreate(storage, KEY));
    }

    /** The look-and-feel class name; empty for the default. */
    public String getLafClass()
    {
        String s = _hash.getString(LAF);
        // Never null: a missing value reads as empty, and the setter stores empty for null in the
        // same way.
        return s != null ? s : "";
    }

    public void setLafClass(String lafClass)
    {
        _hash.putString(LAF, lafClass != null ? lafClass : "");
    }

    /** The theme class name; empty for none. */
    public String getLafThemeClass()
    {
        String s = _hash.getString(THEME);
        return s != null ? s : "";
    }

    public void setLafThemeClass(String themeClass)
    {
        _hash.putString(THEME, themeClass != null ? themeClass : "");
    }

    public boolean isFloatOnTop()
    {
        // Both flags read as true until a value has been stored.
        return _hash.getBoolean(FLOAT_ON_TOP, true);
    }

    public void setFloatOnTop(boolean floatOnTop)
    {
        _hash.putBoolean(FLOAT_ON_TOP, floatOnTop);
    }

    public boolean getAutoReloadExtMod()
    {
        return _hash.getBoolean(AUTO_RELOAD, true);
    }

    public void setAutoReloadExtMod(boolean autoReload)
    {
        _hash.putBoolean(AUTO_RELOAD, autoReload);
    }

    /** Drops values of an older release that this one cannot use (classes no longer present). */
    public void adjustAfterMigration()
    {
        // An empty name counts as loadable, so the default look and feel and "no theme" are kept
        // as they are.
        if (!loadable(getLafClass()))
            setLafClass("");
        if (!loadable(getLafThemeClass()))
            setLafThemeClass("");
    }

    private static boolean loadable(String className)
    {
        if (className == null || className.length() == 0)
            return true;
        try
        {
            // Loads without initializing: this only checks that the class can be found.
            // LinkageError also covers a class that is present but whose dependencies fail to
            // link.
            Class.forName(className, false, EnvironOptions.class.getClassLoader());
            return true;
        }
        catch (ClassNotFoundException | LinkageError e)
        {
            return false;
        }
    }
}
