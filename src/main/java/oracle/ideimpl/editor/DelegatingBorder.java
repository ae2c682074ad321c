/*
 * Forwards every Border call to whatever getDelegate returns at that moment, so the effective
 * border can change without being reinstalled on the component.
 */
package oracle.ideimpl.editor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * A border that asks for its real border on every paint or insets query.
 */
abstract class DelegatingBorder implements Border
{
  protected DelegatingBorder()
  {
  }

  protected abstract Border getDelegate();

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
  {
    Border b = getDelegate();
    // A null delegate paints nothing, reports zero insets and counts as not opaque.
    if (b != null)
      b.paintBorder(c, g, x, y, width, height);
  }

  public Insets getBorderInsets(Component c)
  {
    Border b = getDelegate();
    return b != null ? b.getBorderInsets(c) : new Insets(0, 0, 0, 0);
  }

  public boolean isBorderOpaque()
  {
    Border b = getDelegate();
    return b != null && b.isBorderOpaque();
  }
}
