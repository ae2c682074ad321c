// Stand-in for the shared UI library's graphics utilities.
package oracle.bali.ewt.graphics;

import java.awt.Graphics;

import oracle.javatools.util.SwingUtils;

public final class GraphicUtils {
    private GraphicUtils() {
    }

    /** Draws text with its baseline at (x, y), using the desktop's text antialiasing settings. */
    public static void drawString(Graphics g, String text, int x, int y) {
        SwingUtils.drawString(g, text, x, y);
    }
}
