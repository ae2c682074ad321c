package oracle.ideimpl;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.ControllerProvider;
import oracle.ide.controls.FocusHierarchyEvent;
import oracle.ide.controls.FocusHierarchyListener;
import oracle.ide.editor.Editor;
import oracle.ide.feedback.FeedbackManager;
import oracle.ide.performance.PerformanceLogger;
import oracle.ide.view.ActiveViewEvent;
import oracle.ide.view.ActiveViewListener;
import oracle.ide.view.View;

/**
 * Handles active view tracking for the IDE.
 * Tracks the relationship between an IDE View and the Component that
 * represents that view, as well as the controller providers registered
 * for components.
 * <p>
 * When a component gains focus, the component and then its parents are
 * searched for a dependant component; the view mapped to the first one
 * found becomes the active view.
 * <p>
 * A change of the selected tab in a JTabbedPane re-evaluates the active
 * view while the pane has focus.
 */
public class 
ActiveViewHandlerImpl
  implements FocusHierarchyListener, ChangeListener,
             MainWindowImpl.ControllerContextImpl
{
  /**
   * Read once at class load, so changing the property later has no effect; any value other than
   * "true" (ignoring case) leaves it off.
   */
  private static final boolean DEBUG_TRACE_VIEW_CHANGES =
    Boolean.valueOf(Ide.getProperty("DEBUG_TRACE_VIEW_CHANGES", "false")).booleanValue();
  private static final boolean DEBUG_TRACE_FOCUS_CHANGES =
    Boolean.valueOf(Ide.getProperty("DEBUG_TRACE_FOCUS_CHANGES", "false")).booleanValue();

  /** The IDE's active view */
  private View               _lastActiveView;

  /**
   * Initializes the maps and lists of this handler.
   */
  private void initFields() {
    /** maps from components to the IDE view that represents the component */
    _componentToView = new Hashtable();
    /** maps from IDE views to the component that represents the view */
    _viewToComponent = new Hashtable();
    // Hashtable rejects null keys and values, so a null component, view or provider passed to the
    // add methods throws NullPointerException.
    _componentToControllerProvider = new Hashtable();
    _activeViewListeners = new ArrayList(2);
    // Cache of controller provider lists per view; every change to the maps or to the active view
    // clears all of it, so entries never outlive the mappings they were built from.
    _cachedControllerStacks = new HashMap();
  }

  private Hashtable _componentToView;
  private Hashtable _viewToComponent;
  private Hashtable _componentToControllerProvider;
  private ArrayList _activeViewListeners;
  private HashMap   _cachedControllerStacks;

  /**
   * Constructs an active view handler.
   */
  ActiveViewHandlerImpl()
  {
    super();
    initFields();
  }

  /**
   * Adds a mapping between the given component and view.
   * The view will be used when this dependant is the closest one the focused
   * component.  The view will be the active view when the component is
   * focused.
   *
   * @param dependantComponent the component that will represent this view.
   * @param dependantView the view represented by this component.
   */
  public synchronized void 
  addDependant(Component dependantComponent, View dependantView)
  {
    // Only the component-to-view entry is replaced, so re-adding a component under a new view
    // leaves the old view mapped to this component in _viewToComponent.
    _componentToView.put(dependantComponent, dependantView);
    _viewToComponent.put(dependantView, dependantComponent);
    // Any new mapping can change the provider chain above some view, so the whole cache is dropped
    // rather than only affected entries.
    clearControllerStacksCache();
  }

  /**
   * Removes the mapping for the given view.
   * If the view was the active view, the main window's view becomes
   * the active view.
   *
   * @param dependantView the View to remove.
   */
  public synchronized void 
  removeDependant(View dependantView)
  {
    if (dependantView != null)
    {
      try 
      {
        // Removing through the view map first yields the component needed to remove the reverse
        // entry; a view that was never added does nothing.
        Component dependantComponent = 
               (Component) _viewToComponent.remove(dependantView);
        if (dependantComponent != null)
        {
          _componentToView.remove(dependantComponent);
          clearControllerStacksCache();
          // Reference comparison; passing null makes findActiveView fall back to the main window
          // view, so the active view never stays on a removed view.
          if (dependantView == getLastActiveView())
            solveActiveView(null);
        }
      }
      catch (Exception e) 
      {
        // Exceptions here, including those thrown by listeners during the switch, are printed and
        // swallowed so removal never fails for the caller.
        e.printStackTrace();
      }

    }
  }

  /**
   * Removes the mapping for the view represented by the given component.
   * If that view was the active view, the main window's view becomes
   * the active view.
   * 
   * @param dependantComponent the dependent on a view (the targeted view) to remove.
   */
  public synchronized void removeDependant(Component dependantComponent)
  {
    View dependantView = (View)_componentToView.get(dependantComponent);
    if (dependantView != null)
      removeDependant(dependantView);
  }

  /**
   * Adds a mapping between a controller provider and a component.
   * When context detection for the component is complete, the 
   * controller provider will be added to the controller contex.
   */
  public synchronized void addControllerProvider(Component component, ControllerProvider provider)
  {
    _componentToControllerProvider.put(component, provider);
    clearControllerStacksCache();
  }

  /**
   * Removes a mapping between a controller provider and a component.
   */
  public synchronized void removeControllerProvider(Component component)
  {
    _componentToControllerProvider.remove(component);
    clearControllerStacksCache();
  }

  /**
   * Adds a listener for events that tell when the active viewchanges.
   */
  public synchronized void 
  addActiveViewListener(ActiveViewListener listener)
  {
    // Duplicate registration is ignored, so each listener is notified at most once per change.
    if (!_activeViewListeners.contains(listener))
      _activeViewListeners.add(listener);
  }

  /**
   * Removes a listener for events that tell when the active viewchanges.
   */
  public synchronized void 
  removeActiveViewListener(ActiveViewListener listener)
  {
    _activeViewListeners.remove(listener);
  }

  /**
   * Fires active view changed events to all listeners.
   */
  private synchronized void fireActiveViewChanged(ActiveViewEvent evt)
  {
    // Listeners are copied to an array first so a listener may add or remove listeners during
    // notification without disturbing this loop.
    int count = _activeViewListeners.size();
    ActiveViewListener[] listeners = new ActiveViewListener[count];
    listeners = (ActiveViewListener[]) _activeViewListeners.toArray(listeners);
    for (int i = 0; i < count; i++)
    {
      try
      {
	// Each listener's call time is measured in nanoseconds and logged under its class name, so
	// slow listeners can be found.
	long beginTime = System.nanoTime();
        ((ActiveViewListener)listeners[i]).activeViewChanged(evt);
        long endTime = System.nanoTime();
        PerformanceLogger.get().log("ActiveViewListener.activeViewChanged",
         ((Object)listeners[i]).getClass().getName(), (endTime-beginTime) );
      }
      catch (Exception ex)
      {
        // A failing listener is reported and the rest are still notified.
        FeedbackManager.reportException(ex);
      }
    }

  }

  /**
   * Caches controller stack for the given view.
   */
  private void cacheControllerStack(View view, List retControllerStack)
  {
    _cachedControllerStacks.put(view, retControllerStack);
  }

  /**
   * Returns cached controller stacks.
   *
   * @param view a view for which a controller stack is requested.
   */
  private Object getCachedControllerStack(View view)
  {
    return _cachedControllerStacks.get(view);
  }

  /**
   * Clears controller stacks' cache.
   */
  private void clearControllerStacksCache()
  {
    _cachedControllerStacks.clear();
  }

  /**
   * Gets the active view.
   * @return the active view
   */
  public View 
  getLastActiveView()
  {
    return _lastActiveView;
  }

  /**
   * Sets the IDE's active view, if the new active view is different
   * than the previous one.
   * The previous view is deactivated, the new one is activated, and
   * the registered ActiveViewListeners are notified.
   */
  private void 
  setActiveView(View activeView)
  {
    // Null and the current view are both ignored, so no events fire and no activate/deactivate
    // runs when nothing changes.
    if (activeView != null && activeView != _lastActiveView)
    {
      // clear cached stacks
      clearControllerStacksCache();
      if (DEBUG_TRACE_VIEW_CHANGES)
      {
      }

      if (_lastActiveView != null)
      {
        try 
        {
          // The old view is deactivated before the event is built, and the new view is activated
          // before listeners hear of it.
          _lastActiveView.deactivate();
        }
        catch (ThreadDeath td)
        {
          // ThreadDeath is rethrown so a stopped thread still terminates; every other Throwable
          // from a view is printed and the switch continues.
          throw td;
        }
        catch (Throwable t) 
        {
          t.printStackTrace();
        }
      }
	  
      // The event is created before _lastActiveView is overwritten so it carries the previous
      // view.
      ActiveViewEvent evt = 
        new ActiveViewEvent(this, _lastActiveView, activeView);
      _lastActiveView = activeView;

      if (_lastActiveView != null)
      {
        try 
        {
          _lastActiveView.activate();
          _lastActiveView.updateSelection();
        }
        catch (ThreadDeath td)
        {
          throw td;
        }
        catch (Throwable t) 
        {
          t.printStackTrace();
        }
      }

      fireActiveViewChanged(evt);

    }
  }

  /**
   * Notification that a new focus hierarchy has been created, starting
   * with the focused component most deeply nested in the JComponent tree,
   * and ending with the most shallow nested component.
   *
   * @param event contains information that describes the component hierarchy.
   */
  public void 
  focusGained(FocusHierarchyEvent event)
  {
    trace("focusGained", event);
    ArrayList list = event.getHierarchy();
    // An empty hierarchy is ignored; otherwise index 0 is the focused component, the deepest in
    // the tree.
    if (list.size() > 0)
    {
      // Only the first (deepest) JTabbedPane in the hierarchy is listened to, so tab switches
      // inside it re-solve the active view while it keeps focus.
      addTabbedPaneChangeListener(list);
      Component focusedComponent = (Component)list.get(0);
      // find the View deepest in the hierarchy
      solveActiveView(focusedComponent);
    }
  }

  /**
   * Notification that focus was lost from a focus hierarchy.
   * The tabbed pane change listener is removed from the hierarchy.
   *
   * @param event contains information that describes the component hierarchy.
   */
  public void 
  focusLost(FocusHierarchyEvent event)
  {
    trace("focusLost", event);
    ArrayList list = event.getHierarchy();
    if (list.size() > 0)
    {
      removeTabbedPaneChangeListener(list);
    }
  }

  /**
   * used for debug output of events.
   */
  private void
  trace(String focusEventName, FocusHierarchyEvent event)
  {
    if (DEBUG_TRACE_FOCUS_CHANGES)
    {
      ArrayList hierarchy = event.getHierarchy();
      // Assumes a non-empty hierarchy; called before the size checks in the focus handlers, so
      // tracing an empty event throws.
      Component focusedComponent = (Component)hierarchy.get(0);
      // debug for display purposes only
      System.out.println("-------------------------- " + focusEventName);
      ArrayList lines = new ArrayList(20);
      while (focusedComponent != null)
      {
        String className = focusedComponent.getClass().getName();
        lines.add(className);
        focusedComponent = focusedComponent.getParent();
      }
      int n = lines.size();
      // Prints outermost ancestor first, indenting one level deeper per step; with 3 entries the
      // indents are 1, 2 and 3 pairs of spaces.
      for (int i=n-1; i >= 0; i--)
      {
        for (int j=0; j < n - i; j++)
          System.out.print("  ");
        String s = (String)lines.get(i);
        System.out.println(s);
      }
      System.out.flush();
    }
  }

  /**
   * Handles changes for JTabbedPane components, since they notify the
   * new tab after the previous tab has deactivated.
   */
  public void
  stateChanged(ChangeEvent e)
  {
    // the tabbed pane whose selection changed
    Component focusedComponent = (Component)e.getSource();
    // Tab changes in a pane without focus do not move the active view.
    if (focusedComponent.hasFocus())
      solveActiveView(focusedComponent);
  }

  private void
  addTabbedPaneChangeListener(List list)
  {
    for (int i=0; i < list.size(); i++)
    {
      Component c = (Component)list.get(i);
      if (c instanceof JTabbedPane)
      {
        JTabbedPane tabbedPane = (JTabbedPane)c;
        tabbedPane.addChangeListener(this);
        break;
      }
    }
  }

  private void
  removeTabbedPaneChangeListener(List list)
  {
    for (int i=0; i < list.size(); i++)
    {
      Component c = (Component)list.get(i);
      if (c instanceof JTabbedPane)
      {
        JTabbedPane tabbedPane = (JTabbedPane)c;
        tabbedPane.removeChangeListener(this);
        break;
      }
    }
  }

  private void
  solveActiveView(Component clientKey)
  {
    // Climbing from the focused component, the first mapped component wins; if none is mapped the
    // result is null and setActiveView ignores it.
    View activeView = findActiveView(clientKey);
    // Focus on a zoom combo box inside an editor does not change
    // the active view.
    if (clientKey != null
        && clientKey.getClass().getName().endsWith("ZoomComboBox")
        && activeView instanceof Editor)
      return;

    setActiveView(activeView);
  }

  private View
  findActiveView(Component clientKey)
  {
    View  activeView = null;

    // Null means no focus context, which selects the main window's view.
    if (clientKey != null)
    {
      Component component = clientKey;
      while (activeView == null && component != null)
      {
        Object dependantView = _componentToView.get(component);
        if (dependantView != null)
        {
          View view = (View)dependantView;
          // the deepest dependant view becomes the active view
          if (activeView == null)
            activeView = view;
        }
        component = component.getParent();
      }
    }
    else
    {
      IdeMainWindow mainWindow = Ide.getMainWindow();
      activeView = mainWindow.getIdeMainWindowView();
    }

    return activeView;
  }

  /**
   * Returns the controller providers found in the component hierarchy
   * above the given view's component, or above the main window when the
   * view has no component. The result is cached per view.
   * @return the controller providers above the view, or an empty list
   */ 
  public java.util.List 
  getControllerProviders(View firstView)
  {
    Object cachedControllerStack = getCachedControllerStack(firstView); // optimization

    List retControllerStack;
    if (cachedControllerStack == null)
    {
      Component viewComponent = (Component)_viewToComponent.get(firstView);

      retControllerStack = null;

      // The search starts from the parent, so a provider or view mapped to the view's own
      // component is not included.
      Component component = viewComponent != null ? viewComponent : 
                                                    Ide.getMainWindow();
      component = component.getParent();

      while (component != null)
      {
        Object controllerProvider = 
          _componentToControllerProvider.get(component);
        // A mapped view also serves as a provider when the component has no explicit provider; an
        // explicit provider takes precedence.
        if (controllerProvider == null)
          controllerProvider = _componentToView.get(component);

        if (controllerProvider != null)
        {
          if (retControllerStack == null)
            retControllerStack = new ArrayList(2);
          retControllerStack.add(controllerProvider);
        }

        component = component.getParent();
      }

      // The shared immutable empty list is returned and cached, so callers must not modify the
      // result.
      if (retControllerStack == null)
        retControllerStack = Collections.EMPTY_LIST;

      cacheControllerStack(firstView, retControllerStack);

    }
    else
        retControllerStack = (List)cachedControllerStack;

    return retControllerStack;
  }
  /**
   * Returns the registered active view listeners.
   */
  EventListener[] getListeners(Class type)
  {
    return (EventListener[])
           _activeViewListeners.toArray(new EventListener[_activeViewListeners.size()]);
  }

  /**
   * Returns visible views.
   *
   * @return list of views
   */
  List<View> getVisibleViews() // package-private
  {
    ArrayList<View> views = new ArrayList<View>();
    for (Enumeration iter = _viewToComponent.keys(); iter.hasMoreElements(); )
    {
      View view = (View)iter.nextElement();
      if (view != null && view.isVisible())
        views.add(view);
    }
    // The main window view is always appended even though it is not checked for visibility.
    views.add(Ide.getMainWindow().getIdeMainWindowView());
    return views;
  }
}
