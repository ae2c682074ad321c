package oracle.ide.docking;

/**
 * Links one DockableWindow to its drawer, with the drawer's state.
 */
public interface DrawerEntry extends DockableHolder
{
  /**
   * Narrows the holder's dockable to a DockableWindow.
   */
  DockableWindow getDockable();

  /** The drawer element, or null until it is created. */
  DrawerElement getComponent();

  DrawerElement getOrCreateComponent();

  DrawerModel.State getState();

  void setState(DrawerModel.State state);

  /** Removes the entry from its model. */
  void detach();
}
