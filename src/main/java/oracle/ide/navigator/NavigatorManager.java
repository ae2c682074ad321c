package oracle.ide.navigator;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.controller.ContextMenu;
import oracle.ide.layout.ViewId;

/**
 * Manages a family of navigators (application or workspace) with their shared context menu
 * and the dockables hosted as sections of the navigator window.
 */
public class NavigatorManager
{
  private static NavigatorManager _application;
  private static NavigatorManager _workspace;

  private final ContextMenu _contextMenu = new ContextMenu();
  private final List<ViewId> _hosted = new ArrayList<ViewId>();

  protected NavigatorManager()
  {
  }

  /**
   * One shared instance per family, created on first use; synchronized so concurrent first calls
   * get the same manager.
   */
  public static synchronized NavigatorManager getApplicationNavigatorManager()
  {
    if (_application == null)
      _application = new NavigatorManager();
    return _application;
  }

  public static synchronized NavigatorManager getWorkspaceNavigatorManager()
  {
    if (_workspace == null)
      _workspace = new NavigatorManager();
    return _workspace;
  }

  public ContextMenu getContextMenu()
  {
    return _contextMenu;
  }

  /** Adds a dockable, by view id, as a section hosted in the navigator window. */
  public synchronized void registerHostedDockable(ViewId id)
  {
    // Null and already registered ids are ignored, so each view appears once, in the order first
    // registered.
    if (id != null && !_hosted.contains(id))
      _hosted.add(id);
  }

  public synchronized List<ViewId> getHostedDockables()
  {
    // A copy, so callers can iterate it while other threads register dockables.
    return new ArrayList<ViewId>(_hosted);
  }
}
