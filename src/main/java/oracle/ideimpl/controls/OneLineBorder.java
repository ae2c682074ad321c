/*
 * Draws a one-pixel line on each side whose bit is set in the mask and reports one-pixel insets
 * for exactly those sides, so painting and reserved space stay in step. The mask can change after
 * construction; a null color paints gray.
 */
package oracle.ideimpl.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Paints one-pixel lines on a bitmask of sides: 1 top, 2 bottom, 4 left, 8 right.
 */
public class OneLineBorder extends AbstractBorder
{
  private int _sides;
  private final Color _color;

  public OneLineBorder(int sides, Color color)
  {
    _sides = sides;
    _color = color;
  }

  public void setSides(int sides)
  {
    _sides = sides;
  }

  public int getSides()
  {
    return _sides;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
  {
    Color old = g.getColor();
    g.setColor(_color != null ? _color : Color.gray);
    // With sides 3, only the top and bottom lines are drawn, and the insets are top 1, left 0,
    // bottom 1, right 0.
    if ((_sides & 1) != 0)
      g.drawLine(x, y, x + width - 1, y);
    if ((_sides & 2) != 0)
      g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    if ((_sides & 4) != 0)
      g.drawLine(x, y, x, y + height - 1);
    if ((_sides & 8) != 0)
      g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
    // Restoring the previous color keeps later painting with the same Graphics unaffected.
    g.setColor(old);
  }

  public Insets getBorderInsets(Component c)
  {
    return getBorderInsets(c, new Insets(0, 0, 0, 0));
  }

  public Insets getBorderInsets(Component c, Insets insets)
  {
    insets.top = (_sides & 1) != 0 ? 1 : 0;
    insets.bottom = (_sides & 2) != 0 ? 1 : 0;
    insets.left = (_sides & 4) != 0 ? 1 : 0;
    insets.right = (_sides & 8) != 0 ? 1 : 0;
    return insets;
  }
}
