package oracle.ideimpl.docking;

/**
 * Drags a whole TitledPanel by its header.
 */
final class TitledPanelDragListener extends TitledPanelTabDragListener
{
  TitledPanelDragListener(TitledPanel tp)
  {
    // Passing a panel and no holder makes the base class drag all of its tabs.
    super(tp, null);
  }
}
