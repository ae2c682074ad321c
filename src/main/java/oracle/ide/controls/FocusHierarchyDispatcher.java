/*
 * Relays changes of the permanent focus owner, as reported by the current keyboard focus manager,
 * to registered listeners as two calls: focusLost with the old owner's component chain, then
 * focusGained with the new owner's. There is only one shared instance. Install and uninstall keep
 * a count, so the property listener is registered on the first install and removed when the count
 * returns to zero. Listeners sit in a copy-on-write list, so a listener may add or remove
 * listeners while an event is being delivered.
 */
package oracle.ide.controls;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the permanent focus owner and tells listeners the component hierarchy that lost and
 * the one that gained the focus.
 */
public final class FocusHierarchyDispatcher implements PropertyChangeListener
{
  private static final String PROPERTY = "permanentFocusOwner";
  private static final FocusHierarchyDispatcher INSTANCE = new FocusHierarchyDispatcher();

  private final List<FocusHierarchyListener> _listeners =
    new CopyOnWriteArrayList<FocusHierarchyListener>();
  /**
   * The number of install calls not yet matched by uninstall; the focus listener stays registered
   * exactly while this is above zero.
   */
  private int _installs;

  private FocusHierarchyDispatcher()
  {
  }

  public static FocusHierarchyDispatcher getInstance()
  {
    return INSTANCE;
  }

  /** Starts following the focus; installs nest with uninstall. */
  public synchronized void install()
  {
    if (_installs++ == 0)
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(PROPERTY, this);
  }

  public synchronized void uninstall()
  {
    // The guard keeps an extra uninstall from driving the count negative, which would make the
    // next install skip registration.
    if (_installs > 0 && --_installs == 0)
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(PROPERTY, this);
  }

  public void addFocusHierarchyListener(FocusHierarchyListener l)
  {
    // Null and duplicate listeners are ignored, so each listener hears of a change once.
    if (l != null && !_listeners.contains(l))
      _listeners.add(l);
  }

  public void removeFocusHierarchyListener(FocusHierarchyListener l)
  {
    _listeners.remove(l);
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    Object oldOwner = evt.getOldValue();
    Object newOwner = evt.getNewValue();
    // Either value may be null or not a Component, and that side is then skipped; when both are
    // present, the lost hierarchy is always sent before the gained one.
    if (oldOwner instanceof Component)
    {
      FocusHierarchyEvent e = new FocusHierarchyEvent(this, hierarchy((Component)oldOwner));
      for (FocusHierarchyListener l : _listeners)
        l.focusLost(e);
    }
    if (newOwner instanceof Component)
    {
      FocusHierarchyEvent e = new FocusHierarchyEvent(this, hierarchy((Component)newOwner));
      for (FocusHierarchyListener l : _listeners)
        l.focusGained(e);
    }
  }

  private static ArrayList hierarchy(Component c)
  {
    ArrayList<Component> list = new ArrayList<Component>();
    // Walks getParent up to the root, so a field in a panel in a frame gives the list field,
    // panel, frame.
    for (; c != null; c = c.getParent())
      list.add(c);
    return list;
  }
}
