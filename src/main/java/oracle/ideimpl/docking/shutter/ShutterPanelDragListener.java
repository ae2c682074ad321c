package oracle.ideimpl.docking.shutter;

import oracle.ide.controls.DragComponentEvent;
import oracle.ideimpl.docking.TitledPanelHolder;
import oracle.ideimpl.docking.TitledPanelTabDragListener;

/**
 * Dragging the title of the slide-out panel drags its dockable like a tab; the slide-out panel
 * is retracted before the drop.
 */
final class ShutterPanelDragListener extends TitledPanelTabDragListener
{
  ShutterPanelDragListener(TitledPanelHolder holder)
  {
    super(holder);
  }

  public void end(DragComponentEvent e)
  {
    // Retracts first, so the slide-out panel is gone before super.end performs the drop.
    ShutterManager.getInstance().hideShutterPanel(4);
    super.end(e);
  }
}
