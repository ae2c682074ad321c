package oracle.ide.docking;

import java.awt.Dimension;
import java.awt.Point;

/**
 * The state of one drag of dockables across the drop targets.
 */
public interface DockableDragContext
{
  Dockable[] getDockables();

  void setDockables(Dockable[] dockables);

  /**
   * All points here are in screen coordinates, not those of a component.
   */
  void setStartPoint(Point ptScreen);

  void setPreferredSizes(Dimension docked, Dimension floating);

  void mouseMoved(Point ptScreen, int modifiers);

  void endDrag(Point ptScreen, int modifiers);
}
