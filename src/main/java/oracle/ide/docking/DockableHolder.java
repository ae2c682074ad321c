package oracle.ide.docking;

import javax.swing.JComponent;

/**
 * Holds one dockable in a container, with the GUI component made for it.
 */
public interface DockableHolder
{
  Dockable getDockable();

  /** The component, or null until it is created. */
  JComponent getComponent();

  /** The component, created on first use. */
  JComponent getOrCreateComponent();
}
