package oracle.ideimpl.docking.controls;

import java.util.EventListener;

/**
 * Notified once when a Divider drag is released.
 */
public interface DividerListener extends EventListener
{
  /**
   * Called once, when the drag is released, not while the divider is still moving.
   */
  void dividerMoved(DividerEvent e);
}
