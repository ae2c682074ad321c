/*
 * Builds and runs the IDE's top-level frame: a background panel that hosts the docking desktop
 * fills the centre, the status bar sits below it, and the frame's bounds and maximized flag are
 * saved to IDE properties as it moves or resizes. The constructor must run before initialize(),
 * and initialize() must run before postInitialize(). initialize() creates the active-view handler
 * that the view, listener and controller-context methods delegate to, then ties focus changes to
 * title, status-bar and dynamic-menu updates. postInitialize() restores the saved layout, opens
 * files named on the command line, shows the frame and dismisses the splash screen. A static
 * window count decides whether closing a window quits the IDE, and when the count reaches zero the
 * JVM exits.
 */
package oracle.ideimpl;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeActivationEvent;
import oracle.ide.IdeActivationListener;
import oracle.ide.IdeArgs;
import oracle.ide.IdeConstants;
import oracle.ide.IdeMainWindow;
import oracle.ide.ProductInformation;
import oracle.ide.TitleProvider;
import oracle.ide.Version;
import oracle.ide.cmd.OpenCommand;
import oracle.ide.config.SplashScreenOptions;
import oracle.ide.controller.DynamicMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuWeightComparator;
import oracle.ide.controls.FocusHierarchyDispatcher;
import oracle.ide.controls.PentaLayout;
import oracle.ide.controls.StatusBar;
import oracle.ide.controls.StatusBarControl;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockStation;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.extension.LazyClassAdapter;
import oracle.ide.layout.IdeLayout;
import oracle.ide.layout.IdeProperties;
import oracle.ide.layout.Layouts;
import oracle.ide.layout.ViewId;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFactory;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.performance.PerformanceLogger;
import oracle.ide.resource.IdeArb;
import oracle.ide.util.BitField;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.JDK;
import oracle.ide.view.ActiveViewEvent;
import oracle.ide.view.ActiveViewListener;
import oracle.ide.view.DynamicStatusProvider;
import oracle.ide.view.StatusProvider;
import oracle.ide.view.TitledContainer;
import oracle.ide.view.View;
import oracle.ideimpl.docking.DockStationImpl;
import oracle.ideimpl.docking.shutter.ShutterPanel;
import oracle.ideimpl.editor.EditorManagerImpl;
import oracle.ideimpl.util.DropFileUtil;
import oracle.ideimpl.window.MaximizedWindowInfo;
import oracle.ideimpl.window.WindowingConstants;
import oracle.javatools.controls.SplashScreen;
import oracle.javatools.data.HashStructure;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.util.SwingClosure;

public final class MainWindowImpl extends IdeMainWindow
{
  /**
   * Property key holding "true" or "false". The component listener writes it whenever a visible
   * frame moves or resizes, and addNotify reads it to maximize the frame again at startup.
   */
  private static final String MAXIMIZED_PROP = "MainWindow.maximized";
  /**
   * Property key for a semicolon-separated list of view class names. When a view of one of these
   * classes becomes active, updateStatusBar leaves the status bar as it is.
   */
  private static final String STATUS_DETRACTORS = "MainWindow.nonStatusViews";
  
  /**
   * Created in initialize(), not in the constructor. Until initialize() runs, registerView, the
   * active-view listener methods and getListeners have no handler to delegate to, and
   * getControllerContext returns null. getLastActiveView and getVisibleViews check for null
   * instead.
   */
  private ActiveViewHandlerImpl _activeViewHandler;
  /**
   * Listeners notified by ApplicationSwitchListener. Each firing copies them to an array first, so
   * a listener can add or remove listeners while it is being notified.
   */
  private ArrayList _activationListeners;
  /**
   * A single shared instance, so it can be detached from the previous DynamicStatusProvider before
   * it is attached to the next one.
   */
  private StatusListener _statusListener;
  /**
   * The dynamic status provider whose changes currently refresh the status bar, or null when none
   * is being watched.
   */
  private DynamicStatusProvider _dynamicStatusProvider;
  private ArrayList _statusDetractors;

  /**
   * Non-null only when createStatusBar enabled the monitor. postInitialize starts it.
   */
  private MemoryMonitor _memoryMonitor;
  /**
   * Dynamic menu listeners, kept free of duplicates by addDynamicMenuListener. They are queried in
   * insertion order each time the dynamic menu is built.
   */
  private ArrayList _menuListeners;
  /**
   * The menu built from the active editor's menu_id, or null when none is shown.
   * activateDynamicMenu creates or reuses it, and deactivateDynamicMenu removes it and resets it
   * to null.
   */
  private JMenu _dynamicMenu;
  private final BackgroundPanel _backgroundPanel;
  /**
   * Static, so it counts every instance constructed and not yet closed. windowClosing uses it to
   * choose between quitting and closing one window, and windowClosed exits the JVM when it reaches
   * zero.
   */
  private static int _mwCount = 0;
  private TitleProvider _titleProvider;
  /**
   * Static and true until the first instance's initialize() clears it. loadMainMenu adds the Exit
   * item only while it is true, and initialize hooks the handler into the editor manager and dock
   * station only for the first window.
   */
  private static boolean _isFirstMainWindow = true;
  /**
   * Reentrancy guards. While either flag is set, activateDynamicMenu and deactivateDynamicMenu
   * return at once without changing the menu.
   */
  private boolean _deactivatingDynMenu;
  private boolean _activatingDynMenu;

  public MainWindowImpl()
  {
    _activationListeners = new ArrayList(2);
    _statusListener = new StatusListener();
    _menuListeners = new ArrayList();

    // Counts this window before it is shown. The window listener decrements the count in
    // windowClosed.
    _mwCount++;

    // Get the status exclusion list, if there is one.
    _statusDetractors = new ArrayList();
    String detractors = Ide.getProperty(STATUS_DETRACTORS);
    if (detractors != null)
    {
      // For example, "a.B;c.D" yields two class names. StringTokenizer skips the empty token
      // between adjacent semicolons, so ";;" adds nothing.
      StringTokenizer tokenizer = new StringTokenizer(detractors, ";");
      while (tokenizer.hasMoreTokens())
      {
        final String detractor = tokenizer.nextToken();
        _statusDetractors.add(detractor);
      }
    }
    
    // Frame content structure
    // /----------------------------\
    // |                            |
    // |  BackgroundPanel (Center)   |
    // |                            |
    // |----------------------------|
    // |                            |
    // |     StatusBar   (South)    |
    // |                            |
    // \----------------------------/

    _backgroundPanel = new BackgroundPanel();
    // Set the content pane attributes.
    Container content = getContentPane();
    // The primary content (backgroundPanel), is added to "Center".
    content.setBackground(WindowingConstants.COLOR_BACKGROUND);
    content.add(_backgroundPanel, BorderLayout.CENTER);
    // Add the statusbar
    content.add(getStatusBar().getGUI(), BorderLayout.SOUTH);
    // Keeps the saved geometry in step with the frame. Hide and show events are ignored, and moves
    // and resizes share one handler.
    addComponentListener(new ComponentListener()
    {
      public void componentHidden(ComponentEvent e)
      {
      }

      public void componentShown(ComponentEvent e)
      {
      }

      public void componentResized(ComponentEvent e)
      {
        updatePosAndSize(e);
      }

      public void componentMoved(ComponentEvent e)
      {
        updatePosAndSize(e);
      }

      private void updatePosAndSize(ComponentEvent e)
      {
        // Bounds events that arrive before the frame is shown, such as the one from setBounds in
        // initGeometry, are not saved.
        if (!isVisible())
          return;

        // True only when both the horizontal and vertical maximized bits are set in the extended
        // state.
        final boolean isMaximized = BitField.isSet(getExtendedState(),
                                                   Frame.MAXIMIZED_BOTH);

        Ide.setProperty(MAXIMIZED_PROP, Boolean.toString(isMaximized));

        // Only reset the snapshot if the window isn't maximized. If the window is
        // maximized, the bounds of the frame are set to fill the screen.
        if (!isMaximized)
        {
          Rectangle r = new Rectangle();
          e.getComponent().getBounds(r);
          // Passes the current bounds of the frame to IdeImpl, which keeps them as the saved
          // position and size.
          IdeImpl.updatePosAndSize(r);
        }
      }
    });

    // Makes the whole frame a drop target for move drops. Dropped items are handled by
    // DropFileUtil's default drop-file listener.
    new DropTarget(this, DnDConstants.ACTION_MOVE, DropFileUtil.getDefaultDropFileListener());
  }

  // IdeMainWindow overridden API

  @Override
  public final void initialize()
  {
    // Paired with the stopTiming call at the end of this method, which uses the same key.
    PerformanceLogger.get().startTiming(getClass().getName() + ".initialize");
    // Created first, so that registerView and addActiveViewListener, which dereference it, work
    // for the rest of this method.
    _activeViewHandler = new ActiveViewHandlerImpl();

    super.initialize();

    // The flag is read and cleared before anything else. Any later window sees false here and
    // skips the one-time hookups below.
    boolean isFirstTime = _isFirstMainWindow;
    _isFirstMainWindow = false;

    // Install the docking station.
    installDockStation();

    // Focus-hierarchy changes anywhere in the installed dispatcher are reported to the handler.
    // This is how the handler tracks which registered view is active.
    FocusHierarchyDispatcher fhd = FocusHierarchyDispatcher.getInstance();
    fhd.install();
    fhd.addFocusHierarchyListener(_activeViewHandler);

    // if this is the first main window, then we need to
    // set the ActiveViewHandler as the ActiveViewHandler
    // for EditorManager and DockStationImpl
    if (isFirstTime)
    {
      EditorManagerImpl editorManager = (EditorManagerImpl) EditorManager.getEditorManager();
      editorManager.setActiveViewHandler(_activeViewHandler);

      DockStationImpl dockStation = DockStationImpl.getInstance();
      dockStation.setActiveViewHandler(_activeViewHandler);
    }
    
    // Both calls depend on menubar and IDE properties that exist once super.initialize() has run.
    createContextMenuAction();
    initDialogSize();

    // Register an AWTEventListener that will fire IdeActivationListeners when the
    // Ide gets/loses the selected application
    Toolkit tk = Toolkit.getDefaultToolkit();
    // Registered on the default toolkit, so it sees window and focus events for every window of
    // the application, not only this frame.
    tk.addAWTEventListener(new ApplicationSwitchListener(),
                           AWTEvent.WINDOW_EVENT_MASK |
                           AWTEvent.FOCUS_EVENT_MASK);

    KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Follows the permanent focus owner's parent chain. TitledContainers that newly enter the
    // chain get containerActivated(true), and those that leave it get containerActivated(false).
    keyboardFocusManager.addPropertyChangeListener("permanentFocusOwner",
      new PropertyChangeListener()
      {
        // The TitledContainers found on the focus owner's parent chain at the previous focus
        // change.
        private ArrayList<TitledContainer> _lastKnownFocusedContainers = new ArrayList<TitledContainer>(0); 
        
        public void propertyChange(final PropertyChangeEvent evt)
        {
          final ArrayList<TitledContainer> newlyFocused = new ArrayList<TitledContainer>(3); 
          
          // The new value is null when focus leaves the application's components. The loop then
          // finds nothing, and every tracked container that is not a ShutterPanel is deactivated.
          Component component = (Component)evt.getNewValue();
          while(component != null)
          {
            if(component instanceof TitledContainer )
            {
              final TitledContainer titledContainer = (TitledContainer)component;
              // A container still in the chain is removed from the old list and not activated
              // again. What remains in the old list afterwards is exactly the set that lost focus.
              // Example: old [A, B], new chain B and C, so C is activated, B is kept and A is
              // deactivated.
              if(_lastKnownFocusedContainers.remove(titledContainer) == false)
              {
                titledContainer.containerActivated(true);
              }
              
              newlyFocused.add(titledContainer);
            }
            
            component = component.getParent();
          }
          
          final int size = _lastKnownFocusedContainers.size();
          for(int i = 0; i < size; ++i)
          {
            final TitledContainer titledContainer = _lastKnownFocusedContainers.get(i);
            // shutter panels are not deactivated here
            if (!(titledContainer instanceof ShutterPanel))
            {
              titledContainer.containerActivated(false);
            }
          }
          
          // ShutterPanels that were skipped above are dropped from tracking here as well. If they
          // later regain focus, they receive containerActivated(true) again.
          _lastKnownFocusedContainers = newlyFocused;
        }
      });

    // Recomputes the title from the last active view whenever the active project changes. Other
    // system update messages are ignored.
    Ide.getSystem().attach(new Observer()
    {
      public void update(final Object observed, final UpdateMessage change)
      {
        if (change.getMessageID() == IdeConstants.ACTIVE_PROJECT_CHANGED)
        {
          View activeView = getLastActiveView();
          updateTitle(activeView);
        }
      }
    });
    
    // Add a listener that updates the title and status bar
    // on a window activation change.
    View active = getLastActiveView();
    addActiveViewListener(new ActiveViewListener()
    {
      public void activeViewChanged(ActiveViewEvent e)
      {
        final View view = e.getNewView();

        updateStatusBar(view);

        // If no view, or the main window's own view, becomes active, the view that will finally be
        // active may not be known yet. The timer below reads getLastActiveView again later instead
        // of using this event's view.
        if (view != null && view != getIdeMainWindowView())
        {
          updateTitle(view);
        }
        else
        {
          // Update the title shortly, once focus has had a chance to settle.
          Timer timer = new Timer(500, new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              View activeView = getLastActiveView();
              updateTitle(activeView);
            }
          });
          // Fires once. Without this the title would be recomputed every 500 ms for as long as the
          // IDE runs.
          timer.setRepeats(false);
          timer.start();
        }

        // Remove the main window's dynamic menu when the active view changed.
        deactivateDynamicMenu();

        // deactivateDynamicMenu also posts its work with invokeLater, and the event queue runs
        // tasks in order. So the old menu is removed before this runnable builds the new one.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            Editor activeEditor = EditorManager.getEditorManager().getCurrentEditor();
            if (null != activeEditor)
            {
              //ensure that the old editor will not get the menu id.
              if (Ide.getMainWindow().getLastActiveView() != view)
              {
                return;
              }
              // Editors marked with the attribute old_editor set to Boolean.TRUE never get a
              // dynamic menu. Any other value, including null, allows one.
              final Object editorAttribute = activeEditor.getEditorAttribute("old_editor");
              if (!Boolean.TRUE.equals(editorAttribute))
              {
                activateDynamicMenu(view);
              }
            }
          }
        });
      }
    });
    // Fills the status bar for the view that was active before the listener existed.
    updateStatusBar(active);
    PerformanceLogger.get().stopTiming(getClass().getName() + ".initialize", "Initialized main window");
  }

  /**
   * Each call returns a new adapter. Its _active and focusComponent fields belong to that adapter
   * alone.
   */
  protected WindowListener getWindowListener()
  {
    return new WindowAdapter()
    {
      private boolean _active;

      @Override
      public void windowClosing(WindowEvent e)
      {
        // With a single window open, closing it quits the IDE through the File Exit action, unless
        // a quit is already in progress. With more windows open, only this window's view is
        // closed.
        if (_mwCount == 1)
        {
          if (!Ide.isQuitting())
          {
            Context context = getIdeMainWindowView().getContext(e);
            Ide.quit(IdeActions.getFileExitAction(), context);
          }
        }
        else
        {
          getIdeMainWindowView().close();
        }
      }

      @Override
      public void windowClosed(WindowEvent e)
      {
        // The shared count drops once per closed window. When the last one closes, the IDE is
        // terminated, design-time mode is turned off and the JVM exits with status 0.
        _mwCount--;
        if (_mwCount == 0)
        {
          terminateIde();
          Beans.setDesignTime(false);

          // now, kill the JVM
          System.exit(0);
        }
      }

      @Override
      public void windowActivated(WindowEvent e)
      {
        _active = true;

        // Keeps the main window view's active state in step with the frame. windowDeactivated does
        // the reverse.
        getIdeMainWindowView().activate();

        // The extra repaint runs only where the JDK.HAS_BUG_4552322 flag is set.
        if (JDK.HAS_BUG_4552322)
        {
          repaint();
        }
      }

      @Override
      public void windowDeactivated(WindowEvent e)
      {
        _active = false;
        
        // Set this to be inactive.
        getIdeMainWindowView().deactivate();
              
        if (JDK.HAS_BUG_4381959)
        {
          // If the window is still inactive on the next event, dispatch a FOCUS_LOST event to it.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              // Reads the adapter's _active flag when the task runs. If the frame was activated
              // again in the meantime, no FOCUS_LOST event is sent.
              if (!_active)
              {
                MainWindowImpl.this.dispatchEvent(
                  new FocusEvent(MainWindowImpl.this, FocusEvent.FOCUS_LOST, true));
              }
            }
          });
        }
      }
      
      // The focus owner when the frame was iconified. It is set in windowIconified and used in
      // windowDeiconified.
      private Component focusComponent;

      @Override
      public void windowIconified(WindowEvent e)
      {
        // getFocusOwner returns null when the frame does not hold focus. windowDeiconified then
        // does nothing, because instanceof is false for null.
        focusComponent = getFocusOwner();
      }

      @Override
      public void windowDeiconified(WindowEvent e)
      {
        if (focusComponent instanceof JComponent)
        {
          JComponent jcFocused = (JComponent) focusComponent;
          // Sends a permanent (non-temporary) FOCUS_GAINED event straight to the remembered
          // component after the window is restored.
          jcFocused.dispatchEvent(new FocusEvent(focusComponent, FocusEvent.FOCUS_GAINED, false));
        }
      }
    };
  }

  protected void initGeometry()
  {
    // Only the bounds are set here. The maximized state is applied later, in addNotify.
    Rectangle r = IdeImpl.getStartupCoordinates();
    setBounds(r);
  }

  /**
   * The Exit item is added to the File menu, which is found or created by name, in its Exit
   * section and with the Exit weight, only while _isFirstMainWindow is still true.
   */
  protected void loadMainMenu()
  {
    // Initialize the first Main Window only
    if (_isFirstMainWindow)
    {
      // ================ File Menu =====================
      JMenu fileMenu = IdeMenus.findOrCreateJMenu("File");

      // Exit File menu item
      JMenuItem exitItem = IdeMenus.createMenuItem(IdeActions
                                                         .getFileExitAction(),
                                                   MenuConstants.WEIGHT_FILE_EXIT);
      Ide.getMenubar().add(exitItem, fileMenu,
                           MenuConstants.SECTION_FILE_EXIT);
    }
  }

  /**
   * Adds no members to IdeMainWindow.ControllerContext.
   */
  protected interface ControllerContextImpl extends
                                             IdeMainWindow.ControllerContext
  {
  }

  /**
   * The active-view handler serves as the controller context, so this returns null before
   * initialize().
   */
  public ControllerContext getControllerContext()
  {
    return _activeViewHandler;
  }

  /**
   * A null view, or a view with no GUI component, is silently skipped.
   */
  @Override
  public void registerView(View view)
  {
    if (view != null)
    {
      Component c = view.getGUI();
      if (c != null)
      {
        registerView(view, c);
      }
    }
  }

  /**
   * Does no null checks. It registers the component-to-view pair with the handler created in
   * initialize().
   */
  public void registerView(View view, Component c)
  {
    _activeViewHandler.addDependant(c, view);
  }

  @Override
  public void unregisterView(View view)
  {
    if (view != null)
    {
      _activeViewHandler.removeDependant(view);
    }
  }

  /**
   * Falls back to the main window's own view when the handler knows no active view. It returns
   * null before initialize(), and any decoration around the view is removed from the result.
   */
  @Override
  public final View getLastActiveView()
  {
    View view = null;
    if (_activeViewHandler != null)
    {
      view = _activeViewHandler.getLastActiveView();
      if (view == null)
      {
        view = getIdeMainWindowView();
      }
    }
    return (view != null) ? view.getViewWithoutDecoration() : null;
  }

  /**
   * Returns an empty immutable list before initialize(), and the handler's list afterwards.
   */
  public final List<View> getVisibleViews()
  {
    if (_activeViewHandler != null)
    {
      return _activeViewHandler.getVisibleViews();
    }
    
    return Collections.emptyList();
  }

  /**
   * Delegates to the handler created in initialize(), so it may only be called after initialize().
   */
  @Override
  public synchronized void addActiveViewListener(ActiveViewListener l)
  {
    _activeViewHandler.addActiveViewListener(l);
  }

  @Override
  public synchronized void removeActiveViewListener(ActiveViewListener l)
  {
    _activeViewHandler.removeActiveViewListener(l);
  }

  /**
   * No duplicate check. A listener added twice is notified twice on each activation change.
   */
  @Override
  public void addIdeActivationListener(IdeActivationListener l)
  {
    _activationListeners.add(l);
  }

  public void removeIdeActivationListener(IdeActivationListener l)
  {
    _activationListeners.remove(l);
  }

  /**
   * A listener that is already registered is not added again, so it is notified only once.
   */
  public void addDynamicMenuListener(DynamicMenuListener listener)
  {
    if (!_menuListeners.contains(listener))
    {
      _menuListeners.add(listener);
    }
  }

  /**
   * A null listener is ignored.
   */
  public void removeDynamicMenuListener(DynamicMenuListener listener)
  {
    if (listener != null)
    {
      _menuListeners.remove(listener);
    }
  }

  /**
   * Public entry for title updates. Only a View argument changes the title, and anything else,
   * including null, is ignored.
   */
  public void updateTitle(Object ctx)
  {
    if (ctx instanceof View)
    {
      updateTitle((View) ctx);
    }
  }

  /**
   * Uninstalls the focus dispatcher and disposes the toolbar and status bar before the superclass
   * closes the window.
   */
  @Override
  public final void close()
  {
    // Dispose the toolbar and the status bar.
    FocusHierarchyDispatcher.getInstance().uninstall();
    Toolbar toolbar = getIdeMainWindowView()
      .getToolbar();
    if (toolbar != null) toolbar.dispose();
    StatusBar sb = getStatusBar();
    if (sb instanceof StatusBarControl)
    {
      ((StatusBarControl) sb).dispose();
    }
    super.close();
  }

  // Window overridden API

  @Override
  public void addNotify()
  {
    super.addNotify();
    // Runs after the native peer exists, which the extended state depends on. The frame is
    // maximized only if the saved property equals "true".
    if (Ide.getIdeProperties().isPropertySet(MAXIMIZED_PROP, Boolean.TRUE.toString(),
                                             null))
    {
      // Maximize the main window
      setExtendedState(Frame.MAXIMIZED_BOTH);
    }
  }

  /**
   * Dynamic menu listeners come from this class's own list, and active-view listeners from the
   * handler. All other listener types go to the superclass.
   */
  @Override
  public EventListener[] getListeners(Class listenerType)
  {
    if (listenerType == DynamicMenuListener.class)
    {
      return (EventListener[]) _menuListeners.toArray(new EventListener[_menuListeners
        .size()]);
    }
    else if (listenerType == ActiveViewListener.class)
    {
      return _activeViewHandler.getListeners(listenerType);
    }
    return super.getListeners(listenerType);
  }

  public void setDesktop(JComponent desktop)
  {
    // Places the desktop component in the centre slot of the host panel. The host panel stays in
    // the background panel except while a window is maximized.
    _backgroundPanel.getHost().add(desktop, PentaLayout.CENTER);
  }

  /**
   * Refers to one window filling the background panel, not to the frame's own maximized state
   * stored under MAXIMIZED_PROP.
   */
  public boolean isMaximized()
  {
    return _backgroundPanel.isMaximized();
  }

  /**
   * The component swap happens later on the event queue. isMaximized returns true as soon as this
   * returns.
   */
  public void maximize(MaximizedWindowInfo maximizedWindowInfo)
  {
    _backgroundPanel.maximize(maximizedWindowInfo);
  }

  public void restore()
  {
    _backgroundPanel.restore();
  }

  /**
   * Returns 0 when nothing is maximized.
   */
  public int getMaximizedWindowType()
  {
    return _backgroundPanel.getMaximizedWindowType();
  }

  @Override
  protected StatusBar createStatusBar()
  {
    StatusBar sb = super.createStatusBar();
    // Examples: property unset in a debug build enables the monitor, and unset in another build
    // leaves it off. "true" enables it in any build, and "false" disables it even in a debug
    // build, because Boolean.valueOf treats only "true" (any case) as true.
    String property = Ide.getProperty("MainWindow.MemoryMonitorOn");

    // enable by default for debug builds
    if ((property == null && Version.DEBUG_BUILD == 1) || Boolean.valueOf(property))
    {
      _memoryMonitor = new MemoryMonitor(sb);
    }
    return sb;
  }

  /**
   * Loads the toolbar and status-bar action first, then runs the startup steps in a SwingClosure.
   * Each step catches its own failure, so the frame is shown even if the layout or a file fails to
   * open.
   */
  protected void postInitialize(final IdeArgs ideArgs)
  {
    // Load the Toolbar
    loadToolbar();
    updateStatusBarAction();
    // Get the ball rolling!
    try
    {
      new SwingClosure()
      {
        // ThreadDeath is logged and rethrown, so it stops the rest of startup. Any other Throwable
        // is shown in an exception dialog, and the next step continues.
        private void processThrowable(Throwable e)
        {
          if (e instanceof ThreadDeath)
          {
            // Dump the stack trace to get it at least into the log file.
            // Note that ThreadDeath should ALWAYS be re-thrown.
            e.printStackTrace();
            throw (ThreadDeath)e;
          }

          ExceptionDialog.showExceptionDialog(MainWindowImpl.this, e);
        }

        protected void runImpl() throws Exception
        {
          try
          {
            // Activate the saved layout.
            Layouts layouts = Layouts.getLayouts();
            if (layouts != null)
            {
              IdeLayout activeLayout = layouts.getActiveLayout();
              // Re-activates the layout that Layouts reports as active. Nothing happens when no
              // Layouts instance exists.
              layouts.activateLayout(activeLayout, true);
            }
          }
          catch (Throwable e)
          {
            // report the failure and continue
            processThrowable(e);
          }

          try
          {
            // If one file fails, the rest of the command line is skipped, because the exception
            // leaves the loop in processCommandLine.
            processCommandLine(ideArgs);
          }
          catch (Throwable e)
          {
            processThrowable(e);
          }

          try
          {
            // Start the memory monitor if it was enabled in
            // createStatusBar().
            if (_memoryMonitor != null)
            {
              _memoryMonitor.startMonitor();
            }
          }
          catch (Throwable e)
          {
            processThrowable(e);
          }

          // Shown only after the layout and files are in place. From here on the component
          // listener saves bounds changes.
          setVisible(true);

          // Give input focus to the last active view
          IdeUtil.tryToRestoreFocus(null);

          // The number of splash messages shown in this startup is stored in the splash options
          // before the splash screen is dismissed.
          int csteps = SplashScreen.getCurrentMsgCounter();
          SplashScreenOptions.setSplashScreenCounter(csteps);
          SplashScreen.dismiss();
        }
      }.run();
    }
    catch (Exception ex)
    {
      // Only exceptions thrown by the closure outside the caught steps reach here. They are
      // printed and startup ends without a dialog.
      ex.printStackTrace();
    }
  }

  /**
   * Arguments that are null, empty or start with "-" are treated as options and skipped. Each
   * other argument is made canonical against the working directory, so "Foo.java" becomes an
   * absolute path, and is then opened with an OpenCommand.
   */
  protected void processCommandLine(IdeArgs ideArgs)
                             throws Exception
  {
    // Open each file argument.
    String[] args = ideArgs.getArgs();
    for (int i = 0; i < args.length; ++i)
    {
      String arg = args[i];
      if (arg == null || arg.length() <= 0 || arg.startsWith("-"))
      {
        continue;
      }
      URL url = URLFactory.newFileURL(new File(arg).getCanonicalFile());
      Node node = NodeFactory.findOrCreate(url);
      OpenCommand cmd = new oracle.ide.cmd.OpenCommand();
      cmd.setContext(Context.newIdeContext(node));
      cmd.openURL(url);
    }
  }

  protected void loadToolbar()
  {
    // Fills the main window view's toolbar from the manifest entries registered under this toolbar
    // id.
    View.loadManifestToolbar("javax.ide.view.MAIN_WINDOW_TOOLBAR_ID",
                             getIdeMainWindowView().getToolbar());
  }
  
  /**
   * The first call decides the provider, and the result is cached for the window's lifetime. A
   * class named in the product's main-window/title-provider-class entry is used if it can be
   * created, and otherwise DefaultTitleProvider is used.
   */
  private TitleProvider getTitleProvider()
  {
    if (_titleProvider != null) return _titleProvider;
    
    ProductInformation pi = ProductInformation.getProductInformation();
    if (pi != null)
    {
      HashStructure productHook = pi.getHashStructure();
      if (productHook != null)
      {
        LazyClassAdapter adapter = LazyClassAdapter.getInstance(productHook);
        TitleProvider provider =
          (TitleProvider) adapter.createInstance(TitleProvider.class, "main-window/title-provider-class/#text");
        if (provider != null)
        {
          _titleProvider = provider;
          return provider;
        }
      }
    }
    _titleProvider = new DefaultTitleProvider(this);

    return _titleProvider;
  }

  private void updateTitle(final View view)
  {
    // The provider receives the view as given, which may be null when it comes from
    // getLastActiveView.
    setTitle(getTitleProvider().getTitle(view));
  }

  private void installDockStation()
  {
    DockStation dockStation = DockStation.getDockStation();
    EditorManager editorManager = EditorManager.getEditorManager();
    // Skipped when either the dock station or the editor manager is unavailable. Otherwise the
    // dock station is given this frame, the host panel and the editor desktop.
    if (dockStation != null && editorManager != null)
    {
      dockStation.install(this,
                          _backgroundPanel.getHost(),
                          editorManager.getDesktopComponent());
    }
  }
    
  private void createContextMenuAction()
  {
    // Registers an action with a fixed id, backed by NotImplementedCommand and labelled from
    // IdeArb, and adds a menu item for it to the menubar.
    IdeAction action = IdeAction.get(50,
                                     "oracle.ide.cmd.NotImplementedCommand",
                                     IdeArb.getString(54),
                                     null,
                                     null,
                                     null,
                                     null,
                                     true);
    Ide.getMenubar().createMenuItem(action);
  }
  
  private void initDialogSize()
  {
    IdeProperties properties = Ide.getIdeProperties();
    String dialogWidth = properties.getProperty("Ide.DefaultDialogWidth", "700");    
    String dialogHeight = properties.getProperty("Ide.DefaultDialogHeight", "500");
    
    try
    {
      // Clamps the sizes to 600–1200 by 400–800. For example, a width of 500 becomes 600 and 1500
      // becomes 1200, and a height of 900 becomes 800. A non-numeric value throws
      // NumberFormatException, which is printed, and the default dialog size is then left
      // unchanged even if the other value was valid.
      int width = Integer.parseInt(dialogWidth);
      width = Math.max(width, 600);
      width = Math.min(width, 1200);
      
      int height = Integer.parseInt(dialogHeight);
      height = Math.max(height, 400);
      height = Math.min(height, 800);
      
      TDialogLauncher.setPreferredDefaultInitialSize(new Dimension(width,height));
    }
    catch (RuntimeException exc)
    {
      exc.printStackTrace();
    }
  }

  //---------------------------+
  // v Status bar Stuff v      |
  //---------------------------+

  /**
   * Ensures the status bar visibility reflects the set state.
   */
  @Override
  public void setStatusBarVisible(boolean visible)
  {
    // updateStatusBar does nothing while the bar is hidden, so the cells are rebuilt here for the
    // active view when the bar is shown again.
    super.setStatusBarVisible(visible);
    updateStatusBar(getLastActiveView());
  }

  /**
   * Provider views show their own cells. Palette, inspector and excluded views leave the bar
   * untouched, and any other view, including null, clears it.
   */
  private void updateStatusBar(View view)
  {
    // Nothing to update while the status bar is hidden.
    if (!Ide.getStatusBar().getGUI().isVisible())
    {
      return;
    }

    // stop listening to the old active view
    if (_dynamicStatusProvider != null)
    {
      _dynamicStatusProvider.removeChangeListener(_statusListener);
      _dynamicStatusProvider = null;
    }

    StatusBarControl statusBar = (StatusBarControl)getStatusBar();
    if (view instanceof StatusProvider)
    {
      StatusProvider provider = (StatusProvider) view;
      JComponent[] cells = provider.getCustomCells();
      int count = cells != null ? cells.length : 0;
      // The bar is rebuilt only if the cell count differs or a cell is not already present. For
      // example, the same three cells leave the bar alone with no repaint, while a different third
      // cell or a fourth cell clears the bar and adds all cells again.
      boolean reset = (count != statusBar.getStatusCount());

      if (!reset)
      {
        for (int i = 0; i < count; i++)
        {
          if (!statusBar.containsStatusItem(cells[i]))
          {
            reset = true;
            break;
          }
        }
      }

      if (reset)
      {
        statusBar.resetStatus();
        for (int i = 0; i < count; i++)
        {
          statusBar.add(cells[i]);
          statusBar.setExpandable(cells[i],
            provider.isExpandable(cells[i]));
        }
        statusBar.getGUI().repaint();
      }
      if (view instanceof DynamicStatusProvider)
      {
        // start listening to the new active view
        _dynamicStatusProvider = (DynamicStatusProvider)view;
        _dynamicStatusProvider.addChangeListener(_statusListener);
      }
    }
    else
    {
      if (view != null)
      {
        // Views whose id type is ComponentPalette or InspectorWindow keep whatever cells are
        // showing. Their listener was still detached above.
        ViewId id = new ViewId(view.getId());
        String type = id.getType();
        if ("ComponentPalette".equals(type) || "InspectorWindow".equals(type))
        {
          // do not change the status bar
          return;
        }
        if (_statusDetractors.contains(view.getClass().getName()))
        {
          // do not change the status bar
          return;
        }
      }
      // Reached for null and for views that provide no status. The bar is cleared to its default
      // cells.
      statusBar.resetStatus();
      statusBar.getGUI().repaint();
    }
  }
  
  /**
   * Refreshes the bar when the watched DynamicStatusProvider changes. The event source must be the
   * View itself, because it is cast to View.
   */
  private final class StatusListener
    implements ChangeListener
  {
    private StatusListener()
    {
    }

    public void stateChanged(ChangeEvent e)
    {
      updateStatusBar((View)e.getSource());
    }
  }

  /**
   * Get rid of the dynamic menu.
   */
  private void deactivateDynamicMenu()
  {
    // Calls made while a menu is being built or removed are ignored. activateDynamicMenu sets its
    // flag while it gathers items and so blocks removal during that time.
    if (_deactivatingDynMenu || _activatingDynMenu) {
      return;
    }

    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        if (_dynamicMenu != null)
        {
          _deactivatingDynMenu = true;
          // The parent is read before removal so it can be revalidated afterwards. removeAll then
          // empties the old menu so its items are released.
          Container menubar = _dynamicMenu.getParent();
          getMenubar().remove(_dynamicMenu);
          menubar.validate();
          _dynamicMenu.removeAll();
          _dynamicMenu = null;
          _deactivatingDynMenu = false;
        }
      }
    });
  }

  /**
   * Make the editor dynamic menu.
   * @param view the view whose dynamic menu is built
   */
  private void activateDynamicMenu(View view)
  {
    if (_deactivatingDynMenu || _activatingDynMenu) {
      return;
    }

    // Only an Editor with a menu_id attribute gets a dynamic menu. That id also gives the menu its
    // label and mnemonic.
    final String viewName = getViewAttribute(view);
    if (viewName == null)
      return;

    ArrayList commandList = new ArrayList();

    // Set before the listeners are asked for items, so a deactivateDynamicMenu call made during
    // gathering does nothing. Listener exceptions are caught, so the flag is cleared at the end.
    _activatingDynMenu = true;

    // collect all the menu items in a list
    Context ctxt = view.getContext();
    int length = _menuListeners.size();
    for (int i = 0; i < length; i++)
    {
      DynamicMenuListener ml = (DynamicMenuListener)_menuListeners.get(i);
      JComponent[] menuItems = null;
      try
      {
        long startTime = System.nanoTime();
        // Each listener's items are weighted on their own before merging, so marker positions are
        // counted within that listener's array.
        menuItems = ml.gatherDynamicActions(ctxt);
        long endTime = System.nanoTime();
        PerformanceLogger.get().log("DyanmicMenuListener.gatherDynamicActions", ml.getClass().getName(), endTime - startTime);

        if (menuItems != null)
        {
          ArrayList commands = new ArrayList();

          for (int x = 0; x < menuItems.length; x++)
          {
            commands.add(menuItems[x]);
          }

          ensureItemsAreWeighted(commands);
          commandList.addAll(commands);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    length = commandList.size();
    if (length > 0)
    {
      final String label = StringUtils.stripMnemonic(viewName);
      final int mnemonic = StringUtils.getMnemonicKeyCode(viewName);
      // A menu with the same label is reused and the new items are added to it, so it is not
      // created or added to the menubar again.
      final boolean useSameMenu = isSameDynamicMenuLabel(label);
      if (!useSameMenu) {
        // The mnemonic key code is taken from the menu_id text, and the label is that text with
        // the mnemonic marker removed.
        _dynamicMenu = getMenubar().createMenu(label,
                                   Integer.valueOf(mnemonic),
                                   MenuConstants.WEIGHT_DYNAMIC_MENU);
      }
      JComponent lastComp = null;

      // sort by weight.
      Collections.sort(commandList, new MenuWeightComparator());

      // Drop trailing separators
      int lastIndex = commandList.size() - 1;

      // Trailing separators are stripped before the copy loop, so a separator cannot end up last
      // in the menu. If every gathered item is a JSeparator, the list empties and the loop stops.
      while (lastIndex >= 0 && commandList.get(lastIndex) instanceof JSeparator)
      {
        commandList.remove(lastIndex);
        lastIndex = commandList.size() - 1;
      }

      // Continue till all the items are added to the dynamic menu
      length = commandList.size();
      for (int i = 0; i < length; i++)
      {
        // Example: after stripping, [Sep, A, Sep, Sep, B] gives A, Sep, B. The first separator has
        // no item before it, and the fourth follows another separator.
        JComponent comp = (JComponent)commandList.get(i);
        // no leading, trailing or consecutive separators
        if (comp instanceof JSeparator &&
            (i == length - 1 || lastComp == null || lastComp instanceof JSeparator))
          continue;
        _dynamicMenu.add(comp);
        lastComp = comp;
      }
      if (!useSameMenu) {
        // Only a newly created menu is added to the menubar. A reused menu is already in it.
        getMenubar().add(_dynamicMenu);
        // Since the removeAll remove all the listeners of the dyn. menu. remove the menu from the
        // listener list so that it does not get notified in menu select and deselect.
        getMenubar().removeMenuManagerMenuListener(_dynamicMenu);
      }
      // Revalidated in both the new and the reused case, so the added items are laid out.
      _dynamicMenu.revalidate();
    }
    _activatingDynMenu = false;
  }

  /**
   * Checks if the current menu to be displayed has the same label as the previous menu displayed.
   * @param label the label of the menu to be displayed
   * @return whether the current dynamic menu has that label
   */
  private boolean isSameDynamicMenuLabel(String label)
  {
    // False when no dynamic menu is showing. Otherwise the label must match the menu text exactly.
    if (_dynamicMenu == null) {
      return false;
    }
    return _dynamicMenu.getText().equals(label);
  }

  /**
   * Ensure that the items in the list have markers in places if not already existing.
   * @param commands the menu items to weight
   */
  private void ensureItemsAreWeighted(ArrayList commands)
  {
    final int size = commands.size();
    if (size == 0)
      return;

    HashMap markerList = getMarkers(commands);
    if (markerList.size() == 0)
      return;

    // Sort the markers
    ArrayList markers = new ArrayList(markerList.keySet());
    // Sorting the position keys lets each run of unweighted items be filled up to the marker that
    // follows it.
    Collections.sort(markers);

    int start = 0;
    Iterator mark = markers.iterator();
    while (mark.hasNext())
    {
      Object key = mark.next();
      final int end = ((Integer)key).intValue();
      for (int i = start; i < end; i++)
      {
        JComponent comp = (JComponent)commands.get(i);
        Float weight = (Float)markerList.get(key);
        comp.putClientProperty("menu-weight", weight);
      }
      // The next run starts after the marker, so the marker's own weight is never overwritten.
      start = end + 1;
    }

    int lastIndex = size - 1;
    Object key = markers.get((markers.size()) - 1);
    final int finalMarker = ((Integer)key).intValue();
    if (finalMarker < lastIndex)
    {
      Float weight = (Float)markerList.get(key);
      for (int i = finalMarker + 1; i <= lastIndex; i++)
      {
        JComponent comp = (JComponent)commands.get(i);
        comp.putClientProperty("menu-weight", weight);
      }
    }
  }

  /**
   * Get the existing markers in the array list of JComponents as a hash map.
   * @param list the menu items
   * @return the weights keyed by position
   */
  private HashMap getMarkers(ArrayList list)
  {
    // Maps item position to its menu-weight client property. Positions without a weight are left
    // out.
    HashMap markers = new HashMap();
    final int size = list.size();
    for (int i = 0; i < size; i++)
    {
      JComponent comp = (JComponent)list.get(i);
      Float weight = (Float)comp.getClientProperty("menu-weight");
      if (weight != null)
      {
        markers.put(Integer.valueOf(i), weight); // key = position, value = weight.
      }
    }
    return markers;
  }

  /**
   * Get the menu id of an editor view, used as the dynamic menu label.
   * @param view the view
   * @return the menu id, or null
   */
  private String getViewAttribute(View view)
  {
    // Returns null for non-editors and for editors without a menu_id, and activateDynamicMenu then
    // builds no menu.
    if (view instanceof Editor)
    {
      final Editor editor = (Editor)view;
      final String menuId = (String)(editor.getEditorAttribute("menu_id"));
      if (menuId != null)
      {
        return menuId;
      }
    }
    return null;
  }

  /**
   * Content pane for the main window. Place all major components
   * (MDI desktop, status bar, etc.) on this panel.
   */

  // ---------------------------------------------------------------------------
  private static final class BackgroundPanel extends Box implements Runnable
  {
    private HostPanel _content;
    private MaximizedWindowInfo _maximizedWindowInfo;

    public BackgroundPanel()
    {
      super(BoxLayout.X_AXIS);

      // The same host panel is kept for the panel's lifetime and is put back by restore().
      _content = new HostPanel();

      // Leaves a 2-pixel empty margin on every side. Both panels are transparent, so the content
      // pane's background colour shows through.
      setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

      setOpaque(false);
      _content.setOpaque(false);

      add(_content);
    }

    public Container getHost()
    {
      return _content;
    }

    public boolean isMaximized()
    {
      return _maximizedWindowInfo != null;
    }

    /**
     * Only records the info here. run() performs the swap once the event queue reaches it.
     */
    public void maximize(MaximizedWindowInfo maximizedWindowInfo)
    {
      assert _maximizedWindowInfo == null;
      assert maximizedWindowInfo != null;
      assert maximizedWindowInfo.getMaximizeComponent() != null;

      _maximizedWindowInfo = maximizedWindowInfo;
      
      // run code later
      SwingUtilities.invokeLater(this);
    }

    public void restore()
    {
      assert _maximizedWindowInfo != null;

      // Swaps the host panel back in and lets the info restore its window before the record is
      // cleared.
      remove(0);
      add(_content);

      _maximizedWindowInfo.restore();
      _maximizedWindowInfo = null;

      revalidate();
      repaint();
    }

    public int getMaximizedWindowType()
    {
      return _maximizedWindowInfo == null ? 0 : _maximizedWindowInfo.getWindowType();
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index)
    {
      assert getComponentCount() == 0;
      super.addImpl(comp, constraints, index);
    }

    /**
     * Delayed maximize
     */
    public void run()
    {
      // If restore() cleared the info before this task ran, nothing is swapped.
      if (_maximizedWindowInfo != null)
      {
        assert _maximizedWindowInfo.getMaximizeComponent() != null;
        assert getComponentCount() == 1;
        
        remove(0);
        add(_maximizedWindowInfo.getMaximizeComponent());
        _maximizedWindowInfo.maximize();
        
        revalidate();
        repaint();
      }
    }
    
    /**
     * A transparent JPanel that holds the desktop component added by setDesktop.
     */
    private static final class HostPanel extends JPanel
    {
      /**
       * Construct a HostPanel object.
       */
      public HostPanel()
      {
        super();
        setOpaque(false);
      }
    }
  }

  /**
   * Turns window events into IDE-wide activation changes, deferring each decision to the event
   * queue. Example: switching from IDE window A to another application (A deactivated, _active
   * still A) fires deactivated. Switching from A to B (A deactivated, B activated) leaves _active
   * as B, not A, so nothing fires. Returning to A later fires activated, because _deactivated is
   * true.
   */
  private class ApplicationSwitchListener implements AWTEventListener
  {
    /**
     * The source of the latest activation, the source of the latest deactivation, and whether
     * listeners were last told the IDE is inactive.
     */
    private Object _active;
    private Object _inactive;
    private boolean _deactivated;

    public void eventDispatched(AWTEvent e)
    {
      try
      {
        int id = e.getID();
        Object source = e.getSource();
        switch (id)
        {
          case WindowEvent.WINDOW_ACTIVATED:
            _active = source;
            // Wait until after a deactivate is dispatched (see next case)
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                // Fires only after a real deactivation, so moving between the IDE's own windows
                // does not notify listeners.
                if (!_deactivated)
                  return;

                _deactivated = false;
                fireIdeActivated();
              }
            });
            return;
          case WindowEvent.WINDOW_DEACTIVATED:
            _inactive = source;
            // Wait until after a possible new activation is dispatched (see case above).
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                // Any later activation, whether of another IDE window or the same one, changes
                // _active, and the deactivation is then not reported.
                if (_active != _inactive)
                  return;

                _deactivated = true;
                fireIdeDeactivated();
              }
            });
            return;
          default:
            return;
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    private void fireIdeDeactivated()
    {
      // Each listener is timed and logged. A listener's exception is printed, and the remaining
      // listeners are still notified.
      IdeActivationEvent event = new IdeActivationEvent();
      IdeActivationListener[] listeners = (IdeActivationListener[]) _activationListeners
        .toArray(new IdeActivationListener[_activationListeners.size()]);
      for (int i = 0; i < listeners.length; i++)
      {
        IdeActivationListener l = listeners[i];
        try
        {
          long startTime = System.nanoTime();
          l.deactivated(event);
          long endTime = System.nanoTime();
          PerformanceLogger.get().log("IdeActivationListener.deactivated", l.getClass().getName(), endTime - startTime);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }

    private void fireIdeActivated()
    {
      IdeActivationEvent event = new IdeActivationEvent();
      // Iterate over a copy of the listeners.
      IdeActivationListener[] listeners = (IdeActivationListener[]) _activationListeners
        .toArray(new IdeActivationListener[_activationListeners.size()]);
      // Total elapsed time across all activated() calls, in nanoseconds.
      long cet = System.nanoTime();
      boolean longListener = false;
      for (int i = 0; i < listeners.length; i++)
      {
        IdeActivationListener l = listeners[i];
        try
        {
          long et = System.nanoTime();
          l.activated(event);
          et = System.nanoTime() - et;
          PerformanceLogger.get().log("IdeActivationListener.activated", l.getClass().getName(), et);
          // 200000000 ns is 0.2 seconds. A listener that takes at least this long sets
          // longListener.
          if (et >= 200000000L)
          {
            longListener = true;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      cet = System.nanoTime() - cet;
    }
  }
}
