/*
 * Floating dialog around its own DockPanel that closes itself as panels leave or hide. The
 * constructor wires three paths: the window-closing handler closes every panel, each child of the
 * dock panel gets a shared hidden listener, and removing a child detaches that listener. All three
 * paths end in closeIfEmpty, which either disposes the dialog and unregisters it from
 * DockStationImpl or only hides it.
 */
package oracle.ideimpl.docking;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * A floating window holding its own DockPanel. It is closed when its last panel leaves.
 */
final class FloatDockWindow implements DockPanelHost
{
  private final DockPanel _dockPanel = new DockPanel();
  private final FloatDialog _dialog;

  FloatDockWindow(Frame owner, boolean onTop)
  {
    // an owned dialog stays above the main window; an unowned one does not
    _dialog = new FloatDialog(onTop ? owner : null);
    // Closing is left to the windowClosing handler below, so the dialog does not vanish on its own
    // while it still holds panels.
    _dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    _dialog.getContentPane().add(_dockPanel, BorderLayout.CENTER);
    _dialog.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        // closing the window closes the panels it holds
        TitledPanel[] tps = _dockPanel.getAllTitledPanels();
        for (int i = 0; i < tps.length; i++)
          tps[i].closePanel(20);
        closeIfEmpty();
      }
    });
    // One shared listener is added to each panel as it joins, so hiding any panel rechecks the
    // whole window.
    final ComponentAdapter hiddenListener = new ComponentAdapter()
    {
      public void componentHidden(ComponentEvent e)
      {
        closeIfEmpty();
      }
    };
    _dockPanel.addContainerListener(new ContainerAdapter()
    {
      public void componentAdded(ContainerEvent e)
      {
        e.getChild().addComponentListener(hiddenListener);
      }

      public void componentRemoved(ContainerEvent e)
      {
        // Detached first, so a removed panel that is hidden later no longer affects this window.
        e.getChild().removeComponentListener(hiddenListener);
        closeIfEmpty();
      }
    });
  }

  public DockPanel getDockPanel()
  {
    return _dockPanel;
  }

  Window getGUI()
  {
    return _dialog;
  }

  void show(Point location, Dimension size)
  {
    _dialog.setLocation(location);
    _dialog.setSize(size);
    _dialog.validate();
    _dialog.setVisible(true);
  }

  /**
   * Disposes the window once it holds no panel, and hides it while none is shown.
   */
  void closeIfEmpty()
  {
    // Only an empty window is disposed and dropped from the station; one whose panels are all
    // hidden stays registered. For example, two hidden panels leave the dialog hidden but alive,
    // ready to show again.
    int n = _dockPanel.getTitledPanelCount();
    if (n == 0)
    {
      _dialog.setVisible(false);
      _dialog.dispose();
      DockStationImpl.getInstance().removeFloatWindow(this);
      return;
    }
    for (int i = 0; i < n; i++)
    {
      if (_dockPanel.getTitledPanel(i).isVisible())
        return;
    }
    _dialog.setVisible(false);
  }

  private final class FloatDialog extends JDialog implements FloatDockUI
  {
    FloatDialog(Frame owner)
    {
      super(owner);
    }

    public FloatDockWindow getFloatDockWindow()
    {
      return FloatDockWindow.this;
    }
  }
}
