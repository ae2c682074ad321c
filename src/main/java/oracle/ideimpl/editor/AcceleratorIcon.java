/*
 * Paints a base icon and overlays its number as a small badge in the bottom-right corner; with no
 * base icon it still takes 16 by 16 pixels and draws only the badge.
 */
package oracle.ideimpl.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A document icon with its accelerator digit painted in the lower right corner.
 */
final class AcceleratorIcon implements Icon
{
  private static final Font FONT = new Font("Dialog", Font.BOLD, 9);

  private final Icon _base;
  private final String _text;

  AcceleratorIcon(Icon baseIcon, int number)
  {
    _base = baseIcon;
    _text = Integer.toString(number);
  }

  public int getIconWidth()
  {
    return _base != null ? _base.getIconWidth() : 16;
  }

  public int getIconHeight()
  {
    return _base != null ? _base.getIconHeight() : 16;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    if (_base != null)
      _base.paintIcon(c, g, x, y);
    // Draws on a copy of the graphics so the font, rendering hint and colour changes do not reach
    // the caller; the copy is disposed at the end.
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g2.setFont(FONT);
    FontMetrics fm = g2.getFontMetrics();
    // The badge is the text width plus one pixel each side and one ascent tall, placed so its
    // right and bottom edges meet the icon's; text measuring 5 pixels gives a 7-pixel-wide box.
    int w = fm.stringWidth(_text) + 2;
    int h = fm.getAscent();
    int bx = x + getIconWidth() - w;
    int by = y + getIconHeight() - h;
    g2.setColor(new Color(255, 255, 224));
    g2.fillRect(bx, by, w, h);
    g2.setColor(Color.darkGray);
    // The baseline sits one pixel above the badge bottom and the text starts one pixel in from its
    // left edge.
    g2.drawString(_text, bx + 1, by + h - 1);
    g2.dispose();
  }
}
