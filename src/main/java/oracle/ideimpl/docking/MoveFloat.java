/*
 * Moves a floating window by the given steps and remembers its first location so rollback can
 * restore it.
 */
package oracle.ideimpl.docking;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

/**
 * Moves a floating window with the arrow keys; Escape puts it back.
 */
final class MoveFloat extends MoveFeedback
{
  private final Window _window;
  private final Point _original;

  MoveFloat(Window w)
  {
    super(w);
    _window = w;
    _original = w.getLocation();
    setText(_original);
  }

  protected void moveBy(int dx, int dy)
  {
    Point p = _window.getLocation();
    p.translate(dx, dy);
    Dimension screen = getScreenSize();
    // The largest x and y passed to limit put the window's far edge at the screen edge. A 400-wide
    // window on a 1920-wide screen gets 1520.
    limit(p, screen.width - _window.getWidth(), screen.height - _window.getHeight());
    _window.setLocation(p);
    setText(p);
  }

  protected void rollback()
  {
    _window.setLocation(_original);
  }
}
