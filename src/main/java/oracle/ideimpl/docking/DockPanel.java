/*
 * Lays out TitledPanel children with DockLayout and acts as the docking container for them.
 * Removing children keeps the shutter margin of an enclosing DividerControlledPanel in step.
 * Loading and saving the visibility layout, and searches for dockable paths, are passed on to each
 * titled panel, and this panel or the matching titled panel is recorded on the resulting paths.
 * getClosestDockInsertionPoint finds the nearest insertion point, in screen coordinates, that lies
 * in a given direction and that the excluded panel may dock at. Several methods cast each child to
 * TitledPanel without a check, so every child must be one.
 */
package oracle.ideimpl.docking;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import oracle.ideimpl.controls.dockLayout.DockInsertionPoint;
import oracle.ideimpl.controls.dockLayout.DockLayout;
import oracle.ideimpl.controls.dockLayout.DockLayoutConstraint;
import oracle.ideimpl.controls.dockLayout.DockLayoutInfo;
import oracle.ideimpl.controls.dockLayout.DockLayoutPanel;
import oracle.ideimpl.docking.shutter.ShutterMargin;

public final class DockPanel extends DockLayoutPanel
{
  /**
   * Dock tp into this panel at the given constraint.
   */
  public void dock(TitledPanel tp, DockLayoutConstraint dlc)
  {
    DockStationImpl.transfer(tp, this, dlc);
  }

  public void remove(int index)
  {
    // The titled panel must be fetched before super.remove, because after removal the same index
    // refers to the next child. Its shutter is dropped only when this panel sits inside a
    // DividerControlledPanel.
    ShutterMargin shutterMargin = getShutterMargin();
    if (shutterMargin != null)
    {
      TitledPanel titledPanel = (TitledPanel)getComponent(index);
      shutterMargin.removeShutter(titledPanel);
    }
    super.remove(index);
  }

  public void removeAll()
  {
    ShutterMargin shutterMargin = getShutterMargin();
    if (shutterMargin != null)
    {
      shutterMargin.removeAll();    
    }
    super.removeAll();
  }

  /**
   * Return true if comp can be docked there.
   */
  public static boolean canDock(JComponent comp,
                                DockLayoutConstraint dlc)
  {
    // The constraint's reference is either layout info, which is asked whether it refers to comp,
    // or a component compared with comp by identity. Either way, docking relative to comp itself
    // is refused and anything else is allowed.
    Object ref = dlc.getReference();
    if (ref instanceof DockLayoutInfo)
    {
      DockLayoutInfo li = (DockLayoutInfo)ref;
      if (li.isReferring(comp))
        return false;
    }
    else
    {
      if (comp==ref)
        return false;
    }
    return true;
  }

  public int getTitledPanelCount() {
    return getComponentCount();
  }

  public TitledPanel getTitledPanel(int n)
  {
    return (TitledPanel)getComponent(n);
  }

  public int indexOfTitledPanel(TitledPanel tp)
  {
    int n = getComponentCount();
    // Compares by identity and returns the last matching index, or -1 when tp is not a child.
    for (int i=n-1; i>=0; i--)
    {
      if (tp==getComponent(i))
        return i;
    }
    return -1;
  }

  public TitledPanel[] getAllTitledPanels()
  {
    int n = getComponentCount();
    TitledPanel[] ret = new TitledPanel[n];
    for (int i=n-1; i>=0; i--)
    {
      ret[i] = (TitledPanel)getComponent(i);
    }
    return ret;
  }

  protected void whenDividerMoving()
  {
    if (_draggedIsHorz)
    {
      _draggedPtLast.x = _draggedDivider.adjustForMax(_draggedPtLast.x);
    }
    else
    {
      _draggedPtLast.y = _draggedDivider.adjustForMax(_draggedPtLast.y);
    }
  }

  public void loadVisibilityLayout(
             VisibilityLayout newVisibilityLayout,
             boolean          isStartup, int flags)
  {
    int titledPanelCount = getTitledPanelCount();
    for (int i=0; i<titledPanelCount; i++)
    {
      TitledPanel titledPanel = getTitledPanel(i);
      titledPanel.loadVisibilityLayout(newVisibilityLayout, isStartup, flags);
    }
  }

  void saveVisibilityLayout(VisibilityLayout visibilityLayout)
  {
    int titledPanelCount = getTitledPanelCount();
    for (int titledPanelPos=0; titledPanelPos<titledPanelCount; titledPanelPos++)
    {
      TitledPanel titledPanel = getTitledPanel(titledPanelPos);
      titledPanel.saveVisibilityLayout(visibilityLayout);
    }
  }

  /*************************************************************************
   **                     dockable path methods
   ************************************************************************/

  public boolean getDockablePath(DockablePath path,
                                 DockableCriteria dsc)
  {
    switch(dsc.getSearchFor())
    {
    // Search kind 1 means the criteria is itself a TitledPanel, which matches only if it is a
    // direct child. A miss returns false without searching inside the children.
    case 1:
    {
         TitledPanel titledPanel = (TitledPanel)dsc.getCriteria();
         int index = indexOfTitledPanel(titledPanel);
         if (index != -1) {
             path.setTitledPanel(titledPanel);
             return true;
         }
       break;
    }
    default:
    {
      // Other search kinds are passed to each titled panel in order. The first one that fills the
      // path is recorded on it, and that ends the search.
      int titledPanelCount = getTitledPanelCount();
      for (int i=0; i<titledPanelCount; i++)
      {
        TitledPanel titledPanel = getTitledPanel(i);
        if (titledPanel.getDockablePath(path, dsc))
        {
          path.setTitledPanel(titledPanel);
          return true;
        }
      }
      break;
    }
    }

    return false;
  }

  /**
   * Get DockInsertionPoint from an X/Y reference point
   * @param ptRef is for the reference point for dragging. It is in screen coordinates.
   */
  public DockInsertionPoint getClosestDockInsertionPoint(Point     ptRef,
                                                     Dimension moveBy,
                                                     TitledPanel excludeTitledPanel)
  {

    // Only consider insertion points lying in the direction of moveBy,
    // i.e. to the left, right, above or below the reference point.

    DockInsertionPoint bestDip  = null;
    // getLocationOnScreen throws when the panel is not showing, so a hidden panel returns null.
    if (isShowing())
    {
      double bestDist = Double.MAX_VALUE;
      
      Point ptScreen = getLocationOnScreen();
  
      DockLayout dl = (DockLayout)getLayout();
      ArrayList al = dl.getInsertionPoints(this);
      int n  = al.size();
      for (int j=0; j<n; j++)
      {
        DockInsertionPoint dip = (DockInsertionPoint)al.get(j);
        Point anchor = dip.getAnchor();
        Point absoluteAnchor = new Point(anchor.x + ptScreen.x,
                                         anchor.y + ptScreen.y);
        // A point qualifies if it lies on the side of ptRef named by any non-zero part of moveBy.
        // With ptRef (100,100) and moveBy (-10,0), an anchor at screen x 80 qualifies and one at x
        // 120 does not. Because the tests are ORed, a diagonal moveBy accepts points along either
        // axis.
        if ( ((moveBy.width < 0) && (absoluteAnchor.x < ptRef.x))      ||
             ((moveBy.width > 0) && (absoluteAnchor.x > ptRef.x))      ||
             ((moveBy.height < 0) && (absoluteAnchor.y < ptRef.y))      ||
             ((moveBy.height > 0) && (absoluteAnchor.y > ptRef.y)))
        {
          double dist = ptRef.distance(absoluteAnchor);
          if (dist < bestDist)
          {
            DockLayoutConstraint constraint = dip.createConstraint();
            // skip points that refer to the excluded panel itself
            if (canDock(excludeTitledPanel, constraint))
            {
              bestDip  = dip;
              bestDist = dist;
              // Each new best is tagged with this panel as its container, so the returned point
              // carries where to dock.
              bestDip.setContainer(this);
            }
          }
        }
      }
    }

    return bestDip;
  }

  public void getDockablePaths(List<DockablePath> dockablePaths)
  {
    int titledPanelCount = getTitledPanelCount();
    for (int i=0; i<titledPanelCount; i++)
    {
      TitledPanel titledPanel = getTitledPanel(i);
      // from and to bracket only the paths this titled panel appended. With 3 entries already
      // present and 2 added, entries 3 and 4 get this panel set.
      int from = dockablePaths.size();
      titledPanel.getDockablePaths(dockablePaths);
      int to = dockablePaths.size();
      for(int j=from; j<to; j++)
      {
        DockablePath dockablePath = dockablePaths.get(j);
        dockablePath.setDockPanel(this);
      }
    }
  }

  public void setDockableVisible(DockablePath dockablePath,
                                 boolean      bVisible, int flags)
  {
    TitledPanel titledPanel = dockablePath.getTitledPanel();
    titledPanel.setDockableVisible(dockablePath, bVisible, flags);
  }

  public boolean activateDockable(DockablePath dockablePath)
  {
    TitledPanel titledPanel = dockablePath.getTitledPanel();
    return titledPanel.activateDockable(dockablePath, 0);
  }

  public boolean getActiveDockablePath(DockablePath dockablePath)
  {
    int titledPanelCount = getTitledPanelCount();
    for (int i=0; i<titledPanelCount; i++)
    {
      TitledPanel titledPanel = getTitledPanel(i);
      // The first titled panel that reports an active dockable is recorded on the path; if none
      // does, the result is false.
      if (titledPanel.getActiveDockablePath(dockablePath))
      {
        dockablePath.setTitledPanel(titledPanel);
        return true;
      }
    }

    return false;
  }

  DividerControlledPanel getDividerControlledPanel()
  {
    Container parent = getParent();
    // Returns null unless the direct parent is a DividerControlledPanel. getShutterMargin then
    // returns null too, and remove and removeAll take that to mean there are no shutters to
    // update.
    return (parent instanceof DividerControlledPanel)? ((DividerControlledPanel)parent)
                                                     : null;
  }

  ShutterMargin getShutterMargin()
  {
    DividerControlledPanel dividerControlledPanel = getDividerControlledPanel();
    if (dividerControlledPanel != null)
    {
      return dividerControlledPanel.getShutterMargin();
    }
    return null;
  }

}
