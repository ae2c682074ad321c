package oracle.ide.docking;

/**
 * Where a dockable drag started; told when the drag is canceled.
 */
public interface DockableDragSource
{
  void canceled();
}
