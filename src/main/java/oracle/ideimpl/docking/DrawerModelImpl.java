/*
 * Holds the ordered drawer entries of one drawer dockable window and keeps the dock station's
 * cache and the registered list-data listeners in step with them. Adding wraps the dockable in a
 * new DrawerEntryImpl, inserts it, caches the dockable and then fires INTERVAL_ADDED for its
 * index. Removing fires INTERVAL_REMOVED first, while listeners can still see the entry, then
 * drops it and uncaches the dockable. Lookups match by dockable, by drawer element or by entry,
 * and return -1 when nothing matches. move reorders entries without notifying listeners.
 */
package oracle.ideimpl.docking;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableWindow;
import oracle.ide.docking.DrawerDockableWindow;
import oracle.ide.docking.DrawerElement;
import oracle.ide.docking.DrawerEntry;
import oracle.ide.docking.DrawerModel;
import oracle.ide.docking.DrawerPanel;

public final class DrawerModelImpl extends DrawerModel 
{
  // The dockable window which owns me.
  private DrawerDockableWindow _drawerDockableWindow;

  private ArrayList<DrawerEntryImpl> _entries;
  private List<ListDataListener>  _listeners;

  private void initFields() 
  {
    _entries = new ArrayList<DrawerEntryImpl>();
    // The copy-on-write list lets a listener add or remove listeners during dispatch without
    // disturbing the loop in fireListDataEvent.
    _listeners = new CopyOnWriteArrayList<ListDataListener>();
  }
  public DrawerModelImpl(DrawerDockableWindow drawerDockableWindow) 
  {
    initFields();
    _drawerDockableWindow = drawerDockableWindow;
  }
  public int size() 
  {
    return _entries.size();
  }
  public DrawerEntryImpl getEntry(int i) 
  {
    return _entries.get(i);
  }
  protected void setState(int index, State state) 
  {
    getEntry(index).setState(state);
  }
  public List<DrawerEntryImpl> getEntries() 
  {
    // Returns a copy, so callers can keep or change it without touching the model.
    return new ArrayList<DrawerEntryImpl>(_entries);
  }
  public final List<DockableWindow> getDockables() 
  {
    List<DockableWindow> ret = new ArrayList<DockableWindow>(getEntries().size());
    
    for(DrawerEntry entry : getEntries())
    {
      DockableWindow dw = entry.getDockable();
      ret.add(dw);
    }
    
    return ret;
  }
  public int indexOf(Dockable dockable) 
  {
    for (int i = 0; i < _entries.size(); i++) 
    {
      DrawerEntry entry = _entries.get(i);
      // Calls the argument's equals, so dockable must be non-null; if a dockable appears twice,
      // the first index wins.
      if (dockable.equals(entry.getDockable())) {
        return i;
      }
    }
    return -1;
  }
  public int indexOf(DrawerElement drawerElement) 
  {
    for (int i = 0; i < _entries.size(); i++) 
    {
      DrawerEntry entry = _entries.get(i);
      // Entries whose element has not been created yet return null from getComponent and never
      // match.
      if (drawerElement.equals(entry.getComponent())) {
        return i;
      }
    }
    return -1;
  }
  public DrawerEntry add(DockableWindow dw, State state) 
  {
    // Appends at the end, so the new index equals the old size.
    return add(dw, state, size());
  }
  public DrawerEntry remove(DockableWindow dw) 
  {
    return remove(indexOf(dw));
  }
  public DrawerPanel createDrawerPanel(DrawerDockableWindow drawerDockableWindow) 
  {
    DrawerPanelImpl ret =
     new DrawerPanelImpl(drawerDockableWindow);
     return ret;
  }

  int indexOf(DrawerEntry entry) 
  {
    return _entries.indexOf(entry);
  }
  /**
   * index may run from 0 to size(); the event reports a one-item interval at that index.
   */
  DrawerEntry add(DockableWindow dw, State state, int index) 
  {
    DrawerEntryImpl ret = new DrawerEntryImpl(_drawerDockableWindow, dw);
    ret.setState(state);
    _entries.add(index, ret);

    DockStationImpl.getInstance().addToCache(dw);

    ListDataEvent ev = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index);
    fireListDataEvent(ev);

    return ret;
  }
  void move(DrawerEntryImpl entry, int index) 
  {
    // The decrement keeps the target meaning "before the entry first at index". With A B C D E,
    // moving B to 4 removes B, shifts the target to 3, and gives A C D B E, so B lands just before
    // E.
    int i = _entries.indexOf(entry);
    _entries.remove(i);
    if (i < index) 
    {
      index--;
    }
    _entries.add(index, entry);
  }
  private DrawerEntry remove(int index) 
  {
    // Listeners are notified before the entry is removed.
    ListDataEvent ev = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index);
    fireListDataEvent(ev);

    DrawerEntryImpl ret = _entries.remove(index);

      if(ret != null) 
      {
        DockStationImpl DockStation = DockStationImpl.getInstance();
        DockableWindow dockable = ret.getDockable();
      
        DockStation.removeFromCache(dockable);
      }
    
      return ret;
  }

  private void fireListDataEvent(ListDataEvent ev) 
  {
    int type = ev.getType();

    // Each listener gets the callback that matches the event type.
    for (ListDataListener l : _listeners)
    {
      switch (type) 
      {
      case ListDataEvent.INTERVAL_ADDED:
        l.intervalAdded(ev);
        break;
      case ListDataEvent.INTERVAL_REMOVED:
        l.intervalRemoved(ev);
        break;
      case ListDataEvent.CONTENTS_CHANGED:
        l.contentsChanged(ev);
        break;
      }
    }
  }
  void addListDataListener(ListDataListener l) 
  {
    _listeners.add(l);
  }
  void removeListDataListener(ListDataListener l) 
  {
    _listeners.remove(l);
  }
}
