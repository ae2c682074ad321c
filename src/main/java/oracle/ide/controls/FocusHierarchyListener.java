/*
 * Told of the component chain that lost and the one that gained permanent focus.
 */
package oracle.ide.controls;

import java.util.EventListener;

public interface FocusHierarchyListener extends EventListener
{
  void focusGained(FocusHierarchyEvent e);

  void focusLost(FocusHierarchyEvent e);
}
