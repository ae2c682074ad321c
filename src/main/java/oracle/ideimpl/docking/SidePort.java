/*
 * One edge of the main window: its DockPanel sits in a DividerControlledPanel placed on side
 * SIDES[side], so side 2 goes on BorderLayout.NORTH. Panels enter through dock. Every add, remove,
 * show or hide of a child calls update, which makes the divider resizable only while some panel is
 * visible.
 */
package oracle.ideimpl.docking;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import oracle.ideimpl.controls.dockLayout.DockLayoutConstraint;

/**
 * One of the four main-window edges (0 west, 1 east, 2 north, 3 south): a DockPanel inside a
 * DividerControlledPanel, resizable only while it holds panels.
 */
final class SidePort implements DockPanelHost
{
  static final String[] SIDES = {
    BorderLayout.WEST, BorderLayout.EAST, BorderLayout.NORTH, BorderLayout.SOUTH
  };
  private static final int DEFAULT_SIZE = 250;

  private final int _side;
  private final DockPanel _dockPanel = new DockPanel();
  private final DividerControlledPanel _panel;

  SidePort(int side)
  {
    _side = side;
    _panel = new DividerControlledPanel(_dockPanel, SIDES[side]);
    // The side starts with a restored size of 250 by 250 pixels.
    _panel.setRestoredSize(new Dimension(DEFAULT_SIZE, DEFAULT_SIZE));
    // One listener is shared by all children. It is added on join and removed on leave, so a panel
    // that has moved elsewhere no longer updates this side.
    final ComponentAdapter shownListener = new ComponentAdapter()
    {
      public void componentShown(ComponentEvent e)
      {
        update();
      }

      public void componentHidden(ComponentEvent e)
      {
        update();
      }
    };
    _dockPanel.addContainerListener(new ContainerAdapter()
    {
      public void componentAdded(ContainerEvent e)
      {
        e.getChild().addComponentListener(shownListener);
        update();
      }

      public void componentRemoved(ContainerEvent e)
      {
        e.getChild().removeComponentListener(shownListener);
        update();
      }
    });
  }

  int getSide()
  {
    return _side;
  }

  public DockPanel getDockPanel()
  {
    return _dockPanel;
  }

  DividerControlledPanel getDividerControlledPanel()
  {
    return _panel;
  }

  void dock(TitledPanel tp, DockLayoutConstraint dlc)
  {
    DockStationImpl.transfer(tp, _dockPanel, dlc);
    update();
  }

  /**
   * The side is resizable while at least one of its panels is shown.
   */
  void update()
  {
    boolean shown = false;
    int n = _dockPanel.getTitledPanelCount();
    // The loop stops at the first visible panel. An empty side, or one holding only hidden panels,
    // leaves shown false and cannot be resized.
    for (int i = 0; i < n && !shown; i++)
      shown = _dockPanel.getTitledPanel(i).isVisible();
    _panel.setResizable(shown);
    _panel.revalidate();
    _panel.repaint();
  }
}
