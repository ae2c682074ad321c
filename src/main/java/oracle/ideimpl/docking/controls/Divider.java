package oracle.ideimpl.docking.controls;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * This class can be used in a UI tool to enable the user to move a divider.
 * It displays a divider, a thin piece of graphics that can be dragged to size things.
 * It fires a <code>DividerEvent</code> when the user drags the divider to a new position.
 */
public final class Divider
  extends Box
  implements SwingConstants {
  /**
   * Events are enabled here so the process methods below run even when no mouse listener is
   * registered. The rigid area of thickness by thickness sets the divider's size.
   */
  public Divider(int orientation, int thickness) {
    super(BoxLayout.X_AXIS);
    enableEvents(MouseEvent.MOUSE_EVENT_MASK | MouseEvent.MOUSE_MOTION_EVENT_MASK);
    setOrientation(orientation);
    add(createRigidArea(new Dimension(thickness, thickness)));
  }

  private int getOrientation() {
    return _orientation;
  }

  /**
   * Orientation can be either <code>HORIZONTAL</code> or <code>VERTICAL</code>.
   */
  public void setOrientation(int orientation) {
    _orientation = orientation;
    int nCursor;
    // A horizontal divider is dragged up and down, so it shows a vertical resize cursor. Any other
    // value is treated as vertical.
    if (_orientation == HORIZONTAL) {
      nCursor = Cursor.S_RESIZE_CURSOR;
    } else {
      nCursor = Cursor.E_RESIZE_CURSOR;
    }
    setCursor(Cursor.getPredefinedCursor(nCursor));
  }

  /**
   * Adds a <code>DividerListener</code>.
   *
   * @param l the new divider listener
   */
  public void addDividerListener(DividerListener l) {
    listenerList.add(DividerListener.class, l);
  }

  /**
   * Removes a <code>DividerListener</code>.
   *
   * @param l the divider listener
   */
  public void removeDividerListener(DividerListener l) {
    listenerList.remove(DividerListener.class, l);
  }

  protected void paintComponent(Graphics g) {
    Dimension d = getSize();
    if (isOpaque()) {
      g.setColor(getBackground());
      g.fillRect(0, 0, d.width, d.height);
    }
  }

  /**
   * Notifies the divider listeners that the divider has moved.
   */
  private void fireDividerListener(int delta) {
    Object[] listeners = listenerList.getListenerList();
    DividerEvent e = null;
    // The listener list holds class and listener pairs, so the walk steps by two from the end.
    // Later listeners are notified first, and the event is built only once a matching listener is
    // found.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == DividerListener.class) {
        if (e == null) {
          e = new DividerEvent(this, delta);
        }
        ((DividerListener)listeners[i + 1]).dividerMoved(e);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  protected void processMouseEvent(MouseEvent e) {
    switch (e.getID()) {
    case MouseEvent.MOUSE_RELEASED:
      if (dragging) {
        // Drawing the last XOR line again erases it before listeners run. The delta is the release
        // point relative to the divider's own origin.
        Graphics g = getRpGraphics();
        g.drawLine(x1, y1, x2, y2);
        g.dispose();
        dragging = false;

        int x = e.getX();
        int y = e.getY();

        if (getOrientation() == HORIZONTAL) {
          fireDividerListener(y);
        } else {
          fireDividerListener(x);
        }
      }
      break;
    }
    super.processMouseEvent(e);
  }

  /**
   * {@inheritDoc}
   */
  protected void processMouseMotionEvent(MouseEvent e) {
    switch (e.getID()) {
    case MouseEvent.MOUSE_DRAGGED:
      int x = e.getX();
      int y = e.getY();
      // Each drag first erases the previous XOR line by drawing it again, then draws the new one.
      // The first drag only draws.
      Graphics g = getRpGraphics();
      if (dragging) {
        g.drawLine(x1, y1, x2, y2);
      } else {
        dragging = true;
      }
      if (getOrientation() == HORIZONTAL) {
        x1 = 0;
        y1 = y;
        x2 = getWidth();
        y2 = y;
      } else {
        x1 = x;
        y1 = 0;
        x2 = x;
        y2 = getHeight();
      }
      g.drawLine(x1, y1, x2, y2);
      g.dispose();
      break;
    // Drag events stop here. Only other motion events reach super and its listeners.
    default:
      super.processMouseMotionEvent(e);
    }
  }

  /**
   * Gives root pane graphics shifted to this divider's origin, so the line can extend past the
   * divider's bounds. XOR mode makes a second draw of the same line restore the pixels. The
   * divider must be showing in a root pane, and the caller disposes the result.
   */
  private Graphics getRpGraphics() {
    JComponent rp = getRootPane();
    Point ptThis = getLocationOnScreen();
    Point ptRp = rp.getLocationOnScreen();
    Point ptDiff = new Point(ptThis.x - ptRp.x, ptThis.y - ptRp.y);
    Graphics g = rp.getGraphics();
    g.setXORMode(rp.getBackground());
    g.translate(ptDiff.x, ptDiff.y);
    return g;
  }

  private int _orientation;
  private transient boolean dragging;
  private transient int x1, y1, x2, y2;
}
