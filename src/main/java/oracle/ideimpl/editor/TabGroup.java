/*
 * Shows a strip of document tabs above a center panel holding the split panes of the selected
 * document. Each tab page's user object is a TabGroupState. _currentTabGroupState names the one
 * state whose split panes are attached to _centerPanel. Switching tabs goes through
 * setCurrentTabGroupState: it saves the old state's dock layout, removes its panes, then restores
 * or creates panes for the new state. The editor manager and the desktop are told about node
 * lists, LRU order, focus and groups that become empty. Drag and drop moves tabs between groups
 * and opens dropped contexts or files. saveLayout and loadLayout persist the restorable states and
 * the selected page.
 */
package oracle.ideimpl.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeConstants;
import oracle.ide.IdeUIManager;
import oracle.ide.cmd.AddContentCommand;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.DropDownMenuButton;
import oracle.ide.controls.SmallSquareButton;
import oracle.ide.controls.SmallSquareDropDownMenuButton;
import oracle.ide.controls.customtab.AutoRepeatButtonModel;
import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.controls.customtab.CustomTabPage;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.datatransfer.TransferableContext;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.keyboard.KeyUtil;
import oracle.ide.model.Attributes;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.WorkingSets;
import oracle.ide.model.Workspace;
import oracle.ide.resource.ModelArb;
import oracle.ide.util.DefaultStructuredPropertyAccess;
import oracle.ide.util.GraphicsUtils;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.StructuredPropertyAccess;
import oracle.ideimpl.MainWindowImpl;
import oracle.ideimpl.controls.dockLayout.DockLayout;
import oracle.ideimpl.controls.dockLayout.DockLayoutConstraint;
import oracle.ideimpl.controls.dockLayout.DockLayoutInfoLeaf;
import oracle.ideimpl.util.DropFileUtil;
import oracle.javatools.border.JavatoolsBorderFactory;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.themes.Themes;

final class TabGroup 
    extends JPanel implements ComponentListener, ActionListener, 
                              DragGestureListener, DragSourceListener, 
                              DropTargetListener, ChangeListener, 
                              ItemListener 
{

  /**
   * Height in pixels of the strip between the tabs and the center panel; doLayout adds it to the
   * tab height only when _headerPanelVisible is true.
   */
  private static final int HEADER_PANEL_HEIGHT = 2;
  
  /**
   * Sets the fields the constructor relies on before any component is built; the header strip
   * starts visible and the constructor hides it when a theme is active.
   */
  private void init()
  {
    _dragSource = new DragSource();
    _headerPanelVisible = true;
  }
  
  public TabGroup()
  {
    init();
    
    // Under a theme the header strip is never added and never laid out, so the center panel sits
    // directly under the tabs.
    if (Themes.isThemed())
    {
        _headerPanelVisible = false;
    }
    
    setOpaque(false);
    
    DocTabListener docTabListener;
    Border border;
    Component component;
    
    // Create the whole series of GUI components
    _docTabs = new CustomTab(new DefaultListModel(), 1);
    _docTabs.setGradientHighlight(true);
    _docTabs.setOpaque(false);
    _docTabs.setOffsetSelected(0);

    // max document tab width
    try
    {
      // Integer.parseInt throws NumberFormatException both for a non-numeric value and for an
      // unset property (null), so either case falls back to 70 characters per tab label.
      String spm = System.getProperty("ide.editor.tab.maxchars");
      _docTabs.setMaxTabChars(Integer.parseInt(spm));
    }
    catch (NumberFormatException nfe)
    {
      _docTabs.setMaxTabChars(70);
    }

    // One DocTabListener receives selection, model and mouse events from the tabs; it is also
    // attached to the spacer strut and the button box so clicks there reach it too.
    docTabListener = new DocTabListener(this, _docTabs);
    _docTabs.addSelectionListener(docTabListener);
    _docTabs.addListDataListener(docTabListener);
    _docTabs.addMouseListener(docTabListener);
    
    _docTabs.setCtrlClickCloseEnabled(true);
    // The tab's own close control runs TabCloseAction, which closes through the editor manager
    // rather than calling closeTabGroupState directly.
    _docTabs.setCloseAction(new TabCloseAction());
    
    // The viewport clips the tab strip horizontally; its change events refresh the scroll buttons
    // and its resize events keep the selected tab in view.
    _viewport = new JViewport();
    _viewport.setView(_docTabs);
    _viewport.addChangeListener(this);
    _viewport.setOpaque(false);
    _viewport.addComponentListener(this);
    
    String activateLeftTooltip = 
        KeyUtil.buildTooltip(70);
    _scrollLeftButton = new SmallSquareButton();
    _scrollLeftButton.setAlignmentY(CENTER_ALIGNMENT);
    // The auto-repeat model keeps firing actionPerformed while the button is held, so holding a
    // scroll button steps through the tabs one page at a time.
    _scrollLeftButton.setModel(new AutoRepeatButtonModel(400, 100));
    _scrollLeftButton.addActionListener(this);
    initScrollButton(_scrollLeftButton, activateLeftTooltip,
                     SwingConstants.WEST);
    
    String activateRightTooltip = 
        KeyUtil.buildTooltip(71);
    _scrollRightButton = new SmallSquareButton();
    _scrollRightButton.setModel(new AutoRepeatButtonModel(400, 100));
    _scrollRightButton.addActionListener(this);
    initScrollButton(_scrollRightButton, activateRightTooltip,
                     SwingConstants.EAST);

    String dropDownTooltip =
        KeyUtil.buildTooltip(EditorManager.SHOW_DROPDOWN_CMD_ID);
    // The drop-down button reports through itemStateChanged rather than actionPerformed: selecting
    // it builds the popup, deselecting it empties it.
    _dropDownButton = new SmallSquareDropDownMenuButton();
    _dropDownButton.addItemListener(this);
    initScrollButton(_dropDownButton, dropDownTooltip,
                     SwingConstants.SOUTH);
    
    // Five-pixel gap at the left end of the button box; it listens for mouse events so a click in
    // the gap is handled like a click on the tab strip.
    component = Box.createHorizontalStrut(5);
    component.addMouseListener(docTabListener);
    
    // Bottom border of the button box, following the theme and focus state
    final class ThemeBottomBorder extends DelegatingBorder {
    
        private ThemeBottomBorder()
        {
            super();
            init();
        }
    
        private void init()
        {
            // The unthemed border is a one-pixel bottom line in the IDE line color, built once and
            // returned on every call.
            _normalBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, IdeConstants.COLOR_IDE_LINES);
        }

        protected Border getDelegate()
        {
           Color c = IdeConstants.COLOR_IDE_LINES;
           if ( Themes.isThemed() )
           {
               // Focus is read from the tab strip, which setFocused keeps current, so the line
               // follows the active or inactive theme state.
               if ( TabGroup.this.isFocused() )
               {
                   c = Themes.getActiveTheme().getStateProperties("view", "active").getColor("bordercolor"); //NOI18N
               }
               else
               {
                   c = Themes.getActiveTheme().getStateProperties("view", "inactive").getColor("bordercolor"); //NOI18N
               }

               // Under a theme a new matte border is built on each call, using the border color
               // chosen above.
               return BorderFactory.createMatteBorder(0, 0, 1, 0, c );
           }
           return _normalBorder;
        }
        
        private Border _normalBorder;

    }
    
    _buttonBox = Box.createHorizontalBox();
    _buttonBox.setBorder(new ThemeBottomBorder());
    _buttonBox.setOpaque(false);
    _buttonBox.addMouseListener(docTabListener);
    _buttonBox.add(component);
    _buttonBox.add(_scrollLeftButton);
    _buttonBox.add(Box.createHorizontalStrut(1));
    _buttonBox.add(_scrollRightButton);
    _buttonBox.add(Box.createHorizontalStrut(1));
    _buttonBox.add(_dropDownButton);
    
    if (Themes.isThemed())
    {
        _buttonBox.add(Box.createHorizontalStrut(4));
    }
    
    // Left and right lines for the header strip; its background is switched between the active and
    // inactive title colors by setFocused.
    border = JavatoolsBorderFactory.createLeftRightBorder(IdeConstants.COLOR_IDE_LINES);
    
    _headerPanel = new JPanel();
    _headerPanel.setBackground(IdeUIManager.getInactiveTitleGradientDarkColor());
    _headerPanel.setBorder(border);
    
    _centerPanel = new TabGroupPanel();
    
    // Tabs can be dragged only as moves and only from the tab strip; the tab strip, header and
    // button box accept drops, so the whole top area is a drop zone while the center panel is not.
    _dragSource.createDefaultDragGestureRecognizer(_docTabs, 
                                                   DnDConstants.ACTION_MOVE, 
                                                   this);
    new DropTarget(_docTabs, this);
    new DropTarget(_headerPanel, this);
    new DropTarget(_buttonBox, this);
    
    // doLayout sets the bounds of each child itself, so the add order only matters for which
    // children exist; the header is left out when it is hidden.
    add(_buttonBox);
    add(_viewport);
    if (_headerPanelVisible)
    {
        add(_headerPanel);
    }
    add(_centerPanel);
  }

    /**
     * Under a theme, fills the theme background across the full width but only as tall as the tab
     * strip before the normal painting; with setOpaque(false) the superclass does not fill the
     * rest.
     */
    protected void paintComponent(Graphics g)
    {
        if (Themes.isThemed())
        {
            Themes.getActiveTheme().
                getStateProperties("onionskin",
                                   "normal").
                getPainter("bg").
                paint(g, 0, 0, getWidth(), _docTabs.getHeight());
        }
        
        super.paintComponent(g);
    }
  /**
   * Shared setup for the three small buttons: WEST gets the left arrow, EAST the right arrow and
   * any other direction, here SOUTH for the drop-down, the down arrow.
   */
  private void initScrollButton(AbstractButton button, 
                                String          toolTip, 
                                int             arrowDir)
  {
    Icon  icon = null;
    
    switch (arrowDir)
    { 
    case SwingConstants.WEST:
      icon = OracleIcons.getIcon("extras/left.gif");
      break;
    case SwingConstants.EAST:
      icon = OracleIcons.getIcon("extras/right.gif");
      break;
    default:
      icon = OracleIcons.getIcon("extras/down.gif");
    }
    
    button.setIcon(icon);
    button.setToolTipText(toolTip);
    // Non-focusable, so pressing a button leaves keyboard focus where it was.
    button.setFocusable(false);
    button.setRolloverEnabled(false);
    // Keeps the button's foreground color but with alpha 144 of 255 (about 56% opacity); a null
    // foreground falls back to black.
    Color col = button.getForeground();
    if ( col == null )
    {
      col = Color.BLACK;
    }
    button.setForeground(new Color(col.getRed(),
                                   col.getGreen(),
                                   col.getBlue(), 
                                   144));

    // This overrides the center alignment set on the left button before this call, so all three
    // buttons end up top aligned.
    button.setAlignmentY(TOP_ALIGNMENT);
  }

  private static EditorManagerImpl getEditorManager()
  {
      return EditorManagerImpl.getInstance();
  }

  private static Desktop getDesktop()
  {
      return getEditorManager().getDesktop();
  }
  
  public boolean isFocused()
  {
      return _docTabs.isFocused();
  }
  
  /**
   * Updates the tab strip's focus flag and the header color, then moves the current tab group
   * state to the top of the editor manager's switch order; with no current state only the visuals
   * change.
   */
  public void setFocused(boolean focused)
  {
      _docTabs.setFocused(focused);
      _headerPanel.setBackground(focused ?
               IdeUIManager.getActiveTitleGradientDarkColor() :
               IdeUIManager.getInactiveTitleGradientDarkColor());
      TabGroupState tabGroupState = getCurrentTabGroupState();
      if ( tabGroupState != null )
      {
          EditorManagerImpl editorManager = EditorManagerImpl.getInstance();
          editorManager.moveTabGroupStateSwitchToTop(tabGroupState);
      }
  }
  
  public int getTabGroupStateCount()
  {
      return _docTabs.getPageCount();
  }
  
  /**
   * pos must lie between 0 and getTabGroupStateCount() - 1; the cast holds because
   * addTabGroupState wraps every state in a DefaultCustomTabPage.
   */
  public TabGroupState getTabGroupState(int pos)
  {
      DefaultCustomTabPage page = (DefaultCustomTabPage) _docTabs.getPage(pos);
      TabGroupState tabGroupState = (TabGroupState) page.getUserObject();
      return tabGroupState;
  }

  /**
   * Builds a new tab group state with its first split pane and inserts it just after the current
   * tab. If no split pane state can be created, nothing is added and false is returned. With the
   * current tab at index 2 the new tab goes to 3; when indexOf finds no current state it returns
   * -1, so the tab goes to 0.
   */
  boolean addTabGroupState(EditorCreation editorCreation)
  {
      boolean ret = false;
  
      TabGroupState tabGroupState = new TabGroupState(this, editorCreation);
      SplitPaneState splitPaneState =
          tabGroupState.createSplitPaneState(editorCreation);
      if (splitPaneState != null)
      {
          tabGroupState.addSplitPaneState(splitPaneState);
          TabGroupState currentTabGroupState = getCurrentTabGroupState();
          int currentTabGroupStatePos = indexOf(currentTabGroupState);
          EditorPathImpl editorPath = editorCreation.getEditorPath();
          // The editor path records where the new editor lives: the tab's position and pane 0, its
          // only split pane.
          editorPath._tabGroupStatePos =
              addTabGroupState(tabGroupState, currentTabGroupStatePos+1);
          editorPath._panePos = 0;
          ret = true;
      }
      
      return ret;
  }
  
  /**
   * A negative pos appends: with 3 pages, pos -1 becomes 3. The tab is labelled, the state is
   * registered in the editor manager's node list, and a scroll into view is deferred to the next
   * validate, because the new tab has no up-to-date bounds until layout runs. Returns the position
   * actually used.
   */
  int addTabGroupState(TabGroupState tabGroupState, int pos)
  {
      DefaultListModel model = (DefaultListModel) _docTabs.getModel();
      if (pos < 0) 
      {
          pos = model.getSize();
      }

      DefaultCustomTabPage tabPage = new DefaultCustomTabPage(tabGroupState);

      model.add(pos, tabPage);

      tabGroupState.setParentTabGroup(this);
      
      whenTabGroupStateChanged(pos);
      
      getEditorManager().addToNodeList(tabGroupState);
      _ensureTabVisibleAfterValidate = true;
      return pos;
  }

  /**
   * Looks the state up by identity; a state that has no tab in this group is ignored.
   */
  void whenTabGroupStateChanged(TabGroupState tabGroupState)
  {
      int tabGroupStatePos = indexOf(tabGroupState);
      if (tabGroupStatePos != -1)
      {
          whenTabGroupStateChanged(tabGroupStatePos);
      }
  }

  /**
   * Refreshes a tab's icon, short label, tooltip and dirty mark from its state and node, then
   * revalidates because a label change can change the tab width.
   */
  private void whenTabGroupStateChanged(int tabGroupStatePos)
  {
      DefaultCustomTabPage tabPage = (DefaultCustomTabPage) _docTabs.getPage(tabGroupStatePos);
      TabGroupState tabGroupState = (TabGroupState) tabPage.getUserObject();
      
      Context context = tabGroupState.getContext();
      Node node = context.getNode();
      Icon icon = tabGroupState.getNodeIcon();
      String shortLabel = node.getShortLabel();
      String longLabel = tabGroupState.getLongLabel();
      boolean isDirty;
  
      Attributes attributes = node.getAttributes();
      // For composite nodes the tab shows the DIRTY_COMPOSITE attribute instead of node.isDirty().
      if (attributes.isSet(ElementAttributes.COMPOSITE))
      {
          isDirty = attributes.isSet(ElementAttributes.DIRTY_COMPOSITE);
      }
      else
      {
          isDirty = node.isDirty();
      }
  
      tabPage.setIcon(icon);
      tabPage.setLabel(shortLabel);
      tabPage.setTooltip(longLabel);
      tabPage.setDirty(isDirty);
  
      _docTabs.revalidate();
  }
  
  /**
   * The page is fetched before it is removed because removal shifts the later tabs down. The state
   * then leaves the node list, and also the LRU list when it is not restorable at startup. Its
   * split panes are closed and the state is disposed. Any exception is printed and swallowed so
   * the empty-group check below still runs.
   */
  void closeTabGroupState(int pos)
  { 
      DefaultCustomTabPage tabPage = (DefaultCustomTabPage) _docTabs.getPage(pos);
      detachTabGroupState(pos);
      
      try
      {
          TabGroupState tabGroupState = (TabGroupState) tabPage.getUserObject();
          EditorManagerImpl editorManager = getEditorManager();
          editorManager.removeFromNodeList(tabGroupState);
          // Only states that are not restorable at startup leave the LRU list.
          boolean restorableAtStartup = tabGroupState.isRestorableAtStartup();
          if (!restorableAtStartup)
          {
              Context context = tabGroupState.getContext();
              editorManager.removeFromLRUList(context);
          }
          
          int n = tabGroupState.getSplitPaneStateCount();
          // Closes split panes from the last index down, so each close does not shift the indices
          // still to be visited.
          for (int i = n-1; i >= 0; i--)
          {
              tabGroupState.closeSplitPaneState(i);
          }
          
          tabGroupState.dispose();
      }
      catch(Exception e)
      {
          e.printStackTrace();
      }
      
      // Once the last tab is gone, the desktop removes this group.
      if (_docTabs.getPageCount() == 0)
      {
          Desktop desktop = getDesktop();
          desktop.removeTabGroup(this);
      }     
  }
  
  // detach the node editor at place "pos".  
  void detachTabGroupState(int pos)
  {
      _docTabs.removePage(pos);
  }
  
  /**
   * Linear scan comparing user objects by identity; returns -1 when the state has no tab here.
   */
  private int indexOf(TabGroupState tabGroupState)
  {
      int n = _docTabs.getPageCount();
      for(int i = 0; i < n; i++)
      {
          DefaultCustomTabPage page = (DefaultCustomTabPage) _docTabs.getPage(i);
          if (page.getUserObject() == tabGroupState)
          {
              return i;
          }
      }
      return -1;
  }
  
  /**
   * A selection of -1 clears the current state. Any other index goes through
   * safeSetCurrentTabGroupState, which may close tabs whose editor cannot be created and fall back
   * to an earlier tab.
   */
  void whenTabSelectionChanges()
  {
      // ramification when user change the selected doc tab.
      final int tabGroupStatePos = _docTabs.getSelectedPage();
      if (tabGroupStatePos == -1)
      {
          setCurrentTabGroupState(null);
      }
      else
      {
          safeSetCurrentTabGroupState(tabGroupStatePos);
      } 
  }
  
  /**
   * A null target is always allowed. Otherwise the change is allowed only if an editor exists, or
   * can be created, for the target's current editor state; getOrCreateEditor may therefore create
   * the editor as a side effect of this check.
   */
  private static boolean canChangeSelection(TabGroupState newTabGroupState)
  {
      boolean ret;
      if (newTabGroupState != null)
      {
          SplitPaneState newSplitPaneState = newTabGroupState.getCurrentSplitPaneState();
          EditorState newEditorState = newSplitPaneState.getCurrentEditorState();
          Editor newEditor = newEditorState.getOrCreateEditor(newTabGroupState.getContext());
          ret = (newEditor != null);
      }
      else
      {
          // ret = true because we are going to put NULL as the current editor
          ret = true;
      }
      
      return ret;
  }
  
  /**
   * Scrolls by the smallest amount that shows the selected tab. Example: view x 100, width 300,
   * tab x 380, width 60; 440 > 400, so the view moves to 440 - 300 = 140. A tab left of the view
   * is aligned to its left edge. The vertical position is always 0.
   */
  private void ensureTabVisible()
  {
      int selectedPage = _docTabs.getSelectedPage();
      if (selectedPage != -1)
      {
          DefaultCustomTabPage page = (DefaultCustomTabPage) _docTabs.getPage(selectedPage);
          Dimension preferredSize = _docTabs.getPreferredSize();
          if (preferredSize != null)
          {
              Rectangle pageBounds = page.getBounds();
              Rectangle viewRect = _viewport.getViewRect();
              if (pageBounds.x < viewRect.x)
              {
                  _viewport.setViewPosition(new Point(pageBounds.x, 0));
              }
              else if (pageBounds.x + pageBounds.width > viewRect.x + viewRect.width)                               
              {
                  _viewport.setViewPosition(new Point(pageBounds.x + pageBounds.width - viewRect.width, 0));
              }
          }
      }
  }
  
  /**
   * Saves the dock layout first, while the split panes are still in the center panel, then removes
   * each pane, unlinks pane and state in both directions and hands the pane back to the editor
   * manager. The split pane states stay with the tab group state for later reattachment.
   */
  private void detachCurrentNode()
  {
      TabGroupState currentTabGroupState = getCurrentTabGroupState();
      if (currentTabGroupState != null)
      {    
          updateCurrentLayoutState();
          int splitPaneStateCount = currentTabGroupState.getSplitPaneStateCount();
          for (int i = 0; i < splitPaneStateCount; i++)
          {
              SplitPaneState splitPaneState = currentTabGroupState.getSplitPaneState(i);
              SplitPane splitPane = splitPaneState.getSplitPane();
              if (splitPane != null)
              {
                  _centerPanel.remove(splitPane);
                  splitPane.setSplitPaneState(null);
                  splitPaneState.setSplitPane(null);
                  getEditorManager().releaseSplitPane(splitPane);
              }
          }
      }
  }

  /**
   * Requires a current state, since it is dereferenced. The center panel's DockLayout is written
   * into a fresh "pane" node stored on the state; attachCurrentNode reads it back.
   */
  private void updateCurrentLayoutState()
  {
      TabGroupState currentTabGroupState = getCurrentTabGroupState();
      DockLayout layout = (DockLayout) _centerPanel.getLayout();
      SplitPaneStructPersistence structPersistence = new SplitPaneStructPersistence(currentTabGroupState);
      DefaultStructuredPropertyAccess paneNode = new DefaultStructuredPropertyAccess("pane"); // NOI18N
      layout.saveLayout(structPersistence, paneNode);
      currentTabGroupState.setStructPersistence(paneNode);
  }
  
  /**
   * With a saved layout, DockLayout rebuilds the panes through SplitPaneStructPersistence.
   * Otherwise only split pane state 0 gets a new split pane, added with no anchor component and a
   * 1000 by 1000 size.
   */
  private void attachCurrentNode()
  {
      DockLayout layout = (DockLayout) _centerPanel.getLayout();
      TabGroupState currentTabGroupState = getCurrentTabGroupState(); 
      StructuredPropertyAccess structPersistence = currentTabGroupState.getStructPersistence();
      if (structPersistence != null)
      {
          SplitPaneStructPersistence layoutPersistence = new SplitPaneStructPersistence(currentTabGroupState);
          layout.loadLayout(_centerPanel, layoutPersistence, structPersistence);
      }
      else
      {
          SplitPaneState splitPaneState = currentTabGroupState.getSplitPaneState(0);
          SplitPane splitPane = getEditorManager().createSplitPane();
          splitPaneState.setSplitPane(splitPane);
          splitPane.setSplitPaneState(splitPaneState);
          _centerPanel.add(splitPane, new DockLayoutConstraint((Component) null, 2, 1, new Dimension(1000, 1000)));
      }
  }
  
  public void focusCurrentEditor()
  {
      TabGroupState currentTabGroupState = getCurrentTabGroupState();
      if (currentTabGroupState != null)
      {
          currentTabGroupState.focusCurrentEditor();
      }
  }
  
  /**
   * Fills the caller's rectangle with the center panel's bounds, which are relative to this
   * component.
   */
  void getDropArea(Rectangle dropArea)
  {
      _centerPanel.getBounds(dropArea);
  }

  private static void printTree(Component top, String level)
  {
      System.out.println((top.isValid()?" ":"I") + "  " + level + top.getClass().getName());
      if (top instanceof Container)
      {
          Container container = (Container) top;
          for(int i = 0; i < container.getComponentCount(); i++)
          {
              Component component = container.getComponent(i);
              printTree(component, level + "  ");
          }
      }
  }
  
  /**
   * Places the children by hand. Example: size 600x400, no insets, tab height 22, button box 60
   * wide, header visible: viewport (0,0,540,22), buttons (540,0,60,22), header (0,22,600,2),
   * center (0,24,600,376). The box's current height, not its preferred one, enters tabHeight, so a
   * taller box pushes the viewport down by the difference.
   */
  public void doLayout()
  {
      int tabHeight;
      
      boolean hasTabs = _docTabs.getPageCount() != 0;
      assert hasTabs;
      
      if (hasTabs)
      {
          Dimension size = getSize();
          Insets insets = getInsets();
          Dimension tabSize = _docTabs.getPreferredSize();
          Dimension buttonBoxSize = _buttonBox.getPreferredSize();
          
          // When themed, the button box is moved down a few pixels.
          int buttonBoxGap = Themes.isThemed() ? 3 : 0;
          
          // Get the appropriate height for the components
          tabHeight = Math.max(tabSize.height, _buttonBox.getHeight());
          
          // Bounds for the viewport, allow room for the _buttonBox
          Rectangle viewportRect = new Rectangle(insets.left, insets.top + tabHeight - tabSize.height,
                                                 size.width - (insets.left + buttonBoxSize.width + insets.right), 
                                                 tabSize.height);
          // Bounds for the _buttonBox, to the right of the viewport
          Rectangle buttonBoxRect = new Rectangle(viewportRect.x + viewportRect.width, 
                                                  insets.top + tabHeight - tabSize.height + buttonBoxGap,
                                                  buttonBoxSize.width, 
                                                  tabSize.height - buttonBoxGap);
          
          // Set the bounds for the components
          _viewport.setBounds(viewportRect);
          _buttonBox.setBounds(buttonBoxRect);
          
          // Allow room for the header and center panel
          if (_headerPanelVisible)
          {
              _headerPanel.setBounds(insets.left, insets.top + tabHeight, 
                                     size.width - insets.left - insets.right, HEADER_PANEL_HEIGHT);
              tabHeight += HEADER_PANEL_HEIGHT;
          }
          _centerPanel.setBounds(insets.left, insets.top + tabHeight, 
                                 size.width - (insets.left + insets.right), 
                                 size.height - (tabHeight + insets.top + insets.bottom));
      }
  }

  /**
   * Runs the scroll deferred by addTabGroupState once layout has given the tabs real bounds; the
   * flag is cleared first so later validates do not repeat it.
   */
  public void validate()
  {
      super.validate();
      if (_ensureTabVisibleAfterValidate)
      {
          _ensureTabVisibleAfterValidate = false;
          ensureTabVisible();
      }
  }

  /**
   * Scans tabs in order and stops at the first state that matches itself or holds a matching
   * editor, recording that tab's position in the path; the state fills in the deeper parts of the
   * path.
   */
  public boolean searchEditor(EditorPathImpl editorPath, 
                              EditorCriteriaImpl editorCriteria)
  {
      boolean ret = false;
      
      int pageCount = getTabGroupStateCount();
  
      for(int i = 0; !ret && i < pageCount; i++)
      {
          TabGroupState tabGroupState = getTabGroupState(i);
  
          if (tabGroupState.match(editorCriteria) ||
              tabGroupState.searchEditor(editorPath, editorCriteria))
          {
              editorPath._tabGroupStatePos = i;
              ret = true;
          }
      }
  
      return ret;
  }
  
  /**
   * The criteria select this group when its first criterion is this instance and its type is 13.
   */
  public boolean match(EditorCriteriaImpl editorCriteria)
  {
      return editorCriteria.getCriteria1() == this && 
             editorCriteria.getType() == 13;
  }

  /**
   * A path with tab position -1 leaves the group untouched and returns true. Otherwise the tab's
   * state becomes current and the editor inside it is activated; on success a maximized window is
   * restored and the tab scrolled into view, unless a scroll is already pending for the next
   * validate.
   */
  public boolean activateEditor(EditorPathImpl editorPath)
  {
      boolean ret = true;
      int tabGroupStatePos = editorPath._tabGroupStatePos;
      if (tabGroupStatePos != -1)
      {
          TabGroupState tabGroupState = getTabGroupState(tabGroupStatePos);
          if (setCurrentTabGroupState(tabGroupState))
          {
              ret = tabGroupState.activateEditor(editorPath);
              if (ret)
              {
                  restoreIfMaximized();
                  if (!_ensureTabVisibleAfterValidate)
                  {
                      ensureTabVisible();
                  }
              }
          }
      }
      return ret;
  }
  
  /**
   * Maximize type 1 always restores the main window; type 2 restores it only when this group is
   * not showing.
   */
  private void restoreIfMaximized()
  {
      MainWindowImpl mainWindow = (MainWindowImpl) Ide.getMainWindow();
      int maximizeType = mainWindow.getMaximizedWindowType();
      if (maximizeType == 1)
      {
          mainWindow.restore();
      }
      else if (maximizeType == 2)
      {
          if (!this.isShowing())
          {
              mainWindow.restore();
          }
      }
  }

  /**
   * Matches tabs whose node, project and workspace all equal the given context's, and gathers the
   * editors already created in all their split panes. The list is allocated only on the first hit;
   * with no hit, the immutable shared Collections.EMPTY_LIST is returned, so callers must not add
   * to the result.
   */
  public List findEditors(Context context)
  {
      ArrayList ret = null;
      Node node = context.getNode();
      Project project = context.getProject();
      Workspace workspace = context.getWorkspace();
      
      int nodeCount = getTabGroupStateCount();
      for(int i = 0; i < nodeCount; i++)
      {
          TabGroupState tabGroupState = getTabGroupState(i);
          Context tabGroupStateContext = tabGroupState.getContext();
          boolean equal = 
              ModelUtil.areEqual(node, tabGroupStateContext.getNode()) &&
              ModelUtil.areEqual(project, tabGroupStateContext.getProject()) &&
              ModelUtil.areEqual(workspace, tabGroupStateContext.getWorkspace());
          if (equal)
          {
              int splitPaneStateCount = tabGroupState.getSplitPaneStateCount();
              for(int j = 0; j < splitPaneStateCount; j++)
              {
                  SplitPaneState splitPaneState = tabGroupState.getSplitPaneState(j);
                  int nbrEditorStates = splitPaneState.getEditorStateCount();
                  for(int k = 0; k < nbrEditorStates; k++)
                  {
                      EditorState editorState = splitPaneState.getEditorState(k);
                      Editor editor = editorState.getEditor();
                      if (editor != null)
                      {
                          if (ret == null)
                          {
                              ret = new ArrayList(1);
                          }
                          ret.add(editor);
                      }
                  }
              }
          }
      }
      
      return ret != null ? ret : Collections.EMPTY_LIST;
  }

  /**
   * Same walk over tabs, split panes and editor states as findEditors, without a filter; always
   * returns a new list, empty when no editor has been created.
   */
  public List getAllEditors()
  {
      ArrayList ret = new ArrayList();
      
      int nodeCount = getTabGroupStateCount();
      for(int i = 0; i < nodeCount; i++)
      {
          TabGroupState tabGroupState = getTabGroupState(i);
          int splitPaneCount = tabGroupState.getSplitPaneStateCount();
          for(int j = 0; j < splitPaneCount; j++)
          {
              SplitPaneState splitPaneState = tabGroupState.getSplitPaneState(j);
              int nbrEditorStates = splitPaneState.getEditorStateCount();
              for(int k = 0; k < nbrEditorStates; k++)
              {
                  EditorState editorState = splitPaneState.getEditorState(k);
                  Editor editor = editorState.getEditor();
                  if (editor != null)
                  {
                      ret.add(editor);
                  }  
              }
          }    
      }
      return ret;
  }    

  /**
   * Fills the tab position, then lets the current state fill the rest; returns false when there is
   * no current state.
   */
  boolean getCurrentEditorPath(EditorPathImpl editorPath)
  {
      boolean ret = false;
      TabGroupState currentTabGroupState = getCurrentTabGroupState();
      if (currentTabGroupState != null)
      {
          editorPath._tabGroupStatePos = indexOf(currentTabGroupState);
          ret = currentTabGroupState.getCurrentEditorPath(editorPath);
      }    
      return ret;
  }

  TabGroupState getCurrentTabGroupState()
  {
      return _currentTabGroupState;
  }
  
  public SplitPane getCurrentSplitPane()
  {
      TabGroupState currentTabGroupState = getCurrentTabGroupState();
      return currentTabGroupState == null ? null : currentTabGroupState.getCurrentSplitPane();
  }
  
  public Editor getCurrentEditor()
  {
      Editor ret = null;
      TabGroupState currentTabGroupState = getCurrentTabGroupState();
      if (currentTabGroupState != null)
      {  
          ret = currentTabGroupState.getCurrentEditor();
      }
      return ret;
  }
  
  /**
   * Scans every editor state of every tab and returns the split pane of the last one holding this
   * editor, or null if none does.
   */
  public SplitPane getSplitPane(Editor editor)
  {
      SplitPane ret = null;
      int nodeCount = getTabGroupStateCount();
      for(int i = 0; i < nodeCount; i++)
      {
          TabGroupState tabGroupState = getTabGroupState(i);
          int splitPaneCount = tabGroupState.getSplitPaneStateCount();
          for(int j = 0; j < splitPaneCount; j++)
          {
              SplitPaneState splitPaneState = tabGroupState.getSplitPaneState(j);
              int nbrEditorStates = splitPaneState.getEditorStateCount();
              for(int k = 0; k < nbrEditorStates; k++)
              {
                  EditorState editorState = splitPaneState.getEditorState(k);
                  if (editor == editorState.getEditor())
                  {
                      ret = splitPaneState.getSplitPane();
                  }
              }
          }    
      }
      return ret;
  }
  
  /**
   * Before closing, selects the nearest tab that stays open: first leftward from the current tab,
   * then rightward. With tabs A B C D, current C, closing B and C, the scan gives A. Closing A, B,
   * C with B current finds nothing leftward, so D is chosen. If every tab closes, the selection
   * becomes -1.
   */
  void close(TabGroupState[] tabGroupStates)
  {
      HashSet tabGroupStateSet = new HashSet();
      // The set serves only the membership test; a state listed twice is closed once, because the
      // second lookup below finds no tab and returns -1.
      IdeUtil.addAll(tabGroupStateSet, tabGroupStates);
      
      TabGroupState currentTabGroupState = getCurrentTabGroupState();
      int currentPos = indexOf(currentTabGroupState);
      
      // Pick the nearest document that is not being closed to be the active
      // one; when the last tab is closed, nothing is activated.    
      int docToActivate;
      for(docToActivate = currentPos; docToActivate >= 0; docToActivate--)
      {
          TabGroupState tabGroupState = getTabGroupState(docToActivate); 
          if (!tabGroupStateSet.contains(tabGroupState))
          {
              break;
          }
      }
      
      if (docToActivate == -1)
      {
        int nodeCount = getTabGroupStateCount();
        // With no current tab the leftward loop never ran, so the rightward scan starts at 0.
        int startPos = currentPos >= 0 ? currentPos : 0;
        for(int i = startPos; i < nodeCount; i++)
        {
            TabGroupState tabGroupState = getTabGroupState(i);
            if (!tabGroupStateSet.contains(tabGroupState))
            {
                docToActivate = i;
                break;
            }
        }
      }
      
      // The selection moves before any tab closes, so the tab left current is one that survives.
      _docTabs.setSelectedPage(docToActivate);

      for (int i = 0; i < tabGroupStates.length; i++)
      {
          TabGroupState tabGroupState = tabGroupStates[i];
          // Positions are looked up again for each state because every close shifts the later
          // tabs.
          int pageNo = indexOf(tabGroupState);
          if (pageNo != -1)
          {
              closeTabGroupState(pageNo);
          }
      }
  }
    
  /**
   * Invoked when the viewport is scrolled; shows or hides the scroll buttons.
   */
  private void updateButtonsEnabledStateActivate()
  {
    Point     viewPosition = _viewport.getViewPosition();
    Dimension viewSize     = _viewport.getViewSize();
    Dimension extentSize   = _viewport.getExtentSize();
    boolean   scrollingRequired;
    
    // Visible when the view is scrolled away from the left edge or more tabs lie past the right
    // edge. Example: tabs 800 wide in a 500 extent at x 0: 0 < 300, so visible. Tabs 800 wide in a
    // 900 extent at x 0: 0 < -100 is false, so hidden.
    scrollingRequired = viewPosition.x != 0 ||
                        viewPosition.x < (viewSize.width - extentSize.width);
    
    _scrollLeftButton.setVisible(scrollingRequired);
    _scrollRightButton.setVisible(scrollingRequired);
  }

  public void stateChanged(ChangeEvent e)
  {
    updateButtonsEnabledStateActivate();
  }


  /**
   * Fires when the viewport is resized, so a narrower viewport still shows the selected tab.
   */
  public void componentResized(ComponentEvent e)
  {
      ensureTabVisible();
  }

  public void componentMoved(ComponentEvent e)
  {
  }

  public void componentShown(ComponentEvent e)
  {
  }

  public void componentHidden(ComponentEvent e)
  {
  }
  
  ////////////////////////////////////////////////////////////////////////////
  // ActionListener
  ////////////////////////////////////////////////////////////////////////////
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    
    if (source == _scrollLeftButton)
    {
      whenScrollTabsLeft();
    }
    else if (source == _scrollRightButton)
    {
      whenScrollTabsRight();
    }
  }
  
  public void itemStateChanged(ItemEvent e)
  {
      Object source = e.getSource();
      
      if ( source == _dropDownButton )
      {
          if ( e.getStateChange() == ItemEvent.SELECTED )
          {
              whenDropDownButtonPressed(true);
          }
          else if ( e.getStateChange() == ItemEvent.DESELECTED )
          {
              whenDropDownButtonPressed(false);
          }
      }
  }
  

  /**
   * Jumps so the first tab starting after the view's left edge becomes the left edge, clamped to
   * the last scroll position. Example: tabs 1000 wide, extent 400, so the limit is 600; a tab at
   * 700 gives 600. When no later tab exists, nothing moves.
   */
  private void whenScrollTabsRight()
  {
      Point viewPosition = _viewport.getViewPosition();
      Dimension viewSize = _viewport.getViewSize();
      int pageAt = _docTabs.getPageAfter(viewPosition.x);
      if (pageAt >= 0)
      {
          CustomTabPage page = _docTabs.getPage(pageAt);
          Rectangle pageBounds = page.getBounds();
          Dimension extentSize = _viewport.getExtentSize();
          int newViewPos = Math.min(pageBounds.x, 
                                    viewSize.width - extentSize.width);
          _viewport.setViewPosition(new Point(newViewPos, 0));
      }
  }

  /**
   * Aligns the view's left edge with the tab starting before it; at the first tab there is none
   * and nothing moves.
   */
  private void whenScrollTabsLeft()
  {
      Point viewPosition = _viewport.getViewPosition();
      int pageAt = _docTabs.getPageBefore(viewPosition.x);
      if (pageAt >= 0)
      {
          CustomTabPage page = _docTabs.getPage(pageAt);
          Rectangle pageBounds = page.getBounds();
          int xPos = pageBounds.x;
          _viewport.setViewPosition(new Point(xPos, 0));
      }
  }
  
  /**
   * Rebuilds the popup on each press. The list stays empty after deselection, so stale items never
   * show.
   */
  private void whenDropDownButtonPressed( boolean isSelected )
  {
      // Remove all popup items first
      _dropDownButton.removeAllPopupItems();
      
      if ( ! isSelected )
      {
          return;
      }

      // Get the screen size
      Dimension sizeScreen = _dropDownButton.getToolkit().getScreenSize ();

      // Get the menu items
      List misc = getMiscPopupItems();
      List items = getEditorPopupItems();

      // Get sum of sizes of misc items
      int n = misc.size();
      int nMiscMenuHeight = 0;
      for ( int i = 0; i < n; i++ )
      {
          JMenuItem item = (JMenuItem) misc.get(i);
          int nHeight = item.getPreferredSize().height;
          nMiscMenuHeight += nHeight;
      }

      // Get sum of sizes of items
      n = items.size();
      int nItemsMenuHeight = 0;
      for ( int i = 0; i < n; i++ )
      {
          JMenuItem item = (JMenuItem) items.get(i);
          int nHeight = item.getPreferredSize().height;
          nItemsMenuHeight += nHeight;
      }

      // Is this a case: (nItemsMenuHeight + nMiscMenuHeight) < (0.9 * screen height)?
      if ( ( nItemsMenuHeight + nMiscMenuHeight ) < ( ( sizeScreen.height * 9 ) / 10 ) )
      {
          // Yes, it is
          // We have to take care of popup items only
          n = items.size();
          for ( int i = 0; i < n; i++ )
          {
              JMenuItem item = (JMenuItem) items.get(i);
              _dropDownButton.addPopupItem(item);
          }
      }
      else
      {
          // The items do not fit; split them into submenus
          n = items.size();
          // Example: screen 1000 high gives 900; misc items take 20, leaving 880. 100 tab items of
          // 20 pixels make 2000, so 2000/880 + 1 = 3 submenus of 100/3 + 1 = 34 items: 0-33, 34-67
          // and 68-99.
          int nAvailableHeight = ( ( sizeScreen.height * 9 ) / 10 ) - nMiscMenuHeight;
          int nNbrSubMenus = ( nItemsMenuHeight / nAvailableHeight ) + 1;
          int nNbrElementsPerMenu = ( items.size() / nNbrSubMenus ) + 1;
          // Starts above the limit so the first item always opens a submenu, so subMenu is never
          // null when an item is added.
          int nElementsInThisMenu = nNbrElementsPerMenu + 1;
          JMenu subMenu = null;
          for ( int i = 0; i < n; i++ )
          {
              JMenuItem item = (JMenuItem) items.get(i);
              if ( nElementsInThisMenu >= nNbrElementsPerMenu )
              {
                  // Create a submenu item with caption item.getText() - items.get(i+nNbrElementsPerMenu-1).getText() 
                  String sFrom = item.getText();

                  // The caption runs from this item's text to the last item this submenu will
                  // hold; for i = 68 in the example, min(102, 100) - 1 = 99.
                  int nTo = Math.min( i+nNbrElementsPerMenu, n ) - 1;
                  JMenuItem itemTo = (JMenuItem) items.get(nTo);
                  String sTo = itemTo.getText();
                  
                  subMenu = new JMenu(sFrom + " - " + sTo);
                  _dropDownButton.addPopupItem(subMenu);
                  nElementsInThisMenu = 0;
              }
            
              // Add one item to current submenu
              subMenu.add(item);
              nElementsInThisMenu ++;

          }
      }
      
      // Now add separator
      _dropDownButton.addPopupSeparator();
      
      // And now add misc items
      n = misc.size();
      for ( int i = 0; i < n; i++ )
      {
          JMenuItem item = (JMenuItem) misc.get(i);
          _dropDownButton.addPopupItem(item);
      }
  }
  
  /**
   * One menu item per tab. Choosing it searches the editor manager for that tab's state and
   * focuses the editor found. The items are sorted by label ignoring case, so the menu order can
   * differ from the tab order.
   */
  private List getEditorPopupItems()
  {
      ArrayList list = new ArrayList();
      int tabGroupStateCount = getTabGroupStateCount();
      for(int i = 0; i < tabGroupStateCount; i++)
      {
          TabGroupState tabGroupState = getTabGroupState(i);
          Context context = tabGroupState.getContext();
          Node node = context.getNode();
          
          Action action = new AbstractAction(node.getShortLabel(), node.getIcon()) {
              public void actionPerformed(ActionEvent e)
              {
                   EditorManagerImpl editorManager = getEditorManager();
                   EditorPathImpl editorPath = new EditorPathImpl();
                   if (editorManager.searchEditor(editorPath, new EditorCriteriaImpl(tabGroupState)))
                   {
                       editorManager.focusEditor(editorPath);
                   }
              }
          };
          
          JMenuItem item = new JMenuItem(action);
          list.add(item);
      }    
      
      // Sort the items alphabetically by their text, ignoring case
      Collections.sort (list, new Comparator()
        {
          public int compare (Object o1, Object o2 )
          {
              JMenuItem item1 = (JMenuItem) o1;
              JMenuItem item2 = (JMenuItem) o2;
              
              return String.CASE_INSENSITIVE_ORDER.compare ( item1.getText(),
                                                             item2.getText() );
          }
        }
      );
      return list;
  }
  
  /**
   * Holds the single item built through the menubar from action 61; it is added below the
   * separator after the tab items.
   */
  private static List getMiscPopupItems()
  {
      ArrayList l = new ArrayList (2);
      
      Menubar mb;
      
      mb = Ide.getMenubar();
      
      // Manually create the 'Windows' JMenuItem
      JMenuItem menuWindowDotDotDot;
      IdeAction actionWindows;
      actionWindows = IdeAction.find(61);
      menuWindowDotDotDot = mb.createMenuItem(actionWindows);
      l.add(menuWindowDotDotDot);
      
      return l;  
  }
  
  /**
   * Check for ability to activate the node to the left 
   * of the currently active node.
   * 
   * @return boolean True if another node exists to the left
   *                 of this one.
   */
  public boolean canActivateLeftNode()
  {
    // No selection (-1) and the first tab (0) both give false.
    int   selectedPage = _docTabs.getSelectedPage();
    return selectedPage >= 1;
  }

    /**
     * Activate the next node to the left of the currently active
     * node.
     */
  public void whenActivateLeftNode()
  {
      int   selectedPage = _docTabs.getSelectedPage();
      int newSelectedPage = selectedPage - 1;
      // At the first tab the new index is -1 and nothing changes.
      if (newSelectedPage >= 0)
      {
          _docTabs.setSelectedPage(newSelectedPage);
          ensureTabVisible();
      }
  }


  /**
   * Check for ability to activate the node to the right
   * of the currently active node.
   * 
   * @return boolean True if another node exists to the right
   *                 of this one.
   */
  public boolean canActivateRightNode()
  {
      int   selectedPage = _docTabs.getSelectedPage();
      int   pageCount = _docTabs.getPageCount();
      // With no selection (-1) and at least one tab this is true, and whenActivateRightNode then
      // selects tab 0.
      return selectedPage + 1 < pageCount;
  }


  /**
   * Activate the node to the right of the currently active
   * node.
   */
  public void whenActivateRightNode()
  {
      int  selectedPage = _docTabs.getSelectedPage();
      int newSelectedPage = selectedPage+1;

      int pageCount = _docTabs.getPageCount();
      if (newSelectedPage < pageCount)
      {
          _docTabs.setSelectedPage(newSelectedPage);
          ensureTabVisible();
      }
  }

  /**
   * Splits the path's split pane at half its height with orientation 1, which split handles by
   * dividing heights.
   */
  void splitPane(EditorPathImpl editorPath)
  {
      SplitPaneState splitPaneState = editorPath.getSplitPaneState();
      SplitPane splitPane = splitPaneState.getSplitPane();
      int splitAt = (splitPane.getHeight()/2);
      split(splitPane, splitAt, 1);
  }

  /**
   * Keeps the pane at _panePos. closePanel is called with _panePos 0 once for each pane before the
   * kept one, then with _panePos 1 once for each pane after the first that remains. The count is
   * read after the first loop. Example: 3 panes keeping pane 2 gives two calls at 0 and none at 1.
   */
  void unsplitPane(EditorPathImpl editorPath)
  {
      int keepPane = editorPath._panePos;
      TabGroupState tabGroupState = editorPath.getTabGroupState();
      editorPath._panePos = 0;
      for(int splitPaneStatePos = 0; splitPaneStatePos < keepPane; splitPaneStatePos++)
      {
          _centerPanel.closePanel(editorPath);
      }
      
      int splitPaneStateCount = tabGroupState.getSplitPaneStateCount();
      editorPath._panePos = 1;
      for(int splitPaneStatePos = 1; splitPaneStatePos < splitPaneStateCount; splitPaneStatePos++)
      {
          _centerPanel.closePanel(editorPath);
      }
  }
  
  /**
   * Adds a new split pane beside the source for the current tab group state. The new pane shows
   * the editor kind the state judges best for duplicating the source's editor. If that editor
   * cannot become current, nothing is added.
   */
  void split(SplitPane sourceSplitPane, 
             int splitPos, 
             int splitOrientation)
  {
      // Create a new panel next to the source one
      TabGroupState tabGroupState = getCurrentTabGroupState();
      SplitPaneState newSplitPaneState = new SplitPaneState(tabGroupState);
      
      SplitPaneState sourceSplitPaneState = sourceSplitPane.getSplitPaneState();
      int editorStatePos = sourceSplitPaneState.getCurrentEditorStatePos();
      EditorState sourceEditorState = sourceSplitPaneState.getEditorState(editorStatePos);
      EditorAddin sourceEditorAddin = sourceEditorState.getEditorAddin();
      EditorAddin bestDuplicatedEditor = tabGroupState.findBestDuplicatedEditor(sourceEditorAddin);
      int newEditorStatePos = newSplitPaneState.searchEditorPos(bestDuplicatedEditor);
      boolean canCreateEditor = newSplitPaneState.setCurrentEditorStatePos(newEditorStatePos);
      if (canCreateEditor)
      {
          // Add to the list of split pane within the current tab group state         
          tabGroupState.addSplitPaneState(newSplitPaneState);
          
          SplitPane splitPane = EditorManagerImpl.getInstance().createSplitPane();
          
          newSplitPaneState.setSplitPane(splitPane);
          splitPane.setSplitPaneState(newSplitPaneState);
          
          // The new pane's size is derived from the source's preferred size in the dock layout,
          // scaled by the split position over the source's real size.
          DockLayoutInfoLeaf layoutInfo = _centerPanel.getLayoutInfo(sourceSplitPane);
          
          Dimension sizePref = layoutInfo.getSize(2);
          Dimension sizeReal = sourceSplitPane.getSize();
          
          Dimension sizeNew = new Dimension(sizePref);
          
          int orient;
          // Example: preferred height 1000, real height 400, split at 200: the source keeps
          // 1000*200/400 = 500 and the new pane gets 1000 - 500 = 500. Integer division rounds the
          // source's share down, and the new pane takes the remainder.
          if (splitOrientation == 1)
          {
              int heightToSplit = sizePref.height;
              sizePref.height = (heightToSplit*splitPos)/sizeReal.height;
              sizeNew.height = heightToSplit - sizePref.height;
              orient = 3;
          }
          else
          {
              int widthToSplit = sizePref.width;
              sizePref.width = (widthToSplit*splitPos)/sizeReal.width;
              sizeNew.width = widthToSplit - sizePref.width;
              orient = 1;
          }
          
          // When both panes use the same editor kind, the source's pane and editor state are
          // saved, and the new editor and pane load them, so the new pane opens on the same view
          // as the source.
          if (sourceEditorAddin == bestDuplicatedEditor)
          {
              DefaultStructuredPropertyAccess editorStateInfo = new DefaultStructuredPropertyAccess("DUPLICATON");
              sourceSplitPane.savePaneState();
              sourceEditorState.saveStateInfo(editorStateInfo);
              EditorState newEditorState = newSplitPaneState.getCurrentEditorState();
              newEditorState.loadStateInfo(editorStateInfo);
              splitPane.loadPaneState();
          }
          
          // Add to the center panel
          _centerPanel.add(splitPane, new DockLayoutConstraint(sourceSplitPane, orient, 1, sizeNew));
          
          revalidate();
      }
  }

  /**
   * Only left-button mouse drags start a move; a drag gesture not triggered by the mouse is let
   * through. A drag starts only from a tab, not from empty strip space.
   */
  public void dragGestureRecognized(DragGestureEvent dge)
  {
      InputEvent event = dge.getTriggerEvent();
      if (event instanceof MouseEvent)
      {
          if (((MouseEvent) event).getButton() != MouseEvent.BUTTON1)
          {
              return;
          }
      }
      
      int pageAt = _docTabs.getPageAt(dge.getDragOrigin());
      if (pageAt != -1)
      {
          TabGroupState tabGroupState = getTabGroupState(pageAt);
          Context context = tabGroupState.getContext(); 
          TransferableEditorTab transferableEditorTab = new TransferableEditorTab(context);
          
          Desktop desktop = getDesktop();
          // The desktop's drop panes are shown for the whole drag; dragDropEnd hides them whether
          // the drop succeeded or not.
          desktop.setDropPanesVisible(true);
          
          _dragSource.startDrag(dge, null, transferableEditorTab, this);
      }
  }

  
  public void dragEnter(DragSourceDragEvent dsde)
  {
  }
  
  public void dragOver(DragSourceDragEvent dsde)
  {
  }

  public void dropActionChanged(DragSourceDragEvent dsde)
  {
  }

  public void dragExit(DragSourceEvent dse)
  {
  }

  public void dragDropEnd(DragSourceDropEvent dsde)
  {
      Desktop desktop = getDesktop();
      desktop.setDropPanesVisible(false);
  }

  /**
   * Returns true without work when the state is already current, and false when canChangeSelection
   * refuses.
   */
  private boolean setCurrentTabGroupState(TabGroupState tabGroupState)
  {
      boolean ret = false;
      if (_currentTabGroupState != tabGroupState)
      {
          if (canChangeSelection(tabGroupState))
          {
              // Read before detaching, because detaching removes the focused component from this
              // panel.
              boolean shouldRestoreFocus = GraphicsUtils.getFocusedChildComponent(this) != null;

              Desktop desktop = getDesktop();         
              // Desktop focus changes are frozen while the panes are swapped and released before
              // the listeners below run.
              desktop.freezeFocusChanges(true);

              if (_currentTabGroupState != null)
              {
                  detachCurrentNode();
              }
              // The field is set before setSelectedPage, so a selection event that reaches
              // whenTabSelectionChanges finds this same state and returns at once.
              _currentTabGroupState = tabGroupState;
              int currentTabGroupStatePos = 
                  _currentTabGroupState == null ? -1 : indexOf(_currentTabGroupState);
              _docTabs.setSelectedPage(currentTabGroupStatePos);
              if (_currentTabGroupState != null)
              {
                  attachCurrentNode();
                  // Give the focus back to the editor if this tab group had it
                  if (shouldRestoreFocus)
                  {
                      focusCurrentEditor();
                  }
              }
              desktop.freezeFocusChanges(false);
              
              whenCurrentEditorChanges();
              
              // Once the swap is done, the context is raised in the LRU list with the editor kind
              // now shown, and the state is moved to the top of the switch order.
              if (tabGroupState != null)
              {
                  Context context = tabGroupState.getContext();
                  SplitPaneState currentSplitPaneState = tabGroupState.getCurrentSplitPaneState();
                  EditorState currentEditorState = currentSplitPaneState.getCurrentEditorState();
                  EditorAddin editorAddin = currentEditorState.getEditorAddin();
              
                  EditorManagerImpl editorManager = getEditorManager();
                  editorManager.raiseContextInLRUList(context, editorAddin);
                  editorManager.moveTabGroupStateSwitchToTop(tabGroupState);
              }
              
              revalidate();
              repaint();
              
              ret = true;
          }
      }
      else
      {
        ret = true;
      }
      return ret;
  }


  public void dragEnter(DropTargetDragEvent dtde)
  {
      handleDragEvent(dtde);
  }

  public void dragOver(DropTargetDragEvent dtde)
  {
      handleDragEvent(dtde);
  }

  /**
   * Accepts a move when the drag offers a tab, a context or a file list; anything else is
   * rejected, so the drop cursor shows refusal.
   */
  private static void handleDragEvent(DropTargetDragEvent dtde)
  {
      if (!dtde.isDataFlavorSupported(TransferableEditorTab.contextFlavor) &&
          !dtde.isDataFlavorSupported(TransferableContext.contextFlavor) &&
          !dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
      {
        dtde.rejectDrag();
      }
      else
      {
        dtde.acceptDrag(DnDConstants.ACTION_MOVE);
      }
  }

  public void dropActionChanged(DropTargetDragEvent dtde)
  {
  }
  
  public void dragExit(DropTargetEvent dte)
  {
  }

  /**
   * Dispatches on each flavor the transferable offers; read errors are printed and the loop goes
   * on with the next flavor.
   */
  public void drop(DropTargetDropEvent dtde)
  {
      Transferable transferable = dtde.getTransferable();
      DataFlavor[] transferDataFlavors = transferable.getTransferDataFlavors();
      for(int i = 0; i < transferDataFlavors.length; i++)
      {
          DataFlavor transferDataFlavor = transferDataFlavors[i];
          try
          {
              if (TransferableEditorTab.contextFlavor.equals(transferDataFlavor))
              {
                  dropTransferableEditorTab(dtde);
              }
              else if (TransferableContext.contextFlavor.equals(transferDataFlavor))
              {
                  dropTransferableContext(dtde);
              }
              else if (DataFlavor.javaFileListFlavor.equals(transferDataFlavor))
              {
                  dropJavaFileList(dtde);
              }
          }
          catch (UnsupportedFlavorException e)
          {
              e.printStackTrace();
          }
          catch (IOException e)
          {
              e.printStackTrace();
          }
      }
  }

  /**
   * The drop is accepted before the data is read, then handled by dropContext like a dragged tab.
   */
  private void dropTransferableContext(DropTargetDropEvent dtde) 
      throws IOException, UnsupportedFlavorException
  {
      dtde.acceptDrop (DnDConstants.ACTION_COPY_OR_MOVE);
      Transferable transferable = dtde.getTransferable();
      TransferableContext transferableContext = (TransferableContext) transferable.getTransferData(TransferableContext.contextFlavor);
      Context context = transferableContext.getContext();
      dropContext(context);
  }
  
  private void dropTransferableEditorTab(DropTargetDropEvent dtde) 
      throws UnsupportedFlavorException, IOException
  {
      dtde.acceptDrop (DnDConstants.ACTION_COPY_OR_MOVE);
      Transferable transferable = dtde.getTransferable();
      TransferableEditorTab transferableEditorTab = (TransferableEditorTab) transferable.getTransferData(TransferableEditorTab.contextFlavor);
      Context context = transferableEditorTab.getContext();
      dropContext(context);
  }
  
  /**
   * If the context already has an editor in another group, its tab state is moved here: detached
   * from the source without disposing, appended, activated, and the source group removed once
   * empty. If it is already in this group nothing happens. Otherwise a path into this group is
   * found and a new editor is created there.
   */
  private void dropContext(Context context)
  {
      EditorCriteriaImpl editorCriteria = new EditorCriteriaImpl(context);
      EditorPathImpl editorPath = new EditorPathImpl();
      EditorManagerImpl editorManager = getEditorManager();
      if (editorManager.searchEditor(editorPath, editorCriteria))
      {
          TabGroup tabGroupSource = editorPath.getTabGroup();
          if (tabGroupSource != this)
          {
              TabGroupState tabGroupState = editorPath.getTabGroupState();
              tabGroupSource.detachTabGroupState(editorPath._tabGroupStatePos);
              editorPath._tabGroupStatePos = addTabGroupState(tabGroupState, -1);
              activateEditor(editorPath);
              int tabGroupStateCount = tabGroupSource.getTabGroupStateCount();
              if (tabGroupStateCount == 0)
              {
                  Desktop desktop = getDesktop();
                  desktop.removeTabGroup(tabGroupSource);
              }
          }
      }
      else if (editorManager.searchEditor(editorPath, new EditorCriteriaImpl(this)))
      {
          OpenEditorOptions openEditorOptions = new OpenEditorOptions(context);
          editorManager.createEditor(openEditorOptions, editorPath);
      }
  }

  /**
   * If no path into this group is found, the files are still dropped, with whichever editor is
   * already active.
   */
  private void dropJavaFileList(DropTargetDropEvent dtde)
  {
      // Activate an editor of this tab group first, then drop the files
      EditorManagerImpl editorManager = getEditorManager();
      EditorPathImpl editorPath = new EditorPathImpl();
      if (editorManager.searchEditor(editorPath, new EditorCriteriaImpl(this)))
      {
          editorManager.activateEditor(editorPath);
      }
      DropFileUtil.drop(dtde);
  }
  
  /**
   * Selecting the button leads to itemStateChanged with SELECTED, which builds the popup.
   */
  void showDropDownMenu()
  {
      _dropDownButton.setSelected(true);
  }
  
  /**
   * Forwards to the desktop only when the changed state is the one shown, so changes in background
   * tabs are ignored.
   */
  void whenCurrentEditorChanges(TabGroupState tabGroupState)
  {
      TabGroupState currentTabGroupState = getCurrentTabGroupState();
      if (currentTabGroupState == tabGroupState)
      {
          whenCurrentEditorChanges();
      }
  }
  
  private void whenCurrentEditorChanges()
  {
      Desktop desktop = getDesktop();
      desktop.whenCurrentEditorChanges(this);
  }

  /**
   * Makes the activated state current if it is not already, then tells the desktop this group was
   * activated.
   */
  public void whenEditorActivated(TabGroupState tabGroupState)
  {
      TabGroupState currentTabGroupState = getCurrentTabGroupState();
      if (currentTabGroupState != tabGroupState)
      {
          setCurrentTabGroupState(tabGroupState);
      }
      getDesktop().whenEditorActivated(this);
  }

  /**
   * Prints this group and each of its states to standard output; a trailing "*" marks an active
   * group and the state shown.
   */
  void dump(String indent, boolean isActive)
  {
      System.out.println(indent + "TabGroupState" + (isActive ? "*" : ""));
      
      int tabGroupStateCount = getTabGroupStateCount();
      for(int i = 0; i < tabGroupStateCount; i++)
      {
          TabGroupState tabGroupState = getTabGroupState(i);
          boolean active = (tabGroupState == _currentTabGroupState);
          tabGroupState.dump(indent + "  ", active);
      }
  }

  /**
   * Closes the tab whose close control was used; the event source is the tab page itself.
   */
  private static final class TabCloseAction extends AbstractAction
  {
      public TabCloseAction()
      {
          putValue(SHORT_DESCRIPTION, KeyUtil.buildTooltip(48));
      }
    
      public void actionPerformed(ActionEvent e)
      {
          Object source = e.getSource();
          DefaultCustomTabPage page = (DefaultCustomTabPage) source;
          TabGroupState tabGroupState = (TabGroupState) page.getUserObject();

          TabGroupState[] tabGroupStates = new TabGroupState[]{tabGroupState};
          EditorManagerImpl editorManager = EditorManagerImpl.getInstance();
          // Closing goes through the editor manager, which is given the states as an array of one.
          editorManager.closeEditors(tabGroupStates);

          // Close any open menu so that it does not stay selected
          MenuSelectionManager.defaultManager().clearSelectedPath();
      }
  }

  /**
   * Shows the tab menu for the selected tab, positioned under that tab because no click point is
   * given.
   */
  public void whenShowSystemMenu()
  {
      int selectedPage = _docTabs.getSelectedPage();
      showSystemMenu(selectedPage, null);
  }
    
  /**
   * Nothing is shown while the group is off screen, since the popup needs a visible invoker. A tab
   * position gives menu items for that tab's current editor; -1 gives group-level items only. The
   * menu opens at the click point in tab strip coordinates, or under the tab when no point is
   * given.
   */
  void showSystemMenu(int pagePos, Point ptClick)
  {
      if (!isShowing())
      {
          return;
      }
      
      JPopupMenu popupMenu = new JPopupMenu();
      MenuManager menuManager = Ide.getMenubar();
      EditorManagerImpl editorManager = getEditorManager();
      if (pagePos != -1)
      {
          TabGroupState tabGroupState = getTabGroupState(pagePos);
          
          EditorPathImpl editorPath = new EditorPathImpl();
          // The search fills the path down to the tab state, then the state fills in its current
          // split pane and editor.
          editorManager.searchEditor(editorPath, new EditorCriteriaImpl(tabGroupState));
          tabGroupState.getCurrentEditorPath(editorPath);
          Editor currentEditor = editorPath.getSplitPaneState().getCurrentEditor();
          Context context = currentEditor.getContext();
          
          // These commands are added only when enabled for the tab's editor and context, in this
          // order.
          int[] conditionalCommandIDs = 
              new int[]
              {
                  EditorManagerImpl.MAXIMIZE_TAB_GROUP_CMD_ID, 
                  EditorManagerImpl.RESTORE_TAB_GROUPS_CMD_ID, 
                  EditorManagerImpl.SPLIT_DOCUMENT_CMD_ID, 
                  EditorManagerImpl.UNSPLIT_DOCUMENT_CMD_ID, 
                  EditorManagerImpl.DETACH_DOCUMENT_CMD_ID, 
                  EditorManagerImpl.REGROUP_DOCUMENTS_CMD_ID
              };
          
          for(int i = 0; i < conditionalCommandIDs.length; i++)
          {
              int conditionalCommandID = conditionalCommandIDs[i];
              IdeAction localAction = createLocalAction(conditionalCommandID, currentEditor, context);
              if (localAction != null && localAction.isEnabled())
              {
                  JMenuItem menuItem = menuManager.createMenuItem(localAction);
                  popupMenu.add(menuItem);
              }
          }
          
          IdeAction localAction = createLocalAction(WorkingSets.ADD_TO_WORKING_SET_CMD_ID, currentEditor, context);
          if (localAction != null && localAction.isEnabled())
          {
              JMenuItem menuItem = menuManager.createMenuItem(localAction);
              popupMenu.addSeparator();
              popupMenu.add(menuItem);
          }
          
          // The add-to-project item's text is replaced by a message formatted with the context
          // project's short label.
          IdeAction localAction1 = createLocalAction(AddContentCommand.ADD_URL_TO_PROJECT_CMD_ID, currentEditor, context);
          if (localAction1 != null && localAction1.isEnabled())
          {
              JMenuItem menuItem = menuManager.createMenuItem(localAction1);
              Project prj  =  context.getProject  ();
              String  prName = prj.getShortLabel  ();
              String  menuText = ModelArb.format  (67, prName); 
              menuItem.setText (menuText); 
              popupMenu.addSeparator();
              popupMenu.add(menuItem);
          }

          popupMenu.addSeparator();
          
          // The remaining items are added whenever their local action exists, whether enabled or
          // not.
          IdeAction action = createLocalAction(61, currentEditor, context);
          if (action != null)
          {
              JMenuItem menuItem = menuManager.createMenuItem(action);
              popupMenu.add(menuItem);
          }
          
          popupMenu.addSeparator();
          
          action = createLocalAction(48, currentEditor, context);
          if (action != null)
          {
              JMenuItem menuItem = menuManager.createMenuItem(action);
              popupMenu.add(menuItem);
          }
          
          action = createLocalAction(39, currentEditor, context);
          if (action != null)
          {
              JMenuItem menuItem = menuManager.createMenuItem(action);
              popupMenu.add(menuItem);
          }

          action = createLocalAction(EditorManagerImpl.CLOSE_OTHERS_CMD_ID, currentEditor, context);
          if (action != null)
          {
              JMenuItem menuItem = menuManager.createMenuItem(action);
              popupMenu.add(menuItem);
          }
      }
      else
      {
          Editor currentEditor = getCurrentEditor();
          Context context = currentEditor != null ? currentEditor.getContext() : null;          

          int[] conditionalCommandIDs = 
              new int[]
              {
                  EditorManagerImpl.MAXIMIZE_TAB_GROUP_CMD_ID, 
                  EditorManagerImpl.RESTORE_TAB_GROUPS_CMD_ID, 
                  EditorManagerImpl.REGROUP_DOCUMENTS_CMD_ID
              };
          
          for(int i = 0; i < conditionalCommandIDs.length; i++)
          {
              int conditionalCommandID = conditionalCommandIDs[i];
              IdeAction action = createLocalAction(conditionalCommandID, currentEditor, context);
              // Each action is updated for the current context before its enabled state decides
              // whether it appears.
              editorManager.update(action, context);
              if (action.isEnabled())
              {
                  JMenuItem menuItem = menuManager.createMenuItem(action);
                  popupMenu.add(menuItem);
              }
          }
          
          popupMenu.addSeparator();
          IdeAction action = IdeAction.find(61);
          editorManager.update(action, null);
          JMenuItem menuItem = menuManager.createMenuItem(action);
          popupMenu.add(menuItem);
          
          popupMenu.addSeparator();
          IdeAction action1 = IdeAction.find(IdeActions.CLOSE_ALL);
          editorManager.update(action1, null);
          JMenuItem menuItem1 = menuManager.createMenuItem(action1);
          popupMenu.add(menuItem1);
      }
      
      int xMenuPos, yMenuPos;
      
      if (ptClick == null)
      {
          CustomTabPage page = _docTabs.getPage(pagePos);
          Rectangle bounds = page.getBounds();
          xMenuPos = bounds.x;
          yMenuPos = bounds.y + bounds.height;
      }
      else
      {
          xMenuPos = ptClick.x;
          yMenuPos = ptClick.y;
      }
      
      popupMenu.show(_docTabs, xMenuPos, yMenuPos);
  }
  
  /**
   * Builds an action bound to the given editor and updates it for the context; returns null when
   * no local action exists for the command.
   */
  private static IdeAction createLocalAction(int cmdID, Editor currentEditor, Context context)
  {
      IdeAction localAction = IdeAction.newLocalAction(cmdID, currentEditor);
      if (localAction != null)
      {
          localAction.updateAction(context);
      }
      return localAction;
  }
  
  /**
   * Appends a "state" child for each tab restorable at startup, and the selected tab only when at
   * least one was written; returns whether anything was written. Requires a current state.
   */
  boolean saveLayout(StructuredPropertyAccess leafBox)
  {
      // Store the layout of the current tab group state before saving
      updateCurrentLayoutState();
      
      boolean leavesSaved = false; 
      
      int nbrTabGroupState = getTabGroupStateCount();
      for(int i = 0; i < nbrTabGroupState; i++)
      {
          TabGroupState tabGroupState = getTabGroupState(i);
          boolean restorableAtStartup = tabGroupState.isRestorableAtStartup();
          if (restorableAtStartup)
          {
              DefaultStructuredPropertyAccess stateNode =
                  new DefaultStructuredPropertyAccess("state");
              tabGroupState.saveStateInfo(stateNode);
              leafBox.appendChild(stateNode);
              leavesSaved = true;
          }
      }
      
      if (leavesSaved)
      {
          int selectedPage = _docTabs.getSelectedPage();
          leafBox.setProperty("selectedPage",
                           Integer.toString(selectedPage));
      }
      
      return leavesSaved;
  }  
  
  /**
   * Builds a group from a saved box. A missing selectedPage reads as 0, and states that fail to
   * load are skipped. Returns null when no tab could be selected, for example when no state
   * loaded.
   */
  static TabGroup loadLayout(StructuredPropertyAccess leafBox)
  {
      TabGroup tabGroup = new TabGroup();
      
      String selectedPageString = leafBox.getProperty("selectedPage", "0");
      int selectedPage = Integer.parseInt(selectedPageString);
      
      Iterator childNodes = leafBox.getChildNodes("state");
      while (childNodes.hasNext())
      {
          StructuredPropertyAccess element = (StructuredPropertyAccess) childNodes.next();
          TabGroupState tabGroupState = new TabGroupState(tabGroup);
          boolean ok = tabGroupState.loadStateInfo(element);
          if (ok)
          {
              tabGroup.addTabGroupState(tabGroupState, -1);
          }
      }
      
      boolean ret = tabGroup.safeSetCurrentTabGroupState(selectedPage);
      
      // Validates right away so layout runs and the tab scroll deferred by addTabGroupState
      // happens.
      tabGroup.validate();
      
      return ret ? tabGroup : null;
  }
  
  /**
   * Tries to make the tab at selectedPage current, moving down when the index is past the end.
   * Each failed tab is closed and the same index is retried. Example: 4 tabs, select 3 fails, tab
   * 3 closes, count 3, so index 2 is tried. Every pass closes a tab or lowers the index, so the
   * loop ends; it returns false after reaching -1.
   */
  private boolean safeSetCurrentTabGroupState(int selectedPage)
  {
      boolean ret = false;
      while (!ret && selectedPage >= 0)
      {
          int tabGroupStateCount = getTabGroupStateCount();
          if (selectedPage >= tabGroupStateCount)
          {
              selectedPage--;
          }
          else
          {
              TabGroupState tabGroupState = getTabGroupState(selectedPage);
              if (setCurrentTabGroupState(tabGroupState))
              {
                  ret = true;
              }
              else
              {
                  closeTabGroupState(selectedPage);
              }
          }
      }
      
      return ret;
  }
  
  void highlight(boolean highlight)
  {
  }
  
  /**
   * The tab strip whose model holds one page per tab group state, in display order.
   */
  private CustomTab _docTabs;
  private JPanel _headerPanel;
  /**
   * Holds only the split panes of _currentTabGroupState, laid out by DockLayout.
   */
  private TabGroupPanel _centerPanel;
  /**
   * Null when no tab is shown; changed only by setCurrentTabGroupState.
   */
  private TabGroupState _currentTabGroupState;
  private DragSource _dragSource;
  private JViewport _viewport;
  private Box _buttonBox;
  
  private JButton _scrollLeftButton;
  private JButton _scrollRightButton;
  private DropDownMenuButton _dropDownButton;
  /**
   * Set by addTabGroupState and cleared by validate, which then scrolls the selected tab into
   * view.
   */
  private boolean _ensureTabVisibleAfterValidate;
  /**
   * Fixed in the constructor; decides whether doLayout places the header strip and reserves its
   * height.
   */
  private boolean _headerPanelVisible;
}
