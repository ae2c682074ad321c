/*
 * Runs the IDE's docking as one lazily created instance. install places four SidePorts around the
 * editor desktop in a PentaLayout, and floating windows are kept in _floats. Together these form
 * the hosts that every path search walks: sides first, then floats. Dockables are looked up in a
 * cache keyed by unique name, and a factory registered per view type creates any that are missing.
 * Activating a dockable that is not yet docked puts it in a new panel on the west side. Listeners
 * are kept in a list parallel to their filters. The layout is loaded when the main window opens
 * and saved when it closes.
 */
package oracle.ideimpl.docking;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.IdeActions;
import oracle.ide.IdeAdapter;
import oracle.ide.IdeEvent;
import oracle.ide.IdeMainWindow;
import oracle.ide.config.Preferences;
import oracle.ide.controller.Controller;
import oracle.ide.controller.ControllerProvider;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.PentaLayout;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableDragContext;
import oracle.ide.docking.DockableDragSource;
import oracle.ide.docking.DockableEvent;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockableListener;
import oracle.ide.layout.ViewId;
import oracle.ide.util.DefaultStructuredPropertyAccess;
import oracle.ide.util.StructuredPropertyAccess;
import oracle.ideimpl.ActiveViewHandlerImpl;
import oracle.ideimpl.controls.dockLayout.DockLayoutConstraint;
import oracle.ideimpl.controls.dockLayout.XMLDockLayoutPersistence;
import oracle.ideimpl.layout.LayoutsImpl;

/**
 * The IDE's dock station: dock panels on the four sides of the main window and in floating
 * windows, the registry of known dockables, docking moves, events and layout persistence.
 */
public class DockStationImpl extends DockStation implements ControllerProvider
{
  /**
   * Created on first use by the synchronized getInstance, so at most one station exists.
   */
  private static DockStationImpl _instance;

  /**
   * Index i matches side code i (0 west, 1 east, 2 north, 3 south), parallel to _sides and the
   * positions array in install.
   */
  private static final String[] SIDE_NAMES = { "west", "east", "north", "south" };
  /**
   * The visibility layout name used by both saveLayout and loadLayout, so they read and write the
   * same entry.
   */
  private static final String WORKSPACE = "default";
  /** Distance from the host edge within which a drag docks to that side. */
  private static final int SIDE_EDGE = 24;

  /** Saves each TitledPanel leaf with its dockables. */
  private static final XMLDockLayoutPersistence PERSISTENCE = new XMLDockLayoutPersistence()
  {
    // Returning false for a panel with no clients makes XMLDockLayoutPersistence skip that leaf,
    // so empty panels are not restored.
    protected boolean saveComponent(Component c, StructuredPropertyAccess leafNode)
    {
      // Assumes every docked component is a TitledPanel; any other leaf would fail this cast.
      TitledPanel tp = (TitledPanel)c;
      if (tp.getClientCount() == 0)
        return false;
      tp.saveLayout(leafNode);
      return true;
    }

    protected Component loadComponent(StructuredPropertyAccess leafNode)
    {
      // A null result drops the leaf. A RuntimeException thrown here is caught and printed by
      // XMLDockLayoutPersistence.loadNode, and that leaf is skipped.
      return TitledPanel.loadLayout(leafNode);
    }
  };

  /**
   * Indexed by side code and filled by install; entries stay null until then, which is why most
   * loops check for null.
   */
  private final SidePort[] _sides = new SidePort[4];
  private final List<FloatDockWindow> _floats = new ArrayList<FloatDockWindow>();
  /**
   * Keyed by unique name; adding a dockable under a name already present replaces the earlier one.
   */
  private final Map<String, Dockable> _cache = new HashMap<String, Dockable>();
  private final Map<String, DockableFactory> _factories = new HashMap<String, DockableFactory>();
  private final List<DockableListener> _listeners = new ArrayList<DockableListener>();
  /**
   * Parallel to _listeners: the filter at index i belongs to listener i, and add and remove change
   * both lists at the same index.
   */
  private final List<Dockable> _listenerFilters = new ArrayList<Dockable>();
  /**
   * Duplicates are allowed, and removing a context drops only one occurrence, so a context added
   * twice must be removed twice.
   */
  private final List<Integer> _eventContexts = new ArrayList<Integer>();
  /**
   * Set by install; while it is null, getSidePortAt returns null.
   */
  private Container _host;
  private ActiveViewHandlerImpl _activeViewHandler;

  private DockStationImpl()
  {
  }

  public static synchronized DockStationImpl getInstance()
  {
    if (_instance == null)
      _instance = new DockStationImpl();
    return _instance;
  }

  public void initialize()
  {
    IdeActions.addPreferencesPage("Docking", DockingConfigPanel::new);
    Ide.addIdeListener(new IdeAdapter()
    {
      public void mainWindowOpened(IdeEvent e)
      {
        // Loading waits for the main window to open, by which time install has created the sides;
        // loadLayout returns early without them.
        loadLayout();
      }

      public void mainWindowClosing(IdeEvent e)
      {
        saveLayout();
      }
    });
  }

  //--------------------------------------------------------------------- install

  /**
   * Lays out the four sides around the editor desktop in host; they stay in the first main
   * window, an extra one gets none.
   */
  public void install(IdeMainWindow mainWindow, Container host, JComponent desktop)
  {
    // A null main window is accepted. Any window other than the IDE's main window returns here, so
    // the sides are never moved out of the first window.
    if (mainWindow != null && mainWindow != Ide.getMainWindow())
      return;
    _host = host;
    byte style = DockingConfigOptions.getInstance(Preferences.getPreferences()).getStyle();
    host.setLayout(new PentaLayout(style));
    Object[] positions = { PentaLayout.WEST, PentaLayout.EAST, PentaLayout.NORTH, PentaLayout.SOUTH };
    for (int i = 0; i < 4; i++)
    {
      // Existing SidePorts are reused on a repeated install, so what is docked in them is kept.
      if (_sides[i] == null)
        _sides[i] = new SidePort(i);
      host.add(_sides[i].getDividerControlledPanel(), positions[i]);
    }
    if (desktop != null)
      host.add(desktop, PentaLayout.CENTER);
    // Registration here covers a handler that was set before install; setActiveViewHandler covers
    // the reverse order.
    if (_activeViewHandler != null)
      registerControllerProviders();
  }

  public void setActiveViewHandler(ActiveViewHandlerImpl activeViewHandler)
  {
    _activeViewHandler = activeViewHandler;
    if (activeViewHandler != null)
      registerControllerProviders();
  }

  private void registerControllerProviders()
  {
    for (int i = 0; i < 4; i++)
    {
      if (_sides[i] != null)
        _activeViewHandler.addControllerProvider(_sides[i].getDividerControlledPanel(), this);
    }
    for (FloatDockWindow fdw : _floats)
      _activeViewHandler.addControllerProvider(fdw.getDockPanel(), this);
  }

  public Controller getController()
  {
    // The station is its own controller; handleEvent and update below deal with commands 42 and
    // 43.
    return this;
  }

  SidePort getSidePort(int side)
  {
    return _sides[side];
  }

  public DividerControlledPanel getDividerControlledPanel(int side)
  {
    return _sides[side].getDividerControlledPanel();
  }

  /**
   * The side index of dp, or -1 for a floating dock panel.
   */
  public int getPanelOrientation(DockPanel dp)
  {
    // Compares by identity; floating dock panels match no side and fall through to -1.
    for (int i = 0; i < 4; i++)
    {
      if (_sides[i] != null && _sides[i].getDockPanel() == dp)
        return i;
    }
    return -1;
  }

  DockPanelHost[] getAllDockPanelHosts()
  {
    // Sides come in index order, then floats in the order they were added. Path searches follow
    // this order, so a side wins over a float.
    List<DockPanelHost> hosts = new ArrayList<DockPanelHost>();
    for (int i = 0; i < 4; i++)
    {
      if (_sides[i] != null)
        hosts.add(_sides[i]);
    }
    hosts.addAll(_floats);
    return hosts.toArray(new DockPanelHost[hosts.size()]);
  }

  /**
   * The side whose host edge is near the screen point, or null.
   */
  SidePort getSidePortAt(Point ptScreen)
  {
    if (_host == null || !_host.isShowing())
      return null;
    Point o = _host.getLocationOnScreen();
    int x = ptScreen.x - o.x;
    int y = ptScreen.y - o.y;
    if (x < 0 || y < 0 || x >= _host.getWidth() || y >= _host.getHeight())
      return null;
    // Distances to the left, right, top and bottom edges, in side-code order, so the index of the
    // nearest edge is the side. For an 800x600 host and point (10,300), dist is {10,790,300,300};
    // only 10 is under 24, so the result is west. Ties keep the lower index because the comparison
    // is strict.
    int[] dist = { x, _host.getWidth() - x, y, _host.getHeight() - y };
    int best = -1;
    for (int i = 0; i < 4; i++)
    {
      if (dist[i] < SIDE_EDGE && (best == -1 || dist[i] < dist[best]))
        best = i;
    }
    return best == -1 ? null : _sides[best];
  }

  /**
   * The screen area a panel docked to the side would take, for drag feedback.
   */
  Rectangle getSideFeedback(SidePort sidePort)
  {
    Point o = _host.getLocationOnScreen();
    int w = _host.getWidth();
    int h = _host.getHeight();
    // Feedback is at most 250 pixels deep and at most a third of the host's smaller dimension. For
    // a 600x450 host, size is min(250, 150) = 150.
    int size = Math.min(250, Math.min(w, h) / 3);
    switch (sidePort.getSide())
    {
    case 0:
      return new Rectangle(o.x, o.y, size, h);
    case 1:
      return new Rectangle(o.x + w - size, o.y, size, h);
    case 2:
      return new Rectangle(o.x, o.y, w, size);
    default:
      return new Rectangle(o.x, o.y + h - size, w, size);
    }
  }

  //--------------------------------------------------------------------- moving panels

  /**
   * Moves tp into target at dlc; a center drop onto another TitledPanel merges the clients.
   */
  static void transfer(TitledPanel tp, DockPanel target, DockLayoutConstraint dlc)
  {
    if (!DockPanel.canDock(tp, dlc))
      return;
    Object ref = dlc.getReference();
    Container oldParent = tp.getParent();
    if (dlc.getOrientation() == 4 && ref instanceof TitledPanel)
    {
      TitledPanel dest = (TitledPanel)ref;
      // The clients move into dest, and the emptied source is removed only if it had a parent.
      // dest is shown only when some client stays visible.
      dest.transferClients(tp, 4);
      if (oldParent != null)
        getInstance().removeTitledPanel(tp);
      dest.setVisible(dest.getVisibleCount() > 0);
      target.revalidate();
      return;
    }
    if (oldParent != null)
    {
      // Validating and repainting the old parent closes the gap left by the panel right away.
      oldParent.remove(tp);
      oldParent.validate();
      oldParent.repaint();
    }
    // a docked panel is no longer minimized
    boolean wasMinimized = false;
    for (int i = 0; i < tp.getClientCount(); i++)
    {
      TitledPanelHolder h = tp.getHolder(i);
      // Collects whether any holder was minimized, while clearing the flag on every holder.
      wasMinimized |= h.isMinimized();
      h.setMinimized(false);
    }
    // The selected holder is restored only when something had been minimized.
    if (wasMinimized && tp.getSelectedHolder() != null)
      tp.restoreHolder(tp.getSelectedHolder());
    tp.setVisible(tp.getVisibleCount() > 0);
    // Added with the constraint, so the dock layout places the panel on the requested side and
    // reference.
    target.add(tp, dlc);
    target.revalidate();
    target.repaint();
  }

  /**
   * Takes tp out of its dock panel; an emptied float window closes itself.
   */
  void removeTitledPanel(TitledPanel tp)
  {
    Container parent = tp.getParent();
    if (parent != null)
    {
      parent.remove(tp);
      parent.validate();
      parent.repaint();
    }
  }

  void removeFloatWindow(FloatDockWindow fdw)
  {
    // Unregistering the controller provider keeps the handler from holding the closed window's
    // panel.
    _floats.remove(fdw);
    if (_activeViewHandler != null)
      _activeViewHandler.removeControllerProvider(fdw.getDockPanel());
  }

  /**
   * Floats tp in a new window at p, relative to the main window.
   */
  public void floatPanel(TitledPanel tp, Point p)
  {
    Dimension size = tp.getPrefFloatSize();
    // Either dimension under 50 replaces the whole size with 300x250; for example, 280x40 becomes
    // 300x250.
    if (size.width < 50 || size.height < 50)
      size = new Dimension(300, 250);
    // The first client's float-on-top setting wins. If there is no client or no setting, the
    // environment option decides, and with no options at all the window floats on top.
    Boolean onTop = tp.getClientCount() > 0 ? tp.getHolder(0).getFloatOnTop() : null;
    boolean floatOnTop = onTop != null ? onTop.booleanValue() :
      Ide.getEnvironOptions() == null || Ide.getEnvironOptions().isFloatOnTop();
    IdeMainWindow mainWindow = Ide.getMainWindow();
    FloatDockWindow fdw = new FloatDockWindow(mainWindow, floatOnTop);
    _floats.add(fdw);
    if (_activeViewHandler != null)
      _activeViewHandler.addControllerProvider(fdw.getDockPanel(), this);
    // Side code 1 with no reference places the panel relative to the whole layout. A new Dimension
    // is passed, so the layout does not share the size object that fdw.show receives.
    transfer(tp, fdw.getDockPanel(), new DockLayoutConstraint(1, new Dimension(size)));
    // Shown regardless of visible clients, overriding the visibility that transfer set.
    tp.setVisible(true);
    Point loc = new Point(p);
    // p is relative to the main window and is moved to screen coordinates only when that window is
    // showing; otherwise p is used unchanged.
    if (mainWindow != null && mainWindow.isShowing())
    {
      Point o = mainWindow.getLocationOnScreen();
      loc.translate(o.x, o.y);
    }
    fdw.show(loc, size);
  }

  public DockableDragContext createDockableDragContext(DockableDragSource source)
  {
    return new DockableDragContextImpl(source);
  }

  //--------------------------------------------------------------------- registry

  public void addToCache(Dockable dockable)
  {
    _cache.put(dockable.getUniqueName(), dockable);
  }

  public void removeFromCache(Dockable dockable)
  {
    // Removes the entry only when it maps to this very instance, so removing a stale dockable does
    // not drop a newer one registered under the same name.
    if (_cache.get(dockable.getUniqueName()) == dockable)
      _cache.remove(dockable.getUniqueName());
  }

  public void registerDockableFactory(String viewType, DockableFactory factory)
  {
    _factories.put(viewType, factory);
  }

  /**
   * A known dockable with that id, or one made by the factory registered for its type.
   */
  public Dockable findDockable(ViewId viewId)
  {
    // A linear scan that compares ViewIds built from each cached unique name.
    for (Dockable d : _cache.values())
    {
      if (viewId.equals(new ViewId(d.getUniqueName())))
        return d;
    }
    DockableFactory factory = _factories.get(viewId.getType());
    Dockable d = factory != null ? factory.createDockable(viewId) : null;
    // A dockable made by a factory is cached, so the next lookup finds it without the factory.
    if (d != null)
      addToCache(d);
    return d;
  }

  public void loadViewData(Dockable dockable)
  {
    // view data travels with the dockable's Site, read by TitledPanel.loadLayout
  }

  public void saveViewData(Dockable dockable)
  {
    // view data travels with the dockable's Site, written by TitledPanel.saveLayout
  }

  //--------------------------------------------------------------------- paths

  public boolean getDockablePath(DockablePath path, DockableCriteria criteria)
  {
    // The first host whose dock panel finds a match wins, and the path records that panel.
    DockPanelHost[] hosts = getAllDockPanelHosts();
    for (int i = 0; i < hosts.length; i++)
    {
      DockPanel dp = hosts[i].getDockPanel();
      if (dp.getDockablePath(path, criteria))
      {
        path.setDockPanel(dp);
        return true;
      }
    }
    return false;
  }

  private DockablePath findPath(Dockable dockable)
  {
    DockablePath path = new DockablePath();
    return getDockablePath(path, new DockableCriteria(dockable)) ? path : null;
  }

  /**
   * Paths of all dockables the user can reach now.
   */
  public List<DockablePath> getVisibleDockablePaths()
  {
    List<DockablePath> all = new ArrayList<DockablePath>();
    DockPanelHost[] hosts = getAllDockPanelHosts();
    for (int i = 0; i < hosts.length; i++)
      hosts[i].getDockPanel().getDockablePaths(all);
    // Paths with no dockable, no titled panel, or a client the panel reports as not accessible are
    // dropped.
    for (Iterator<DockablePath> it = all.iterator(); it.hasNext();)
    {
      DockablePath path = it.next();
      Dockable d = path.getDockable();
      if (d == null || path.getTitledPanel() == null || !path.getTitledPanel().isClientAccessible(d))
        it.remove();
    }
    return all;
  }

  public void undock(Dockable dockable, int flags)
  {
    DockablePath path = findPath(dockable);
    if (path != null)
    {
      List<DockableHolderImpl> holders = path.getDockableHolders();
      // The last holder in the path is the innermost one, and it performs the undock.
      holders.get(holders.size() - 1).undock(path, flags);
    }
  }

  /**
   * Shows and focuses the dockable; one not docked anywhere yet gets a new panel at the bottom
   * of the west side, so tool windows stack in the side's column.
   */
  public boolean activateDockable(Dockable dockable)
  {
    DockablePath path = findPath(dockable);
    // Docking happens only once the west side is installed; otherwise an undocked dockable is
    // reported as not activated.
    if (path == null && _sides[0] != null)
    {
      TitledPanel tp = new TitledPanel();
      tp.addClient(dockable, true, 4);
      // The site's size is used only when its width is positive; otherwise the constraint carries
      // no preferred size.
      Dimension size = dockable.getSite() != null ? dockable.getSite().size : null;
      _sides[0].dock(tp, new DockLayoutConstraint(3, size != null && size.width > 0 ?
                                                     new Dimension(size) : null));
      // The path is looked up again so it points into the newly docked panel.
      path = findPath(dockable);
    }
    if (path == null)
      return false;
    DockPanel dp = path.getDockPanel();
    // A hidden client is made visible first so activation can reach it.
    if (!path.getTitledPanel().isClientAccessible(dockable))
      dp.setDockableVisible(path, true, 4);
    return dp.activateDockable(path);
  }

  public void activateAnyDockable()
  {
    List<DockablePath> paths = getVisibleDockablePaths();
    for (DockablePath path : paths)
    {
      // Stops at the first path whose panel activates its dockable.
      if (path.getDockPanel().activateDockable(path))
        return;
    }
  }

  /**
   * Closes the dockable; the result tells whether it was found.
   */
  public boolean closeDockable(Dockable dockable, int flags)
  {
    DockablePath path = findPath(dockable);
    if (path == null)
      return false;
    List<DockableHolderImpl> holders = path.getDockableHolders();
    DockableHolderImpl inner = holders.get(holders.size() - 1);
    TitledPanel tp = path.getTitledPanel();
    // The innermost holder decides the action: a titled panel client is closed, and the panel is
    // removed once empty, while a drawer entry is only hidden.
    if (inner instanceof TitledPanelHolder)
    {
      tp.closeClient((TitledPanelHolder)inner, flags);
      if (tp.getClientCount() == 0)
        removeTitledPanel(tp);
    }
    else if (inner instanceof DrawerEntryImpl)
      ((DrawerEntryImpl)inner).setClientVisible(false, flags);
    return true;
  }

  public void close(Dockable dockable)
  {
    // Passes the flags of the operations now running as the close flags.
    closeDockable(dockable, getDockableEventContext());
  }

  //--------------------------------------------------------------------- events

  public void addDockableListener(DockableListener listener, Dockable filter)
  {
    _listeners.add(listener);
    _listenerFilters.add(filter);
  }

  public void removeDockableListener(DockableListener listener)
  {
    // indexOf finds the first registration, so a listener added twice must be removed twice.
    int i = _listeners.indexOf(listener);
    if (i != -1)
    {
      _listeners.remove(i);
      _listenerFilters.remove(i);
    }
  }

  /**
   * Type 0 goes to dockableShown, type 1 to dockableHidden, of listeners whose filter is null or
   * the event's dockable.
   */
  public void fireDockableEvent(DockableEvent e)
  {
    Dockable source = e.getSource();
    // Arrays are snapshotted so a listener may add or remove listeners during dispatch without
    // disturbing this loop.
    DockableListener[] listeners = _listeners.toArray(new DockableListener[_listeners.size()]);
    Dockable[] filters = _listenerFilters.toArray(new Dockable[_listenerFilters.size()]);
    for (int i = 0; i < listeners.length; i++)
    {
      // Filters are matched with equals, not identity.
      if (filters[i] != null && !filters[i].equals(source))
        continue;
      if (e.getID() == 0)
        listeners[i].dockableShown(e);
      else
        listeners[i].dockableHidden(e);
    }
  }

  public void addDockableEventContext(int context)
  {
    _eventContexts.add(Integer.valueOf(context));
  }

  public void removeDockableEventContext(int context)
  {
    _eventContexts.remove(Integer.valueOf(context));
  }

  /**
   * The flags of the operations now running, or-ed together.
   */
  int getDockableEventContext()
  {
    int ctx = 0;
    // Or-ed together: with contexts 1 and 4 active, the result is 5.
    for (Integer i : _eventContexts)
      ctx |= i.intValue();
    return ctx;
  }

  //--------------------------------------------------------------------- controller

  public boolean handleEvent(IdeAction action, Context context)
  {
    // Command 42 selects the next reachable dockable and 43 the previous one, both through
    // DockableSelector.
    switch (action.getCommandId())
    {
    case 42:
      DockableSelector.getInstance().selectNext(getVisibleDockablePaths());
      return true;
    case 43:
      DockableSelector.getInstance().selectPrevious(getVisibleDockablePaths());
      return true;
    default:
      return false;
    }
  }

  public boolean update(IdeAction action, Context context)
  {
    switch (action.getCommandId())
    {
    case 42:
    case 43:
      // Both commands are enabled only when some dockable is reachable.
      action.setEnabled(!getVisibleDockablePaths().isEmpty());
      return true;
    default:
      return false;
    }
  }

  //--------------------------------------------------------------------- persistence

  /**
   * Saves the dock trees, float windows and visibility into the windowing layout.
   */
  void saveLayout()
  {
    LayoutsImpl layouts = LayoutsImpl.getInstance();
    // Nothing is saved before install has created the sides.
    if (layouts == null || _sides[0] == null)
      return;
    DefaultStructuredPropertyAccess positions =
      new DefaultStructuredPropertyAccess("dockingPositions");
    for (int i = 0; i < 4; i++)
    {
      DefaultStructuredPropertyAccess side = new DefaultStructuredPropertyAccess(SIDE_NAMES[i]);
      // The restored size is written only when the panel has one.
      Dimension d = _sides[i].getDividerControlledPanel().getRestoredSize();
      if (d != null)
      {
        side.setIntegerProperty("restoredWidth", d.width);
        side.setIntegerProperty("restoredHeight", d.height);
      }
      _sides[i].getDockPanel().saveLayout(PERSISTENCE, side);
      positions.appendChild(side);
    }
    for (FloatDockWindow fdw : _floats)
    {
      DefaultStructuredPropertyAccess node = new DefaultStructuredPropertyAccess("float");
      fdw.getDockPanel().saveLayout(PERSISTENCE, node);
      // Float bounds come from the window's GUI, and loadLayout passes them back to fdw.show.
      Rectangle b = fdw.getGUI().getBounds();
      node.setIntegerProperty("x", b.x);
      node.setIntegerProperty("y", b.y);
      node.setIntegerProperty("width", b.width);
      node.setIntegerProperty("height", b.height);
      positions.appendChild(node);
    }
    layouts.setDockablePositions(positions);
    // The view types of all registered factories are stored alongside the positions.
    layouts.setKnownDockableFactories(_factories.keySet().toArray(new String[_factories.size()]));

    // Each host's dock panel writes its visibility into the same workspace entry.
    VisibilityLayout visibility = layouts.getVisibilityLayout(WORKSPACE);
    DockPanelHost[] hosts = getAllDockPanelHosts();
    for (int i = 0; i < hosts.length; i++)
      hosts[i].getDockPanel().saveVisibilityLayout(visibility);
  }

  /**
   * Rebuilds the dock trees and float windows, then applies the saved visibility.
   */
  void loadLayout()
  {
    LayoutsImpl layouts = LayoutsImpl.getInstance();
    if (layouts == null || _sides[0] == null)
      return;
    StructuredPropertyAccess positions = layouts.getDockablePositions();
    if (positions == null)
      return;
    for (int i = 0; i < 4; i++)
    {
      StructuredPropertyAccess side = positions.getChildNode(SIDE_NAMES[i]);
      if (side == null)
        continue;
      DividerControlledPanel dcp = _sides[i].getDividerControlledPanel();
      Dimension d = dcp.getRestoredSize();
      // A missing property keeps the current restored width or height.
      dcp.setRestoredSize(new Dimension(side.getIntegerProperty("restoredWidth", d.width),
                                        side.getIntegerProperty("restoredHeight", d.height)));
      // The dock tree of each side is rebuilt from its node after the restored size is set.
      _sides[i].getDockPanel().loadLayout(PERSISTENCE, side);
    }
    Iterator floats = positions.getChildNodes("float");
    while (floats.hasNext())
    {
      StructuredPropertyAccess node = (StructuredPropertyAccess)floats.next();
      // A restored float uses only the environment option for float-on-top, not the per-dockable
      // setting that floatPanel checks.
      FloatDockWindow fdw = new FloatDockWindow(Ide.getMainWindow(),
        Ide.getEnvironOptions() == null || Ide.getEnvironOptions().isFloatOnTop());
      fdw.getDockPanel().loadLayout(PERSISTENCE, node);
      // A float whose tree rebuilt no titled panel is disposed and never registered.
      if (fdw.getDockPanel().getTitledPanelCount() == 0)
      {
        fdw.getGUI().dispose();
        continue;
      }
      _floats.add(fdw);
      if (_activeViewHandler != null)
        _activeViewHandler.addControllerProvider(fdw.getDockPanel(), this);
      // Saved bounds are used, with defaults of (10,10) and 300x250 when missing.
      fdw.show(new Point(node.getIntegerProperty("x", 10), node.getIntegerProperty("y", 10)),
               new Dimension(node.getIntegerProperty("width", 300),
                             node.getIntegerProperty("height", 250)));
    }
    VisibilityLayout visibility = layouts.getVisibilityLayout(WORKSPACE);
    DockPanelHost[] hosts = getAllDockPanelHosts();
    // Visibility is applied only after every side and float has been rebuilt.
    for (int i = 0; i < hosts.length; i++)
      hosts[i].getDockPanel().loadVisibilityLayout(visibility, true, 0);
    // Each side is updated after visibility has been applied.
    for (int i = 0; i < 4; i++)
      _sides[i].update();
    // Iterates over a copy so _floats can change while windows close.
    for (FloatDockWindow fdw : new ArrayList<FloatDockWindow>(_floats))
      fdw.closeIfEmpty();
  }
}
