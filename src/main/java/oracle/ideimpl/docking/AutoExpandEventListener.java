package oracle.ideimpl.docking;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.docking.Dockable;

/**
 * A hook into the global Swing/AWT event dispatch mechanism.
 * <p/>
 * It forwards MOUSE_MOVED and MOUSE_EXITED events to the registered
 * {@link AutoExpandListener} delegates for the purpose of implementing
 * "auto-show" for Dockables.
 */
public class AutoExpandEventListener
  implements AWTEventListener {

  /**
   * The bitmasks of events to be listened to.
   */
  public static final long EVENT_MASK =
    AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK;

  /**
   * List of the registered {@link AutoExpandListener} instances.
   */
  private List<AutoExpandListener> delegates;

  private void initFields() {
    this.delegates = new ArrayList<AutoExpandListener>();
  }

  AutoExpandEventListener() {
    super();
    initFields();
  }

  /**
   * Adds an {@link AutoExpandListener} to the list of registered listeners.
   *
   * @param delegate the listener to add
   */
  void addDelegate(AutoExpandListener delegate) {
    this.delegates.add(delegate);
  }

  /**
   * Attempts to find an {@link AutoExpandListener} instance whose target
   * {@link Dockable} is the one passed in.
   *
   * @param dockable the target to search for
   * @return the listener, if found, <code>null</code> otherwise
   */
  AutoExpandListener delegateFrom(Dockable dockable) {
    if (this.delegates.isEmpty()) {
      return null;
    }
    for (AutoExpandListener delegate : this.delegates) {
      // Compares the dockable by identity and returns the first match; duplicates registered for
      // one dockable after the first are never found.
      if (delegate.dockable() == dockable) {
        return delegate;
      }
    }
    return null;
  }

  /**
   * Removes an {@link AutoExpandListener} from the list.
   *
   * @param delegate the listener to remove
   */
  void removeDelegate(AutoExpandListener delegate) {
    // Removes only the first occurrence; a delegate added twice stays registered once.
    this.delegates.remove(delegate);
  }

  /**
   * An {@link AWTEvent} processor that filters out events to be dispatched
   * to the appropriate known registered listeners (delegates).
   *
   * @param event the AWT event to be processed
   */
  public void eventDispatched(AWTEvent event) {
    if (!(event instanceof MouseEvent)) {
      return;
    }
    MouseEvent mouseEvent = (MouseEvent)event;
    // Iterates the live list, so adding or removing a delegate from inside a callback would fail
    // with a ConcurrentModificationException.
    for (AutoExpandListener delegate : this.delegates) {
      // Only moved and exited events are forwarded; other mouse events included by EVENT_MASK are
      // dropped.
      switch (mouseEvent.getID()) {
        case MouseEvent.MOUSE_MOVED:
          delegate.mouseMovedFromAWTEventListener(mouseEvent);
          break;
        case MouseEvent.MOUSE_EXITED:
          delegate.mouseExited(mouseEvent);
          break;
      }
    }
  }
}
