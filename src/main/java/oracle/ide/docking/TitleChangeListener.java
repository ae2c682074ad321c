/*
 * Receives a TitleChangeEvent when a dockable's title or icon changes.
 */
package oracle.ide.docking;

import java.util.EventListener;

public interface TitleChangeListener extends EventListener
{
  void titleChange(TitleChangeEvent e);
}
