/*
 * Paints a one-pixel frame from BevelBorder's outer highlight and shadow colors and reports
 * one-pixel insets to match; constants offer shared raised and lowered instances.
 */
package oracle.ide.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A one pixel bevel border.
 */
public class ThinBevel extends BevelBorder
{
  public static final Border RAISED_BORDER = new ThinBevel(RAISED);
  public static final Border LOWERED_BORDER = new ThinBevel(LOWERED);
  /** Blank, with the insets of the bevels. */
  public static final Border EMPTY_BORDER = new EmptyBorder(1, 1, 1, 1);

  public ThinBevel(int bevelType)
  {
    super(bevelType);
  }

  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
  {
    boolean raised = bevelType == RAISED;
    // Raised puts the highlight on top and left and the shadow on bottom and right; lowered swaps
    // them.
    Color light = raised ? getHighlightOuterColor(c) : getShadowOuterColor(c);
    Color dark = raised ? getShadowOuterColor(c) : getHighlightOuterColor(c);
    Color old = g.getColor();
    g.setColor(light);
    // The light lines stop one pixel short, so the dark lines own the corners where the two colors
    // meet.
    g.drawLine(x, y, x + width - 2, y);
    g.drawLine(x, y, x, y + height - 2);
    g.setColor(dark);
    g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
    g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    g.setColor(old);
  }

  @Override
  public Insets getBorderInsets(Component c, Insets insets)
  {
    // Fills and returns the caller's Insets object.
    insets.set(1, 1, 1, 1);
    return insets;
  }
}
