package oracle.ide.controls;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingConstants;

/**
 * Lays out small buttons at Integer positions at the trailing end of a title bar: position 0
 * is at the very end (right, or top when vertical), higher positions follow towards the title.
 * The rest of the space is left for the title.
 */
public class ButtonsLayoutManager implements LayoutManager2
{
  /**
   * The TreeMap keeps positions ascending, so layout walks outward from position 0. Putting at a
   * taken position replaces that entry.
   */
  private final Map<Integer, Component> _buttons = new TreeMap<Integer, Component>();
  private int _orientation;
  private final int _gap;
  private final Rectangle _spaceLeft = new Rectangle();

  /**
   * @param gap the gap in pixels between buttons
   */
  public ButtonsLayoutManager(int gap)
  {
    _gap = gap;
    _orientation = SwingConstants.HORIZONTAL;
  }

  public void setOrientation(int orientation)
  {
    _orientation = orientation;
  }

  /** The button at the position, or null. */
  public Component getButton(int pos)
  {
    return _buttons.get(pos);
  }

  public int getButtonCount()
  {
    return _buttons.size();
  }

  /** The space the last layout left for the title. */
  public Rectangle getSpaceLeft()
  {
    // A copy, so callers cannot change the stored rectangle.
    return new Rectangle(_spaceLeft);
  }

  public void addLayoutComponent(Component comp, Object constraints)
  {
    if (!(constraints instanceof Integer))
      throw new IllegalArgumentException("Integer position expected: " + constraints);
    _buttons.put((Integer)constraints, comp);
  }

  public void addLayoutComponent(String name, Component comp)
  {
    // The name must parse as an integer, or Integer.valueOf throws NumberFormatException.
    addLayoutComponent(comp, Integer.valueOf(name));
  }

  public void removeLayoutComponent(Component comp)
  {
    // Removes the first map entry whose value is this component.
    _buttons.values().remove(comp);
  }

  private boolean vertical()
  {
    return _orientation == SwingConstants.VERTICAL;
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    int along = 0, across = 0;
    for (Component c : _buttons.values())
    {
      Dimension d = c.getPreferredSize();
      // Hidden buttons count too, and a gap follows every button including the last. Two 16-pixel
      // buttons with gap 2 give 36.
      along += (vertical() ? d.height : d.width) + _gap;
      across = Math.max(across, vertical() ? d.width : d.height);
    }
    Insets in = parent.getInsets();
    return vertical() ? new Dimension(across + in.left + in.right, along + in.top + in.bottom) :
                        new Dimension(along + in.left + in.right, across + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    // The buttons cannot shrink, so the minimum is the preferred size.
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container target)
  {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container target)
  {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container target)
  {
    return 0.5f;
  }

  /**
   * Nothing is cached, so there is nothing to invalidate.
   */
  public void invalidateLayout(Container target)
  {
  }

  public void layoutContainer(Container parent)
  {
    // Holds the tree lock so children do not change during layout.
    synchronized (parent.getTreeLock())
    {
      Insets in = parent.getInsets();
      int w = parent.getWidth(), h = parent.getHeight();
      if (vertical())
      {
        int y = in.top;
        int inner = w - in.left - in.right;
        for (Component c : _buttons.values())
        {
          Dimension d = c.getPreferredSize();
          // Hidden buttons still get bounds but do not advance y, so the next button takes the
          // same slot.
          c.setBounds(in.left + (inner - d.width) / 2, y, d.width, d.height);
          if (c.isVisible())
            y += d.height + _gap;
        }
        // The title runs from below the buttons to the bottom; the rectangle includes the insets.
        _spaceLeft.setBounds(0, y - in.top, w, Math.max(0, h - y + in.top));
      }
      else
      {
        // Starts at the inner right edge and moves left by each visible button plus the gap.
        int x = w - in.right;
        int inner = h - in.top - in.bottom;
        for (Component c : _buttons.values())
        {
          Dimension d = c.getPreferredSize();
          c.setBounds(x - d.width, in.top + (inner - d.height) / 2, d.width, d.height);
          if (c.isVisible())
            x -= d.width + _gap;
        }
        // The width includes the left inset and ends one gap before the last visible button. Width
        // 100, no insets, one 16-wide button and gap 2 leave 82.
        _spaceLeft.setBounds(0, 0, Math.max(0, x + in.right), h);
      }
    }
  }
}
