/*
 * Forwards the mouse events of every component to registered MouseListeners through one
 * toolkit-wide AWT event listener. The toolkit listener is added when the first listener arrives
 * and removed when the last one leaves, so no global hook runs while nobody listens. Each event
 * goes to each listener's method that matches its id.
 */
package oracle.ide.controls;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the mouse events of every component in the application to its listeners.
 */
public final class GlobalMouseDispatcher implements AWTEventListener
{
  private static final GlobalMouseDispatcher INSTANCE = new GlobalMouseDispatcher();

  private final List<MouseListener> _listeners = new CopyOnWriteArrayList<MouseListener>();

  private GlobalMouseDispatcher()
  {
  }

  public static GlobalMouseDispatcher getInstance()
  {
    return INSTANCE;
  }

  public synchronized void addMouseListener(MouseListener l)
  {
    // Null and duplicate listeners are ignored; the empty check comes before the add so the hook
    // is installed only for the first listener.
    if (l == null || _listeners.contains(l))
      return;
    if (_listeners.isEmpty())
      Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
    _listeners.add(l);
  }

  public synchronized void removeMouseListener(MouseListener l)
  {
    // remove returns false for an unknown listener, so the hook is removed only when a real
    // removal empties the list.
    if (_listeners.remove(l) && _listeners.isEmpty())
      Toolkit.getDefaultToolkit().removeAWTEventListener(this);
  }

  public void eventDispatched(AWTEvent event)
  {
    if (!(event instanceof MouseEvent))
      return;
    MouseEvent e = (MouseEvent)event;
    // The copy-on-write list lets a listener unregister itself during delivery without breaking
    // this loop.
    for (MouseListener l : _listeners)
    {
      switch (e.getID())
      {
        case MouseEvent.MOUSE_PRESSED: l.mousePressed(e); break;
        case MouseEvent.MOUSE_RELEASED: l.mouseReleased(e); break;
        case MouseEvent.MOUSE_CLICKED: l.mouseClicked(e); break;
        case MouseEvent.MOUSE_ENTERED: l.mouseEntered(e); break;
        case MouseEvent.MOUSE_EXITED: l.mouseExited(e); break;
        // Only MOUSE_EVENT_MASK is requested; any other id is ignored.
        default: break;
      }
    }
  }
}
