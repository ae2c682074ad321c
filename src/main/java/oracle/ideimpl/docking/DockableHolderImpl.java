/*
 * Base for holders of one Dockable, whose subclasses supply disposeComponent and undock. It
 * answers path searches and lists paths, recursing through the holders contained in a
 * DrawerDockableWindow and recording itself as parent holder on what it finds.
 */
package oracle.ideimpl.docking;

import java.util.List;

import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableHolder;
import oracle.ide.docking.DrawerDockableWindow;

public abstract class DockableHolderImpl implements DockableHolder
{
  public DockableHolderImpl()
  {
  }

  public abstract void disposeComponent();

  public final boolean getDockablePath(DockablePath path,
                                       DockableCriteria dsc)
  {
    switch(dsc.getSearchFor())
    {
    // Search kind 2 matches when the criteria equals this holder's dockable, and kind 3 when it
    // equals the holder itself. A null criteria never matches.
    case 2:
    {
         Dockable dockable    = getDockable();
         Object   criteria = dsc.getCriteria();
         if (criteria != null && criteria.equals(dockable)) {
             path.setParentHolder(this);
             return true;
         }
      break;
    }
    case 3:
    {
         Object criteria = dsc.getCriteria();
         if (criteria != null && criteria.equals(this))
         {
             path.setParentHolder(this);
             return true;
         }
      break;
    }
    default :
       break;
    }
    Dockable dockable = getDockable();
    // Without a match here, only a DrawerDockableWindow is searched further, through its contained
    // holders in order. Each of those must be a DockableHolderImpl.
    if (dockable instanceof DrawerDockableWindow)
    {
      DrawerDockableWindow drawerDockableWindow = (DrawerDockableWindow)dockable;
      List<? extends DockableHolder> containedHolders = drawerDockableWindow.getContainedHolders();
  
      for (int i=0; i<containedHolders.size(); i++)
      {
        DockableHolderImpl contained = (DockableHolderImpl)containedHolders.get(i);
        if (contained.getDockablePath(path, dsc)) {
            path.setParentHolder(this);
            return true;
        }
      }
      return false;
    }
    else
    {
      return false;
    }
  }

  public void getDockablePaths(List<DockablePath> dockablePaths)
  {
    int from = dockablePaths.size();
    // One path is added for this holder before any nested ones. Every path appended from index
    // from onward, nested ones included, then gets this holder as parent.
    DockablePath path = new DockablePath();
    dockablePaths.add(path);
    Dockable dockable = getDockable();
    if (dockable instanceof DrawerDockableWindow)
    {
      DrawerDockableWindow drawerDockableWindow = (DrawerDockableWindow)dockable;
      List<DockableHolderImpl> containedHolders = (List<DockableHolderImpl>)drawerDockableWindow.getContainedHolders();
  
      for (DockableHolderImpl subHolder : containedHolders)
      {
        subHolder.getDockablePaths(dockablePaths);
      }
    }

    int to = dockablePaths.size();
    for(int i=from; i<to; i++)
    {
      DockablePath dockablePath = dockablePaths.get(i);
      dockablePath.setParentHolder(this);
    }
  }

  abstract void undock(DockablePath dockablePath, int flags);
}
