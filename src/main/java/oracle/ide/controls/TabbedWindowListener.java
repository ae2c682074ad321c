/*
 * Receives a TabbedWindowEvent through activeChanged, its one method.
 */
package oracle.ide.controls;

import java.util.EventListener;

public interface TabbedWindowListener extends EventListener
{
  void activeChanged(TabbedWindowEvent e);
}
