package oracle.ideimpl.editor;

import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.layout.ViewId;

/**
 * Creates the recent-files window of one view type when a layout asks for it.
 */
final class RecentFilesDockableFactory implements DockableFactory
{
  private final String _viewName;
  private RecentFilesDockableWindow _window;

  RecentFilesDockableFactory(String viewName)
  {
    _viewName = viewName;
  }

  /**
   * A view id without a name matches any view; a different name gets null. Every matching request
   * shares one window, always named after this factory's view.
   */
  public synchronized Dockable createDockable(ViewId viewId)
  {
    if (viewId.getName() != null && !_viewName.equals(viewId.getName()))
      return null;
    if (_window == null)
      _window = new RecentFilesDockableWindow(new ViewId(viewId.getType(), _viewName).toString());
    return _window;
  }
}
