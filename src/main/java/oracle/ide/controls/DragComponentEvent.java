package oracle.ide.controls;

import java.awt.Component;
import java.awt.Point;
import java.util.EventObject;

/**
 * One step of dragging a component: id 1 start, 2 move, 3 end; the point is on the screen.
 */
public class DragComponentEvent extends EventObject
{
  private final Point _point;
  private final int _id;
  private final int _modifiers;

  public DragComponentEvent(Component source, Point ptScreen, int id, int modifiers)
  {
    super(source);
    // The point is copied in and out so neither side can change it. Null stays null.
    _point = ptScreen != null ? new Point(ptScreen) : null;
    _id = id;
    _modifiers = modifiers;
  }

  public Component getComponent()
  {
    // The cast holds because the constructor only accepts a Component as source.
    return (Component)getSource();
  }

  public Point getPoint()
  {
    return _point != null ? new Point(_point) : null;
  }

  public int getID()
  {
    return _id;
  }

  public int getModifiers()
  {
    return _modifiers;
  }
}
