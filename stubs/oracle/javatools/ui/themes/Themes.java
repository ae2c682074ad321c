// Stand-in for the shared UI library's theme registry; no theme is active until one is set.
package oracle.javatools.ui.themes;

public final class Themes {
    private static volatile Theme _active;

    private Themes() {
    }

    public static boolean isThemed() {
        return _active != null;
    }

    public static Theme getActiveTheme() {
        return _active;
    }

    /** Activates theme, or returns to plain colours with null. */
    public static void setActiveTheme(Theme theme) {
        _active = theme;
    }
}
