package oracle.ide.docking;

import javax.swing.JPanel;

/**
 * The container that stacks the drawer elements of a DrawerDockableWindow.
 */
public abstract class DrawerPanel extends JPanel
{
  protected DrawerPanel()
  {
    super();
  }

  /** Shows the entry's drawer and makes the entry VISIBLE. */
  public abstract void show(DrawerEntry entry);

  /** Removes the entry's drawer and makes the entry HIDDEN. */
  public abstract void hide(DrawerEntry entry);
}
