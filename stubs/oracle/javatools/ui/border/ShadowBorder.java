// Stand-in for the shared UI library's translucent drop-shadow border.
package oracle.javatools.ui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Reserves top, left, bottom and right insets and fills the bottom and right ones with a shadow
 * that fades out, starting at the given opacity. The top and left insets offset the shadow.
 */
public class ShadowBorder implements Border {
    private final Insets _insets;
    private final double _opacity;

    public ShadowBorder(int top, int left, int bottom, int right, double opacity) {
        _insets = new Insets(top, left, bottom, right);
        _opacity = opacity;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int bottom = _insets.bottom, right = _insets.right;
        for (int i = 0; i < Math.max(bottom, right); i++) {
            int alpha = (int)(255 * _opacity * (Math.max(bottom, right) - i) / Math.max(bottom, right));
            g.setColor(new Color(0, 0, 0, Math.max(0, Math.min(255, alpha / 3))));
            if (i < right)
                g.fillRect(x + width - right + i, y + _insets.top, 1, height - _insets.top - bottom + Math.min(i, bottom));
            if (i < bottom)
                g.fillRect(x + _insets.left, y + height - bottom + i, width - _insets.left - right + Math.min(i, right), 1);
        }
    }

    public Insets getBorderInsets(Component c) {
        return (Insets)_insets.clone();
    }

    public boolean isBorderOpaque() {
        return false;
    }
}
