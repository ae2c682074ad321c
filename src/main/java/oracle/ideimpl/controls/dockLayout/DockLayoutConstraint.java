package oracle.ideimpl.controls.dockLayout;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Where DockLayout puts a component: on side orientation (0 left, 1 right, 2 top, 3 bottom,
 * 4 center) of the reference, or of the whole layout when the reference is null, with an
 * optional preferred size. The reference is a Component, a DockLayoutInfo or null.
 */
public class DockLayoutConstraint
{
  /**
   * A Component, a DockLayoutInfo or null; only the two typed constructors set it, so callers test
   * with instanceof.
   */
  private final Object _reference;
  private final int _orientation;
  private final int _mode;
  private final Dimension _size;

  public DockLayoutConstraint(int orientation, Dimension size)
  {
    // The cast picks the Component constructor, since a bare null would match both reference
    // types; this form always uses mode 1 and no reference.
    this((Component)null, orientation, 1, size);
  }

  public DockLayoutConstraint(Component reference, int orientation, int mode, Dimension size)
  {
    _reference = reference;
    _orientation = orientation;
    _mode = mode;
    _size = size;
  }

  public DockLayoutConstraint(DockLayoutInfo reference, int orientation, int mode, Dimension size)
  {
    _reference = reference;
    _orientation = orientation;
    _mode = mode;
    _size = size;
  }

  public Object getReference()
  {
    return _reference;
  }

  public int getOrientation()
  {
    return _orientation;
  }

  public int getMode()
  {
    return _mode;
  }

  /**
   * The preferred size to give the new component; may be null.
   */
  public Dimension getSize()
  {
    return _size;
  }
}
