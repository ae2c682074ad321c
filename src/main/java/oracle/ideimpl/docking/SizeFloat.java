/*
 * Arrow-key resize of a floating window that remembers its first size for rollback.
 */
package oracle.ideimpl.docking;

import java.awt.Dimension;
import java.awt.Window;

/**
 * Resizes a floating window with the arrow keys; Escape restores its size.
 */
final class SizeFloat extends MoveFeedback
{
  private static final int MIN = 50;

  private final Window _window;
  private final Dimension _original;

  SizeFloat(Window w)
  {
    super(w);
    _window = w;
    _original = w.getSize();
    setText(_original);
  }

  protected void moveBy(int dx, int dy)
  {
    Dimension d = _window.getSize();
    d.width += dx;
    d.height += dy;
    Dimension screen = getScreenSize();
    // Width runs from 50 up to the room left to the right of the window. At x 1800 on a 1920-wide
    // screen, the maximum is 120. Height is limited the same way from the window's y.
    limit(d, MIN, screen.width - _window.getX(), MIN, screen.height - _window.getY());
    _window.setSize(d);
    _window.validate();
    setText(d);
  }

  protected void rollback()
  {
    _window.setSize(_original);
    _window.validate();
  }
}
