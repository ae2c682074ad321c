/*
 * Tracks one drag of dockables from a DockableDragSource. After a movement threshold, mouseMoved
 * decides whether the pointer is over a DockableDropTarget inside a dock panel or whether floating
 * feedback should be shown, and endDrag or cancelDrag finishes the drag. The constructor registers
 * the instance as a global key event dispatcher so that Escape cancels the drag, and only reset,
 * reached through endDrag or cancelDrag, unregisters it. The current drop target is shared state
 * that receives dragEnter, dragOver, dragExit and acceptDrop as the drag proceeds. setStartPoint
 * and setPreferredSizes must be called before the first mouseMoved.
 */
package oracle.ideimpl.docking;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableDragContext;
import oracle.ide.docking.DockableDragSource;
import oracle.ide.docking.DockableDropTarget;
import oracle.ide.util.BitField;
import oracle.ide.view.View;
import oracle.ideimpl.MainWindowImpl;
import oracle.ideimpl.docking.controls.FloatingFeedback;

/**
 * Provides Dockables drag state, feedback and actions.
 */
class DockableDragContextImpl implements DockableDragContext,
                                         KeyEventDispatcher
{
  public DockableDragContextImpl(DockableDragSource dockableDragSource) 
  {
    assert dockableDragSource != null;
    _dockableDragSource = dockableDragSource;
    KeyboardFocusManager keyboardFocusManager =
                             KeyboardFocusManager.getCurrentKeyboardFocusManager();
    keyboardFocusManager.addKeyEventDispatcher(this);
  }

  private static int getDragThreshold()
  {
    // The property is a pixel distance, squared so it can be compared with Point.distanceSq. The
    // default of 20 gives 400, while an unparsable value falls back to a squared distance of 25.
    String property = Ide.getProperty("docking.dragThreshold", "20");
    try
    {
      int i = Integer.parseInt(property);
      return i * i;
    }
    catch (NumberFormatException ex)
    {
      return 25;
    }
  }
    
  public View[] views()
  {
    return views;
  }

  public void views(View... views)
  {
    this.views = views;
  }

  public void setStartPoint(Point ptScreen)
  {
    _startPoint = ptScreen;
  }

  public Point getStartPoint()
  {
    return new Point(_startPoint);
  }

  public void setDockables(Dockable[] dockables)
  {
    _dockables = dockables;
  }

  public Dockable[] getDockables()
  {
    return _dockables.clone();
  }

  public void setPreferredSizes(Dimension dockedPreferredSize,
                                Dimension floatingPreferredSize)
  {
    _dockedPreferredSize = dockedPreferredSize;
    _floatingPreferredSize = floatingPreferredSize;
  }

  public void mouseMoved(Point ptScreen, int modifiers)
  {
    assert _floatingPreferredSize != null;
    assert _dockedPreferredSize != null;
    
    MainWindowImpl mainWindow = (MainWindowImpl)Ide.getMainWindow();
    int maximizedWindowType = mainWindow.getMaximizedWindowType();
    // While the main window reports maximized type 1, moves are ignored altogether.
    if (maximizedWindowType == 1)
      return;
      
    // if we haven't started dragging, then try to start dragging
    // after the squared distance from the start point exceeds
    // START_DRAG_THRESHOLD
    if (_hasDragStarted ||
        _startPoint.distanceSq(ptScreen) > START_DRAG_THRESHOLD)
    {
      // Once set, the flag stays true for this drag, so later moves are handled even if the
      // pointer comes back near the start point.
      _hasDragStarted = true;
      boolean isFloating = true;
      
      // Check if we moved over a DockableDropTarget
      if (!BitField.isSet(modifiers, 2))
      {
        // our window could be crossing over one of the supported
        // dock targets (DockPanels):
        DockStationImpl dockStation = DockStationImpl.getInstance();
        // This search runs only when modifier bit 2 is clear; with it set, the drag always floats.
        DockPanelHost[] dockPanelHosts = dockStation.getAllDockPanelHosts();
        Point ptlocal = new Point();
        for (int i = 0; isFloating && i < dockPanelHosts.length; i++)
        {
          DockPanelHost dockPanelHost = dockPanelHosts[i];
          DockPanel dockPanel = dockPanelHost.getDockPanel();
          ptlocal.setLocation(ptScreen);
          // The screen point is converted into each dock panel's coordinates. The deepest
          // component there is then walked up through its parents until a drop target accepts, and
          // the outer loop stops at the first acceptance.
          SwingUtilities.convertPointFromScreen(ptlocal, dockPanel);
          Component c = SwingUtilities.getDeepestComponentAt(dockPanel,
                                                             ptlocal.x,
                                                             ptlocal.y);
          while (isFloating && c != null)
          {
            if (c instanceof DockableDropTarget)
            {
              DockableDropTarget dockableDropTarget = (DockableDropTarget)c;
              if (dockableDropTarget == _currentDropTarget)
              {
                // we're still over the same dock panel, so let it input the
                // event again:
                if (dockableDropTarget.dragOver(this, ptScreen))
                {
                  isFloating = false;
                }
              }
              else
              {
                // we've moved from one of the same top levels dock stations to
                // another, so notify the current drop target that we're exiting
                // it and tell the new one that we have enter it
                if (dockableDropTarget.dragEnter(this, ptScreen))
                {
                  // The previous target gets dragExit only after the new one accepts dragEnter. A
                  // refusing target leaves the current one in place while the search goes on.
                  if (_currentDropTarget != null)
                  {
                    _currentDropTarget.dragExit(this);
                  }
                  _currentDropTarget = dockableDropTarget;
                  isFloating = false;
                }
              }
            }
            c = c.getParent();
          }
        }
      }
      if (isFloating)
      {
        if (_currentDropTarget != null)
        {
          _currentDropTarget.dragExit(this);
          _currentDropTarget = null;
        }
        // Centres the feedback on the pointer by shifting the caller's point in place. A size of
        // 200 by 100 at (500,400) gives a rectangle at (400,350).
        ptScreen.translate(-_floatingPreferredSize.width / 2, -_floatingPreferredSize.height / 2);
        showFloatPanel(ptScreen, _floatingPreferredSize);
      }
      else
      {
        hideFloatPanel();
      }
    }
  }

  private void showFloatPanel(Point ptScreen, Dimension dimension)
  {
    if (_floatingFeedback == null)
    {
      // Created on demand and discarded by hideFloatPanel, so the next float after a hide gets a
      // fresh window.
      _floatingFeedback = new FloatingFeedback();
    }
    _floatingFeedback.show(new Rectangle(ptScreen, dimension));
  }
  
  private void hideFloatPanel()
  {
    if (_floatingFeedback != null)
    {
      _floatingFeedback.hideFloatPanel();
      _floatingFeedback = null;
    }
  }

  public void cancelDrag()
  {
    _dockableDragSource.canceled();
    reset();
  }
  
  private void reset()
  {
    KeyboardFocusManager keyboardFocusManager =
                       KeyboardFocusManager.getCurrentKeyboardFocusManager();
    keyboardFocusManager.removeKeyEventDispatcher(this);
    if (_currentDropTarget != null)
    {
      _currentDropTarget.dragExit(this);
      _currentDropTarget = null;
    }
    hideFloatPanel();
  }
  
  public void endDrag(Point ptScreen, int modifiers)
  {
    if (_currentDropTarget != null)
    {
      // The drop happens before reset, which then also sends dragExit to the same target and
      // unregisters the key dispatcher.
      _currentDropTarget.acceptDrop(this, ptScreen);
    }
    reset();
  }

  public boolean dispatchKeyEvent(KeyEvent e)
  {
    boolean ret = false;
    // Only a pressed Escape is consumed, and it cancels the drag. Returning true stops further
    // dispatch of that key, while every other key passes through.
    if (e.getID() == KeyEvent.KEY_PRESSED)
    {
      switch (e.getKeyCode())
      {
      case KeyEvent.VK_ESCAPE:
        cancelDrag();
        ret = true;
        break;
      }
    }
    return ret;
  }


  private DockableDragSource _dockableDragSource;

  /** whether the desired start dragging action has occured */
  private boolean _hasDragStarted;


  /**
   * The point where the drag was started.  This is used to determine when
   * to start dragging
   */
  private Point _startPoint;

  private Dockable[]          _dockables;

  private Dimension           _dockedPreferredSize;

  private Dimension           _floatingPreferredSize;

  private FloatingFeedback _floatingFeedback;

  private DockableDropTarget  _currentDropTarget;

  private View[] views;

  /**
   * Computed once when the class loads, so changing the property later has no effect on new drags.
   */
  private static final int START_DRAG_THRESHOLD = getDragThreshold();
}
