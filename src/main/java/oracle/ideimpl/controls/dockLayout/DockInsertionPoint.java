package oracle.ideimpl.controls.dockLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A candidate drop spot computed by DockLayout: an edge of a leaf, a node or the whole layout, or
 * the center of a leaf. Anchor and feedback rectangle are in container coordinates.
 */
public class DockInsertionPoint
{
  private final Object _reference;
  private final int _orientation;
  private final Point _anchor;
  private final Rectangle _rect;
  /**
   * Not set by the constructor; null until setContainer is called.
   */
  private Container _container;

  DockInsertionPoint(Object reference, int orientation, Point anchor, Rectangle rect)
  {
    _reference = reference;
    _orientation = orientation;
    _anchor = anchor;
    _rect = rect;
  }

  public Point getAnchor()
  {
    // Copies, so callers cannot change the stored point or rectangle.
    return new Point(_anchor);
  }

  /**
   * The area the docked component would roughly take, in container coordinates.
   */
  public Rectangle getRectangle()
  {
    return new Rectangle(_rect);
  }

  public int getOrientation()
  {
    return _orientation;
  }

  public void setContainer(Container c)
  {
    _container = c;
  }

  public Container getContainer()
  {
    return _container;
  }

  /**
   * The component a center drop goes into; null for edge insertions.
   */
  public Component getCenterReferenceComponent()
  {
    // Orientation 4 is the center drop; edges are 0 to 3.
    if (_orientation == 4 && _reference instanceof DockLayoutInfoLeaf)
      return ((DockLayoutInfoLeaf)_reference).getComponent();
    return null;
  }

  /**
   * A leaf is referred to by its component, which DockLayout.resolve looks up. A null reference
   * resolves to the whole layout. Orientation 4 is outside 0 to 3, so addLayoutComponent treats it
   * as 1.
   */
  public DockLayoutConstraint createConstraint()
  {
    if (_reference instanceof DockLayoutInfoLeaf)
      return new DockLayoutConstraint(((DockLayoutInfoLeaf)_reference).getComponent(),
                                      _orientation, 1, null);
    if (_reference instanceof DockLayoutInfo)
      return new DockLayoutConstraint((DockLayoutInfo)_reference, _orientation, 1, null);
    return new DockLayoutConstraint((Component)null, _orientation, 1, null);
  }
}
