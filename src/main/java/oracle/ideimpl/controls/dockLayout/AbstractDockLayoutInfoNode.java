package oracle.ideimpl.controls.dockLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * An inner node of the dock layout tree. Its children are placed side by side when the node is
 * horizontal and stacked when it is vertical, with a divider between visible neighbours.
 */
public abstract class AbstractDockLayoutInfoNode extends DockLayoutInfo
{
  boolean _horz;
  final List<DockLayoutInfo> _children = new ArrayList<DockLayoutInfo>();
  /**
   * The node's own share in its parent; getSize(2) hands out this object and callers write through
   * it.
   */
  final Dimension _prefSize = new Dimension();

  protected AbstractDockLayoutInfoNode(boolean horz)
  {
    _horz = horz;
  }

  public boolean isLeaf()
  {
    return false;
  }

  public int getNodeCount()
  {
    return _children.size();
  }

  public DockLayoutInfo getNode(int i)
  {
    return _children.get(i);
  }

  public boolean isHorizontal()
  {
    return _horz;
  }

  /**
   * True when the axis of side code orientation is this node's axis; isSameOrientation(2) means
   * the node stacks vertically.
   */
  public boolean isSameOrientation(int orientation)
  {
    return _horz == DockLayoutUtil.isHorz(orientation);
  }

  /**
   * True only when exactly one child is visible and that child refers to c.
   */
  public boolean isReferring(Component c)
  {
    DockLayoutInfo only = null;
    for (DockLayoutInfo child : _children)
    {
      if (child.isVisible())
      {
        if (only != null)
          return false;
        only = child;
      }
    }
    return only != null && only.isReferring(c);
  }

  /**
   * Kind 2 is the live preferred size that sets this node's share in its parent; the other
   * kinds are computed from the children.
   */
  public Dimension getSize(int kind)
  {
    // Kind 2 returns the live object, not a copy.
    if (kind == 2)
      return _prefSize;
    if (kind == 1)
      return _bounds.getSize();
    return sum(kind);
  }

  /**
   * Nested nodes are summed from their children, not from their _prefSize. Example: horizontal,
   * visible children 100x50 and 200x80 give 304x80, including one 4-pixel divider.
   */
  Dimension sum(int kind)
  {
    Dimension d = new Dimension();
    int n = 0;
    for (DockLayoutInfo child : _children)
    {
      if (!child.isVisible())
        continue;
      Dimension c = child instanceof AbstractDockLayoutInfoNode ?
        ((AbstractDockLayoutInfoNode)child).sum(kind) : child.getSize(kind);
      if (_horz)
      {
        d.width += c.width;
        d.height = Math.max(d.height, c.height);
      }
      else
      {
        d.height += c.height;
        d.width = Math.max(d.width, c.width);
      }
      n++;
    }
    if (n > 1)
    {
      if (_horz)
        d.width += (n - 1) * DockLayout.DIVIDER_SIZE;
      else
        d.height += (n - 1) * DockLayout.DIVIDER_SIZE;
    }
    return d;
  }

  /**
   * An empty node, or one whose children are all hidden, is invisible.
   */
  boolean isVisible()
  {
    for (DockLayoutInfo child : _children)
    {
      if (child.isVisible())
        return true;
    }
    return false;
  }

  /**
   * A negative index appends. The child is not taken out of a previous parent, so callers remove
   * it first.
   */
  void add(int index, DockLayoutInfo child)
  {
    child._parent = this;
    _children.add(index < 0 ? _children.size() : index, child);
  }

  void remove(DockLayoutInfo child)
  {
    _children.remove(child);
    child._parent = null;
  }

  /**
   * oldChild must be a child; otherwise set(-1, ...) throws.
   */
  void replace(DockLayoutInfo oldChild, DockLayoutInfo newChild)
  {
    int i = _children.indexOf(oldChild);
    _children.set(i, newChild);
    newChild._parent = this;
    oldChild._parent = null;
  }

  int indexOf(DockLayoutInfo child)
  {
    return _children.indexOf(child);
  }

  public String toString()
  {
    return (_horz ? "H" : "V") + _children;
  }
}
