package oracle.ide.docking;

import oracle.ide.layout.ViewId;

/**
 * Creates the dockables of one view type when a saved layout names them.
 */
public interface DockableFactory
{
  /** The dockable for the id, or null if this factory does not know it. */
  Dockable createDockable(ViewId viewId);
}
