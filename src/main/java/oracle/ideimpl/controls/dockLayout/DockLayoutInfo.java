package oracle.ideimpl.controls.dockLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * One element of the tree kept by DockLayout: a leaf wrapping a component or a node stacking its
 * children along one axis. Sizes are asked by kind: 0 minimum, 1 current bounds, 2 preferred.
 */
public abstract class DockLayoutInfo
{
  AbstractDockLayoutInfoNode _parent;
  /**
   * Filled in place by the layout; getBounds hands out copies, so a caller cannot move a laid-out
   * element.
   */
  final Rectangle _bounds = new Rectangle();

  public abstract boolean isLeaf();

  public int getNodeCount()
  {
    return 0;
  }

  public DockLayoutInfo getNode(int i)
  {
    // A leaf has no children: getNodeCount is 0, so every index is out of range.
    throw new IndexOutOfBoundsException(String.valueOf(i));
  }

  /**
   * True when this info stands for c: the leaf of c, or a node whose only visible child refers
   * to c.
   */
  public abstract boolean isReferring(Component c);

  public abstract Dimension getSize(int kind);

  abstract boolean isVisible();

  public AbstractDockLayoutInfoNode getParent()
  {
    return _parent;
  }

  /**
   * Bounds given by the last layout, in container coordinates.
   */
  public Rectangle getBounds()
  {
    return new Rectangle(_bounds);
  }
}
