/*
 * Paints a wrapped icon rotated about its centre by an adjustable angle while reporting the
 * wrapped icon's unrotated size, so a non-square icon may spill past its bounds when turned.
 */
package oracle.ide.controls;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Paints another icon rotated about its centre by an angle in radians.
 */
public class RotatingIcon implements Icon
{
  private final Icon _icon;
  private double _rotation;

  public RotatingIcon(Icon icon)
  {
    _icon = icon;
  }

  public void setRotation(double radians)
  {
    _rotation = radians;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    if (_icon == null)
      return;
    // The rotation is applied to a disposed copy of the graphics, so the caller's transform is
    // left unchanged.
    Graphics2D g2 = (Graphics2D)g.create();
    try
    {
      g2.rotate(_rotation, x + getIconWidth() / 2.0, y + getIconHeight() / 2.0);
      _icon.paintIcon(c, g2, x, y);
    }
    finally
    {
      g2.dispose();
    }
  }

  public int getIconWidth()
  {
    return _icon != null ? _icon.getIconWidth() : 0;
  }

  public int getIconHeight()
  {
    return _icon != null ? _icon.getIconHeight() : 0;
  }
}
