package oracle.ideimpl.docking.shutter;

import java.awt.BorderLayout;

import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

import oracle.ide.Ide;

/**
 * Owns the single slide-out ShutterPanel, the shared mouse activation controller and the
 * shutter margins of the four sides.
 */
public final class ShutterManager
{
  /**
   * Created eagerly when the class loads; getInstance needs no locking.
   */
  private static final ShutterManager INSTANCE = new ShutterManager();

  private ShutterPanel _shutterPanel;
  private MouseActivationController _controller;

  private ShutterManager()
  {
  }

  public static ShutterManager getInstance()
  {
    return INSTANCE;
  }

  /**
   * Created on first use, hidden, in the main window's layered pane above the docking area.
   */
  public ShutterPanel getShutterPanel()
  {
    if (_shutterPanel == null)
    {
      _shutterPanel = new ShutterPanel();
      // With no main window or root pane, the panel is created but not added anywhere. Later calls
      // return that same unattached panel.
      JRootPane rootPane = Ide.getMainWindow() != null ? Ide.getMainWindow().getRootPane() : null;
      if (rootPane != null)
        rootPane.getLayeredPane().add(_shutterPanel, JLayeredPane.PALETTE_LAYER);
    }
    return _shutterPanel;
  }

  public MouseActivationController getMouseActivationController()
  {
    if (_controller == null)
      _controller = new MouseActivationController();
    return _controller;
  }

  /**
   * Retracts the slide-out panel if it shows a dockable.
   */
  public void hideShutterPanel(int flags)
  {
    // Retracts only when a dockable is shown, but the controller is reset either way.
    if (_shutterPanel != null && _shutterPanel.getHolder() != null)
      _shutterPanel.hidePanel(flags);
    if (_controller != null)
      _controller.reset();
  }

  /**
   * side must be one of the BorderLayout side constants.
   */
  public ShutterMargin createShutterMargin(String side)
  {
    // Any other value, including null, becomes SOUTH.
    String s = BorderLayout.WEST.equals(side) ? BorderLayout.WEST :
               BorderLayout.EAST.equals(side) ? BorderLayout.EAST :
               BorderLayout.NORTH.equals(side) ? BorderLayout.NORTH : BorderLayout.SOUTH;
    return new ShutterMargin(s);
  }
}
