/*
 * Receives an ActiveViewEvent each time the active view changes.
 */
package oracle.ide.view;

import java.util.EventListener;

public interface ActiveViewListener extends EventListener
{
  void activeViewChanged(ActiveViewEvent e);
}
