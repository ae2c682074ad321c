package oracle.ideimpl.editor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * The small grab handle next to a scroll bar that SplitPane drags to split an editor. HORIZONTAL
 * sits above the vertical scroll bar (its height matters), VERTICAL beside the horizontal one.
 */
final class Splitter extends JComponent
{
  /**
   * Thickness across the drag direction; the 16 in getPreferredSize is the length along it.
   */
  private static final int THICKNESS = 6;

  private final int _orientation;

  Splitter(int orientation)
  {
    _orientation = orientation;
    // A HORIZONTAL splitter drags up and down, so it gets the north-resize cursor.
    setCursor(Cursor.getPredefinedCursor(orientation == SwingConstants.HORIZONTAL
                                         ? Cursor.N_RESIZE_CURSOR : Cursor.E_RESIZE_CURSOR));
    setOpaque(true);
  }

  public Dimension getPreferredSize()
  {
    return _orientation == SwingConstants.HORIZONTAL
      ? new Dimension(16, THICKNESS) : new Dimension(THICKNESS, 16);
  }

  protected void paintComponent(Graphics g)
  {
    int w = getWidth();
    int h = getHeight();
    // These UI keys may be absent in a look and feel, so each colour has a fallback.
    Color bg = UIManager.getColor("ScrollBar.background");
    g.setColor(bg != null ? bg : getBackground());
    g.fillRect(0, 0, w, h);
    Color shadow = UIManager.getColor("controlShadow");
    Color light = UIManager.getColor("controlLtHighlight");
    // grip: two raised lines along the splitter
    for (int i = 0; i < 2; i++)
    {
      // Grip lines at offsets 1 and 3, each followed by a shadow line at 2 and 4, so both fit
      // inside THICKNESS 6. Ends are inset by 2 pixels.
      int d = 1 + i * 2;
      g.setColor(light != null ? light : Color.white);
      if (_orientation == SwingConstants.HORIZONTAL)
        g.drawLine(2, d, w - 3, d);
      else
        g.drawLine(d, 2, d, h - 3);
      g.setColor(shadow != null ? shadow : Color.gray);
      if (_orientation == SwingConstants.HORIZONTAL)
        g.drawLine(2, d + 1, w - 3, d + 1);
      else
        g.drawLine(d + 1, 2, d + 1, h - 3);
    }
  }
}
