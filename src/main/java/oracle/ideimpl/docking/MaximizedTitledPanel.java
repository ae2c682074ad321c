package oracle.ideimpl.docking;

import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import oracle.ide.Ide;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableEvent;
import oracle.ide.docking.DockableHolder;
import oracle.ide.docking.TitleChangeEvent;
import oracle.ide.docking.TitleChangeListener;
import oracle.ide.util.IdeUtil;
import oracle.ideimpl.MainWindowImpl;
import oracle.ideimpl.window.MaximizedWindowInfo;
import oracle.ideimpl.window.WindowingConstants;

/**
 * A titled panel specialized to display a single Dockable in a maximized state.
 * Used by TitledPanel.
 */
final class MaximizedTitledPanel extends AbstractTitledPanel
  implements MaximizedWindowInfo, TitleChangeListener
{
  /** parent of *this */
  private TitledPanel   _titledPanel;
  /** the dockable displayed by *this */
  private TitledPanelHolder  _holder;
  
  public MaximizedTitledPanel(TitledPanel titledPanel, TitledPanelHolder holder)
  {
    _titledPanel = titledPanel;
    _holder = holder;
    // Title and UI map are built before attachHolder, which adds _handlebar to the NORTH slot and
    // then adjusts title and buttons.
    createTitle ();
    createUIMap ();
    attachHolder ();
    setBorder(WindowingConstants.FLAT_COMPOUND_BORDER);
  }
  
  protected TitledPanelHolder getSelectedHolder()
  {
    return _holder;
  }
  
  /**
   * Displays /holder/.
   */
  private void attachHolder ()
  {
    add (_handlebar, BorderLayout.NORTH);
    Dockable dockable = _holder.getDockable();
    // This panel listens for title changes for as long as the holder is attached; detachHolder
    // removes the listener again, so the two calls must stay paired.
    dockable.addTitleChangeListener (this);
    // notify the dock station about the maximized dockable
    DockStationImpl dem = DockStationImpl.getInstance();
    // The dock station is notified before the holder's component is created and added, so
    // listeners hear of the dockable ahead of its component appearing here.
    DockableEvent de = new DockableEvent (dockable, 0, 4);
    dem.fireDockableEvent(de);
    JComponent jc = _holder.getOrCreateComponent();
    // The component is made visible explicitly before it is added to the CENTER slot.
    jc.setVisible(true);
    add (jc, BorderLayout.CENTER);
    adjustTitle (dockable);
    adjustButtons (dockable);
  }
  
  
  /**
   * Undisplay /holder/
   */
  private void detachHolder ()
  {
    Dockable dockable = _holder.getDockable();
    // Only the title listener is undone here; the component and handlebar stay added to this
    // panel.
    dockable.removeTitleChangeListener (this);
  }
  
  
  // ---------------- implementation of abstract methods ---------------------
  
  
  @Override
  protected JPopupMenu getTitleContextMenu()
  {
    DockableHolder selectedHolder = getSelectedHolder();

    return createSystemMenu(selectedHolder);
  }


  @Override
  protected void whenSystemMenuClose(TitledPanelHolder selectedHolder)
  {
    // This panel shows only one holder, so the system menu can only refer to that one.
    assert (selectedHolder == getSelectedHolder());
    // The system menu close always goes through whenClose with hint 20.
    whenClose(20);
  }
  
  
  /** caption button clicked */
  protected void whenMinimize (int operationHint)
  {
  }
  
  
  protected void whenMaximize (int operationHint)
  {
  }
  
  
  protected void whenRestore(int operationHint, DockableHolder selectedHolder)
  {
    MainWindowImpl mainWindow = (MainWindowImpl) Ide.getMainWindow();
    mainWindow.restore();
  }
  
  /** caption button clicked */
  protected void whenClose (int operationHint)
  {
    DockableHolder selectedHolder = getSelectedHolder ();
    DockStationImpl dockStation = DockStationImpl.getInstance();
    // The hint is pushed as event context for the restore and close below; the finally block
    // always pops it, even if either step throws.
    dockStation.addDockableEventContext(operationHint);
    try
    {
      // The main window is restored before the dockable is closed.
      whenRestore(operationHint, selectedHolder);
      dockStation.close (selectedHolder.getDockable ());
      IdeUtil.tryToRestoreFocus(null);
    }
    finally
    {
      dockStation.removeDockableEventContext(operationHint);
    }
  }
  
  protected void systemMenuSizeDocked()
  {
  }

  protected void whenSystemMenuFloat(DockableHolder selectedHolder)
  {
    // The main window is restored before floating, so the panel floats out of the normal layout;
    // the new window is placed at (10, 10).
    whenRestore(4, selectedHolder);
    DockStationImpl    dockStation = DockStationImpl.getInstance();
    dockStation.floatPanel(_titledPanel, new Point(10, 10));
    
  }
  
  
  /**
   * MaximizedWindow is not minimized, ever.
   * (Even restore isn't a form of minimizing).
   */
  @Override
  protected boolean isMinimized()
  {
    return false;
  }
  
  /** MaximizedWindow is not minimizable. */
  @Override
  protected boolean isMinimizable()
  {
    return false;
  }
  
  
  @Override
  protected boolean isMaximized()
  {
    return true;
  }
  
  
  @Override
  protected boolean isMaximizable()
  {
    return true;
  }
  
  
  @Override
  protected boolean isFloating()
  {
    return false;
  }
  
  
  /** MaximizedWindow can never be moved. */
  @Override
  protected boolean canMove()
  {
    return false;
  }
  
  
  /** MaximizedWindow can never be resized. */
  @Override
  protected boolean canSize()
  {
    return false;
  }
  
  // implementation of MaximizedWindowInfo -----------------------------------
  
  public int getClientCount()
  {
    return 1;
  }
  
  
  /**
   * The index is ignored, because there is only ever one client (see getClientCount).
   */
  public Dockable getClient(int i)
  {
    return _holder.getDockable();
  }


  public boolean isClientAccessible(Dockable clientDockable)
  {
    return clientDockable == _holder.getDockable();
  }
  
  
  /**
   * Returns *this* as the maximized component.
   */
  public JComponent getMaximizeComponent()
  {
    return this;
  }
  
  
  /** maximize the holder in the parent panel */
  public void maximize ()
  {
    _titledPanel.maximizeHolder (_holder);
  }
  
  
  /** detach the holder and restore it in the parent panel */
  public void restore ()
  {
    // The title listener is removed before the parent takes the holder back.
    detachHolder ();
    _titledPanel.restoreHolder (_holder);
  }

  public int getWindowType ()
  {
    return  1;
  }
  
  // implementation of TitleChangeListener -------------------------------------
  
  /**
   * title changed, adjust appearance
   */
  public void titleChange (TitleChangeEvent e)
  {
    Dockable dockable = _holder.getDockable();
    String  title = dockable.getTitleName();
    Icon  icon = dockable.getTabIcon ();
    _handlebar.setTitle (title);
    _handlebar.setIcon (icon);
  }
}
