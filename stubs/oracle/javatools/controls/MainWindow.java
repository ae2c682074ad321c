// Stand-in for the shared UI library's main-window registry.
package oracle.javatools.controls;

import java.awt.Frame;

import javax.naming.Context;
import javax.naming.NamingException;

public final class MainWindow {
    /** The name the main window is bound under. */
    static final String NAME = "oracle.javatools.controls.MainWindow";

    private MainWindow() {
    }

    /** Binds window in ctx so lower layers can look it up; flags are reserved. */
    public static void setMainWindow(Context ctx, Frame window, int flags) {
        try {
            ctx.rebind(NAME, window);
        } catch (NamingException e) {
            throw new IllegalStateException("Cannot register the main window", e);
        }
    }
}
