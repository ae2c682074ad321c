package oracle.ideimpl.controls.dockLayout;

import java.awt.Component;
import java.awt.Dimension;

/**
 * A leaf of the dock layout tree: one component with its live preferred size.
 */
public class DockLayoutInfoLeaf extends DockLayoutInfo
{
  private final Component _component;
  /**
   * Held, not copied: whoever built the leaf still shares this Dimension, and writing to it
   * resizes the leaf on the next layout.
   */
  private final Dimension _prefSize;

  DockLayoutInfoLeaf(Component component, Dimension prefSize)
  {
    _component = component;
    _prefSize = prefSize;
  }

  public Component getComponent()
  {
    return _component;
  }

  /**
   * The live preferred size; changing it changes the share this leaf gets on the next layout.
   */
  public Dimension getPrefSize()
  {
    return _prefSize;
  }

  public boolean isLeaf()
  {
    return true;
  }

  public boolean isReferring(Component c)
  {
    return c == _component;
  }

  public Dimension getSize(int kind)
  {
    switch (kind)
    {
    // Minimum is asked of the component on each call and bounds come back as a copy, but preferred
    // is the live object.
    case 0:
      return _component.getMinimumSize();
    case 1:
      return _bounds.getSize();
    // Kind 2 and any other value give the preferred size.
    default:
      return _prefSize;
    }
  }

  boolean isVisible()
  {
    return _component.isVisible();
  }

  public String toString()
  {
    return "Leaf[" + _component.getClass().getName() + " " + _prefSize.width + "x" + _prefSize.height + "]";
  }
}
