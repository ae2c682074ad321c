package oracle.ide.controls;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Recognises left-button double clicks. Besides the event's click count it remembers the last
 * click, so two single clicks close in time and place also count (the component may have
 * changed under the mouse between them).
 */
public class DoubleClickTrigger
{
  /**
   * The largest distance in pixels, on each axis, between two single clicks that still count as a
   * double click.
   */
  private static final int SLOP = 4;

  private long _lastWhen;
  private Point _lastPoint;

  public DoubleClickTrigger()
  {
  }

  public boolean isDoubleClick(MouseEvent e)
  {
    if (!SwingUtilities.isLeftMouseButton(e))
    {
      // Any other button forgets the last click, so left, right, left is no double click.
      _lastPoint = null;
      return false;
    }
    // Screen coordinates keep the comparison valid when the component under the mouse changed.
    Point p = e.getLocationOnScreen();
    boolean dbl = e.getClickCount() == 2;
    if (!dbl && e.getClickCount() == 1 && _lastPoint != null)
    {
      Object v = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
      // Falls back to 500 ms when the desktop property is absent.
      int interval = v instanceof Integer ? (Integer)v : 500;
      dbl = e.getWhen() - _lastWhen <= interval && Math.abs(p.x - _lastPoint.x) <= SLOP &&
            Math.abs(p.y - _lastPoint.y) <= SLOP;
    }
    // A recognised double click does not start the next one.
    _lastPoint = dbl ? null : p;
    _lastWhen = e.getWhen();
    return dbl;
  }
}
