/*
 * Keeps one process-wide IdeUIManager that callers set and read through static accessors, and
 * declares what a concrete manager must do to apply a look and feel and list its themes. The
 * static colour getters do not use that instance: each asks Swing's UIManager defaults for an
 * IdeTitle key and falls back to a fixed colour.
 */
package oracle.ide;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Installs the look and feel and theme, and supplies the title-bar colours.
 */
public abstract class IdeUIManager
{
    /**
     * Null until setUIManager is called; getUIManager returns whatever was last set, null
     * included, with no synchronization.
     */
    private static IdeUIManager _uiManager;

    public static IdeUIManager getUIManager()
    {
        return _uiManager;
    }

    public static void setUIManager(IdeUIManager uiManager)
    {
        _uiManager = uiManager;
    }

    /** Either argument may be null or empty (the default look and feel, no theme). */
    public abstract void setLookAndFeel(String lafClass, String themeClass);

    public abstract ThemeInfo[] getInstalledThemes(String lafClass);

    /** A theme that can be installed for a look and feel. */
    public static class ThemeInfo
    {
        private final String _className;
        private final String _name;

        /**
         * Either value may be null; getName then falls back to the class name, and toString
         * returns getName, so a theme built from a class name alone still shows a label.
         */
        public ThemeInfo(String className, String name)
        {
            _className = className;
            _name = name;
        }

        public String getClassName()
        {
            return _className;
        }

        public String getName()
        {
            return _name != null ? _name : _className;
        }

        public String toString()
        {
            return getName();
        }
    }

    // Title-bar colours: the look and feel's values, or fixed defaults.
    private static Color color(String key, Color def)
    {
        // A key missing from the current look and feel's defaults gives null and selects def; each
        // getter builds a new default Color on every call.
        Color c = UIManager.getColor(key);
        return c != null ? c : def;
    }

    public static Color getActiveTitleGradientLightColor()
    {
        return color("IdeTitle.activeGradientLight", new Color(232, 238, 250));
    }

    public static Color getActiveTitleGradientDarkColor()
    {
        return color("IdeTitle.activeGradientDark", new Color(166, 188, 232));
    }

    public static Color getInactiveTitleGradientLightColor()
    {
        return color("IdeTitle.inactiveGradientLight", new Color(245, 245, 245));
    }

    public static Color getInactiveTitleGradientDarkColor()
    {
        return color("IdeTitle.inactiveGradientDark", new Color(212, 212, 212));
    }

    public static Color getActiveTitleButtonColor()
    {
        return color("IdeTitle.activeButton", new Color(40, 60, 110));
    }

    public static Color getInactiveTitleButtonColor()
    {
        return color("IdeTitle.inactiveButton", new Color(110, 110, 110));
    }

    public static Color getActiveTitleForegroundColor()
    {
        return color("IdeTitle.activeForeground", Color.BLACK);
    }

    public static Color getInactiveTitleForegroundColor()
    {
        return color("IdeTitle.inactiveForeground", new Color(80, 80, 80));
    }
}
