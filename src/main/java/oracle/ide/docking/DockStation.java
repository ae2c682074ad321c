package oracle.ide.docking;

import java.awt.Container;

import javax.swing.JComponent;

import oracle.ide.Addin;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;

/**
 * The process-wide docking manager. It lays out the dock panels around the editor desktop,
 * drives dockable drags, and is the controller for the dock window commands.
 */
public abstract class DockStation implements Addin, Controller
{
  /**
   * The single process-wide instance. It stays null until setDockStation is called.
   */
  private static DockStation _dockStation;

  public static DockStation getDockStation()
  {
    // May return null before startup has set the station.
    return _dockStation;
  }

  public static void setDockStation(DockStation dockStation)
  {
    _dockStation = dockStation;
  }

  /** Lays out the dock panels in the host around the editor desktop. */
  public abstract void install(IdeMainWindow mainWindow, Container host, JComponent desktop);

  /** Activates some visible dockable, if any. */
  public abstract void activateAnyDockable();

  /** Starts a drag of dockables from the source. */
  public abstract DockableDragContext createDockableDragContext(DockableDragSource source);

  /** Registers the factory creating the dockables of the view type. */
  public abstract void registerDockableFactory(String viewType, DockableFactory factory);
}
