package oracle.ide.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A solid triangle of the given size pointing in a SwingConstants direction, painted in the
 * component's foreground (grey when the component is disabled).
 */
public class ArrowIcon implements Icon, SwingConstants
{
  private final int _size;
  private final int _direction;

  public ArrowIcon(int size, int direction)
  {
    // Clamped to at least 1 so the long side, 2 * size - 1, is never zero or negative.
    _size = Math.max(1, size);
    _direction = direction;
  }

  private boolean horizontal()
  {
    return _direction == WEST || _direction == EAST;
  }

  public int getIconWidth()
  {
    // The long side is 2 * size - 1. For example, size 4 pointing NORTH is 7 wide and 4 high.
    return horizontal() ? _size : 2 * _size - 1;
  }

  public int getIconHeight()
  {
    return horizontal() ? 2 * _size - 1 : _size;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    // With no component the arrow is black. Disabled components use the look-and-feel colour, and
    // grey if that is missing.
    Color color = c == null ? Color.BLACK :
      c.isEnabled() ? c.getForeground() : UIManager.getColor("Label.disabledForeground");
    g.setColor(color != null ? color : Color.GRAY);
    // Each line i is one row (or column) of the triangle, 2*i+1 pixels long.
    for (int i = 0; i < _size; i++)
    {
      // mid is the centre line of the long side. Line i spans mid - i to mid + i, so with size 3
      // the last line covers 0..4.
      int mid = _size - 1;
      switch (_direction)
      {
        case WEST: g.drawLine(x + i, y + mid - i, x + i, y + mid + i); break;
        case EAST: g.drawLine(x + _size - 1 - i, y + mid - i, x + _size - 1 - i, y + mid + i); break;
        case NORTH: g.drawLine(x + mid - i, y + i, x + mid + i, y + i); break;
        // Covers SOUTH and any direction value that is not WEST, EAST or NORTH.
        default: g.drawLine(x + mid - i, y + _size - 1 - i, x + mid + i, y + _size - 1 - i); break;
      }
    }
  }
}
