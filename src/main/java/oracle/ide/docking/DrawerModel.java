/*
 * An ordered list of drawer entries, each in one of three states. Entries can be looked up by
 * dockable or by drawer element, and the model also builds the panel showing them.
 */
package oracle.ide.docking;

import java.util.List;

/**
 * The ordered entries of a DrawerDockableWindow with their states.
 */
public abstract class DrawerModel
{
  public enum State
  {
    VISIBLE, MINIMIZED, HIDDEN
  }

  public abstract int size();

  public abstract DrawerEntry getEntry(int i);

  public abstract List<? extends DrawerEntry> getEntries();

  public abstract int indexOf(Dockable dockable);

  public abstract int indexOf(DrawerElement drawerElement);

  public abstract DrawerEntry add(DockableWindow dw, State state);

  public abstract DrawerEntry remove(DockableWindow dw);

  public abstract DrawerPanel createDrawerPanel(DrawerDockableWindow drawerDockableWindow);

  /**
   * Changes a state by index; only subclasses and this package can call it.
   */
  protected abstract void setState(int index, State state);
}
