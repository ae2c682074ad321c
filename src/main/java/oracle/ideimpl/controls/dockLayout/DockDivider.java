package oracle.ideimpl.controls.dockLayout;

import java.awt.Rectangle;

/**
 * The gap between two visible neighbours of a node: before is left or top, after is right or
 * bottom. A vertical divider separates children placed side by side.
 */
public class DockDivider
{
  private final AbstractDockLayoutInfoNode _node;
  private final DockLayoutInfo _before;
  private final DockLayoutInfo _after;
  private final Rectangle _bounds;

  DockDivider(AbstractDockLayoutInfoNode node, DockLayoutInfo before,
              DockLayoutInfo after, Rectangle bounds)
  {
    _node = node;
    _before = before;
    _after = after;
    _bounds = bounds;
  }

  public DockLayoutInfo getBefore()
  {
    return _before;
  }

  public DockLayoutInfo getAfter()
  {
    return _after;
  }

  public Rectangle getBounds()
  {
    return _bounds;
  }

  /**
   * True when the divider is a vertical bar, moved along x.
   */
  public boolean isVertical()
  {
    // A horizontal node places children side by side, so its dividers are vertical bars.
    return _node._horz;
  }

  AbstractDockLayoutInfoNode getNode()
  {
    return _node;
  }

  /**
   * Clamps a drag coordinate on the divider's axis so neither side drops below its minimum.
   */
  public int adjustForMax(int pos)
  {
    boolean horz = _node._horz;
    Rectangle b = _before._bounds;
    Rectangle a = _after._bounds;
    // Size kind 0 is the minimum. pos is the new end edge of before, and after starts DIVIDER_SIZE
    // later.
    int min = horz ? b.x + _before.getSize(0).width : b.y + _before.getSize(0).height;
    // Example: after at x 204, width 200, minimum 60 gives a max of 204 + 200 - 60 - 4 = 340.
    int max = horz ? a.x + a.width - _after.getSize(0).width - DockLayout.DIVIDER_SIZE
                   : a.y + a.height - _after.getSize(0).height - DockLayout.DIVIDER_SIZE;
    if (pos > max)
      pos = max;
    // Checked last, so when the minimums cannot both fit, before's minimum wins.
    if (pos < min)
      pos = min;
    return pos;
  }
}
