/*
 * Keyboard re-docking of one TitledPanel. The constructor finds the panel for the dockable through
 * DockStationImpl and takes its on-screen center as the reference point. Each moveBy asks every
 * dock panel host for its closest insertion point in the pressed direction, keeps the nearest one,
 * moves the reference to it and shows a feedback rectangle. commit docks the panel at the last
 * point chosen, and rollback only removes the feedback.
 */
package oracle.ideimpl.docking;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import oracle.ide.docking.Dockable;
import oracle.ideimpl.controls.dockLayout.DockInsertionPoint;

/**
 * Re-docks a TitledPanel with the keyboard: each arrow press moves to the closest insertion
 * point in that direction; Enter docks there, Escape leaves it where it was.
 */
final class MoveDock extends MoveFeedback
{
  private TitledPanel _titledPanel;
  private Point _ptRef;
  private DockInsertionPoint _dip;
  private DragFeedback _feedback;

  MoveDock(Dockable dockable, JComponent c)
  {
    super(c);
    DockablePath path = new DockablePath();
    if (DockStationImpl.getInstance().getDockablePath(path, new DockableCriteria(dockable)))
      _titledPanel = path.getTitledPanel();
    // Without a showing panel, _ptRef stays null, so moveBy does nothing and commit finds no
    // insertion point.
    if (_titledPanel != null && _titledPanel.isShowing())
    {
      Point p = _titledPanel.getLocationOnScreen();
      _ptRef = new Point(p.x + _titledPanel.getWidth() / 2, p.y + _titledPanel.getHeight() / 2);
    }
  }

  protected void moveBy(int dx, int dy)
  {
    if (_ptRef == null)
      return;
    DockInsertionPoint best = null;
    double bestDist = Double.MAX_VALUE;
    Point bestAnchor = null;
    DockPanelHost[] hosts = DockStationImpl.getInstance().getAllDockPanelHosts();
    for (int i = 0; i < hosts.length; i++)
    {
      DockPanel dp = hosts[i].getDockPanel();
      DockInsertionPoint dip = dp.getClosestDockInsertionPoint(_ptRef, new Dimension(dx, dy),
                                                               _titledPanel);
      if (dip != null)
      {
        Point a = dip.getAnchor();
        SwingUtilities.convertPointToScreen(a, dp);
        // Distances are compared in screen coordinates, so points from different windows compete.
        // On a tie, the earlier host keeps its place.
        double d = a.distance(_ptRef);
        if (d < bestDist)
        {
          best = dip;
          bestDist = d;
          bestAnchor = a;
        }
      }
    }
    if (best != null)
    {
      _dip = best;
      // The reference jumps to the chosen anchor, so the next press searches from there rather
      // than from the panel's center.
      _ptRef = bestAnchor;
      Rectangle r = best.getRectangle();
      Point p = r.getLocation();
      SwingUtilities.convertPointToScreen(p, best.getContainer());
      if (_feedback == null)
        _feedback = new DragFeedback();
      // Each side is shown at least 8 pixels wide, so a zero-width insertion line still appears.
      _feedback.setFeedbackPosition(p.x, p.y, Math.max(r.width, 8), Math.max(r.height, 8));
      setText(_ptRef);
    }
  }

  protected void commit()
  {
    disposeFeedback();
    if (_dip != null && _titledPanel != null)
    {
      // The insertion point's container is taken as the DockPanel to dock into.
      DockPanel dp = (DockPanel)_dip.getContainer();
      dp.dock(_titledPanel, _dip.createConstraint());
      dp.revalidate();
    }
  }

  protected void rollback()
  {
    disposeFeedback();
  }

  private void disposeFeedback()
  {
    if (_feedback != null)
    {
      _feedback.dispose();
      _feedback = null;
    }
  }
}
