// Stand-in for the shared data library's Swing helpers.
package oracle.javatools.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;

import javax.swing.SwingUtilities;

public final class SwingUtils {
    private SwingUtils() {
    }

    /** Draws s with its baseline at (x, y), using the desktop's text antialiasing settings. */
    public static void drawString(Graphics g, String s, float x, float y) {
        if (s == null)
            return;
        if (!(g instanceof Graphics2D)) {
            g.drawString(s, Math.round(x), Math.round(y));
            return;
        }
        Graphics2D g2 = (Graphics2D)g.create();
        Map<?, ?> hints = (Map<?, ?>)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        if (hints != null)
            g2.addRenderingHints(hints);
        else
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.drawString(s, x, y);
        g2.dispose();
    }

    /** Runs r now when on the event thread, otherwise later on it. */
    public static void dispatch(Runnable r) {
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }
}
