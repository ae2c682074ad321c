package oracle.ide.docking;

import java.awt.Point;

/**
 * A component that accepts dragged dockables. dragEnter and dragOver return true when the
 * target takes the drag.
 */
public interface DockableDropTarget
{
  /**
   * ptScreen is in screen coordinates.
   */
  boolean dragEnter(DockableDragContext ctx, Point ptScreen);

  boolean dragOver(DockableDragContext ctx, Point ptScreen);

  void dragExit(DockableDragContext ctx);

  void acceptDrop(DockableDragContext ctx, Point ptScreen);
}
