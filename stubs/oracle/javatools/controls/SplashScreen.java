// Stand-in for the shared UI library's start-up splash window.
package oracle.javatools.controls;

/**
 * The splash's progress count. Each log call counts one progress message; the count is kept so
 * the next start can size its bar. Nothing here shows a splash window.
 */
public final class SplashScreen {
    private static int _msgCounter;

    private SplashScreen() {
    }

    /** Advances the progress by one message. */
    public static synchronized void log(String message) {
        ++_msgCounter;
    }

    public static synchronized int getCurrentMsgCounter() {
        return _msgCounter;
    }

    /** Closes the splash; none is shown. */
    public static void dismiss() {
    }
}
