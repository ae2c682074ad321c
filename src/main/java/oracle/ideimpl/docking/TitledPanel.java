/*
 * Hosts several dockable views as tabs in one docked or floating panel. A TabbedHeader across the
 * top shows one page per client, and the center panel shows the component of the selected page.
 * Each client is a DefaultCustomTabPage in the list model whose user object is its
 * TitledPanelHolder, so page index, client position and holder index are the same number
 * throughout. Selecting a page in the CustomTab calls back through EventListener into
 * whenTabSelectionChanges, which swaps the center component and fires hidden and shown events
 * through DockStationImpl. Minimizing hands the panel to the dock panel's ShutterMargin, title and
 * tab drags go to drag listeners in screen coordinates, and the layout methods save and restore
 * clients, sizes and visibility.
 */
package oracle.ideimpl.docking;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;

import oracle.ide.Ide;
import oracle.ide.IdeConstants;
import oracle.ide.controls.DoubleClickTrigger;
import oracle.ide.controls.DragComponentEvent;
import oracle.ide.controls.DragComponentListener;
import oracle.ide.controls.SmallSquareButton;
import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableEvent;
import oracle.ide.docking.DockableHolder;
import oracle.ide.docking.DrawerDockableWindow;
import oracle.ide.docking.DrawerWindow;
import oracle.ide.docking.Site;
import oracle.ide.docking.TitleChangeEvent;
import oracle.ide.docking.TitleChangeListener;
import oracle.ide.keyboard.KeyUtil;
import oracle.ide.layout.ViewId;
import oracle.ide.util.BitField;
import oracle.ide.util.DefaultStructuredPropertyAccess;
import oracle.ide.util.GraphicsUtils;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.StructuredPropertyAccess;
import oracle.ide.view.View;
import oracle.ideimpl.MainWindowImpl;
import oracle.ideimpl.controls.TabbedHeader;
import oracle.ideimpl.controls.dockLayout.DockLayoutConstraint;
import oracle.ideimpl.controls.dockLayout.DockLayoutInfoLeaf;
import oracle.ideimpl.docking.shutter.ShutterManager;
import oracle.ideimpl.docking.shutter.ShutterMargin;
import oracle.ideimpl.docking.shutter.ShutterPanel;
import oracle.ideimpl.resource.IdeImplArb;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.themes.Theme;
import oracle.javatools.ui.themes.Themes;

/**
 * Implements TitleChangeListener to relabel pages when a client's title changes, and
 * DropTargetListener to pass drags over the tabs to the dropped-on client's own drop listener.
 */
public final class TitledPanel extends AbstractTitledPanel
      implements SwingConstants, TitleChangeListener, DropTargetListener
{
  /**
   * One action instance serves every panel; it finds the holder from the page that fired it, so it
   * keeps no per-panel state.
   */
  private static final TabCloseAction TAB_CLOSE_ACTION = new TabCloseAction();

  private final TabbedHeader _tabHeader;
  /**
   * Holds at most one client component at a time, in BorderLayout.CENTER; setHolder swaps it.
   */
  private final JPanel        centerPanel;
  /**
   * The component currently installed in centerPanel, or null when no page is shown;
   * whenTabSelectionChanges uses it to find which holder to report as hidden.
   */
  private JComponent          centerComponent;
  /**
   * Created lazily when a title drag starts and cleared on release, so each drag gets a fresh
   * listener.
   */
  private DragComponentListener _titleDragListener;
  /**
   * Bound to the holder that was selected when the tab drag began; cleared on release.
   */
  private DragComponentListener _tabDragListener;
  /**
   * Location of the last dragEnter, reused by dragExit because a DropTargetEvent carries no
   * location.
   */
  private Point                 _ptDragEnter;
  /**
   * Each element is a DefaultCustomTabPage whose user object is a TitledPanelHolder; this order is
   * the client order used by every index-based method here.
   */
  private final DefaultListModel _model;
  /**
   * Keeps click history for tabMouseClicked so a double click on a tab can be recognized.
   */
  private DoubleClickTrigger _tabTrigger = new DoubleClickTrigger();
  /**
   * Remembers where the panel was docked before floating; it starts with a null panel and
   * orientation -1, so docking back falls through to side port 0.
   */
  private DockPanelPositionCache dockPanelPosition = new DockPanelPositionCache(null);

  /**
   * Creates a new <code>TitledPanel</code> object.
   */
  public TitledPanel()
  {
    super();

    // The panel itself does not fill its background; paintComponent draws the themed background
    // and the center panel supplies its own fill.
    setOpaque(false);
    createTitle();

    final Box controlBox = new Box(BoxLayout.LINE_AXIS);
    // The pin button is the minimize control; its action events reach this panel through
    // addActionListener below.
    _buttonPin = new SmallSquareButton(
      OracleIcons.getIcon("extras/minimize.gif"),
      IdeImplArb.getString(79));

    _model = new DefaultListModel();

    // The header and its CustomTab read pages straight from _model, so adding or removing model
    // elements adds or removes tabs.
    _tabHeader = new TabbedHeader(_model);
    this.centerPanel = new JPanel(new BorderLayout())
    {
    };

    CustomTab customTab = _tabHeader.getCustomTab();

    final Color textColor =
      UIManager.getColor("controlText");
    // Same hue as the control text but with alpha 0x90, that is 144 of 255, so the pin icon is
    // drawn partly see-through.
    final Color pinForeground =
      new Color(textColor.getRed(),
                textColor.getGreen(),
                textColor.getBlue(),
                0x90);


    customTab.setCompressible(true);
    // Tabs close through TAB_CLOSE_ACTION, and ctrl-click closing is switched on as well.
    customTab.setCtrlClickCloseEnabled(true);
    customTab.setCloseAction(TAB_CLOSE_ACTION);
    // The header border paints only when no theme is active, but it reserves one pixel on the
    // right either way.
    _tabHeader.setBorder(new TabbedHeaderBorder(_tabHeader));
    _tabHeader.setControls(controlBox);

    _buttonPin.setForeground(pinForeground);
    _buttonPin.setOpaque(false);
    _buttonPin.setRolloverEnabled(false);
    _buttonPin.addActionListener(this);
    this.centerPanel.setOpaque(true);
    
    // Unthemed default fill; applyThemeToCenterPanel replaces it only when a theme is active.
    this.centerPanel.setBackground(UIManager.getColor("window"));
    applyThemeToCenterPanel(false);
    
    this.centerPanel.setBorder(new CenterPanelBorder());

    // split this panel into header and body.
    add(centerPanel, BorderLayout.CENTER);

    // add pin button
    _buttonPin.setAlignmentY(.75f);
    // The leading strut separates the pin from the tabs; the trailing strut of corner size plus
    // one lines the buttons up with the tab corner.
    controlBox.add(Box.createHorizontalStrut(14));
    controlBox.add(_buttonPin);
    // offset the margin space so that the control box buttons
    // will line up fine on each row.
    controlBox.add(Box.createHorizontalStrut(customTab.getCornerSize() + 1));
      
    // add header component at the top
    add(_tabHeader, BorderLayout.NORTH);
    _tabHeader.setVisible(true);
    _buttonPin.setVisible(true);
    // No border on the panel itself; the header and center panel draw the visible lines.
    setBorder(null);

    // add listeners
    _tabHeader.addMouseListener(this);
    // The header reports mouse and motion events to this panel's own listener methods, which it
    // gets from AbstractTitledPanel, while events on the tabs themselves go to EventListener.
    _tabHeader.addMouseMotionListener(this);

    // One listener turns tab selection and tab mouse events into whenTabSelectionChanges and the
    // tabMouse handlers.
    EventListener eventListener = new EventListener();
    customTab.addSelectionListener(eventListener);
    customTab.addMouseListener(eventListener);
    // The DropTarget created next sends drag events over the tabs to dragEnter, dragOver and drop
    // here, which pass them to the dockable of the tab under the pointer.
    customTab.addMouseMotionListener(eventListener);

    // get notified of tab DnD events
    new DropTarget(customTab, DnDConstants.ACTION_MOVE, this);

    createUIMap();

    // The CustomTab UI uses CTRL-TAB.  Remove it from focus
    // manager traversal.
    KeyUtil.removeCtrlTabFromTraversalKeys(this);
  }
  
  /**
   * Makes the center panel stop filling its background so what lies behind shows through; a second
   * call does nothing.
   */
  public void beTransparent() 
  {    
    if (! centerPanel.isOpaque())
      return;
    centerPanel.setOpaque(false);    
  }
  
  /**
   * Reverses beTransparent; does nothing when the center panel is already opaque.
   */
  public void beOpaque() 
  {        
    if (centerPanel.isOpaque())
      return;
    centerPanel.setOpaque(true);        
  }
  
  /**
   * Without an active theme this does nothing, keeping the background set in the constructor;
   * otherwise it takes the theme's view background for the active or inactive state.
   */
  private void applyThemeToCenterPanel(boolean active) {
    if( Themes.isThemed() ) {
      Theme theme = Themes.getActiveTheme();
      String state = active ? "active" : "inactive";
      this.centerPanel.setBackground(theme.getStateProperties("view", state ).getColor("backgroundcolor"));        
    }  
  }

  /**
   * Keeps the header's focus look, the center background and its repaint in step with activation
   * before the inherited handling runs.
   */
  @Override
  public void containerActivated(boolean active) {
    _tabHeader.setFocused(active);
    applyThemeToCenterPanel(active);
    centerPanel.repaint();    
    super.containerActivated(active);
  }

  /**
   * Reached from the CustomTab selection listener, including after setSelectedIndex. The event's
   * first index is taken as the page to show, and -1 installs nothing, leaving the center empty.
   * The previous holder is found from centerComponent rather than from the selection.
   */
  private void whenTabSelectionChanges(ListSelectionEvent e)
  {      
    // fires dockable hidden here because we've to fire
    // the dockble hidden event before setting the holder to null.
    {
      final DockableHolder lastHolder = getHolderForComponent(centerComponent);
      if (lastHolder != null)
        fireDockableHidden(lastHolder, 4);

      final int          selectedIndex = e.getFirstIndex();
      final TitledPanelHolder holder = selectedIndex != -1 ? getHolder(selectedIndex) : null;
      setHolder(holder, false);
      if (holder != null)
        fireDockableShown(holder, 4);
    }

    // Title and pin button follow the newly selected client.
    adjustTitle();
    revalidate();
    repaint();
  }

  /**
   * Returns the page having the specified index.
   * 
   * @param index The page's index
   * @return The page
   */
  private DefaultCustomTabPage getPage(int index)
  {
    // A model element that is not a DefaultCustomTabPage would fail here with ClassCastException;
    // addClient only ever adds such pages.
    final DefaultCustomTabPage page = 
      (DefaultCustomTabPage) _model.getElementAt(index);

    return page;
  }

  public String toString()
  {
    // Lists client unique names in page order, separated by commas; two clients a and b give
    // TitledPanel[a,b].
    StringBuffer strRet = new StringBuffer("TitledPanel[");

    int n = getClientCount();
    for (int i=0; i<n; i++)
    {
      if (i != 0)
        strRet.append(",");

      strRet.append(getClient(i).getUniqueName());
    }
    strRet.append("]");

    return strRet.toString();
  }

  /* (non-Javadoc)
   * @see java.awt.Container#addNotify()
   */
  public void addNotify()
  {
    // Pin visibility depends on whether the panel is floating, which can change when the panel
    // moves between hierarchies, so it is refreshed here and in removeNotify whenever a page is
    // visible.
    super.addNotify();

    if (getVisibleCount() != 0)
      adjustButtons();
  }

  /* (non-Javadoc)
   * @see java.awt.Container#removeNotify()
   */
  public void removeNotify()
  {
    super.removeNotify();

  	if (getVisibleCount() != 0)
      adjustButtons();
  }

  /**
   * The panel as a whole never reports minimized or maximized; minimized state is kept per holder
   * and through the shutter margin.
   */
  protected boolean isMinimized()
  {
    return false;
  }

  protected boolean isMinimizable()
  {
  	// Minimizing needs a shutter margin, which exists only when the parent is a DockPanel that has
  	// one.
  	return getShutterMargin() != null;
  }

  protected boolean isMaximized()
  {
    return false;
  }

  protected boolean isMaximizable()
  {
    // A floating panel cannot be maximized; whenMaximize also returns early when floating.
    return !isFloating();
  }

  public ShutterMargin getShutterMargin()
  {
    // getDockPanel casts the parent, so the parent must be a DockPanel or null here.
    final DockPanel dockPanel = getDockPanel();
    return dockPanel != null ? dockPanel.getShutterMargin() : null;
  }

  /**
   * Adds the holder as a new hidden last page and returns its index, e.g. 3 when three pages were
   * present. The dockable is undocked from its previous place first, and making it visible is left
   * to setClientVisible. The panel then listens to its title until removeClientAt.
   */
  public int addClient(final DockableHolder holder, int flags)
  {
    final Dockable dockable = holder.getDockable();

    final DockStationImpl ds = DockStationImpl.getInstance();
    ds.undock(dockable, flags);

    final DefaultCustomTabPage tabPage = tabPageFrom(holder);
    final String titleName = dockable.getTitleName();
    tabPage.setLongLabel(titleName);
    tabPage.setTooltip(titleName);
    // Pages start hidden; showClient later creates the component and makes the page visible.
    tabPage.setVisible(false);

    final int pagePos = _model.getSize();
    _model.addElement(tabPage);

    // Registered with the dock station cache here; removeClientAt removes it again.
    ds.addToCache(dockable);

    // observe dockable title changes
    dockable.addTitleChangeListener(this);

    return pagePos;
  }

  /**
   * The page shows the dockable's tab icon and tab name and carries the holder as its user object,
   * which getHolder relies on.
   */
  private DefaultCustomTabPage tabPageFrom(DockableHolder holder)
  {
    Dockable dockable = holder.getDockable();
    DefaultCustomTabPage tabPage = new DefaultCustomTabPage(
      dockable.getTabIcon(), dockable.getTabName(), holder);
    return tabPage;
  }

  /**
   * Wraps the dockable in a new TitledPanelHolder; when bVisible is true the new page is shown at
   * once, otherwise it stays hidden.
   */
  public void addClient(Dockable dockable, boolean bVisible, int flags)
  {
    final DockableHolder holder = new TitledPanelHolder(dockable);
    final int pagePos = addClient(holder, flags);
    if (bVisible)
      setClientVisible(pagePos, bVisible, flags);
  }

  /**
   * Walks every client: a direct match is removed together with its page, while a match inside a
   * drawer is detached or removed from that drawer, leaving the drawer client in place. The
   * holders view is live, so its size shrinks after removeClientAt.
   */
  public void removeClient(Dockable dockable, int flags)
  {
    final List<TitledPanelHolder> holders = getHolders();

    for (int i = 0; i < holders.size(); i++)
    {
      final TitledPanelHolder holder = holders.get(i);
      final Dockable entryDockable = holder.getDockable();

      if (dockable.equals(entryDockable))
      {
        removeClientAt(i, flags);

        // Auto-expandable dockables had a listener attached in showClient; it is dropped together
        // with the page.
        if (dockable.isAutoExpandable())
          AutoExpander.instance().removeListener(dockable);
      }
      else
      {
        // A DrawerDockableWindow holds several entries; each entry whose dockable matches is
        // detached.
        if (entryDockable instanceof DrawerDockableWindow)
        {
          final DrawerDockableWindow drawerDockableWindow =
            (DrawerDockableWindow)entryDockable;
          List<? extends DockableHolder> containedHolders = drawerDockableWindow.getContainedHolders();
          for (DockableHolder dockableHolder : containedHolders)
          {
            if (dockable.equals(dockableHolder.getDockable()))
            {
              final DrawerEntryImpl drawerEntry = (DrawerEntryImpl)dockableHolder;
              drawerEntry.detach();
            }
          }
        }
        else if (entryDockable instanceof DrawerWindow)
        {
          // A DrawerWindow only removes View instances, so other dockables are skipped.
          final DrawerWindow drawerWindow = (DrawerWindow)entryDockable;
          if (dockable instanceof View)
            drawerWindow.removeIfPresent((View)dockable);
        }
      }
    }
  }

  /**
   * Order matters: title listening stops first, then removeClientComponent hides the component and
   * fires the hidden event while the page still exists, and only then does the page leave the
   * model. For a minimized holder the shutter is refreshed afterwards.
   */
  void removeClientAt(int i, int flags)
  {
    final TitledPanelHolder holder = getHolder(i);
    final Dockable dockable = holder.getDockable();

    dockable.removeTitleChangeListener(this);
    removeClientComponent(holder, flags);
    DockStationImpl.getInstance().removeFromCache(dockable);
    removeHolder(i);

    if (holder.isMinimized())
    {
      final ShutterMargin margin = getShutterMargin();
      if (margin != null)
        margin.refreshShutter(this);
    }
  }

  /**
   * A live List view over _model rather than a copy: size and get read the model on each call, so
   * removals made during a loop are seen at once.
   */
  private List<TitledPanelHolder> getHolders() {
    return new AbstractList<TitledPanelHolder>() {
      public int size() {
        return getClientCount();
      }
      public TitledPanelHolder get(int index) {
        return getHolder(index);
    }};
  }

  /**
   * The index is a page position; an index out of range fails in DefaultListModel.getElementAt.
   */
  public TitledPanelHolder getHolder(int i)
  {
    final DefaultCustomTabPage page = 
      (DefaultCustomTabPage)_model.getElementAt(i);

    final TitledPanelHolder holder = 
      (TitledPanelHolder)page.getUserObject();

    return holder;
  }

  private void removeHolder(int i)
  {
    _model.removeElementAt(i);
  }

  /**
   * Counts every page, hidden ones included.
   */
  public int getClientCount()
  {
    return _model.getSize();
  }

  public Dockable getClient(int i)
  {
    return getHolder(i).getDockable();
  }

  /**
   * Null when the dockable is not a direct client; drawer contents are not searched.
   */
  TitledPanelHolder getHolder(Dockable dockable)
  {
    TitledPanelHolder titledPanelHolder = null;
    
    int clientPos = getClientPos(dockable);
    if (clientPos != -1)
      titledPanelHolder = getHolder(clientPos);

    return titledPanelHolder;
  }

  /**
   * Linear search by equals over the direct clients; a null or absent dockable gives -1.
   */
  public int getClientPos(Dockable dockable)
  {
    if (dockable != null)
    {
      final int n = getClientCount();
      for (int i=0; i<n; i++)
      {
        final Dockable client = getClient(i);
        if (dockable.equals(client))
          return i;
      }
      return -1;
    }
    return -1;
  }

  /**
   * Matches by identity against each holder's current component, scanning from the last page; a
   * null component gives null.
   */
  private DockableHolder getHolderForComponent(Component c)
  {
    if (c != null)
    {
      for (int i = getClientCount(); i-- > 0;)
      {
        final DockableHolder holder = getHolder(i);
        if (c == holder.getComponent())
          return holder;
      }
    }

    return null;
  }

  public boolean isClient(Dockable dockable)
  {
    return getClientPos(dockable) != -1;
  }

  /**
   * True when the page at clientPos is shown as a tab, whether or not the panel itself is visible.
   */
  public boolean isClientVisible(int clientPos)
  {
    final DefaultCustomTabPage page = getPage(clientPos);
    return page.isVisible();
  }

  /**
   * Finds entries that hold the dockable directly or through a drawer and reports whether it can
   * be reached. The page must be visible, and then either the panel's shutter must be present when
   * minimized or the panel itself must be visible. When several entries match, the last one with a
   * visible page sets the result.
   */
  public boolean isClientAccessible(Dockable dockable)
  {
    boolean ret = false;

    final List<TitledPanelHolder> holders = getHolders();

    for (int i = 0; i < holders.size(); i++)
    {
      TitledPanelHolder holder = holders.get(i);

      boolean foundAndAccessible = false;
      final Dockable entryDockable = holder.getDockable();

      entryTest:
      {
        // A drawer entry counts only if its own status has the accessible bit (8); breaking out of
        // the labeled block stops at the first matching entry.
        if (dockable.equals(entryDockable))
          foundAndAccessible = true;
        else if (entryDockable instanceof DrawerDockableWindow)
        {
          DrawerDockableWindow drawerDockableWindow = (DrawerDockableWindow)entryDockable;
          List<? extends DockableHolder> containedHolders = drawerDockableWindow.getContainedHolders();
          for (final DockableHolder dockableHolder : containedHolders)
          {
            if (dockable.equals(dockableHolder.getDockable()))
            {
              final DrawerEntryImpl drawerEntry = (DrawerEntryImpl)dockableHolder;
              if (accessible(drawerEntry.getDockableStatus()))
                foundAndAccessible = true;
              break entryTest;
            }
          }
        } // entry instanceof DrawerDockableWindow
        else if (entryDockable instanceof DrawerWindow)
        {
          // A DrawerWindow client decides through accessibleDrawer alone.
          DrawerWindow drawerWindow = (DrawerWindow)entryDockable;
          foundAndAccessible = drawerWindow.accessibleDrawer();
        }
      } // entryTest:

      if (foundAndAccessible)
      {
        if (isClientVisible(i))
        {
          if (isMinimizable() && holder.isMinimized())
          {
            ShutterMargin margin = getShutterMargin();
            // A minimized panel is reached through its shutter, so the panel's own visibility does
            // not count here.
            ret = margin.hasShutter(this);
          }
          else
          {
            ret = isVisible();
          }
        }
      } // entryMatchesDockableAndIsAccessible
    } // for

    return ret;
  }

  /**
   * Builds a bit set from the checks named pinned (2), minimized (4), accessible (8), active (16)
   * and visible (32), OR-ing over every matching entry. Example: a direct, unminimized client in a
   * visible panel whose page is visible and selected, with the panel active, gives 2 | 8 | 32 | 16
   * = 58.
   */
  int getDockableStatus(Dockable dockable)
  {
    int status = 0;

    final int clientCount = getClientCount();
    for (int i = 0; i < clientCount; i++)
    {
      final TitledPanelHolder holder = getHolder(i);
      final Dockable entryDockable = holder.getDockable();
      final DefaultCustomTabPage page = getPage(i);

      if (dockable.equals(entryDockable))
      { // Test entry is directly in this TitledPanel, without drawers.
        // Minimized client: 4 when the margin holds this panel's shutter, plus 8 when its page is
        // visible, plus both 16 and 32 (0x30) when the shutter panel is showing the dockable.
        if (holder.isMinimized())
        {
          ShutterMargin shutterMargin = getShutterMargin();
          if (shutterMargin != null)
          {
            if (shutterMargin.hasShutter(this))
            {
              status |= 4;
              if (page.isVisible())
                status |= 8;
            }
            ShutterPanel shutterPanel = ShutterManager.getInstance().getShutterPanel();
            if (shutterPanel.isClientAccessible(dockable))
              status |= 0x30;
          }
        }
        else
        {
          // Pinned client: accessible needs both the panel and the page visible, visible needs it
          // to be the selected page, and active also needs the panel active.
          status |= 2;
          if (isVisible()  &&  page.isVisible())
          {
            status |= 8;
            final int selectedIndex = getSelectedIndex();
            if (i == selectedIndex)
              status |= 0x20;
            if (isActive()  &&  i == selectedIndex)
              status |= 0x10;
          }
        }
      }

      else if (entryDockable instanceof DrawerDockableWindow)
      {
        DrawerDockableWindow drawerDockableWindow = (DrawerDockableWindow)entryDockable;
        List<? extends DockableHolder> containedHolders = drawerDockableWindow.getContainedHolders();
        for (DockableHolder dockableHolder : containedHolders)
        {
          if (dockable.equals(dockableHolder.getDockable()))
          {
            final DrawerEntryImpl drawerEntry = (DrawerEntryImpl)dockableHolder;
            final int drawerStatus = drawerEntry.getDockableStatus();
            // Recursing on the drawer window itself takes the direct branch and gives the status
            // of the page that holds the drawer. It is combined with the entry's own status:
            // pinned from the panel, minimized if either is, and accessible, active and visible
            // only if both are.
            final int titledPanelStatus = getDockableStatus(entryDockable);
            if (      pinned(titledPanelStatus))
              status |= 2;
            if (      minimized(titledPanelStatus)
                ||    minimized(drawerStatus))
              status |= 4;
            if (      accessible(titledPanelStatus)
                  &&  accessible(drawerStatus))
              status |= 8;
            if (      active(titledPanelStatus)
                  &&  active(drawerStatus))
              status |= 0x10;
            if (      visible(titledPanelStatus)
                  &&  visible(drawerStatus))
              status |= 0x20;
          }
        }
      }

      else if (entryDockable instanceof DrawerWindow)
      {
        DrawerWindow drawerWindow = (DrawerWindow)entryDockable;
        // Same combination for a DrawerWindow, applied once for each status it reports for the
        // dockable; the raw list is cast to integers.
        for (int drawerStatus : (List<Integer>) (List) drawerWindow.drawerDockableStatuses(dockable))
        {
          final int titledPanelStatus = getDockableStatus(entryDockable);
          if (pinned(titledPanelStatus))
            status |= 2;
          if (minimized(titledPanelStatus)  ||  minimized(drawerStatus))
            status |= 4;
          if (accessible(titledPanelStatus)  &&  accessible(drawerStatus))
              status |= 8;
          if (active(titledPanelStatus)  &&  active(drawerStatus))
            status |= 0x10;
          if (visible(titledPanelStatus)  &&  visible(drawerStatus))
            status |= 0x20;
        }
      }
    }

    return status;
  }

  /**
   * Each helper tests one bit of a status built by getDockableStatus.
   */
  private boolean pinned(int status)
  {
    return BitField.isSet(status, 2);
  }

  private boolean minimized(int status)
  {
    return BitField.isSet(status, 4);
  }

  private boolean accessible(int status)
  {
    return BitField.isSet(status, 8);
  }

  private boolean active(int status)
  {
    return BitField.isSet(status, 16);
  }

  private boolean visible(int status)
  {
    return BitField.isSet(status, 32);
  }

  /**
   * Same search as getClientPos but without the null check; -1 when the dockable is absent.
   */
  private int getClientComponentIndex(Dockable dockable)
  {
    final int clientCount = getClientCount();
    for (int i = 0; i < clientCount; i++)
    {
      final DockableHolder holder = getHolder(i);

      if (holder.getDockable().equals(dockable))
        return i;
    }

    return -1;
  }

  /**
   * Closes every client, then removes the panel from its parent when none remain, or hides it
   * otherwise. If focus was inside, the focus owner is cleared first and focus is restored
   * elsewhere at the end.
   */
  void closePanel(int flags)
  {
    boolean restoreFocus = false;

    if (GraphicsUtils.isAncestorOfFocusedComponent(this))
    {
      // Clear the global focus owner so that the tab closures below
      // do not keep treating this panel as the focus owner.
      final KeyboardFocusManager keyboardFocusManager =
        KeyboardFocusManager.getCurrentKeyboardFocusManager();
      keyboardFocusManager.clearGlobalFocusOwner();
      restoreFocus = true;
    }

    final int n = getClientCount();

    // Take a copy of the holders first, since closing a client
    // modifies the client list.
    final TitledPanelHolder[] holders = new TitledPanelHolder[n];
    for (int i = n - 1; i >= 0; i--)
      holders[i] = getHolder(i);

    for (int i = n - 1; i >= 0; i--)
    {
      //  Since this is listener based, during the close of the holder, it may be
      //  removed already. Let's check that first.
      final TitledPanelHolder holder = holders[i];
      final Dockable dockable = holder.getDockable();

      if (isClient(dockable))
      {
        closeClient(holder, flags);
      }
    }

    // don't remove from parents if there are other clients
    // still living here.
    if (getClientCount() == 0)
    {
      // Clients whose close only drops their component stay in the model, so in that case the
      // panel survives, hidden.
      getParent().remove(this);
    }
    else
    {
      // or, just hide it.
      setVisible(false);
    }
    
    if (restoreFocus)
      IdeUtil.tryToRestoreFocus(null);
  }

  /**
   * Dockables whose type has bit 1 set are removed with their page; others only lose their
   * component and keep a hidden page, so they can be shown again in this panel.
   */
  public void closeClient(final TitledPanelHolder holder, int flags)
  {
    final Dockable dockable = holder.getDockable();
    final int nType = dockable.getType();
    if (BitField.isSet(nType, 1))
      removeClient(dockable, flags);
    else
      removeClientComponent(holder, flags);

  }

  /**
   * Fires a DockableEvent of type 1 through the dock station; the holder must be non-null.
   */
  private static void fireDockableHidden(final DockableHolder holder, int flags)
  {
    final Dockable dockable = holder.getDockable();

    final DockableEvent event = new DockableEvent(
      dockable, 1, flags);
    DockStationImpl.getInstance().fireDockableEvent(event);
  }

  /**
   * A null holder is ignored, so callers may pass the selection even when nothing is selected.
   */
  private static void fireDockableShown(final DockableHolder holder, int flags)
  {
    if (holder != null)
    {
      final Dockable dockable = holder.getDockable();
  
      DockableEvent event = new DockableEvent(
        dockable, 0, flags);
      DockStationImpl.getInstance().fireDockableEvent(event);
    }
  }

  /**
   * Returns the number of visible clients.
   * 
   * @return The number of visible clients
   */
  public int getVisibleCount()
  {
    int count = 0;
    
    int pageCount = getClientCount();
    for (int i=0; i<pageCount; i++)
    {
      final DefaultCustomTabPage page = getPage(i);
      if (page.isVisible())
        count++;
    }

    return count;
  }

  /**
   * Hides the holder's page and component, and does nothing when the component was never created.
   * If the page was selected, a new selection is searched for. The panel then hides when no page
   * is visible, the hidden event fires, and a minimized holder updates or removes the shutter.
   */
  private void removeClientComponent(
    TitledPanelHolder holder, int flags)
  {
    final JComponent component = holder.getComponent();
    if (component != null)
    {
      final int pagePos = indexOf(holder);
      // mark page as invisible
      DefaultCustomTabPage page = getPage(pagePos);
      page.setVisible(false);

      final int selectedIndex = getSelectedIndex();
      // is this page selected?
      if (selectedIndex == pagePos)
      {
        // check if there is another visible client
        // from left to right
        final int clientCount = getClientCount();
        // The search starts at the removed page, already marked invisible. The forward pass stops
        // at the first visible page but never tests the last index; the backward pass tests from
        // there down. Example with pages 0 to 3 and page 1 removed: if page 2 is visible the
        // result is 2; if only page 0 is, the forward pass runs to 3 and the backward pass stops
        // at 0; if none is, the result is -1.
        int bestSelection = pagePos;
        for (;
             bestSelection < clientCount - 1; bestSelection++)
        {
          final DefaultCustomTabPage candidatePage = getPage(bestSelection);
          if (candidatePage.isVisible())
            break;
        }

        // check if there is another visible client
        // from right to left
        for (;
             bestSelection >= 0;
             bestSelection--)
        {
          final DefaultCustomTabPage candidatePage = getPage(bestSelection);
          if (candidatePage.isVisible())
            break;
        } // for
        setSelectedIndex(bestSelection);
      }

      // refresh other tabs
      if (getVisibleCount() == 0)
        setVisible(false);
      else
        // refresh tabs
        _tabHeader.getCustomTab().whenTabChanged();

      // The event is fired while the component still exists; disposal follows.
      fireDockableHidden(holder, flags);
      holder.disposeComponent();

      // if the dockable is minimized.
      if (holder.isMinimized())
      {
        // get shutter margin and remove/update the shutter
        final ShutterMargin margin = getShutterMargin();
        if (margin != null)
        {
          // With no visible page left the shutter has nothing to show, so it is removed.
          if (getVisibleCount() == 0)
            margin.removeShutter(this);
          else
          {
            // refresh the shutter
            margin.refreshShutter(this);
          }
        }
      }
    }
  }

  /**
   * Position found by dockable equality, not holder identity; -1 when absent.
   */
  private int indexOf(DockableHolder holder)
  {
    final int pagePos;

    final Dockable dockable = holder.getDockable();
    pagePos = getClientPos(dockable);

    return pagePos;
  }

  /**
   * Applies visibility wherever the dockable lives in this panel: as a direct client by page
   * index, as an entry of a DrawerDockableWindow, or through a DrawerWindow.
   */
  public void setClientVisible(Dockable dockable, boolean bVisible, int flags)
  {
    final List<TitledPanelHolder> holders = getHolders();

    for (int i = 0; i < holders.size(); i++)
    {
      final TitledPanelHolder holder = holders.get(i);
      final Dockable entryDockable = holder.getDockable();

      if (dockable.equals(entryDockable))
      {
        setClientVisible(i, bVisible, flags);
      }
      else
      {
        if (entryDockable instanceof DrawerDockableWindow)
        {
          final DrawerDockableWindow drawerDockableWindow =
            (DrawerDockableWindow)entryDockable;
          List<? extends DockableHolder> containedHolders = drawerDockableWindow.getContainedHolders();
          for (final DockableHolder dockableHolder : containedHolders)
          {
            final Dockable drawerDockable = dockableHolder.getDockable();
            if (dockable.equals(drawerDockable))
            {
              final DrawerEntryImpl drawerEntry =
                (DrawerEntryImpl)dockableHolder;
              drawerEntry.setClientVisible(bVisible, flags);
            }
          }
        }
        else if (entryDockable instanceof DrawerWindow)
        {
          final DrawerWindow drawerWindow = (DrawerWindow)entryDockable;
          drawerWindow.clientVisible(dockable, bVisible, flags);
        }
      }
    }
  }

  /**
   * Showing may also add or remove the shutter; hiding removes the component.
   */
  public void setClientVisible(int clientPos, boolean bVisible, int flags)
  {
    if (bVisible)
      showClient(clientPos, flags);
    else
      hideClient(clientPos, flags);
  }

  /**
   * Returns true when the page is, or becomes, visible. A minimized holder in a minimizable panel
   * gets only a shutter, and the result becomes what addShutter reports; otherwise the panel is
   * shown and any shutter is removed.
   */
  private boolean showClient(int clientPos, int flags)
  {
    final TitledPanelHolder holder = getHolder(clientPos);
    final ShutterMargin margin = getShutterMargin();

    // an auto expandable dockable needs a listener attached to the tab
    final Dockable holderDockable = holder.getDockable();
    // The listener is attached once; hasListenerAttached prevents a second one on repeated shows.
    if (holderDockable.isAutoExpandable() && 
      !AutoExpander.instance().hasListenerAttached(holderDockable))
    {
      AutoExpander.instance().attachListenerToDockableAndTab(this,
      	_tabHeader, holderDockable);
    }

    // Show the client : set the associated page visible
    boolean ret = setPageVisible(clientPos, flags);

    // check if the shutter is needed: this is the case for dockables
    // being already minimized.
    if (ret)
    {
      if (isMinimizable() && holder.isMinimized())
      {
        // if we have a ShutterMargin
        if (margin != null)
        {
          // in this case, just add the shutter
          // no events are fired here.
          ret = margin.addShutter(this, false);
        }
      }
      else
      {
        setVisible(true);
        if (margin != null)
          margin.removeShutter(this);
      }
    }
    return ret;
  }

  /**
   * An already visible page returns true without firing events. Otherwise the component is fetched
   * or created; if that yields null the page stays hidden and false is returned.
   */
  private boolean setPageVisible(int clientPos, int flags)
  {
    boolean ret = false;
    final DefaultCustomTabPage page = getPage(clientPos);
    if (!page.isVisible())
    {
      TitledPanelHolder holder = getHolder(clientPos);
      final JComponent c = holder.getOrCreateComponent();

      if (c != null)
      {
        ret = true;
        page.setVisible(true);

        // is this first visible client ?
        if (!isShowing() && !holder.isMinimized())
        {
          // Only for the first visible page of a panel that is not showing: that page is selected
          // and the hidden ancestors are made visible so the new page appears.
          if (getVisibleCount() == 1)
          {
            setSelectedIndex(clientPos);
            // Make this panel and its non-showing ancestors visible,
            // up to the first showing one.
            Component toTest = this;
            while(toTest != null && ! toTest.isShowing())
            {
              // Frames are skipped so the walk never opens a top-level window; their parents are
              // still visited.
              if(! (toTest instanceof Frame))
              {
                toTest.setVisible(true);
              }
              toTest = toTest.getParent();
            }
            // this should trigger the component hierarchy validation
            // up to the top window.
            if(toTest != null)
            {
              // Revalidating the first showing ancestor lays out the newly shown chain below it.
              if(toTest instanceof JComponent)
              {
                ((JComponent) toTest).revalidate();
              }
              else
              {
                toTest.validate();
              }
            }
          }
        }
        else
          setSelectedIndex(clientPos);

        // Fired only after the page has been selected.
        fireDockableShown(holder, flags);
        revalidate();
      }
    } // if (!page.isVisible())
    else
    {
      ret = true;
    }

    return ret;
  }

  /**
   * A minimized holder that is open in the shutter panel has that panel hidden first, inside dock
   * event context 4, which the finally block always removes again. Then the component, if created,
   * is removed and hidden.
   */
  private void hideClient(int clientPos, int flags)
  {
    TitledPanelHolder holder = getHolder(clientPos);

    // if the panel is minimizable and the client minimized.
    if (isMinimizable() && holder.isMinimized())
    {
      // check if the shutter must be removed.
      final DockStationImpl dockStation = DockStationImpl.getInstance();
      final ShutterPanel shutterPanel =
        ShutterManager.getInstance().getShutterPanel();

      if (shutterPanel.isClientAccessible(holder))
      {
        dockStation.addDockableEventContext(4);
        try
        {
          ShutterManager.getInstance().hideShutterPanel(
            flags | 4);
        }
        finally
        {
          dockStation.removeDockableEventContext(4);
        }
      }
    }

    // get client
    final JComponent c = holder.getComponent();

    // remove it
    if (c != null)
    {
      removeClientComponent(holder, flags);
      // c was fetched before removeClientComponent ran, so it can still be hidden here after the
      // holder disposed it.
      c.setVisible(false);
    }
  }

  /**
   * Order: show the client so its component exists and is rendered, hide the panel, then ask the
   * shutter margin to raise a float panel for the holder. Needs a shutter margin; activateDockable
   * calls it only for minimized holders in a minimizable panel.
   */
  private void showFloatShutter(Dockable dockable, int flags)
  {
    final TitledPanelHolder holder = getHolder(dockable);
    final ShutterMargin shutterMargin = getShutterMargin();

    // first we need to show the client, to have it
    // rendered in the panel.
    setClientVisible(dockable, true, flags);
    // hide the titled panel
    setVisible(false);

    // then raise the TitledPanel for the selected client
    shutterMargin.raiseFloatPanel(holder, flags);
  }

  /* (non-Javadoc)
   * @see javax.swing.JComponent#getMinimumSize()
   */
  public Dimension getMinimumSize()
  {
    // Fixed 10 by 10 minimum, independent of the clients.
    return new Dimension(10,10);
  }
  
  /**
   * Gives each visible page's component the same preferred size as the panel; a visible page is
   * expected to have a created component.
   */
  public void setPreferredSize(Dimension d)
  {
    super.setPreferredSize(d);
    int nWidth  = d.width;
    int nHeight = d.height;

    final int clientCount = getClientCount();
    for (int i=0; i<clientCount; i++)
    {
      final DefaultCustomTabPage page = getPage(i);
      if (page.isVisible())
      {
        final DockableHolder holder = getHolder(i);
        final JComponent component = holder.getComponent();
        component.setPreferredSize(new Dimension(nWidth, nHeight));
      }
    }
  }

  private void updateSiteInfo()
  {
    int n = getClientCount();
    for (int i=0; i<n; i++) {
      Dockable dockable = getClient(i);
      updateSiteInfo(dockable);
    }
  }

  /**
   * When floating, the site geometry takes the dock panel's current size. The docked size comes
   * from the layout leaf and is null when there is no DockPanel parent or no leaf.
   */
  private void updateSiteInfo(Dockable dockable)
  {
    Site site = dockable.getSite();
    FloatDockWindow fdw = getFloatContainer();
    if (fdw != null)
    {
      Dimension d = getDockPanel().getSize();
      site.geometry.setSize(d);
    }
    site.size = getPrefDockedSize();
  }

  /**
   * Changes the title and icon of the selected tab.
   * 
   * @param selectedDockable The selected Dockable
   */
  protected void adjustTitle(Dockable selectedDockable)
  {
    // Each page holding this dockable directly is relabelled: icon and short label from the tab
    // name, long label and tooltip from the title.
    super.adjustTitle(selectedDockable);

    final List<TitledPanelHolder> holders = getHolders();

    for (int i = 0; i < holders.size(); i++)
    {
      final TitledPanelHolder holder = holders.get(i);
      final Dockable entryDockable = holder.getDockable();

      if (selectedDockable.equals(entryDockable))
      {
        final DefaultCustomTabPage page = getPage(i);

        final String titleName = selectedDockable.getTitleName();
        page.setIcon(selectedDockable.getTabIcon());
        page.setLabel(selectedDockable.getTabName());
        page.setLongLabel(titleName);
        page.setTooltip(titleName);
        // refresh tab header
        _tabHeader.getCustomTab().whenTabChanged();
      }
    }
  }

  /**
   * Only the pin button is managed here: hidden while floating, shown when docked.
   */
  protected void adjustButtons(Dockable selectedDockable)
  {
    _buttonPin.setVisible(!isFloating());    
  }

  private void adjustButtons()
  {
    final DockableHolder holder = getSelectedHolder();
    if (holder != null)
    {
      final Dockable selectedDockable = holder.getDockable();
      adjustButtons(selectedDockable);
    }
  }

  /**
   * Changes the title and icon of the selected tab.
   */
  private void adjustTitle()
  {
    final DockableHolder selectedHolder = getSelectedHolder();
    if (selectedHolder != null)
    {
      final Dockable dockable = selectedHolder.getDockable();
      adjustTitle(dockable);
      adjustButtons(dockable);
    }
  }

  /**
   * Preferred size from the parent DockPanel's layout leaf for this panel; null when either is
   * missing.
   */
  Dimension getPrefDockedSize()
  {
    Dimension dPrefSize = null;
    DockPanel dpParent = getDockPanel();
    if (dpParent != null)
    {
      DockLayoutInfoLeaf dli = dpParent.getLayoutInfo(this);
      if (dli != null) {
        dPrefSize = dli.getPrefSize();
      }
    }
    return dPrefSize;
  }

  /**
   * Float size of the first client's site when known, otherwise a copy of the current preferred
   * size, so the result is never null and changing it does not touch the panel.
   */
  Dimension getPrefFloatSize()
  {
    Dimension dFloatSize = null;

    if (getClientCount() > 0)
    {
      Dockable dockable = getClient(0);
      Site site = dockable.getSite();
      if (site != null && site.geometry != null)
        dFloatSize = site.geometry.getSize();
    }

    if (dFloatSize == null)
    {
      dFloatSize = new Dimension(getPreferredSize());
    }

    return dFloatSize;
  }

  /**
   * Walks up the ancestors to the first FloatDockUI; null means docked, which isFloating relies
   * on.
   */
  FloatDockWindow getFloatContainer()
  {
    for (Container c=this; c != null; c=c.getParent())
    {
      if (c instanceof FloatDockUI) 
      {
        FloatDockUI fdui = (FloatDockUI) c;
        return fdui.getFloatDockWindow();
      }
    }
    return null;
  }

  /**
   * The parent must be a DockPanel or null; any other parent throws ClassCastException.
   */
  DockPanel getDockPanel()
  {
    return (DockPanel)getParent();
  }

  protected boolean isFloating()
  {
    return getFloatContainer() != null;
  }

  protected boolean canMove()
  {
    return true;
  }

  protected boolean canSize()
  {
    return true;
  }

  ///////////// Selection part {
  public void setSelectedIndex(int page)
  {
    // CustomTab selectionListener will be notified
    // and whenTabSelectionChanges will be called.
    _tabHeader.getCustomTab().setSelectedPage(page);
  }

  /**
   * -1 when no page is selected.
   */
  public int getSelectedIndex()
  {
    return _tabHeader.getCustomTab().getSelectedPage();
  }

  /**
   * May create the component as a side effect.
   */
  private JComponent getSelectedClient()
  {
    JComponent ret = null;
    TitledPanelHolder selectedHolder = getSelectedHolder();
    if (selectedHolder != null)
      ret = selectedHolder.getOrCreateComponent();
    return ret;
  }

  public TitledPanelHolder getSelectedHolder()
  {
    TitledPanelHolder ret = null;
    int selectedIndex = getSelectedIndex();
    if (selectedIndex != -1)
      ret = getHolder(selectedIndex);

    return ret;
  }
  ///////////// Selection part }


  ///////////// Event handling part {
  /**
   * Starts the drag and drop process.
   * 
   * @param e The MouseEvent
   */
  protected void titleMousePressed(MouseEvent e)
  {
    // Focus moves to the selected client on press, and _ptStart keeps the press point in panel
    // coordinates until a drag starts.
    activate();
    _ptStart.setLocation(e.getPoint());
    super.titleMousePressed(e);
  }

  protected void titleMouseDragged(MouseEvent e)
  {
    if (!_bDraging)
    {
      // swing raises mouse drag if mouse press occurs,
      // then mouse moves a bit and you lift the mouse up,
      // so filter out this case.
      if (SwingUtilities.isLeftMouseButton(e))
      {
        // distanceSq is compared directly with DRAGSTART, so the threshold is in squared pixels: a
        // move of 3 pixels across and 4 down gives 25.
        if (_ptStart.distanceSq(e.getPoint()) >= DRAGSTART)
        {
          _bDraging = true;

          // updateSiteInfo runs before start so the listener sees current sizes.
          final DragComponentListener titleDragListener =
            titleDragListener();

          // set bounds, in case of floating, otherwise, just drag.
          updateSiteInfo();

          // the dnd listener expects the mouse coords on the screen.
          SwingUtilities.convertPointToScreen(_ptStart, e.getComponent());

          // _ptStart was converted to screen coordinates in place just above and stays so until
          // the next press resets it. Drag events carry 1 at start, 2 on move and 3 at end.
          final DragComponentEvent dragComponentEvent = new DragComponentEvent(this, _ptStart, 1, e.getModifiers());
          titleDragListener.start(dragComponentEvent);
        }
      }
    }

    // if dragging
    if (_bDraging)
    {
      final Point pt = e.getPoint();
      // get current point on screen
      SwingUtilities.convertPointToScreen(pt, e.getComponent());
      final DragComponentEvent dragComponentEvent = new DragComponentEvent(this, pt, 2, e.getModifiers());
      titleDragListener().move(dragComponentEvent);
    }
  }

  protected void titleMouseReleased(MouseEvent e)
  {
    if (_bDraging)
    {
      final Point pt = e.getPoint();
      // get mouse coords on the screen.
      SwingUtilities.convertPointToScreen(pt, e.getComponent());

      final DragComponentEvent dce = new DragComponentEvent(
        this, pt, 3, e.getModifiers());

      titleDragListener().end(dce);

      // Clearing the listener makes the next title drag create a new one.
      _bDraging = false;
      _titleDragListener = null;
    }
    else
    {
      // No drag happened, so the release is handled as a plain title release by the parent class.
      super.titleMouseReleased(e);
    }
  }

  private DragComponentListener titleDragListener()
  {
    if (_titleDragListener == null)
      _titleDragListener = new TitledPanelDragListener(this);

    return _titleDragListener;
  }

  /**
   * When no popup is shown, the press point is stored for drag detection and focus goes to the
   * selected client or a focusable child.
   */
  private void tabMousePressed(MouseEvent e)
  {
    // trigger popup if needed
    if (!checkTabPopupAction(e))
    {
      _ptStart.setLocation(e.getPoint());
      JComponent component = getSelectedClient();
      // forward focus request to a child in case of a
      // composite client.
      GraphicsUtils.focusComponentOrChild(component, true);
    }
  }

  private void tabMouseClicked(MouseEvent e)
  {
    // trigger popup if needed
    if (!checkTabPopupAction(e) && _tabTrigger.isDoubleClick(e))
    {
      // A double click on a tab maximizes the panel, with flags 4.
      whenMaximize(4);
    }
  }

  /**
   * Handler of tab drag events.
   * 
   * @param e The MouseEvent
   */
  private void tabMouseDragged(MouseEvent e)
  {
    // Drags start only from inside the selected tab's bounds, and the drag event's source is the
    // client component rather than the panel.
    final int nSel = getSelectedIndex();
    final TitledPanelHolder selectedHolder = getSelectedHolder();

    // Nothing selected means nothing to drag.
    if (selectedHolder == null)
      return;

    if (!_bDraging)
    {
      // mouse drags are also raised on mouse released
      // if you move the pointer just a bit from the original
      // location.
      DefaultCustomTabPage page = getPage(nSel);
      final Rectangle rcSel = page.getBounds();
      // check if we're in dragable tab  
      if (rcSel.contains(_ptStart))
      {
        if (SwingUtilities.isLeftMouseButton(e))
        {
          if (_ptStart.distanceSq(e.getPoint()) >= DRAGSTART)
          {
            _bDraging = true;
            _tabDragListener = new TitledPanelTabDragListener(selectedHolder);

            // set bounds, in case of floating, otherwise, just drag.
            updateSiteInfo();
            // get drag start point
            Point pt = e.getPoint();
            // get mouse coords on the screen
            SwingUtilities.convertPointToScreen(pt, e.getComponent());

            final DragComponentEvent dragComponentEvent = new DragComponentEvent(selectedHolder.getComponent(), pt, 1, e.getModifiers());
            _tabDragListener.start(dragComponentEvent);
          }
        }
      }
    } // if (!_bDraging)

    // if dragging
    if (_bDraging)
    {
      Point pt = e.getPoint();
      // get mouse coords on the screen
      SwingUtilities.convertPointToScreen(pt, e.getComponent());

      final DragComponentEvent dragComponentEvent = new DragComponentEvent(selectedHolder.getComponent(), pt, 2, e.getModifiers());
      // The getter creates a listener for the current selection if none exists.
      final DragComponentListener tabDragListener = tabDragListener();
      if (tabDragListener != null)
        tabDragListener.move(dragComponentEvent);
    }
  }

  /**
   * Ends a tab drag at the screen release point, sends the end event with the client component as
   * source, and resets the drag state. Without a drag, the release may still open the tab popup.
   */
  private void tabMouseReleased(MouseEvent e)
  {
    if (_bDraging)
    {
      if (e == null)
        return;

      final DockableHolder selectedHolder = getSelectedHolder();

      if (selectedHolder == null)
        return;

      final JComponent jcClientComponent = selectedHolder.getComponent();

      final Point pt = e.getPoint();

      if (pt == null)
        return;

      // get mouse coords on the screen.
      SwingUtilities.convertPointToScreen(pt, e.getComponent());

      final DragComponentListener tabDragListener = tabDragListener();
      if (tabDragListener != null)
      {
        // delegate drag end.
        final DragComponentEvent dce =
                      new DragComponentEvent(
                      jcClientComponent,
                       pt,
                       3,
                       e.getModifiers());

        tabDragListener.end(dce);
      }

      _bDraging = false;
      _tabDragListener = null;
    }
    else
    {
      // trigger popup if needed
      checkTabPopupAction(e);
    }
  }

  private DragComponentListener tabDragListener()
  {
    if (_tabDragListener == null)
    {
      final TitledPanelHolder selectedHolder = getSelectedHolder();
      if (selectedHolder != null)
        _tabDragListener = new TitledPanelTabDragListener(selectedHolder);
    }
    return _tabDragListener;
  }

  /**
   * The popup trigger is tested on press, click and release because platforms report it on
   * different events. Returns true only when a menu was shown for a page under the pointer, so
   * callers skip their normal handling.
   */
  private boolean checkTabPopupAction(MouseEvent e)
  {
    boolean bRet = false;
    // trigger popup if needed
    if (e.isPopupTrigger())
    {
      final Point point = e.getPoint();
      int pageAt = _tabHeader.getCustomTab().getPageAt(point);
      if (pageAt != -1)
      {
        DockableHolder holder = getHolder(pageAt);
        showTabContextMenu(e, holder);
        bRet = true;
      }
    }
    return bRet;
  }
  ///////////// Event handling part }

  private static DockableHolder loadClientLayout(
    StructuredPropertyAccess structuredPropertyAccess)
  {
    // Reads one saved dockable node and returns null when no dockable matches the stored ID, so
    // loadLayout skips it. Missing size properties become 0, and a missing floatOnTop stays null
    // rather than false.
    TitledPanelHolder dockableHolder = null;

    final String strDockableName =
      structuredPropertyAccess.getProperty(
        "ID", "");

    final DockStationImpl dockStation = DockStationImpl.getInstance();
    Dockable dockable = dockStation.findDockable(new ViewId(strDockableName));

    if (dockable != null)
    {
      dockableHolder = new TitledPanelHolder(dockable);

      Site site = dockable.getSite();

      // Set the docked size
      site.size.width  =
        structuredPropertyAccess.getIntegerProperty(
          "dockWidth", 0);
      site.size.height =
        structuredPropertyAccess.getIntegerProperty(
          "dockHeight", 0);
      // Set the float size
      site.geometry.width  =
        structuredPropertyAccess.getIntegerProperty(
          "floatWidth", 0);
      site.geometry.height =
        structuredPropertyAccess.getIntegerProperty(
          "floatHeight", 0);

      String floatOnTopProperty =
          structuredPropertyAccess.getProperty("floatOnTop", null);

      Boolean floatOnTop = floatOnTopProperty == null ? null : Boolean.valueOf(floatOnTopProperty);

      dockableHolder.setFloatOnTop(floatOnTop);
      DockStationImpl.getInstance().loadViewData(dockable);
    }

    return dockableHolder;
  }

  /**
   * Closing runs inside a dock event context carrying the flags; the finally block removes that
   * context even if closeDockable throws.
   */
  private static void whenCloseTab(final int flags, final DockableHolder holder)
  {
    final Dockable dockable = holder.getDockable();
    final DockStationImpl ds = DockStationImpl.getInstance();
    ds.addDockableEventContext(flags);
    try
    {
      // ask whether we can get rid of this dockable.
      ds.closeDockable(dockable, flags);
    }
    finally
    {
      ds.removeDockableEventContext(flags);
    }
  }
  
  private JPopupMenu getTabContextMenu(DockableHolder holder)
  {
    return createSystemMenu(holder);
  }

  /**
   * The popup is placed at a point computed from the mouse event and shown relative to the event's
   * component.
   */
  private void showTabContextMenu(MouseEvent e, DockableHolder holder)
  {
    JPopupMenu popup = getTabContextMenu(holder);
    Point showPoint = GraphicsUtils.getPopupMenuShowPoint(popup, e);
    popup.show(e.getComponent(), showPoint.x, showPoint.y);
  }

  protected JPopupMenu getTitleContextMenu()
  {
    return createSystemMenu(null);
  }

  /**
   * Shows the tab menu just below the selected tab. The point is worked out in screen coordinates,
   * then shifted back by the CustomTab's screen location, because popup.show takes coordinates
   * relative to its invoker.
   */
  protected void whenShowSystemMenu()
  {
    final int selectedIndex = getSelectedIndex();
    DockableHolder holder = getHolder(selectedIndex);

    JPopupMenu popup = getTabContextMenu(holder);

    Point tabLocation   = _tabHeader.getCustomTab().getLocationOnScreen();
    DefaultCustomTabPage page = getPage(selectedIndex);
    Rectangle pageBounds = page.getBounds();
    Point showPoint =
      GraphicsUtils.getPopupMenuShowPoint(
        popup, tabLocation.x + pageBounds.x, tabLocation.y + pageBounds.height);

    showPoint.translate(-tabLocation.x, -tabLocation.y);
    popup.show(_tabHeader.getCustomTab(), showPoint.x, showPoint.y);
  }

  /**
   * The dock panel and its orientation are cached before floating so _systemMenuDock can go back
   * there; the panel floats at point 10,10.
   */
  protected void whenSystemMenuFloat(DockableHolder selectedHolder)
  {
    // remember where this panel was docked
    dockPanelPosition = new DockPanelPositionCache(getDockPanel());
    DockStationImpl.getInstance().floatPanel(this, new Point(10, 10));
  }

  protected void whenSystemMenuDock()
  {
    // Docking runs in a later event, after the current menu event completes.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        _systemMenuDock();
      }
    });
  }

  /**
   * Docks using the current layout leaf size, getSize(2). Tries the cached panel, then a side port
   * for the cached orientation, then side port 0. Requires a DockPanel parent with a layout leaf
   * for this panel.
   */
  private void _systemMenuDock()
  {
    final DockStationImpl dockStation = DockStationImpl.getInstance();
    final DockPanel dpSource = (DockPanel)getParent();
    final DockLayoutInfoLeaf dli = dpSource.getLayoutInfo(this);
    final Dimension dPref = dli.getSize(2);
    final DockLayoutConstraint dlc = new DockLayoutConstraint(0, dPref);

    // dock back to the cached panel or side, if any
    if (dockPanelPosition.hasDockPanel())
    {
      dockPanelPosition.getDockPanel().dock(this, dlc);
    }
    else if (dockPanelPosition.hasDockPanelOrientation())
    {
      final int dockOrientation = dockPanelPosition.getDockPanelOrientation();
      SidePort sidePort = dockStation.getSidePort(dockOrientation);
      sidePort.dock(this, dlc);
    }
    else
    {
      SidePort sidePort = dockStation.getSidePort(0);
      sidePort.dock(this, dlc);
    }
    // The source panel lost this child, so its layout is refreshed.
    dpSource.revalidate();
  }

  protected void systemMenuMoveDocked()
  {
    final DockableHolder selectedHolder = getSelectedHolder();
    final Dockable dockable = selectedHolder.getDockable();
    final JComponent c = selectedHolder.getComponent();
    MoveFeedback.createMoveDock(dockable, c);
  }

  protected void systemMenuMoveFloating()
  {
    // Valid only while floating; getFloatContainer is null otherwise.
    MoveFeedback.createMoveFloat(getFloatContainer().getGUI());
  }

  protected void systemMenuSizeFloating()
  {
    MoveFeedback.createSizeFloat(getFloatContainer().getGUI());
  }

  protected void systemMenuSizeDocked()
  {
    final DockPanel dp = getDockPanel();
    MoveFeedback.createSizeDock(dp, this);
  }

  protected void whenSystemMenuClose(TitledPanelHolder selectedHolder)
  {
    whenCloseTab(20, selectedHolder);
  }

  // Returns true if the component is a cycle root
  // for focus traversal policy.
  public boolean isFocusCycleRoot()
  {
    // Tab traversal stays inside the panel.
    return true;
  }

  public void titleChange(TitleChangeEvent e)
  {
    // Relabels the pages of the changed dockable, then lays out and repaints.
    Dockable dockable = e.getDockable();
    adjustTitle(dockable);
    revalidate();
    repaint();
  }

  protected void whenClose(final int flags)
  {
    // Runs in a later event and closes from the last page to the first, so each close leaves the
    // lower indices unchanged.
    Runnable runnable = 
      new Runnable()
      {
        public void run()
        {
          int i = getClientCount();
          while (i-->0)
          {
            DockableHolder holder = getHolder(i);
            TitledPanel.whenCloseTab(flags, holder);
          }
        }  
      };
    
    SwingUtilities.invokeLater(runnable);      
  }

  protected void whenMaximize(int flags)
  {
    if (isFloating())
      return;
    
    // get current selection
    final TitledPanelHolder holder = getSelectedHolder();
    // create a maximized titled panel wrapper
    final MaximizedTitledPanel maximizedTitledPanel =
      new MaximizedTitledPanel(this, holder);
    // The main window is cast to MainWindowImpl; the wrapper holds this panel and the selected
    // holder.
    MainWindowImpl mainWindow =
      (MainWindowImpl)Ide.getMainWindow();
    
    mainWindow.maximize(maximizedTitledPanel);
  }

  protected void whenRestore(int flags, DockableHolder selectedHolder)
  {
  }
  
  /**
   * Only focuses the current center component or a child of it.
   */
  void maximizeHolder(final DockableHolder holder)
  {
    // forward focus request to a child in case of a
    // composite client.
    GraphicsUtils.focusComponentOrChild(centerComponent, true);

  } // maximizeHolder

  void restoreHolder(final TitledPanelHolder holder)
  {
    setHolder(holder, true);
  } // restoreHolder  
  
  /**
   * Removes and hides the current center component, then installs the holder's component, creating
   * it if needed. A null holder leaves the center empty; a null component is reported on standard
   * error and the center stays empty.
   */
  private void setHolder(final TitledPanelHolder holder, boolean setFocus)
  {
    // if there is an existing center component
    if (centerComponent != null)
    {
      centerPanel.remove(centerComponent);
      centerComponent.setVisible(false);
      centerComponent = null;
    }
    
    if (holder != null)
    {
      // set the new component
      centerComponent = holder.getOrCreateComponent();
      if(centerComponent != null)
      {
        centerComponent.setVisible(true);
        centerPanel.add(centerComponent, BorderLayout.CENTER);
        if (setFocus)
          // forward focus request to a child in case of a
          // composite client.
          GraphicsUtils.focusComponentOrChild(centerComponent, true);
      }
      else
      {
        String uniqueName = holder.getDockable().getUniqueName();
        System.err.println("Dockable failed to create the component:" + uniqueName);
      }
    }
  } // setHolder
  

  protected void whenMinimize(int flags)
  {
    // Floating panels are not minimized; if the panel had focus, focus is restored elsewhere after
    // it hides.
    if (isFloating())
      return;

    boolean wasActive = isActive();
    minimize(true, flags);
    if (wasActive)
      IdeUtil.tryToRestoreFocus(null);
  }
  
  public void restore(int flags)
  {
    // Acts only while the panel has a shutter: the shutter is removed, every holder is
    // unminimized, and a shutter panel showing one of them is hidden. Then the selected holder is
    // installed with focus, the panel is shown and the dockable activated. Expects a shutter
    // margin and a selected holder.
    final ShutterMargin shutterMargin = getShutterMargin();
    if (shutterMargin.hasShutter(this))
    {
      shutterMargin.removeShutter(this);
      ShutterManager shutterManager = ShutterManager.getInstance();
      ShutterPanel shutterPanel = shutterManager.getShutterPanel();
      for (int i = 0; i < getClientCount(); i++)
      {
        TitledPanelHolder h = getHolder(i);
        h.setMinimized(false);
        // if the shutter panel for this dockable was raised.
        if (shutterPanel.isClientAccessible(h))
        {
          shutterManager.hideShutterPanel(0);
        }
      }

      TitledPanelHolder holder = getSelectedHolder();
      setHolder(holder, true);
      setVisible(true);
      fireDockableShown(holder, flags);
      DockStationImpl.getInstance().activateDockable(holder.getDockable());
    }
  }
  
  void minimize(boolean showEffects, int flags)
  {
    // Does nothing without a shutter margin or when the panel is already shuttered. Otherwise
    // every holder is marked minimized, the panel hides, the shutter is added (with effects when
    // asked), and the hidden event fires for the selected holder.
    ShutterMargin shutterMargin = getShutterMargin();

    if (shutterMargin == null)
      return;

    // if no shutter, then do minimize.
    if (!shutterMargin.hasShutter(this))
    {
      // mark all the clients minimized
      for (int i = 0; i < getClientCount(); i++)
      {
        TitledPanelHolder h = getHolder(i);
        h.setMinimized(true);
      }
      
      setVisible(false);
      shutterMargin.addShutter(this, showEffects);
        
      DockableHolder holder = getSelectedHolder();
      if(holder != null)
        fireDockableHidden(holder, flags);
    }
  } // minimize

  ///////////// Serialization part {
  void saveLayout(StructuredPropertyAccess parent)
  {
    // Writes one dockable child node per client, in page order, with its ID, optional floatOnTop,
    // dock and float sizes and the orientation cached for docking back. An error for one client is
    // printed and its node is still appended, possibly partly filled.
    final int n = getClientCount();
    for (int i=0; i<n; i++)
    {
      final DefaultStructuredPropertyAccess dockableNode =
        new DefaultStructuredPropertyAccess(
          "dockable");
      try
      {

        final TitledPanelHolder holder = getHolder(i);
        final Dockable dockable = holder.getDockable();

        // get site info
        updateSiteInfo(dockable);
        // updateSiteInfo has just refreshed the site, so the sizes written below match the current
        // layout.
        String strViewId = dockable.getUniqueName();

        DockStationImpl.getInstance().saveViewData(dockable);

        dockableNode.setProperty(
          "ID", strViewId);

        // If the holder explicitly tracks float on top, write it out.
        final Boolean floatOnTop = holder.getFloatOnTop();
        if (floatOnTop != null) {
            dockableNode.setBooleanProperty(
                    "floatOnTop",
                    floatOnTop);
        }
        // write out dock/float sites
        final Site site = dockable.getSite();

        if (site != null)
        {
          // Include the user's dock extents
          dockableNode.setIntegerProperty(
            "dockWidth", site.size.width);
          dockableNode.setIntegerProperty(
            "dockHeight", site.size.height);
          // Include the user's floating extents
          dockableNode.setIntegerProperty(
            "floatWidth", site.geometry.width);
          dockableNode.setIntegerProperty(
            "floatHeight", site.geometry.height);
          // Include the orientation to use for docking back
          dockableNode.setIntegerProperty(
            "floatOrientation", dockPanelPosition.getDockPanelOrientation());
        }
      }
      catch (Exception ex)
      {
        // print an exception and continue as there may be other
        // windows not affected.
        ex.printStackTrace();
      }

      parent.appendChild(dockableNode);
    }
  }

  /**
   * Creates the panel only when the first saved dockable resolves, so the result is null when none
   * do. Clients are added hidden to a hidden panel, and each node replaces dockPanelPosition, so
   * only the last node's orientation is kept (-1 when absent).
   */
  static TitledPanel loadLayout(StructuredPropertyAccess parent)
  {
    TitledPanel tp = null;

    final Iterator childNodes = 
      parent.getChildNodes("dockable");
    while (childNodes.hasNext())
    {
      final StructuredPropertyAccess node = 
        (StructuredPropertyAccess)childNodes.next();

      try
      {
        final DockableHolder dockableHolder = loadClientLayout(node);
        if (dockableHolder != null)
        {
          if (tp == null)
          {
            tp = new TitledPanel();
            tp.setVisible(false);
          }
          
          tp.addClient(dockableHolder, 0);

          final int floaterOrientation = node.getIntegerProperty("floatOrientation", -1);
          tp.dockPanelPosition = new DockPanelPositionCache(floaterOrientation);
        }
      }
      catch (Exception ex)
      {
        // print an exception and continue as there may be other
        // windows not affected.
        ex.printStackTrace();
      }
    } // next client
    return tp;
  }

  /**
   * True only when a shutter margin exists and holds this panel's shutter.
   */
  private boolean isShuttered()
  {
    boolean ret = false;

    ShutterMargin margin = getShutterMargin();
    if (margin != null)
    {
      if (margin.hasShutter(this))
        ret = true;
    }
    return ret;
  }
  
  /**
   * At startup every client is updated; later only clients whose type lacks bit 32 (isGlobal) are,
   * with previous visibility taken from the accessible bit and view data reloaded when flags has
   * bit 1. A raised client becomes the selection, the last one winning. The panel is minimized or
   * restored only if some client was updated and the layout's minimized state differs from the
   * current shutter state.
   */
  void loadVisibilityLayout(VisibilityLayout visibilityLayout, boolean isStartup, int flags)
  {
    int selectedIndex = getSelectedIndex();
    boolean isMinimized = false;
    boolean clientChange = false;

    int clientCount = getClientCount();
    boolean wasMinimized = isShuttered();
    DockStationImpl ds = DockStationImpl.getInstance();

    for (int i = 0; i < clientCount; i++)
    {
      final DockableHolder holder = getHolder(i);
      final Dockable dockable = holder.getDockable();
      
      boolean wasVisible = false;
      final boolean mustChange;
      if (isStartup)
      {
        mustChange = true;
        clientChange = true;
      }
      else
      {
        final int type = dockable.getType();
        final boolean isGlobal = BitField.isSet(type, 32);
        mustChange = !isGlobal;
        if (mustChange)
        {
          clientChange = true;
          final int dockableStatus = getDockableStatus(dockable);
          wasVisible       = accessible(dockableStatus);
          if (BitField.isSet(flags, 1))
            ds.loadViewData(dockable);
        }
      }

      String uniqueName = dockable.getUniqueName();
      if (mustChange)
      {
        // test visibility
        boolean isVisible = visibilityLayout.isVisible(uniqueName);
        if (isVisible != wasVisible)
        {
          setClientVisible(dockable, isVisible, flags);
        }

        // test selection
        boolean isRaised = visibilityLayout.isRaised(uniqueName);
        if (isRaised)
        {
          selectedIndex = getClientComponentIndex(dockable);
        }
      }

      // test minimized
      isMinimized = isMinimized || visibilityLayout.isMinimized(uniqueName);
    }

    // set client selection
    if (selectedIndex != -1)
      setSelectedIndex(selectedIndex);

    if (clientChange  &&  wasMinimized != isMinimized)
    {
      if (isMinimized)
        minimize(false, flags);
      else
        restore(flags);
    }
  }

  /**
   * Records visibility from the accessible bit, minimized from the minimized bit, and raised when
   * the holder is the selected one by identity.
   */
  void saveVisibilityLayout(VisibilityLayout visibilityLayout)
  {
    final DockableHolder selectedHolder = getSelectedHolder();
    final int clientCount = getClientCount();

    // mark the panel visibility, selection and minimized state
    for (int clientPos = 0; clientPos < clientCount; clientPos++)
    {
      DockableHolder holder = getHolder(clientPos);
      Dockable dockable = holder.getDockable();
      final int dockableStatus = getDockableStatus(dockable);
      String uniqueName      = dockable.getUniqueName();
      boolean isVisible      = accessible(dockableStatus);
      boolean isMinimized    = minimized(dockableStatus);
      boolean isSelected     = selectedHolder == holder;

      visibilityLayout.setVisible(uniqueName, isVisible);
      visibilityLayout.setMinimized(uniqueName, isMinimized);
      visibilityLayout.setRaised(uniqueName, isSelected);
    }
  }
  ///////////// Serialization part }

  ///////////// Dnd part for tabs {
  public void dragEnter(DropTargetDragEvent e)
  {
    // The enter point is kept for dragExit. Drags are accepted only over a tab whose dockable
    // supplies a drop listener; otherwise they are rejected.
    _ptDragEnter = e.getLocation();
    DropTargetListener tabDropListener = findTabDropListener(_ptDragEnter);
    if (tabDropListener != null)
    {
      tabDropListener.dragEnter(e);
    }
    else
    {
      e.rejectDrag();
    }
  }

  public void dragOver(DropTargetDragEvent e)
  {
    Point location = e.getLocation();
    DropTargetListener tabDropListener = findTabDropListener(location);
    if (tabDropListener != null)
    {
      tabDropListener.dragOver(e);
    }
    else
    {
      e.rejectDrag();
    }
  }

  public void dragExit(DropTargetEvent e)
  {
    // Uses the enter point because exit events carry no location.
    DropTargetListener tabDropListener = findTabDropListener(_ptDragEnter);
    if (tabDropListener != null)
      tabDropListener.dragExit(e);
  }

  public void drop(DropTargetDropEvent e)
  {
    Point location = e.getLocation();
    DropTargetListener tabDropListener = findTabDropListener(location);
    if (tabDropListener != null)
      tabDropListener.drop(e);
    else
      e.rejectDrop();
  }

  public void dropActionChanged(DropTargetDragEvent e)
  {
    Point location = e.getLocation();
    DropTargetListener tabDropListener = findTabDropListener(location);
    if (tabDropListener != null)
      tabDropListener.dropActionChanged(e);
  }

  /**
   * Looks up the page under the point in CustomTab coordinates; no page gives null.
   */
  private DropTargetListener findTabDropListener(Point pt)
  {
    final int pageAt = _tabHeader.getCustomTab().getPageAt(pt);
    if (pageAt != -1)
    {
      final DockableHolder holder = getHolder(pageAt);
      final Dockable dockable = holder.getDockable();
      return dockable.getTabDropListener();
    }
    return null;
  }
  
  /**
   * Moves every client of from into this panel in order and shows again those whose pages were
   * visible. n is read once because from shrinks by one per step.
   */
  void transferClients(TitledPanel from, int flags)
  {
    // each transfer removes the first client from the source panel,
    // so always take the client at position 0.
    final int n = from.getClientCount();
    for (int i = 0; i < n; i++)
    {
      DefaultCustomTabPage page    = from.getPage(0);
      DockableHolder       holder  = from.getHolder(0);
      // Page visibility is read before removal, since removal hides the page.
      boolean              visible = page.isVisible();

      from.removeClientAt(0, flags);
      int pagePos = addClient(holder, flags);

      if (visible)
        setClientVisible(pagePos, true, flags);
    }
  }

  /**
   * Retrieves the path from this TitledPanel to a specific Dockable.
   * Packages the result into the dockablePath argument and returns.
   *
   * @param dockablePath Container for the result path.
   * @param dockableCriteria
   * @return true if a path was found; false if no path was available.
   * @see DockablePath
   */
  public boolean getDockablePath(DockablePath dockablePath,
                                 DockableCriteria dockableCriteria)
  {
    // The first client whose holder finds a path wins, and its page index is stored in the path.
    final int clientCount = getClientCount();
    for (int i=0; i<clientCount; i++)
    {
      final TitledPanelHolder holder = getHolder(i);
      if (holder.getDockablePath(dockablePath, dockableCriteria))
      {
        dockablePath.setPagePos(i);
        return true;
      }
    }
    return false;
  }

  /**
   * Appends the paths each holder reports, then stamps only the newly appended entries, those
   * between from and to, with this panel and the page index.
   */
  void getDockablePaths(List<DockablePath> dockablePaths)
  {
    final int clientCount = getClientCount();
    for (int i=0; i<clientCount; i++)
    {
      DockableHolderImpl holder = getHolder(i);
      final int from = dockablePaths.size();
      // fill in paths contained in this holder
      holder.getDockablePaths(dockablePaths);
      final int to = dockablePaths.size();
      // fill in missing links
      for (int j=from; j<to; j++)
      {
        DockablePath path = dockablePaths.get(j);
        path.setTitledPanel(this);
        path.setPagePos(i);
      }
    }
  }

  /**
   * Sets the visibility of a Dockable on the path. The dockable
   * that gets shown or hidden is the leaf link in the dockable path.
   *
   * @param dockablePath The path to the Dockable.
   * @param bVisible true to show or false to hide the dockable
   */
  public void setDockableVisible(DockablePath dockablePath,
                                 boolean bVisible, int flags)
  {
    // Shows or hides the page, then, when the path's second link is a drawer entry, that entry
    // too.
    int pagePos = dockablePath.getPagePos();
    setClientVisible(pagePos, bVisible, flags);

    List<DockableHolderImpl> dockableHolders = dockablePath.getDockableHolders();

    if (dockableHolders.size() > 1)
    {
      DockableHolderImpl dockableHolder = dockableHolders.get(1);
      if (dockableHolder instanceof DrawerEntryImpl)
      {
        DrawerEntryImpl drawerEntry = (DrawerEntryImpl) (DockableHolderImpl)dockableHolders.get(1);
        drawerEntry.setClientVisible(bVisible, flags);
      }
    }
  }

  /**
   * Activates this TitledPanel, meaning transferring focus to the
   * current client.
   *
   * @return true if there was a client to activate
   */
  boolean activate()
  {
    boolean ret = false;
    JComponent c = getSelectedClient();
    // Focus goes to the first focusable component or child; false when nothing in the selected
    // client can take focus.
    JComponent focusable = GraphicsUtils.getFocusableComponentOrChild(c, true);
    if (focusable != null)
    {
      focusable.requestFocus();
      ret = true;
    }
    return ret;
  }

  public boolean activateDockable(Dockable dockable)
  {
    return activateDockable(dockable, 0);
  }

  /**
   * Stops at the first entry it activates. It matches a direct client or an entry of a
   * DrawerDockableWindow: a minimized holder is raised in a float shutter, a visible page is
   * selected and focused, and a hidden page is skipped.
   */
  private boolean activateDockable(Dockable dockable, int flags)
  {
    boolean ret = false;

    final int clientCount = getClientCount();
    for (int i=0; !ret && i<clientCount; i++)
    {
      TitledPanelHolder titledPanelHolder = getHolder(i);

      Dockable entryDockable = titledPanelHolder.getDockable();
      boolean activate = false;

      if (dockable.equals(entryDockable))
      {
        activate = true;
      }
      else if (entryDockable instanceof DrawerDockableWindow)
      {
        DrawerDockableWindow drawerDockableWindow = (DrawerDockableWindow)entryDockable;
        List<? extends DockableHolder> containedHolders = drawerDockableWindow.getContainedHolders();
        for (DockableHolder containedHolder : containedHolders)
        {
          if (dockable.equals(containedHolder.getDockable()))
            activate = true;
        }
      }

      if (activate)
      {
        if (isMinimizable() && titledPanelHolder.isMinimized())
        {
          showFloatShutter(dockable, flags);
          ret = true;
        }
        else if (isClientVisible(i))
        {
          setSelectedIndex(i);
          activate();
          ret = true;
        }
      }
    }

    return ret;
  }

  /**
   * Activates the Dockable attached to a specific path.
   *
   * @param dockablePath
   * @return true if we activate what we wanted.
   */
  public boolean activateDockable(DockablePath dockablePath, int flags)
  {
    final Dockable dockable = dockablePath.getDockable();
    return activateDockable(dockable, flags);
  }

  /**
   * Get the currently active Dockable.  Sets the information into the passed parameter
   * and returns true, if there is currently an active Dockable.  If no Dockable is active
   * this returns false.
   * @param dockablePath 
   * @return true if there is currently an active Dockable.
   */
  boolean getActiveDockablePath(DockablePath dockablePath)
  {
    // Only an active panel with a selection fills the path, with the page index and its holder.
    if (isActive())
    {
      int selectedIndex = this.getSelectedIndex();
      if (selectedIndex >= 0)
      {
        dockablePath.setPagePos(selectedIndex);
        DockableHolderImpl holder = getHolder(selectedIndex);
        dockablePath.setParentHolder(holder);
        return true;
      }
    }
    return false;
  }
  
  boolean isActive()
  {
    // A panel whose component is shown inside a MaximizedTitledPanel still counts as active.
    return super.isActive() 
        || (this.centerComponent != null && this.centerComponent.getParent() instanceof MaximizedTitledPanel);
  }

  @Override
  protected void paintComponent( Graphics g ) {
    // The themed background is painted over the whole panel before normal painting.
    if ( Themes.isThemed() ) {
      Theme theme = Themes.getActiveTheme();
      theme.getStateProperties( "onionskin", "normal" ).getPainter( "bg" ).paint( g, 0, 0, this.getWidth(), this.getHeight() );
    }    
    super.paintComponent( g );
  }

  /**
   * Records where a panel was docked: the DockPanel itself, or only an orientation. An orientation
   * of -1 means none, as initFields sets.
   */
  private static class DockPanelPositionCache
  {
    private void initFields()
    {
      dockPanel = null;
      dockPanelOrientation = -1;
    }

    DockPanelPositionCache(DockPanel dockPanel)
    {
      initFields();
      if (dockPanel != null)
      {
        this.dockPanel = dockPanel;
        // The orientation is looked up now, while the panel is still docked.
        dockPanelOrientation =
          DockStationImpl.getInstance().getPanelOrientation(this.dockPanel);
      }
    }

    /**
     * Used when loading a layout, where only the saved orientation is known.
     */
    DockPanelPositionCache(int dockPanelOrientation)
    {
      initFields();
      this.dockPanelOrientation = dockPanelOrientation;
      dockPanel = null;
    }

    boolean isFloaterPositionCached()
    {
      return hasDockPanel() || hasDockPanelOrientation();
    }

    boolean hasDockPanel()
    {
      return dockPanel != null;
    }

    boolean hasDockPanelOrientation()
    {
      return dockPanelOrientation != -1;
    }

    DockPanel getDockPanel()
    {
      return dockPanel;
    }

    int getDockPanelOrientation()
    {
      return dockPanelOrientation;
    }

    private DockPanel dockPanel;
    private int dockPanelOrientation;
  }

  /**
   * Routes CustomTab selection and mouse events to the panel's private handlers; enter, exit and
   * move are ignored.
   */
  private final class EventListener implements ListSelectionListener, MouseInputListener
  {
    public void valueChanged(ListSelectionEvent e)
    {
      whenTabSelectionChanges(e);
    }

    public void mouseClicked(MouseEvent e)
    {
      tabMouseClicked(e);
    }

    public void mouseDragged(MouseEvent e)
    {
      tabMouseDragged(e);
    }

    public void mouseEntered(MouseEvent e)
    {
      
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
      tabMousePressed(e);
    }

    public void mouseReleased(MouseEvent e)
    {
      tabMouseReleased(e);
    }
  }

  /**
   * Draws the header outline with a cut corner when no theme is active; with a theme it paints
   * nothing but still reserves the one-pixel right inset.
   */
  private static final class TabbedHeaderBorder extends AbstractBorder
  {
    private final TabbedHeader _tabHeader;

    TabbedHeaderBorder(TabbedHeader tabs)
    {
      _tabHeader = tabs;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width,
        int height)
    {
      if (!Themes.isThemed())
      {
        final CustomTab customTab = _tabHeader.getCustomTab();
  
        Color  oldColor = g.getColor();
  
        Rectangle tabBounds = customTab.getBounds();
        int tabCornerSize   = customTab.getCornerSize();
  
        int tabTop  = tabBounds.y;
        int tabLeft = tabBounds.x;
  
        // anchor point to draw right bottom border
        int cornerSize = tabTop <= 0 && tabLeft <= 0 ? tabCornerSize : 1;
  
        // cornerSize is the tab corner size only when the tabs sit at the top left (x and y at
        // most 0), else 1. Example with tabs at 0,0, width 200, corner size 6 and header width
        // 300: right edge from 299,6 down, diagonal from 293,0 to 299,6, top line from 200 to 293,
        // no top-left diagonal, left edge from 0,6 down.
        g.setColor(IdeConstants.COLOR_IDE_LINES);
        g.translate(x, y);
  
        // paint right border
        g.drawLine(width - 1, cornerSize, width - 1, height - 1);
  
        // paint cornerSize 
        if (cornerSize > 1)
          g.drawLine(width - cornerSize - 1, 0,  width - 1, cornerSize);
  
        // paint top border
        if (tabTop > 0)
          g.drawLine(cornerSize, 0,  width - cornerSize - 1, 0);
        else
        {
          // paint the top border to the right of the tabs.
          g.drawLine(tabBounds.x + tabBounds.width, 0, width - cornerSize - 1, 0);
          // if tabs are drawn without a leading border and there is an empty area
          // at the "head" of the tab control, paint a border from cornerSize to
          // tabLeft + cornerSize so that the immediate viscinity above the tab
          // has a border.
          if (tabLeft > 0)
            g.drawLine(cornerSize, 0, tabLeft + tabCornerSize, 0);
        }
  
        // paint top left border
        if (cornerSize > 1)
        {
          // this should draw the top corner if at least one border is 
          // left over.
          if (tabLeft > 0 || tabTop > 0)
            g.drawLine(0, cornerSize, cornerSize, 0);
        }
  
        // paint left border.
        g.drawLine(0, cornerSize, 0, height - 1);
  
        // Translation and colour are undone so the Graphics is left as it was received.
        g.translate(-x, -y);
        g.setColor(oldColor);
      }
    }

    public Insets getBorderInsets(Component c)
    {
      return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    /**
     * Only the right side has an inset, matching the right edge line; the top and left lines are
     * drawn over the component's own area.
     */
    public Insets getBorderInsets(Component c, Insets insets)
    {
      insets.top    = 0;
      insets.left   = 0;
      insets.bottom = 0;
      insets.right  = 1;
      return insets;
    }
  }

  /**
   * Draws all four sides when no theme is active; with a theme the top line and top inset are
   * dropped and the colour follows whether the panel is active.
   */
  private final class CenterPanelBorder extends LineBorder
  {
    CenterPanelBorder()
    {
      this( IdeConstants.COLOR_IDE_LINES );
    }

    CenterPanelBorder(Color color)
    {
      super(color);
    }

    public Insets getBorderInsets(Component c)
    {
      final Insets i = super.getBorderInsets(c);
      // With a theme the top inset is zero, matching the missing top line.
      if ( Themes.isThemed() ) {
        i.top = 0;
      }
      return i;
    }

    public Insets getBorderInsets(Component c, Insets insets)
    {
      final Insets i = super.getBorderInsets( c, insets );
      if ( Themes.isThemed() ) {
        i.top = 0;
      }
      return i;
    }

    public void paintBorder(Component c, Graphics g, int x, int y,
                            int width, int height)
    {
      Color oldColor = g.getColor();
      if ( Themes.isThemed() ) {
        Theme t = Themes.getActiveTheme();
        g.setColor( t.getStateProperties( "view", TitledPanel.this.isActive() ? "active" : "inactive" ).getColor( "bordercolor" ) );
      } else {
        g.setColor(lineColor);
      }
      g.translate(x, y);
      // paint top border
      if ( ! Themes.isThemed() ) {
        g.drawLine(0, 0, width - 1, 0);
      }
      // paint left border
      g.drawLine(0, 0, 0, height - ( Themes.isThemed() ? 1 : 2 ));
      // paint bottom border
      g.drawLine(1, height - 1,  width - ( Themes.isThemed() ? 1 : 2 ), height - 1);
      // paint right border
      g.drawLine(width - 1, 0, width - 1, height - ( Themes.isThemed() ? 1 : 2 ));

      g.translate(-x, -y);
      g.setColor(oldColor);
    }
  }

  /**
   * Close action shared by all tabs; its tooltip names the close keystroke.
   */
  private static final class TabCloseAction extends AbstractAction
  {
    public TabCloseAction()
    {
      final String name = getCloseActionLabel();
      putValue(Action.SHORT_DESCRIPTION, name);
    }

    public void actionPerformed(ActionEvent e)
    {
      // The source must be the DefaultCustomTabPage of the clicked tab, whose user object is its
      // holder.
      final Object source = e.getSource();
      final DefaultCustomTabPage page = (DefaultCustomTabPage)source;
      final DockableHolder holder = (DockableHolder)page.getUserObject();
      TitledPanel.whenCloseTab(20, holder);
    }

    private static String getCloseActionLabel()
    {
      final KeyStroke closePanelKeystroke =
        AbstractTitledPanel.getClosePanelKeyStroke();
      // The label is a resource string followed by the keystroke in parentheses.
      final String name =
        IdeImplArb.getString(22) +
        " (" + KeyUtil.toString(closePanelKeystroke) + ")";
      return name;
    }
  }
}
