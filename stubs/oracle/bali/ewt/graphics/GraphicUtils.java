// Stand-in for the shared UI library's graphics utilities.
package oracle.bali.ewt.graphics;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;

public final class GraphicUtils {
    private GraphicUtils() {
    }

    /** Draws text with its baseline at (x, y), using the desktop's text antialiasing settings. */
    public static void drawString(Graphics g, String text, int x, int y) {
        if (text == null)
            return;
        if (!(g instanceof Graphics2D)) {
            g.drawString(text, x, y);
            return;
        }
        Graphics2D g2 = (Graphics2D)g.create();
        Map<?, ?> hints = (Map<?, ?>)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        if (hints != null)
            g2.addRenderingHints(hints);
        else
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.drawString(text, x, y);
        g2.dispose();
    }
}
