/*
 * Places up to five components. North and south get the height they prefer, west and east the
 * width they prefer, and the center gets what remains. Each side is clipped so that the sides
 * never take more than the container's inner space, and the style bits decide whether a side panel
 * or the top or bottom panel extends into each corner. Components are held in five fields set by
 * constraint string, so adding another component with the same constraint replaces the reference.
 * Preferred and minimum sizes add the side panels to the largest of center, north and south
 * (likewise vertically) and ignore the corner style.
 */
package oracle.ide.controls;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Lays out four side panels around a center component. The style byte tells which side owns
 * each corner: 1 top-left to WEST (else NORTH), 2 top-right to EAST (else NORTH),
 * 4 bottom-left to WEST (else SOUTH), 8 bottom-right to EAST (else SOUTH).
 */
public class PentaLayout implements LayoutManager2
{
  public static final String NORTH = "North";
  public static final String SOUTH = "South";
  public static final String EAST = "East";
  public static final String WEST = "West";
  public static final String CENTER = "Center";

  private final int _style;
  private Component _north, _south, _east, _west, _center;

  public PentaLayout()
  {
    // 13 is bits 1, 4 and 8: west owns both left corners and east the bottom-right, while north
    // keeps the top-right.
    this(13);
  }

  public PentaLayout(int style)
  {
    _style = style;
  }

  public void addLayoutComponent(Component comp, Object constraints)
  {
    synchronized (comp.getTreeLock())
    {
      // A null constraint means center; an unknown string throws.
      if (constraints == null || CENTER.equals(constraints))
        _center = comp;
      else if (NORTH.equals(constraints))
        _north = comp;
      else if (SOUTH.equals(constraints))
        _south = comp;
      else if (EAST.equals(constraints))
        _east = comp;
      else if (WEST.equals(constraints))
        _west = comp;
      else
        throw new IllegalArgumentException("unknown constraint: " + constraints);
    }
  }

  public void addLayoutComponent(String name, Component comp)
  {
    addLayoutComponent(comp, name);
  }

  public void removeLayoutComponent(Component comp)
  {
    synchronized (comp.getTreeLock())
    {
      if (comp == _center) _center = null;
      if (comp == _north) _north = null;
      if (comp == _south) _south = null;
      if (comp == _east) _east = null;
      if (comp == _west) _west = null;
    }
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    return size(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return size(parent, false);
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

  public void invalidateLayout(Container target)
  {
  }

  private static Dimension pref(Component c, boolean preferred)
  {
    // Absent or invisible components count as 0 by 0, so their space goes to the center and their
    // neighbours.
    if (c == null || !c.isVisible())
      return new Dimension();
    return preferred ? c.getPreferredSize() : c.getMinimumSize();
  }

  private Dimension size(Container parent, boolean preferred)
  {
    synchronized (parent.getTreeLock())
    {
      Dimension n = pref(_north, preferred), s = pref(_south, preferred);
      Dimension e = pref(_east, preferred), w = pref(_west, preferred);
      Dimension c = pref(_center, preferred);
      Insets in = parent.getInsets();
      // Example: west 50, east 30, center 200, north 250 and south 100 wide give 50 + 30 + 250 =
      // 330, plus insets.
      int width = w.width + e.width + Math.max(c.width, Math.max(n.width, s.width));
      int height = n.height + s.height + Math.max(c.height, Math.max(w.height, e.height));
      return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
    }
  }

  public void layoutContainer(Container parent)
  {
    synchronized (parent.getTreeLock())
    {
      Insets in = parent.getInsets();
      int x0 = in.left, y0 = in.top;
      int x1 = parent.getWidth() - in.right, y1 = parent.getHeight() - in.bottom;
      // West gets its preferred width up to the inner width, and east at most what west left, so
      // west wins when space is short; inner width 100 with west preferring 80 and east 40 gives
      // west 80, east 20 and center 0.
      int wW = Math.min(pref(_west, true).width, Math.max(0, x1 - x0));
      int wE = Math.min(pref(_east, true).width, Math.max(0, x1 - x0 - wW));
      // North and south are clipped the same way, and north takes precedence.
      int hN = Math.min(pref(_north, true).height, Math.max(0, y1 - y0));
      int hS = Math.min(pref(_south, true).height, Math.max(0, y1 - y0 - hN));
      boolean tlW = (_style & 1) != 0, trE = (_style & 2) != 0;
      boolean blW = (_style & 4) != 0, brE = (_style & 8) != 0;

      // A side whose corner bit is set starts at the top edge y0, otherwise just below north;
      // likewise it ends at y1 or just above south.
      if (_west != null)
        _west.setBounds(x0, tlW ? y0 : y0 + hN, wW, (blW ? y1 : y1 - hS) - (tlW ? y0 : y0 + hN));
      if (_east != null)
        _east.setBounds(x1 - wE, trE ? y0 : y0 + hN, wE, (brE ? y1 : y1 - hS) - (trE ? y0 : y0 + hN));
      // North starts at west's right edge only if west owns the top-left corner, and ends at
      // east's left edge only if east owns the top-right, so the corners never overlap.
      if (_north != null)
        _north.setBounds(tlW ? x0 + wW : x0, y0, (trE ? x1 - wE : x1) - (tlW ? x0 + wW : x0), hN);
      if (_south != null)
        _south.setBounds(blW ? x0 + wW : x0, y1 - hS, (brE ? x1 - wE : x1) - (blW ? x0 + wW : x0), hS);
      // The center always sits inside all four sides whatever the style; the max(0) guards keep
      // its size from going negative when the container is smaller than its insets.
      if (_center != null)
        _center.setBounds(x0 + wW, y0 + hN, Math.max(0, x1 - x0 - wW - wE), Math.max(0, y1 - y0 - hN - hS));
    }
  }
}
