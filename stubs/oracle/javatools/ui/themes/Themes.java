// Stand-in for the shared UI library's theme registry; no theme is active.
package oracle.javatools.ui.themes;

public final class Themes {
    private Themes() {
    }

    public static boolean isThemed() {
        return false;
    }

    public static Theme getActiveTheme() {
        return null;
    }
}
