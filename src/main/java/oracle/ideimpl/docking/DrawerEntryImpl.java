package oracle.ideimpl.docking;

import java.util.List;

import javax.swing.JComponent;

import oracle.ide.docking.DockableEvent;
import oracle.ide.docking.DockableWindow;
import oracle.ide.docking.DrawerDockableWindow;
import oracle.ide.docking.DrawerEntry;
import oracle.ide.docking.DrawerModel;

/**
 * Links a DockableWindow to its place in a drawer model, with its state and its drawer element,
 * which is created on demand.
 */
public final class DrawerEntryImpl extends DockableHolderImpl 
  implements DrawerEntry
{
  // This DrawerDockableWindow holds our kid.
  private DrawerDockableWindow _drawerDockableWindow;

  // The client-added Dockable.
  protected DockableWindow _dockable;

  // Lazily created: a drawer element with an arrow, a title,
  // and some buttons.
  private DrawerElementImpl _drawerElement;

  private DrawerModel.State _state;

  private void initFields() 
  {
    _state = DrawerModel.State.VISIBLE;
  }

  DrawerEntryImpl(DrawerDockableWindow drawerDockableWindow, DockableWindow dockable) 
  {
    initFields();
    _drawerDockableWindow = drawerDockableWindow;
    _dockable = dockable;
  }

  public DrawerElementImpl getComponent() 
  {
    return _drawerElement;
  }

  /**
   * Created on first use and reused after that. Throws if the dockable has no hosted component,
   * naming its class and tab title.
   */
  public DrawerElementImpl getOrCreateComponent() 
  {
    if (_drawerElement == null) 
    {
      DockableWindow dockable = getDockable();

      String title = dockable.getTabName();
      JComponent jc = dockable.getHostedComponent();

      if (jc == null) 
      {
        throw new IllegalStateException(dockable.getClass().getName() + " (" 
                                        + title + ")\n" + "Dockable.getHostedComponent() cannot be null");
      }
      _drawerElement = new DrawerElementImpl(title, jc);
    }

    return _drawerElement;
  }

  /**
   * Drops only the reference; the element is not removed from its parent here.
   */
  @Override
  public void disposeComponent() 
  {
    _drawerElement = null;
  }

  public void detach() 
  {
    DrawerModelImpl model = (DrawerModelImpl)_drawerDockableWindow.getModel();
    model.remove(_dockable);
  }

  void setClientVisible(boolean visible,int flags) 
  {
    if (visible) 
    {
      _drawerDockableWindow.show(_dockable);
    } 
    else 
    {
      _drawerDockableWindow.hide(_dockable);
    }
  }

  public DrawerModel.State getState() 
  {
    return _state;
  }

  public void setState(DrawerModel.State state) 
  {
    _state = state;
  }

  /**
   * Return the Dockable.
   */
  public DockableWindow getDockable() 
  {
    return _dockable;
  }

  /**
   * Undocks this entry from the drawer dockable window that holds it in the path.
   */
  @Override
  void undock(DockablePath path, int flags) 
  {
    DrawerDockableWindow ddw;
    // The drawer dockable window is the second to last holder in the path.
    List<DockableHolderImpl> huh = path.getDockableHolders();
    DockableHolderImpl ddwHolderImpl = huh.get(huh.size() - 2);
    
    ddw = (DrawerDockableWindow) ddwHolderImpl.getDockable();
    
    DrawerModelImpl refModel = (DrawerModelImpl)ddw.getModel();
    refModel.remove(_dockable);

    // Tell everybody we undocked from the DrawerDockableWindow.
    DockableEvent ev = new DockableEvent(_dockable, 1, flags);
    DockStationImpl.getInstance().fireDockableEvent(ev);

    // Our GUI elements are no longer needed.
    disposeComponent();
  }

  int getDockableStatus() 
  {
    int status = 0;
    switch (_state) 
    {
      case MINIMIZED:
        status = 12;
        break;
    case VISIBLE:

      status = 40;
        break;
    default:

      status = 0;
    }
    // Sets the active bit on top of the state value only while the drawer element exists and is
    // active.
    if (_drawerElement != null && _drawerElement.isActive()) 
    {
      status |= 0x10;
    }
    return status;
  }

}
