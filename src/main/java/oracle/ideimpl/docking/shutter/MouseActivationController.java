/*
 * Decides when a shutter tab's sliding panel is raised and retracted, as a small state machine
 * with five states held in _state. Tabs report hover, press, exit and drag to the public methods.
 * Pending transitions run on a single-shot Swing Timer whose expiry lands in
 * EventListener.actionPerformed. Once a panel is raised, the same EventListener is registered with
 * the IDE's global mouse dispatcher, so presses, entries and exits anywhere can dismiss the panel
 * or keep it open. _shutterTab and _holder name the current target and are shared by both paths.
 * Delays come from IDE properties with built-in defaults, except the auto-expand raise delay,
 * which is held per instance.
 */
package oracle.ideimpl.docking.shutter;

import java.awt.Component;
import java.awt.Container;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import oracle.ide.Ide;
import oracle.ide.controls.GlobalMouseDispatcher;
import oracle.ide.view.TitledContainer;
import oracle.ideimpl.docking.TitledPanelHolder;

public final class MouseActivationController 
{
  /**
   * Only _state holds one of these values, and each pending state is entered together with
   * starting a single-shot timer whose firing completes that transition in actionPerformed.
   */
  private static final int STATE_NORMAL = 0;
  private static final int STATE_RAISED = 1;
  private static final int STATE_RAISE_PENDING = 2;
  private static final int STATE_RERAISE_PENDING = 3;
  private static final int STATE_HIDE_PENDING = 4;

  /**
   * Delays in milliseconds, used when the matching IDE property is unset; the hide toggle delay is
   * the minimum time after a timer-driven raise before a click on the selected tab retracts it.
   */
  private static final int DEFAULT_RAISE_DELAY_MSEC = 400;
  private static final int DEFAULT_RERAISE_DELAY_MSEC = 125;
  private static final int DEFAULT_HIDE_DELAY_MSEC = 400;
  private static final int DEFAULT_HIDE_TOGGLE_DELAY_MSEC = 500;

  private static final int DEFAULT_AUTO_EXTEND_RAISE_DELAY_MSEC = 400;

  /**
   * One instance serves as both the timer's ActionListener and the global MouseListener, so adding
   * and removing it from the dispatcher always refers to the same object.
   */
  private EventListener _eventListener;

  private int         _state;
  private Timer       _timer;
  private ShutterTab  _shutterTab;
  private TitledPanelHolder   _holder;

  /**
   * Time of the last timer-driven raise or reraise; setState resets it to 0, so after a
   * click-driven raise the toggle-delay check in mousePressed always passes.
   */
  private long _autoRaiseTime;
  private transient boolean   _listening;
  /**
   * When true, the raise timer uses raiseDelay instead of the IDE property, and a global mouse
   * exit also consults pointOverShutterPanel before hiding.
   */
  private boolean             forAutoExpand;
  private int                 raiseDelay;
  
  //Used to determine if the mouse has stopped moving across a shutter tab.
  private static final double DELTA_IN_DISTANCE_THAT_SIGNIFIES_STOP = 2;
  /**
   * Screen pointer location sampled by the previous mouseMoved in STATE_NORMAL; null means no
   * sample has been taken yet for the current hover.
   */
  private Point _lastMousePosition;
  
  private void initFields()
  {
    this._eventListener = new EventListener();
    this.raiseDelay = DEFAULT_RAISE_DELAY_MSEC;
    this._lastMousePosition = null;
  }
   
  /**
   * Builds a controller that is not in auto-expand mode, so raise delays come from the IDE
   * property.
   */
  public MouseActivationController()
  {
    this(false);
  }

  /**
   * Per-instance raise delay, consulted only when the controller was built for auto-expand.
   */
  public int raiseDelay()
  {
    return raiseDelay;
  }

  public void raiseDelay(int newValue)
  {
    raiseDelay = newValue;
  }
  
  /**
   * Enters STATE_HIDE_PENDING and starts the hide timer, so the panel retracts after the hide
   * delay unless a global mouse event cancels the timer first.
   */
  public void reset()
  {
    startHideTimer();
  }

  public MouseActivationController(boolean forAutoExpand)
  {
    initFields();
    this.forAutoExpand = forAutoExpand;
  }
  
  /**
   * Acts only from STATE_NORMAL: it records the target and schedules a delayed raise; calls in any
   * other state are ignored.
   */
  public void raiseInHolder(ShutterTab shutterTab, TitledPanelHolder holder)
  {
    if (this.getState() == STATE_NORMAL)
    {
      this._shutterTab = shutterTab;
      this._holder = holder;
      this.startRaiseTimer();
    }
  }

  /**
   * Matters only while a panel is raised: entering a different tab or holder schedules a reraise
   * after the shorter reraise delay (125 ms by default). In STATE_NORMAL, hovering alone raises
   * nothing until mouseMoved sees the pointer stop.
   */
  public void mouseEntered(ShutterTab shutterTab,
                           TitledPanelHolder   holder   ) 
  {
    switch (this.getState())
    {
      case STATE_NORMAL:
      case STATE_RAISE_PENDING:
      case STATE_HIDE_PENDING:
      {
        break;
      }
      case STATE_RAISED:
      {
        if (this._shutterTab == shutterTab && this._holder == holder)
          break;

        this._shutterTab = shutterTab;
        this._holder = holder;

        this.startReraiseTimer();
        break;
      }
      default:
        assertUnexpectedState();
        break;
    }
  }

  /**
   * Invoked in STATE_NORMAL:
   * Check if the mouse-moved events have stopped to decide if the tab should
   * rise.
   * 
   * Invoke {@link #mouseEntered} if we need to deal with
   * {@code MouseEvent.MOUSE_ENTERED} events.
   */
  public void mouseMoved(ShutterTab shutterTab,
                         TitledPanelHolder   holder)
  {    
    switch (this.getState())
    {
      case STATE_NORMAL:
      {         
        // Reads the global pointer position in screen coordinates instead of an event location, so
        // successive samples are comparable.
        Point presentMouseLocation = MouseInfo.getPointerInfo().getLocation();
        
        if(this._lastMousePosition == null)
        {
          //this is the first time mouse moved event is generated for hovering over
          //this tab - store away the current location and return
          this._lastMousePosition = presentMouseLocation;
          this._shutterTab = shutterTab;
          this._holder = holder;          
          break;
        }
        
        if (this._shutterTab == shutterTab && this._holder == holder)
        {
          //mouse-moved events are still being generated for this hovering over
          //this tab - if the mouse has stopped moving then raise the shutter
          
          //calculate the distance between the saved previous point and the 
          //current one to detect if the mouse has moved
          double dist = this._lastMousePosition.distance(presentMouseLocation.getX(), presentMouseLocation.getY());
          
          //if the mouse has not moved much - presumably stopped - then raise
          //else, save away the current mouse position and return
          if(dist < 2)
          {
            // Clearing the sample makes a later hover in STATE_NORMAL start measuring from
            // scratch.
            this._lastMousePosition = null;
            this.startRaiseTimer();  
          }
          else
          {
            this._lastMousePosition = presentMouseLocation;    
          }
        }
        else
        {
          //the mouse moved onto a different tab - remember it and start
          //measuring the distance again from the current location
          this._shutterTab = shutterTab;
          this._holder = holder;
          this._lastMousePosition = presentMouseLocation;
        }
        break;
      }
      case STATE_RAISE_PENDING:
      {
        // Every move while a raise is pending restarts the timer, so the raise fires only after
        // the pointer has produced no move events for the full delay.
        stopTimer();
        this._shutterTab = shutterTab;
        this._holder = holder;
        startRaiseTimer();
        break;
      }
      case STATE_RERAISE_PENDING:
      {
        // Same restart rule for a pending reraise, and it retargets to whichever tab the pointer
        // is now over.
        stopTimer();
        this._shutterTab = shutterTab;
        this._holder = holder;
        this.startReraiseTimer();
        break;
      }
      case STATE_HIDE_PENDING:
      {
        // deals with the user moving the mouse directly from a tab to the
        // floating panel, which already has mouse focus, and doesn't
        // generate another mouseEntered event.
        stopTimer();
        // The state is set to STATE_RAISED first so that mouseEntered takes its raised branch and
        // schedules a reraise if the tab differs.
        setState(STATE_RAISED);
        mouseEntered(shutterTab, holder);
        break;
      }
      default:
      {
        // Reached in STATE_RAISED; mouseEntered schedules a reraise only when the tab or holder
        // changed.
        mouseEntered(shutterTab, holder);
        break;
      }
    }
  }

  public void mouseExited(ShutterTab shutterTab) 
  {
    // A pending raise is cancelled and the target cleared; a pending reraise is cancelled leaving
    // STATE_RAISED. Other states do nothing here, because hiding after an exit is driven by the
    // global listener.
    int state = getState();
    switch (state)
    {
      case STATE_RAISE_PENDING:
      {
        stopTimer();
        this._shutterTab = null;
        this._holder = null;
        this.setState(STATE_NORMAL);
        break;
      }
      case STATE_RERAISE_PENDING:
      {
        stopTimer();
        this.setState(STATE_RAISED);
        break;
      }
      case STATE_HIDE_PENDING:
        break;
    }
  }

  public void mousePressed(ShutterTab shutterTab,
                           TitledPanelHolder   holder   ) 
  {
    // Click-driven raise and retract pass 4 as flags, while timer-driven and drag-driven calls
    // pass 0.
    final int flags = 4;

    switch (this.getState())
    {
      case STATE_NORMAL:
      {
        this._shutterTab = shutterTab;
        this._holder = holder;
        this._shutterTab.raisePanel(this._holder, flags);
        this.setState(STATE_RAISED);
        // After a click raise, the global listener is registered so later presses elsewhere can
        // dismiss the panel.
        this.addGlobalMouseListener();
        break;
      }
      case STATE_RAISED:
      {
      
        // A click on the selected tab of a client-accessible holder toggles the panel closed, but
        // only after the toggle delay. Example with the 500 ms default: after an automatic raise
        // at time t, a click at t+300 is ignored and a click at t+600 retracts.
        ShutterPanel mainPanel = ShutterManager.getInstance().getShutterPanel();
        boolean clientAccessible = mainPanel.isClientAccessible(holder);
        if (clientAccessible && this._shutterTab.isSelected())
        {
          if (System.currentTimeMillis() - _autoRaiseTime > getHideToggleDelay())
          {
            this.removeGlobalMouseListener();
            this._shutterTab.retractPanel(flags);
            this._shutterTab = null;
            this._holder = null;
            this.setState(STATE_NORMAL);
          }
        }
        else
        {
          // Any other click while raised raises the clicked tab's panel, possibly switching tabs.
          this._shutterTab = shutterTab;
          this._holder = holder;
          this._shutterTab.raisePanel(this._holder, flags);
        }

        break;
      }
      case STATE_RAISE_PENDING:
      {
        stopTimer();
        this.addGlobalMouseListener();
        this._shutterTab = shutterTab;
        this._holder = holder;
        // The finally block moves the state to STATE_RAISED even if raisePanel throws, so the
        // controller is not left pending with a stopped timer.
        try
        {
          this._shutterTab.raisePanel(this._holder, flags);
        }
        finally
        {
          this.setState(STATE_RAISED);
        }
        break;
      }
      case STATE_RERAISE_PENDING:
      case STATE_HIDE_PENDING:
      {
        stopTimer();
        this._shutterTab = shutterTab;
        this._holder = holder;
        try
        {
          this._shutterTab.raisePanel(this._holder, flags);
        }
        finally
        {
          this.setState(STATE_RAISED);
        }
        break;
      }
      default:
      {
        break; // quietly ignore.
      }
    }
  }

  /**
   * Drag entry raises at once, without a delay, and without registering the global listener; in
   * the pending states it changes nothing.
   */
  public void dragEnter(ShutterTab shutterTab,
                        TitledPanelHolder   holder   ) 
  {
    final int flags = 0;

    switch (this.getState())
    {
      case STATE_NORMAL:
      {
        this._shutterTab = shutterTab;
        this._holder = holder;
        this._shutterTab.raisePanel(this._holder, flags);
        this.setState(STATE_RAISED);
        break;
      }
      case STATE_RAISED:
      {
        if (this._shutterTab == shutterTab && this._holder == holder)
        {
          break;
        }
        this._shutterTab = shutterTab;
        this._holder = holder;
        this._shutterTab.raisePanel(this._holder, flags);
        break;
      }
      default:
      {
        this.assertUnexpectedState();
        break;
      }
    }
  }

  public void dragOver(ShutterTab shutterTab,
                       TitledPanelHolder   holder   ) 
  {
    // Acts only when the dragged-over tab or holder differs from the current target, so repeated
    // drag-over events on one tab do not raise it again.
    if (this._shutterTab != shutterTab || this._holder != holder)
    {
      this.dragEnter(shutterTab, holder);
    }
  }

  private int getState()
  {
    return this._state;
  }

  private void setState(int state)
  {
    this._state = state;
    // Callers that need the raise time set _autoRaiseTime after calling this method, because it is
    // cleared here.
    this._autoRaiseTime = (int) 0;
  }

  private void startRaiseTimer()
  {
    this.setState(STATE_RAISE_PENDING);
    // Auto-expand controllers use the settable per-instance delay; others read the IDE property on
    // every start.
    int delay = forAutoExpand ? raiseDelay : getRaiseDelay();
    this.startTimer(delay);
  }

  private void startReraiseTimer()
  {
    this.setState(STATE_RERAISE_PENDING);
    this.startTimer(getReraiseDelay());
  }

  private void startHideTimer()
  {
    this.setState(STATE_HIDE_PENDING);
    this.startTimer(getHideDelay());
  }

  private void startTimer(int delay)
  {
    // Each start creates a fresh non-repeating timer; stopTimer stops it and drops the reference,
    // so a stopped timer cannot fire.
    this._timer = new Timer(delay, this._eventListener);
    this._timer.setRepeats(false);
    this._timer.start();
  }
  
  private void stopTimer()
  {
    if (this._timer != null)
    {
      this._timer.stop();
      this._timer = null;
    }
  }

  private void addGlobalMouseListener()
  {
    GlobalMouseDispatcher mouseDispatcher = 
      GlobalMouseDispatcher.getInstance();
    // Registering with the IDE-wide dispatcher delivers presses, entries and exits from any
    // component to EventListener.
    mouseDispatcher.addMouseListener(this._eventListener);
    this._listening = true;
  }

  private void removeGlobalMouseListener()
  {
    GlobalMouseDispatcher mouseDispatcher = 
      GlobalMouseDispatcher.getInstance();
    mouseDispatcher.removeMouseListener(this._eventListener);
    this._listening = false;
  }

  private void assertUnexpectedState()
  {
    // do nothing
  }

  static private boolean isOverTooltip(MouseEvent e)
  {
    // True when the event component's window contains a JToolTip anywhere in its hierarchy, not
    // only under the pointer; a component without a window gives false.
    Component component = e.getComponent();
    Window    window    = SwingUtilities.getWindowAncestor(component);
    return (window != null ? containsTooltip(window) : false);
  }

  static private boolean containsTooltip(Container container)
  {
    final int cnt = container.getComponentCount();
    // Depth-first search through nested containers that stops at the first JToolTip found.
    for (int i = 0; i < cnt; i++)
    {
      Component child = container.getComponent(i);
      if (child instanceof Container)
      {
        Container childContainer = (Container) child;
        if (childContainer instanceof JToolTip)
          return true;

        if (containsTooltip(childContainer))
          return true;
      }
    }
    return false;
  }

  static private boolean isOverFloatingComponent(MouseEvent e)
  {
    // Walks up the parent chain from the event's component and succeeds at the first shutter
    // panel, tab or margin.
    for (Component comp = e.getComponent(); 
         comp != null; 
         comp = comp.getParent())
    {
      if (comp instanceof ShutterPanel  ||
          comp instanceof ShutterTab    ||
          comp instanceof ShutterMargin    )
      {
        return true;
      }
    }
    return false;
  }

  static private boolean isShutterPanelChild(Component component)
  {
    return SwingUtilities.getAncestorOfClass(ShutterPanel.class, component) != null;
  }

  static private boolean isInEditorOrDockable(Component component)
  {
    return SwingUtilities.getAncestorOfClass(TitledContainer.class, component) != null;
  }
  
  /**
   * Each delay is read from the IDE properties on every call, so a property change takes effect on
   * the next timer start.
   */
  private static int getRaiseDelay()
  {
    return getIntProperty("Docking.raiseShutterDelay", DEFAULT_RAISE_DELAY_MSEC);
  }
  private static int getReraiseDelay()
  {
    return getIntProperty("Docking.reraiseShutterDelay", DEFAULT_RERAISE_DELAY_MSEC);
  }
  private static int getHideDelay()
  {
    return getIntProperty("Docking.hideShutterDelay", DEFAULT_HIDE_DELAY_MSEC);
  }
  private static int getHideToggleDelay()
  {
    return getIntProperty("Docking.hideToggleDelay", DEFAULT_HIDE_TOGGLE_DELAY_MSEC);
  }
  
  private static int getIntProperty(String propertyName, int defaultValue)
  {
    String propertyValue = Ide.getProperty(propertyName);
    // The value is parsed with Integer.valueOf and unboxed; a value that is not a decimal integer
    // makes it throw NumberFormatException.
    return (propertyValue != null) ? Integer.valueOf(propertyValue) : defaultValue;
  }
  
  private final class EventListener
    implements ActionListener, 
               MouseListener
  {
    public void actionPerformed(ActionEvent e) 
    {
      // Completes whatever transition the expired timer was started for; an expiry in STATE_NORMAL
      // or STATE_RAISED changes nothing.
      switch (getState())
      {
        case STATE_NORMAL:
        {
          // timer expired spuriously. ignore.
          break;
        }
        case STATE_RAISE_PENDING:
        {
          stopTimer();
          try
          {
            _shutterTab.raisePanel(_holder, 0);
          }
          finally
          {
            // The raise time is recorded after setState, which would otherwise zero it, and the
            // global listener is registered only once the raise has been attempted.
            setState(STATE_RAISED);
            _autoRaiseTime = System.currentTimeMillis();
            addGlobalMouseListener();
          }
          break;
        }
        case STATE_RERAISE_PENDING:
        {
          // Reads the tab's selected flag before raising and restores that value afterwards.
          final boolean doSelect = _shutterTab.isSelected();
          stopTimer();
          try
          {
            _shutterTab.raisePanel(_holder, 0);
            _shutterTab.setSelected(doSelect);
          }
          finally
          {
            setState(STATE_RAISED);
            _autoRaiseTime = System.currentTimeMillis();
          }
          break;
        }
        case STATE_HIDE_PENDING:
        {
          stopTimer();
          removeGlobalMouseListener();
          try
          {
            // The null check covers a hide timer started by reset with no target recorded; the
            // holder is cleared and the state returned to normal either way.
            if (_shutterTab != null)
            {
              _shutterTab.retractPanel(0);
              _shutterTab = null;
            }
            _holder     = null;
            setState(STATE_NORMAL);
          }
          finally
          {
            // do nothing
          }
          break;
        }
        default:
        {
          assertUnexpectedState();
          break;
        }
      }
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e) 
    {
      Component component = e.getComponent();

      final int flags = 4;
      
      // While raised, a press inside the shutter panel selects the tab, which keeps the panel open
      // past a later exit. A press in an editor or dockable outside the current tab retracts it
      // immediately, and other presses are ignored.
      switch (getState())
      {
        case STATE_RAISED:
        {
          if ( isShutterPanelChild(component) )
          {
            _shutterTab.setSelected(true);
          }
          else if ( component != _shutterTab && 
                    isInEditorOrDockable(component) )
          {
            removeGlobalMouseListener();
            _shutterTab.retractPanel(flags);
            _shutterTab = null;
            _holder = null;
            setState(STATE_NORMAL);
          }
          break;          
        }
        case STATE_RERAISE_PENDING:
        case STATE_HIDE_PENDING:
        {
          // While a reraise or hide is pending, a press inside the panel cancels the timer and
          // keeps the panel raised. A press on anything other than the current tab retracts at
          // once, even outside editors and dockables.
          if (isShutterPanelChild(component))
          {
            stopTimer();
            try
            {
              _shutterTab.setSelected(true);
            }
            finally
            {
              setState(STATE_RAISED);
            }
          }
          else if (component != _shutterTab)
          {
            stopTimer();
            removeGlobalMouseListener();
            try
            {
              _shutterTab.retractPanel(flags);
            }
            finally
            {
              _shutterTab = null;
              _holder = null;
              setState(STATE_NORMAL);
            }
          }
          break;
        }
        default:
        {
          assertUnexpectedState();
          break;
        }
      }
    }

    public void mouseReleased(MouseEvent e) 
    {
      // do nothing
    }

    public void mouseEntered(MouseEvent e) 
    {
      // Only a pending hide reacts: entering a shutter component, or any component of a window
      // holding a tooltip, cancels the dismissal and returns to STATE_RAISED.
      switch (getState())
      {
        case STATE_RAISED:
        case STATE_RERAISE_PENDING:
        {
          break;
        }
        case STATE_HIDE_PENDING:
        {
          if (isOverTooltip(e) || isOverFloatingComponent(e))
          {
            // cancel dismissal:
            stopTimer();
            setState(STATE_RAISED);
          }
          break;
        }
        default:
        {
          assertUnexpectedState();
          break;
        }
      }
    }

    private boolean pointOverShutterPanel(Point p)
    {
      // checks whether any component of the shutter panel lies at the point
      ShutterPanel mainPanel = ShutterManager.getInstance().getShutterPanel();
      // True when any component of the main shutter panel lies at the given coordinates, which are
      // taken as that panel's own.
      Component comp = SwingUtilities.getDeepestComponentAt(mainPanel, p.x, p.y);
      return comp != null;
    }
    
    public void mouseExited(MouseEvent e) 
    {
      // While raised, leaving a component starts the hide timer only when the tab counts as not
      // selected. A pending reraise with an unselected tab is switched to a pending hide, and an
      // existing pending hide keeps running.
      switch (getState())
      {
        case STATE_RAISED:
        {
          boolean isShutterSelected = false;
          if (!forAutoExpand)
          {
            isShutterSelected = _shutterTab.isSelected();
          }
          else
          {
            // Equivalent to pointOverShutterPanel(...) || isSelected(). Example: point off the
            // panel with the tab unselected gives false and starts hiding; point over the panel
            // keeps the panel raised.
            isShutterSelected = !pointOverShutterPanel(e.getPoint()) && !_shutterTab.isSelected() ? false : true;
          }
          if (_shutterTab != null && !isShutterSelected)
          {
            startHideTimer();
          }
          break;
        }
        case STATE_RERAISE_PENDING:
        {
          if (_shutterTab != null && !_shutterTab.isSelected())
          {
            stopTimer();
            startHideTimer();
          }
          break;
        }
        case STATE_HIDE_PENDING:
        {
          break;
        }
        default:
        {
          assertUnexpectedState();
          break;
        }
      }
    }

  }
  
  private static String getStateName(int state)
  {
    // Maps a state constant to its name, and any other value to "???".
    return state == STATE_NORMAL ? "STATE_NORMAL" : 
           state == STATE_RAISE_PENDING ? "STATE_RAISE_PENDING" : 
           state == STATE_RERAISE_PENDING ? "STATE_RERAISE_PENDING" : 
           state == STATE_RAISED ? "STATE_RAISED" : 
           state == STATE_HIDE_PENDING ? "STATE_HIDE_PENDING" : "???";
  }

}
