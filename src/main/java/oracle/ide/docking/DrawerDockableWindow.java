/*
 * Hosts DockableWindows as drawers through a DrawerModel created on first use. Its panel is built
 * by the model on the first getHostedComponent call. show and hide work through that panel once it
 * exists, and before then they only set the entry's state. Building the panel also adds a
 * controller to the Minimize and Maximize actions, which acts on the drawer of the context's view
 * when this window holds it.
 */
package oracle.ide.docking;

import java.util.List;

import javax.swing.JComponent;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ideimpl.docking.DrawerEntryImpl;
import oracle.ideimpl.docking.DrawerModelImpl;
import oracle.ideimpl.docking.DrawerPanelImpl;

/**
 * A dockable window that hosts several DockableWindows as stacked, collapsible drawers.
 * Subclasses add their windows with getModel().add(window, state).
 */
public abstract class DrawerDockableWindow extends DockableWindow
{
  /**
   * Each command id is obtained once from a fixed name, when the class is initialized.
   */
  public static final int DROP_DOWN_ACTION_ID = Ide.findOrCreateCmdID("DrawerDockableWindow.DROP_DOWN");
  public static final int RESTORE_ACTION_ID = Ide.findOrCreateCmdID("DrawerDockableWindow.RESTORE");
  public static final int MOVE_ACTION_ID = Ide.findOrCreateCmdID("DrawerDockableWindow.MOVE");
  public static final int SIZE_ACTION_ID = Ide.findOrCreateCmdID("DrawerDockableWindow.SIZE");
  public static final int FLOAT_ACTION_ID = Ide.findOrCreateCmdID("DrawerDockableWindow.FLOAT");
  public static final int MINIMIZE_ACTION_ID = Ide.findOrCreateCmdID("DrawerDockableWindow.MINIMIZE");
  public static final int MAXIMIZE_ACTION_ID = Ide.findOrCreateCmdID("DrawerDockableWindow.MAXIMIZE");

  private DrawerModel _model;
  private DrawerPanel _panel;

  protected DrawerDockableWindow(String id)
  {
    super(id);
  }

  /**
   * Synchronized so that concurrent first calls create only one model.
   */
  public synchronized DrawerModel getModel()
  {
    if (_model == null)
      _model = new DrawerModelImpl(this);
    return _model;
  }

  /** The drawer panel, created on first use. */
  @Override
  public JComponent getHostedComponent()
  {
    if (_panel == null)
    {
      _panel = getModel().createDrawerPanel(this);
      // The controller is added only here, so the drop-down actions take effect only after the
      // panel exists.
      IdeAction.find(MINIMIZE_ACTION_ID).addController(_dropDown);
      IdeAction.find(MAXIMIZE_ACTION_ID).addController(_dropDown);
    }
    return _panel;
  }

  public List<? extends DockableHolder> getContainedHolders()
  {
    return getModel().getEntries();
  }

  public void show(DockableWindow dw)
  {
    DrawerEntry entry = entryOf(dw);
    // A window that is not in the model is ignored.
    if (entry == null)
      return;
    if (_panel != null)
      _panel.show(entry);
    else
      entry.setState(DrawerModel.State.VISIBLE);
  }

  public void hide(DockableWindow dw)
  {
    DrawerEntry entry = entryOf(dw);
    if (entry == null)
      return;
    if (_panel != null)
      _panel.hide(entry);
    else
      entry.setState(DrawerModel.State.HIDDEN);
  }

  /** The dockable shown in the drawer element, or null. */
  public Dockable getDockable(DrawerElement element)
  {
    DrawerModel m = getModel();
    int i = m.indexOf(element);
    // A negative index means the element belongs to no entry of this model.
    return i < 0 ? null : m.getEntry(i).getDockable();
  }

  /**
   * Minimize in the drop-down menu of a drawer this window holds moves it to the tray; Maximize
   * expands it and collapses the others.
   */
  private final Controller _dropDown = new Controller()
  {
    public boolean handleEvent(IdeAction action, Context context)
    {
      // Only views that are Dockables held by this window are handled, and only once their drawer
      // component exists; otherwise false reports the action as not handled.
      DrawerEntry entry = context.getView() instanceof Dockable ? entryOf((Dockable)context.getView()) : null;
      if (entry == null || entry.getComponent() == null)
        return false;
      // Any action other than Maximize is treated as Minimize, since only those two actions get
      // this controller. The casts require the model's panel to be a DrawerPanelImpl.
      if (action.getCommandId() == MAXIMIZE_ACTION_ID)
        ((DrawerPanelImpl)_panel).whenMaximize(((DrawerEntryImpl)entry).getComponent());
      else
        ((DrawerPanelImpl)_panel).minimize(entry.getComponent(), true);
      return true;
    }

    public boolean update(IdeAction action, Context context)
    {
      return false;
    }
  };

  private DrawerEntry entryOf(Dockable d)
  {
    DrawerModel m = getModel();
    int i = m.indexOf(d);
    return i < 0 ? null : m.getEntry(i);
  }
}
