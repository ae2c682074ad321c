// Stand-in for the shared UI library's panel with a gradient background.
package oracle.javatools.controls;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Paints its background as a gradient from the start colour to the background colour, running
 * towards the given SwingConstants compass direction (NORTH, SOUTH, EAST, WEST).
 */
public class GradientPanel extends JPanel {
    private int _gradientDirection;
    private Color _gradientStartColor;

    public GradientPanel(int gradientDirection) {
        _gradientDirection = gradientDirection;
    }

    public void setGradientDirection(int direction) {
        _gradientDirection = direction;
        repaint();
    }

    public void setGradientStartColor(Color c) {
        _gradientStartColor = c;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        Color end = getBackground();
        if (_gradientStartColor == null || end == null || !isOpaque()) {
            super.paintComponent(g);
            return;
        }
        int w = getWidth(), h = getHeight();
        float x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        switch (_gradientDirection) {
        case SwingConstants.NORTH: y1 = h; break;
        case SwingConstants.EAST: x2 = w; break;
        case SwingConstants.WEST: x1 = w; break;
        default: y2 = h;
        }
        Graphics2D g2 = (Graphics2D)g.create();
        g2.setPaint(new GradientPaint(x1, y1, _gradientStartColor, x2, y2, end));
        g2.fillRect(0, 0, w, h);
        g2.dispose();
    }
}
