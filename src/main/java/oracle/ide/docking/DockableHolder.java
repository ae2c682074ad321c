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

  /** getComponent() typed for the caller. */
  @SuppressWarnings("unchecked")
  default <T extends JComponent> T getComponent_2()
  {
    return (T)getComponent();
  }

  /** getOrCreateComponent() typed for the caller. */
  @SuppressWarnings("unchecked")
  default <T extends JComponent> T getOrCreateComponent_2()
  {
    return (T)getOrCreateComponent();
  }
}
