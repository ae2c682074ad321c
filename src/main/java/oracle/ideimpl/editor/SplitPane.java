/*
 * Shows one editor at a time out of a SplitPaneState and lays out all of its parts by hand in
 * doLayout: the editor tabs, the editor GUI (either inside one shared JScrollPane or added
 * directly), fixed and scrollable margins, the scrollbars, two splitter handles, a mini toolbar
 * and a bottom panel. Switching editors always goes through setCurrentEditorStatePos. It detaches
 * the old editor, saving its scroll position and focused child, then attaches the new one,
 * creating it if needed, installing its widgets and restoring saved scroll values. Editors push
 * scrollbar policies, increments and background through property change events. Dragging or
 * double-clicking a splitter handle asks the parent TabGroup to split this pane. The first layout
 * pass after an attach calls editorShown.
 */
package oracle.ideimpl.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeConstants;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.DoubleClickTrigger;
import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.util.GraphicsUtils;
import oracle.ide.util.JDK;
import oracle.ide.view.TitledContainer;
import oracle.ideimpl.MainWindowImpl;
import oracle.ideimpl.controls.ScrollableCustomTab;
import oracle.javatools.ui.themes.Themes;

///////////////////////////////////////////////////////////////////////////
final class SplitPane
  extends JPanel
  implements TitledContainer,
             MouseListener,
             MouseMotionListener,
             PropertyChangeListener,
             ComponentListener
{
  /**
   * Lower bound in pixels for the horizontal scrollbar width in the bottom-tab layout; the tabs
   * get whatever is left, so a narrow pane squeezes the tabs before the scrollbar.
   */
  private final static int MIN_HORZSB_WIDTH = 75;
  /**
   * Minimum distance in pixels between a splitter release point and either edge of the editor
   * component for a split to happen; e.g. an editor at y=100 with height 300 accepts vertical
   * releases from 125 through 375.
   */
  private final static int SPLIT_DRAG_BOUNDS_THRESHHOLD = 25;
   
  /**
   * Class-wide counter; initialize copies its current value into _id and then increments it, so
   * panes are numbered 0, 1, 2… in construction order.
   */
  private static int _splitPaneID = 0;

  /**
   * Per-instance number taken from _splitPaneID; read only by toString.
   */
  private int _id;
  /**
   * State being displayed; null until setSplitPaneState runs, and most methods dereference it
   * directly, so a state must be attached before tabs, layout-driven editorShown or commands are
   * used.
   */
  private SplitPaneState _splitPaneState;
  /**
   * One scroll pane reused for every scrollable editor: the editor GUI becomes its viewport view
   * and the scroll pane itself becomes _editorComponent.
   */
  private final JScrollPane _scrollPane;
  /**
   * The scroll pane's own vertical bar, added to this panel in the constructor so doLayout places
   * it (below the splitter handle) instead of the scroll pane doing so; its model still moves the
   * viewport.
   */
  private final JScrollBar _nativeVertScrollBar;
  /**
   * Vertical bar in use for the current editor: _nativeVertScrollBar or an editor-supplied custom
   * component, null when nothing is attached; identity with the native bar decides whether scroll
   * state is saved and restored, whether increments apply, and whether detach removes it.
   */
  private Component _installedVertScrollBar;
  /**
   * Set only by setVertSplitterVisible; layout reserves the handle's height only when this is
   * true, independently of the handle's own visibility set in setEditorComponent.
   */
  private boolean _vertSplitterVisible;
  /**
   * Handle drawn above the vertical scrollbar; dragging or double-clicking it splits the pane
   * along a horizontal line by calling split with VERTICAL.
   */
  private final Splitter _vertSplitter;
  private final JScrollBar _nativeHorzScrollBar;
  /**
   * Horizontal bar in use for the current editor, native or custom, with the same rules as
   * _installedVertScrollBar.
   */
  private Component _installedHorzScrollBar;
  /**
   * Set only by setHorzSplitterVisible; together with the handle's own visibility it controls
   * whether the handle gets width in the layout.
   */
  private boolean _horzSplitterVisible;
  /**
   * Handle next to the horizontal scrollbar; dragging or double-clicking it splits the pane along
   * a vertical line by calling split with HORIZONTAL.
   */
  private final Splitter _horzSplitter;
  /**
   * Tab strip whose model is the state's editors list; its selection listener drives
   * setCurrentEditorStatePos.
   */
  private final CustomTab _editorTabs;
  private final ScrollableCustomTab _scrollableCustomTab;
  /**
   * Panel behind the bottom strip. It is removed and re-added after any component joins the bottom
   * strip so it stays the last child and therefore paints beneath the scrollbar, bottom component
   * and buttons.
   */
  private final JPanel _bottomPanel;
  /**
   * Position of the attached editor state, -1 when none; setCurrentEditorStatePos compares against
   * it to skip switching to the position already shown.
   */
  private int _currentEditorStatePos;
  /**
   * Fixed margins, toolbar and bottom component are children of this panel placed by doLayout;
   * scrollable margins go into the scroll pane's headers instead and have no field.
   */
  private Component _leftMargin;
  private Component _rightMargin;
  private Component _topMargin;
  private Component _bottomMargin;
  /**
   * What occupies the editor area: _scrollPane for scrollable editors, otherwise the editor GUI
   * itself; null means no editor is attached, which detachCurrentEditor checks first.
   */
  private Component _editorComponent;
  private Component _editorButtons;
  /**
   * Latest drag point in this panel's coordinates; mousePressed sets it, mouseDragged erases the
   * XOR line at the old point before replacing it, and mouseReleased uses it as the split
   * position.
   */
  private Point _ptDragSplitter;
  /**
   * Detects double clicks on the splitter handles for the split-in-the-middle gesture in
   * mouseClicked.
   */
  private DoubleClickTrigger _splitTrigger;
  /**
   * Raised by attachCurrentEditor and cleared by whichever layout method runs next, which then
   * calls editorShown once the editor has real bounds.
   */
  private boolean _pendingEditorShown;
  /**
   * Optional editor-supplied strip for the bottom row; the layouts give it the horizontal
   * scrollbar's slot when no horizontal bar is installed or visible.
   */
  private Component _bottomComponent;                         

  ///////////////////////////////////////////////////////////////////////////
  private void initialize()
  {
    // Takes the current counter value and advances it for the next pane.
    _id = _splitPaneID++;
    // -1 matches no valid position, so the first setCurrentEditorStatePos call always attaches an
    // editor.
    _currentEditorStatePos = -1;
    _splitTrigger = new DoubleClickTrigger();
  }

  ///////////////////////////////////////////////////////////////////////////
  public SplitPane()
  {
    this.initialize();
    // Non-opaque so the parent's background shows through the gaps between the hand-placed
    // children.
    this.setOpaque(false);

    // Option 1: editor tabs at the top
    if (EditorManagerImpl.getEditorManagerOption(1))
    {
      // Tab placement is fixed here at construction, while doLayout rereads option 1 on each pass;
      // both must agree for the tabs to sit where the layout expects them.
      _scrollableCustomTab = new ScrollableCustomTab(SwingConstants.TOP);
    }
    else
    {
      _scrollableCustomTab = new ScrollableCustomTab(SwingConstants.BOTTOM);
    }
    // The tab control lives inside the scrollable wrapper; the wrapper is what gets added, laid
    // out and hidden, while the inner control carries model, selection and mouse listeners.
    _editorTabs = _scrollableCustomTab.getCustomTab();
    // The selected tab is drawn with no offset, tabs are at least 30 pixels wide and show no
    // icons.
    _editorTabs.setOffsetSelected(0);
    _editorTabs.setMinTabWidth(30);
    _editorTabs.setOpaque(false);
    _editorTabs.setShowIcons(false);
    boolean gradientHighlight = EditorManagerImpl.getEditorManagerOption(4);
    _editorTabs.setGradientHighlight(gradientHighlight);
    // Fires on user clicks and on setSelectedPage; when setCurrentEditorStatePos calls
    // setSelectedPage it has already stored the new position, so this nested call finds no change
    // and returns at once.
    _editorTabs.addSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        int selectedPage = _editorTabs.getSelectedPage();
        SplitPane.this.setCurrentEditorStatePos(selectedPage);
      }
    }
    );
    // Presses on the tab strip reach mousePressed, which focuses this pane's current editor.
    _editorTabs.addMouseListener(this);
    this.add(_scrollableCustomTab);

    // Both handles report presses, drags and releases to this pane, which tells them apart by
    // event source.
    _vertSplitter = new Splitter(SwingConstants.HORIZONTAL);
    this.add(_vertSplitter);
    _vertSplitter.addMouseListener(this);
    _vertSplitter.addMouseMotionListener(this);

    _horzSplitter = new Splitter(SwingConstants.VERTICAL);
    this.add(_horzSplitter);
    _horzSplitter.addMouseListener(this);
    _horzSplitter.addMouseMotionListener(this);

    _scrollPane = new JScrollPane();
    // Empty border so only this panel's own painted border and the bottom panel's border are
    // visible.
    _scrollPane.setBorder(BorderFactory.createEmptyBorder());
    this.add(_scrollPane);

    // Adding a scroll pane's bar to this panel moves it out of the scroll pane, so doLayout alone
    // decides where it appears.
    _nativeVertScrollBar = _scrollPane.getVerticalScrollBar();
    this.add(_nativeVertScrollBar);

    _nativeHorzScrollBar = _scrollPane.getHorizontalScrollBar();
    this.add(_nativeHorzScrollBar);

    // Every resize of the scroll pane makes componentResized reread the block increments from the
    // editor attributes.
    _scrollPane.addComponentListener(this);

    _bottomPanel = new JPanel();
    _bottomPanel.setOpaque(false);
    // Built once and reused whenever the IDE is unthemed.
    final Border normalBottomBorder = BorderFactory.createLineBorder(IdeConstants.COLOR_IDE_LINES);
    // The delegate is computed on each call: unthemed returns the plain line border, themed and
    // focused a line in the active border color, themed and unfocused a 1-pixel empty border that
    // keeps the same insets.
    _bottomPanel.setBorder(new DelegatingBorder()
    {
      @Override
      protected Border getDelegate()
      {
        if (!Themes.isThemed())
        {
          return normalBottomBorder;
        }
        if (getTabGroup().isFocused())
        {
          return BorderFactory.createLineBorder(getBorderColor());
        }
        return BorderFactory.createEmptyBorder(1, 1, 1, 1);
      }
    }
    );
    this.add(_bottomPanel);
    
    if (JDK.HAS_BUG_4699831)
    {
      // Fall back to simple scroll mode once the viewport grows beyond the screen size
      final Dimension primaryScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
      final JViewport viewport = _scrollPane.getViewport();
      // Listens to the viewport only when the JDK flag is set.
      viewport.addComponentListener(new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
          Dimension viewportSize = viewport.getSize();
          // Either dimension exceeding the primary screen's is enough; e.g. a 2000x900 viewport on
          // a 1920x1080 screen switches. The listener removes itself first, so the switch to
          // simple scroll mode happens once per pane and is never undone.
          if (viewportSize.getWidth() > primaryScreenSize.getWidth() || 
              viewportSize.getHeight() > primaryScreenSize.getHeight()) {
                 viewport.removeComponentListener(this);
                 viewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
           }
        }
      });   
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  public String toString()
  {
    // Debug text with this pane's number and its state's own text, e.g. SplitPane[3;…].
    return "SplitPane[" + _id + ";" + _splitPaneState + "]";
  }

  ///////////////////////////////////////////////////////////////////////////
  SplitPaneState getSplitPaneState()
  {
    // Null until setSplitPaneState has run.
    return _splitPaneState;
  }

  ///////////////////////////////////////////////////////////////////////////
  @SuppressWarnings("unchecked")
  void setSplitPaneState(SplitPaneState splitPaneState)
  {
    // Detach previous EditorState
    if (_splitPaneState != null)
    {
      // Detaching must happen while _splitPaneState still refers to the old state, because it
      // saves scroll values and the focused component into that state's current editor state.
      this.detachCurrentEditor();
      _editorTabs.setModel(null);
      // Back to -1 so the attach below runs even when the new state's position equals the old one.
      _currentEditorStatePos = -1;
    }

    // Attach new EditorState
    _splitPaneState = splitPaneState;
    if (_splitPaneState != null)
    {
      // The tabs share the state's list model directly; the raw DefaultListModel is why unchecked
      // warnings are suppressed.
      DefaultListModel editorsModel = _splitPaneState.getEditorsModel();
      _editorTabs.setModel(editorsModel);
      int currentEditorStatePos = _splitPaneState.getCurrentEditorStatePos();
      // Attaches the editor at the state's stored position and selects its tab, unless the state
      // refuses the position through canSetEditorStatePos, in which case nothing is attached.
      this.setCurrentEditorStatePos(currentEditorStatePos);

      int nbrEditorStates = _splitPaneState.getEditorStateCount();
      // Page i is taken to be the tab for editor state i, so each tab's enabled flag is copied
      // from the matching state.
      for (int i = 0; i < nbrEditorStates; i++)
      {
        EditorState editorState = _splitPaneState.getEditorState(i);
        DefaultCustomTabPage page
          = (DefaultCustomTabPage)_editorTabs.getPage(i);
        page.setEnabled(editorState.isEnabled());
      }

      // Hide the editor tabs when there is only one editor and option 2 is set
      boolean showEditorsTab = true;
      if ((nbrEditorStates == 1) &&
          EditorManagerImpl.getEditorManagerOption(2))
      {
        showEditorsTab = false;
      }
      // Visibility of the tab wrapper also changes the minimum height and the tab height used by
      // layout and border painting.
      _scrollableCustomTab.setVisible(showEditorsTab);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void setScrollableLeftMargin(Component leftMargin)
  {
    // Null removes the row header entirely; a component is wrapped in a header viewport that
    // follows the view's vertical scrolling.
    if (leftMargin == null)
    {
      _scrollPane.setRowHeader(null);
    }
    else
    {
      _scrollPane.setRowHeaderView(leftMargin);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void setScrollableTopMargin(Component topMargin)
  {
    // Null removes the column header; a component follows the view's horizontal scrolling.
    if (topMargin == null)
    {
      _scrollPane.setColumnHeader(null);
    }
    else
    {
      _scrollPane.setColumnHeaderView(topMargin);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void setFixedLeftMargin(Component leftMargin)
  {
    // Remove the previous one
    if (_leftMargin != null)
    {
      // Each fixed setter removes the previous child before storing the new one, so a margin is
      // never added twice; null just clears the slot.
      this.remove(_leftMargin);
    }

    // Add the new one
    _leftMargin = leftMargin;
    if (_leftMargin != null)
    {
      this.add(_leftMargin);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void setFixedRightMargin(Component rightMargin)
  {
    // Remove the previous one
    if (_rightMargin != null)
    {
      this.remove(_rightMargin);
    }

    // Add the new one
    _rightMargin = rightMargin;
    if (_rightMargin != null)
    {
      this.add(_rightMargin);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void setFixedTopMargin(Component topMargin)
  {
    // Remove the previous one
    if (_topMargin != null)
    {
      this.remove(_topMargin);
    }

    // Add the new one
    _topMargin = topMargin;
    if (_topMargin != null)
    {
      this.add(_topMargin);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void setFixedBottomMargin(Component bottomMargin)
  {
    // Remove the previous one
    if (_bottomMargin != null)
    {
      this.remove(_bottomMargin);
    }

    // Add the new one
    _bottomMargin = bottomMargin;
    if (_bottomMargin != null)
    {
      this.add(_bottomMargin);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void setEditorButtons(Component editorButtons)
  {
    // Remove the previous one
    if (_editorButtons != null)
    {
      // The toolbar follows the same replace rule as the fixed margins.
      this.remove(_editorButtons);
    }

    // Add the new one
    _editorButtons = editorButtons;
    if (_editorButtons != null)
    {
      this.add(_editorButtons);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void setBottomComponent(Component component)
  {
    // Remove the previous one
    if (_bottomComponent != null)
    {
      // The previous bottom component is removed even when the new one is null.
      this.remove(_bottomComponent);
    }

    // Add the new one
    _bottomComponent = component;
    if (_bottomComponent != null)
    {
      // Re-adding _bottomPanel after the new component keeps it last among the children, so it
      // paints beneath the bottom component.
      this.remove(_bottomPanel);
      this.add(_bottomComponent);
      this.add(_bottomPanel);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void setEditorComponent(Component component,
                                  boolean inScrollPane,
                                  Component customHorzScrollbar,
                                  Component customVertScrollbar)
  {
    // Scrollable editors go into the shared scroll pane, which becomes the editor component; other
    // editors are added to this panel directly with the scroll pane and native bars hidden.
    if (inScrollPane)
    {
      JViewport viewport = _scrollPane.getViewport();
      // Make sure the component has damage on repaint
      Dimension componentSize = component.getSize();
      // Narrowing by one pixel guarantees the next layout changes the size and so repaints the
      // view; e.g. an 800x600 GUI becomes 799x600 and the viewport then sizes it again.
      component.setSize(componentSize.width - 1, componentSize.height);
      viewport.setView(component);
      _scrollPane.setVisible(true);
      _editorComponent = _scrollPane;

      if (customHorzScrollbar == null)
      {
        // Use native horz scrollbars
        _installedHorzScrollBar = this.getNativeHorzScrollBar();
        // Shown here by default; the scrollbar policy applied later in attachEditor may hide it
        // again.
        _installedHorzScrollBar.setVisible(true);
      }
      else
      {
        _installedHorzScrollBar = customHorzScrollbar;
        // Custom horizontal bars are slotted in ahead of the bottom panel so the panel stays last
        // and paints beneath them.
        this.remove(_bottomPanel);
        this.add(customHorzScrollbar);
        this.add(_bottomPanel);

      }
      if (customVertScrollbar == null)
      {
        // Use native vert scrollbars
        _installedVertScrollBar = this.getNativeVertScrollBar();
        _installedVertScrollBar.setVisible(true);
      }
      else
      {
        _installedVertScrollBar = customVertScrollbar;
        this.add(customVertScrollbar);
      }
    }
    else
    {
      // In the direct case the native bars are hidden but still children of this panel; only
      // custom bars are added.
      _scrollPane.setVisible(false);
      this.getNativeHorzScrollBar().setVisible(false);
      if (customHorzScrollbar != null)
      {
        this.remove(_bottomPanel);
        _installedHorzScrollBar = customHorzScrollbar;
        this.add(customHorzScrollbar);
        this.add(_bottomPanel);
      }
      this.getNativeVertScrollBar().setVisible(false);
      if (customVertScrollbar != null)
      {
        _installedVertScrollBar = customVertScrollbar;
        this.add(_installedVertScrollBar);
      }
      _editorComponent = component;
      this.add(_editorComponent);
    }
    // Each handle is shown only when a bar on its side is installed and visible at this moment;
    // later policy changes do not recompute this.
    _horzSplitter.setVisible(_installedHorzScrollBar != null &&
                             _installedHorzScrollBar.isVisible());
    _vertSplitter.setVisible(_installedVertScrollBar != null &&
                             _installedVertScrollBar.isVisible());
  }

  ///////////////////////////////////////////////////////////////////////////
  public void setVertSplitterVisible(boolean vertSplitterVisible)
  {
    _vertSplitterVisible = vertSplitterVisible;
  }

  ///////////////////////////////////////////////////////////////////////////
  public void setHorzSplitterVisible(boolean horzSplitterVisible)
  {
    _horzSplitterVisible = horzSplitterVisible;
  }

  ///////////////////////////////////////////////////////////////////////////
  public Editor getCurrentEditor()
  {
    // Null when the state has no current editor state or that state has no editor yet; the state
    // itself must be attached.
    Editor ret = null;

    SplitPaneState splitPaneState = this.getSplitPaneState();
    EditorState currentEditorState = splitPaneState.getCurrentEditorState();
    if (currentEditorState != null)
    {
      ret = currentEditorState.getEditor();
    }

    return ret;
  }

  ///////////////////////////////////////////////////////////////////////////
  private void setHorizontalScrollBarPolicy(int horizontalScrollBarPolicy)
  {
    // Only ALWAYS and NEVER change the native bar; AS_NEEDED throws, and any other value leaves
    // the bar as it is.
    switch (horizontalScrollBarPolicy)
    {
      case ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED:
        throw new UnsupportedOperationException("Not supported");

      case ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER:
        _nativeHorzScrollBar.setVisible(false);
        break;

      case ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS:
        _nativeHorzScrollBar.setVisible(true);
        break;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void setVerticalScrollBarPolicy(int verticalScrollBarPolicy)
  {
    // Unlike the horizontal case, every value other than ALWAYS and NEVER, including AS_NEEDED,
    // throws.
    switch (verticalScrollBarPolicy)
    {
      case ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS:
        _nativeVertScrollBar.setVisible(true);
        break;

      case ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER:
        _nativeVertScrollBar.setVisible(false);
        break;

      default:
        throw new UnsupportedOperationException("Not supported");
    }
  }


  //////////////////////////////////////////////////////////////////////////////
  /**
   * Returns the minimum size of this component.
   * @return the minimum size of this component
   * @see #setMinimumSize
   */
  public Dimension getMinimumSize()
  {
    // If the min size hasn't been explicitly set, then calculate the
    // min size based on the children, and store the value so that the
    // layout manager will return this min size from the Container.getMinimumSize() method
    if (!this.isMinimumSizeSet())
    {
      // The width is only the insets, so the pane can shrink horizontally to nothing; the height
      // is the smaller of the horizontal splitter's preferred height and the tab strip's (0 when
      // tabs are hidden), e.g. splitter 16 and tabs 22 give 16 plus insets.
      Insets insets = this.getInsets();

      int minHeight = _horzSplitter.getPreferredSize().height;
      int tabPrefHeight = _scrollableCustomTab.isVisible() ?
                          _scrollableCustomTab.getPreferredSize().height : 0;
      minHeight = Math.min(minHeight, tabPrefHeight);

      Dimension minimumSize = new Dimension(insets.left + insets.right,
                                            insets.top + minHeight + insets.bottom);

      // Storing the value makes isMinimumSizeSet true, so the size is computed once per pane and
      // later tab visibility changes do not recompute it.
      super.setMinimumSize(minimumSize);
    }
    return super.getMinimumSize();
  }

  //////////////////////////////////////////////////////////////////////////////
  public void doLayout()
  {
    // Option 1 selects tabs at the top; the same option chose the tab placement in the
    // constructor.
    if (EditorManagerImpl.getEditorManagerOption(1))
    {
      this.doLayoutTopTabs();
    }
    else
    {
      this.doLayoutBottomTabs();
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  private void doLayoutBottomTabs()
  {
    // Lays out the editor with tabs in a bottom strip that also holds, from right to left, the
    // buttons, the horizontal splitter, the horizontal scrollbar (or bottom component) and the
    // tabs.
    Dimension size = this.getSize();
    final int height = size.height;
    final int width = size.width;

    Insets insets = this.getInsets();

    // Each optional child contributes its preferred size only when present and visible, otherwise
    // 0.
    int leftMarginWidth = _leftMargin != null && _leftMargin.isVisible() ?
                          _leftMargin.getPreferredSize().width : 0;
    int rightMarginWidth = _rightMargin != null && _rightMargin.isVisible() ?
                           _rightMargin.getPreferredSize().width : 0;
    int topMarginHeight = _topMargin != null && _topMargin.isVisible() ?
                          _topMargin.getPreferredSize().height : 0;
    int bottomMarginHeight = _bottomMargin != null && _bottomMargin.isVisible() ?
                             _bottomMargin.getPreferredSize().height : 0;
    int bottomComponentHeight = _bottomComponent != null &&
                                _bottomComponent.isVisible() ?
                                _bottomComponent.getPreferredSize().height : 0;
    int vertScrollWidth = _installedVertScrollBar != null && _installedVertScrollBar.isVisible() ?
                          _installedVertScrollBar.getPreferredSize().width : 0;
    // Uses only the flag, not the handle's visibility, so the handle keeps its height whenever the
    // flag is set.
    int vertSplitterHeight = _vertSplitterVisible ?
                             _vertSplitter.getPreferredSize().height : 0;
    boolean isHorzScrollVisible = _installedHorzScrollBar != null &&
                                  _installedHorzScrollBar.isVisible();
    int horzScrollHeight = isHorzScrollVisible ?
                           _installedHorzScrollBar.getPreferredSize().height : 0;
    Dimension editorTabPreferredSize = _scrollableCustomTab.getPreferredSize();

    // The strip is as tall as the largest of bottom component + 1, scrollbar + 1 and the tab
    // strip; e.g. scrollbar 17, tabs 22, no bottom component gives max(1, max(18, 22)) = 22.
    int bottomHeight = Math.max(bottomComponentHeight + 1,
                                Math.max(horzScrollHeight + 1,
                                         editorTabPreferredSize.height));
    
    // Add inset of 1 on the left and right edge
    int xLeft  = insets.left  + 1;
    int xRight = width        - insets.right - 1;
    int yTop = insets.top;
    // Unthemed, the top row is left free for the line paintBorder draws at y=0.
    if (!Themes.isThemed())
    {
      yTop++;
    }

    int yBottom = height - insets.bottom;

    int editorTop = yTop + topMarginHeight;
    int editorLeft = xLeft + leftMarginWidth;
    // Editor width is what remains between the left margin and the right margin plus vertical bar;
    // e.g. width 800, zero insets, left margin 40, bar 17: xLeft 1, xRight 799, editorLeft 41,
    // editorWidth 799 - 17 - 41 = 741.
    int editorWidth = (xRight - rightMarginWidth - vertScrollWidth) - editorLeft;
    // E.g. height 600, unthemed yTop 1, no top or bottom margin, strip 22: editorHeight = 600 - (1
    // + 22) = 577.
    int editorHeight = yBottom - (editorTop + bottomHeight + bottomMarginHeight);
    int editorBottom = editorTop + editorHeight;
    
    // The tab strip starts at the inset, not at xLeft, so it also covers the 1-pixel gutter.
    int editorTabLeft = insets.left;

    int vertScrollLeft = editorLeft + editorWidth;
    // The vertical bar column runs from the top down to the strip, covering the top and bottom
    // margin rows too.
    int vertScrollHeight = (yBottom - yTop) - bottomHeight;

    // Determine the width of the editor buttons
    int editorButtonsMinWidth = vertScrollWidth + rightMarginWidth;
    int editorButtonsWidth;
    if (_editorButtons != null && _editorButtons.isVisible())
    {
      editorButtonsWidth = Math.max(_editorButtons.getPreferredSize().width,
                                    editorButtonsMinWidth);
    }
    else
    {
      editorButtonsWidth = editorButtonsMinWidth;
    }
    int editorButtonsLeft = xRight - editorButtonsWidth;

    // Determine the width of the horizontal splitter
    int horzSplitterWidth;
    // The handle takes width only when the flag is set and the handle itself is visible.
    if (_horzSplitterVisible && _horzSplitter != null && _horzSplitter.isVisible())
    {
      horzSplitterWidth = _horzSplitter.getPreferredSize().width;
    }
    else
    {
      horzSplitterWidth = 0;
    }
    // Parts are packed leftward from xRight: buttons, then splitter, then scrollbar; the tabs get
    // the rest.
    int horzSplitterLeft = editorButtonsLeft - horzSplitterWidth;

    int horzSpaceAvailable = horzSplitterLeft - editorTabLeft;
    // E.g. splitter at 770, tabs starting at 0 preferring 600: space 770, scrollbar max(75, 170) =
    // 170; if the tabs prefer 720, max(75, 50) = 75 and the tabs are cut down.
    int horzScrollWidth = Math.max(SplitPane.MIN_HORZSB_WIDTH,
                                   horzSpaceAvailable -
                                   editorTabPreferredSize.width);
    int horzScrollLeft = horzSplitterLeft - horzScrollWidth;
    // This equals horzScrollLeft, so with a zero left inset the tabs end exactly where the
    // scrollbar begins.
    int editorTabWidth = editorTabLeft + horzSpaceAvailable - horzScrollWidth;

    if (_leftMargin != null && _leftMargin.isVisible())
    {
      // Side margins span the full vertical bar column, including the top and bottom margin rows.
      _leftMargin.setBounds(xLeft, yTop, leftMarginWidth, vertScrollHeight);
    }
    if (_rightMargin != null && _rightMargin.isVisible())
    {
      _rightMargin.setBounds(vertScrollLeft + vertScrollWidth, yTop,
                             rightMarginWidth, vertScrollHeight);
    }
    if (_topMargin != null && _topMargin.isVisible())
    {
      _topMargin.setBounds(editorLeft, yTop, editorWidth, topMarginHeight);
    }
    if (_bottomMargin != null && _bottomMargin.isVisible())
    {
      _bottomMargin.setBounds(editorLeft, editorBottom,
                              editorWidth, bottomMarginHeight);
    }
    if (_editorComponent != null)
    {
      _editorComponent.setBounds(editorLeft, editorTop,
                                 editorWidth, editorHeight);
    }
    // Always placed; with the flag off its height is 0 and the vertical bar starts at yTop.
    _vertSplitter.setBounds(vertScrollLeft, yTop,
                            vertScrollWidth, vertSplitterHeight);
    if (_installedVertScrollBar != null)
    {
      _installedVertScrollBar.setBounds(vertScrollLeft, yTop + vertSplitterHeight,
                                        vertScrollWidth, vertScrollHeight -
                                        vertSplitterHeight);
    }
    // Tabs, bottom panel, scrollbar, splitter and buttons all share the same top edge, directly
    // below the bottom margin.
    _scrollableCustomTab.setBounds(editorTabLeft, editorBottom + bottomMarginHeight,
                                   editorTabWidth, bottomHeight);
    // The bottom panel starts one pixel inside the tab strip and is 2 pixels wider than the parts
    // to its right, so it reaches under the scrollbar, splitter and buttons.
    _bottomPanel.setBounds(editorTabLeft + editorTabWidth - 1, editorBottom + bottomMarginHeight,
        horzScrollWidth + horzSplitterWidth + vertScrollWidth + rightMarginWidth + 2,
        bottomHeight);
    if (isHorzScrollVisible)
    {
      _installedHorzScrollBar.setBounds(horzScrollLeft, editorBottom + bottomMarginHeight,
                                        horzScrollWidth, horzScrollHeight);
    }
    else
    {
      // The bottom component takes the scrollbar's slot only when no horizontal bar is visible.
      if (_bottomComponent != null)
      {
        _bottomComponent.setBounds(horzScrollLeft, editorBottom + bottomMarginHeight,
                                   horzScrollWidth, bottomComponentHeight);
      }
    }

    // Set the horizontal splitter bounds
    _horzSplitter.setBounds(horzSplitterLeft, editorBottom + bottomMarginHeight,
                            horzSplitterWidth, horzScrollHeight);

    // Set the editor buttons bounds
    if (_editorButtons != null)
    {
      // One pixel shorter than the strip.
      _editorButtons.setBounds(editorButtonsLeft, editorBottom + bottomMarginHeight,
                               editorButtonsWidth, bottomHeight - 1);
    }

    // Do this event at the end of layout
    if (_pendingEditorShown)
    {
      // Cleared before calling the editor so a layout triggered from inside editorShown does not
      // fire it again.
      _pendingEditorShown = false;
      Editor currentEditor = this.getCurrentEditor();
      if (currentEditor != null)
      {
        currentEditor.editorShown();
      }
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  private void doLayoutTopTabs()
  {
    // Lays out the editor with tabs across the top and a bottom row holding the horizontal bar (or
    // bottom component), the splitter and the mini toolbar.
    Dimension size = this.getSize();
    final int height = size.height;
    final int width = size.width;

    // Slighty deviate from the constraint to paint the inner panels
    Insets insets = (Insets)this.getInsets().clone();
    insets.left++;
    insets.right++;
    // Without an installed horizontal bar the bottom component takes its place in the bottom row.
    Component vertScrollBar = _installedVertScrollBar;
    Component horzScrollBar = _installedHorzScrollBar;
    Component horzBar;
    if (horzScrollBar != null)
    {
      horzBar = horzScrollBar;
    }
    else
    {
      horzBar = _bottomComponent;
    }

    // Get the editor tabs prefered size
    int editorTabHeight;
    if (_scrollableCustomTab.isVisible())
    {
      Dimension editorTabPreferredSize = _scrollableCustomTab.getPreferredSize();
      editorTabHeight = editorTabPreferredSize.height;
    }
    else
    {
      editorTabHeight = 0;
    }

    // Shorten names
    boolean hasLeftMargin = _leftMargin != null && _leftMargin.isVisible();
    boolean hasRightMargin = _rightMargin != null && _rightMargin.isVisible();
    boolean hasTopMargin = _topMargin != null && _topMargin.isVisible();
    boolean hasBottomMargin = _bottomMargin != null && _bottomMargin.isVisible();
    boolean hasMiniToolbar = _editorButtons != null && _editorButtons.isVisible();
    boolean hasVertScrollbar = vertScrollBar != null && vertScrollBar.isVisible();
    boolean hasHorzScrollbar = horzBar != null && horzBar.isVisible();

    // Get various widget sizes
    int leftMarginWidth = hasLeftMargin ? _leftMargin.getPreferredSize().width : 0;
    int rightMarginWidth = hasRightMargin ? _rightMargin.getPreferredSize().width : 0;
    int topMarginHeight = hasTopMargin ? _topMargin.getPreferredSize().height : 0;
    int bottomMarginHeight = hasBottomMargin ? _bottomMargin.getPreferredSize().height : 0;
    int miniToolbarHeight = hasMiniToolbar ? _editorButtons.getPreferredSize().height : 0;
    int vertScrollWidth = hasVertScrollbar ? vertScrollBar.getPreferredSize().width : 0;
    int vertSplitterHeight = _vertSplitterVisible ? _vertSplitter.getPreferredSize().height : 0;
    int horzScrollHeight = hasHorzScrollbar ? horzBar.getPreferredSize().height : 0;
    int horzSplitterWidth = _horzSplitterVisible ? _horzSplitter.getPreferredSize().width : 0;
    int editorButtonsMinWidth = vertScrollWidth + rightMarginWidth;
    // The toolbar column is at least as wide as the vertical bar plus right margin so it lines up
    // under that column.
    int bottomComponentWidth = hasMiniToolbar ? Math.max(_editorButtons.getPreferredSize().width, editorButtonsMinWidth) : editorButtonsMinWidth;
    // Unlike bottom tabs, the tabs are not in this row; e.g. toolbar 20 and scrollbar 17 give
    // max(21, 18) = 21.
    int bottomHeight = Math.max(miniToolbarHeight + 1, horzScrollHeight + 1);

    // Place the editor tab
    int tabX = insets.left - 1;
    int tabY = insets.top;
    int tabWidth = (width - insets.left - insets.right) + 1;
    int tabHeight = editorTabHeight;
    _scrollableCustomTab.setBounds(new Rectangle(tabX, tabY, tabWidth, tabHeight));

    // Place the top margin
    if (hasTopMargin)
    {
      int boundsX = insets.left;
      int boundsY = insets.top + editorTabHeight;
      // Runs up to the vertical bar column.
      int boundsWidth = width - insets.right - rightMarginWidth - vertScrollWidth;
      int boundsHeight = topMarginHeight;
      _topMargin.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    // Place the split handler
    if (vertSplitterHeight > 0)
    {
      // Sits directly left of the right margin, at the top of the vertical bar column.
      int boundsX = (width - insets.right - rightMarginWidth - vertScrollWidth);
      int boundsY = insets.top + editorTabHeight;
      int boundsWidth = vertScrollWidth;
      int boundsHeight = vertSplitterHeight;
      _vertSplitter.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    // Place the vertical scrollbar
    if (vertScrollWidth > 0)
    {
      int boundsX = width - insets.right - rightMarginWidth - vertScrollWidth;
      int boundsY = insets.top + editorTabHeight + vertSplitterHeight;
      int boundsWidth = vertScrollWidth;
      // Stretches down to the bottom row; e.g. height 600, top inset 0, tabs 24, handle 16, row
      // 21: y = 40, height = 600 - 40 - 21 = 539.
      int boundsHeight = height - boundsY - bottomHeight;
      vertScrollBar.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    // Place the right margin
    if (hasRightMargin)
    {
      int boundsX = width - insets.right - rightMarginWidth;
      int boundsY = insets.top + editorTabHeight;
      int boundsWidth = rightMarginWidth;
      int boundsHeight = height - boundsY - bottomHeight;
      // The right margin spans from under the tabs to the bottom row, beside the handle and
      // vertical bar.
      _rightMargin.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    // Place the left margin
    if (hasLeftMargin)
    {
      int boundsX = insets.left;
      // The left margin starts below the top margin and ends above the bottom margin, matching the
      // editor's rows.
      int boundsY = insets.top + editorTabHeight + topMarginHeight;
      int boundsWidth = leftMarginWidth;
      int boundsHeight = height - insets.top - editorTabHeight -
                         topMarginHeight - bottomMarginHeight -
                         bottomHeight - insets.bottom;
      _leftMargin.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    // Place the editor component
    int editorX = insets.left + leftMarginWidth;
    int editorY = insets.top + editorTabHeight + topMarginHeight;
    // E.g. width 500, widened insets 1 and 1, left margin 40, bar 17, no right margin: 500 - 1 -
    // 40 - 17 - 0 - 1 = 441.
    int editorWidth = width - insets.left - leftMarginWidth - vertScrollWidth -
                      rightMarginWidth - insets.right;
    // E.g. height 600, top and bottom insets 0, tabs 24, no margins, row 21: 600 - 24 - 21 = 555.
    int editorHeight = height - insets.top - editorTabHeight -
                       topMarginHeight - bottomMarginHeight -
                       bottomHeight - insets.bottom;
    // The editor component is placed only when an editor is attached.
    if (_editorComponent != null)
    {
      _editorComponent.setBounds(editorX, editorY, editorWidth, editorHeight);
    }

    // Place the bottom margin
    if (hasBottomMargin)
    {
      int boundsX = insets.left;
      // Sits directly above the bottom row.
      int boundsY = height - insets.bottom - bottomHeight - bottomMarginHeight;
      int boundsWidth = width - insets.right - rightMarginWidth - vertScrollWidth;
      int boundsHeight = bottomMarginHeight;
      _bottomMargin.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    // Place the horizontal scrollbar
    if (hasHorzScrollbar)
    {
      // Starts at the original left inset and ends before the splitter and toolbar; e.g. width
      // 500, widened insets 1, splitter 10, toolbar 60: width (500 - 1 + 1) - 10 - 60 - 1 = 429.
      int boundsX = insets.left - 1;
      int boundsY = height - insets.bottom - bottomHeight;
      int boundsWidth = (width - insets.left + 1) - horzSplitterWidth -
                        bottomComponentWidth - insets.right;
      int boundsHeight = bottomHeight;
      horzBar.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    // Place the horizontal split handler
    if (horzSplitterWidth > 0)
    {
      // Directly left of the toolbar column.
      int boundsX = width - insets.right - bottomComponentWidth - horzSplitterWidth;
      int boundsY = height - insets.bottom - bottomHeight;
      int boundsWidth = horzSplitterWidth;
      int boundsHeight = bottomHeight;
      _horzSplitter.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    // Place the mini toolbar
    if (hasMiniToolbar)
    {
      int boundsX = width - insets.right - bottomComponentWidth;
      // The toolbar is aligned to the bottom, so it keeps at least one free pixel above it inside
      // the row.
      int boundsY = height - insets.bottom - miniToolbarHeight;
      int boundsWidth = bottomComponentWidth;
      int boundsHeight = miniToolbarHeight;
      _editorButtons.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    // Do this event at the end of layout
    if (_pendingEditorShown)
    {
      // As in the bottom-tab layout, the flag is cleared before editorShown is called.
      _pendingEditorShown = false;
      Editor currentEditor = this.getCurrentEditor();
      if (currentEditor != null)
      {
        currentEditor.editorShown();
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  protected void paintBorder(Graphics g)
  {
    // Uses the tab strip's current laid-out height, so the border matches the last layout.
    int editorTabHeight;
    if (_scrollableCustomTab.isVisible())
    {
      editorTabHeight = _scrollableCustomTab.getHeight();
    }
    else
    {
      editorTabHeight = 0;
    }
    Dimension mySize = this.getSize();
    g.setColor(IdeConstants.COLOR_IDE_LINES);
    // Top tabs: one polyline draws the left side up from the tab strip's bottom edge, the bottom
    // edge and the right side up to y=0.
    if (EditorManagerImpl.getEditorManagerOption(1))
    {
      int[] xPoints = { 0, 0, mySize.width - 1, mySize.width - 1 };
      int[] yPoints = { editorTabHeight, mySize.height - 1, mySize.height - 1, 0 };
      g.drawPolyline(xPoints, yPoints, xPoints.length);
    }
    else
    {
      // Bottom tabs: a top line only when unthemed, then both sides in the focus-dependent color,
      // stopping above the tab strip; there is no bottom line.
      if (!Themes.isThemed()) {
        g.drawLine(0, 0, mySize.width - 1, 0);
      }
      g.setColor(getBorderColor());
      g.drawLine(0, 0, 0, mySize.height - editorTabHeight - 1);
      g.drawLine(mySize.width - 1, 0, mySize.width - 1, mySize.height - editorTabHeight - 1);
    }
  }

  /**
   * Themed, the parent TabGroup's focus picks the active or inactive theme border color; unthemed,
   * the standard line color.
   */
  private Color getBorderColor() {
    if (Themes.isThemed()) {
        if (getTabGroup().isFocused()) {
            return Themes.getActiveTheme().getStateProperties("view", "active").getColor("bordercolor");
        } else {
            return Themes.getActiveTheme().getStateProperties("view", "inactive").getColor("bordercolor");
        }
    }
    return IdeConstants.COLOR_IDE_LINES;
}

  ///////////////////////////////////////////////////////////////////////////
  private void detachCurrentEditor()
  {
    // Does nothing when no editor is attached, so calling it twice in a row is harmless.
    if (_editorComponent != null)
    {
      // Must run before the installed bars are cleared below, because savePaneState records only
      // bars that are still installed native bars.
      this.savePaneState();
      SplitPaneState splitPaneState = this.getSplitPaneState();

      Editor currentEditor = splitPaneState.getCurrentEditor();
      if (currentEditor != null)
      {
        // Old-style editors are attached without a property listener, so only the others are
        // unregistered.
        if (!EditorUtil.isOldEditor(currentEditor))
        {
          currentEditor.removePropertyChangeListener(this);
        }

        currentEditor.editorHidden();

        // The focused descendant is stored on the editor state so focusCurrentEditor can give it
        // focus again when this editor returns.
        Component editorGUI = currentEditor.getGUI();

        // Save the focused component inside the editor
        Component focusedChildComponent
          = GraphicsUtils.getFocusedChildComponent(editorGUI);
        if (focusedChildComponent != null)
        {
          EditorState currentEditorState = splitPaneState.getCurrentEditorState();
          currentEditorState.setFocusedComponent(focusedChildComponent);
        }
      }

      // The scroll pane stays a child permanently and only loses its view; a directly added GUI is
      // removed.
      if (_editorComponent == _scrollPane)
      {
        JViewport viewport = _scrollPane.getViewport();
        viewport.setView(null);
      }
      else
      {
        this.remove(_editorComponent);
      }
      _editorComponent = null;

      if (_installedHorzScrollBar != null)
      {
        // Native bars stay children of this panel; only custom bars are removed.
        if (_installedHorzScrollBar != this.getNativeHorzScrollBar())
        {
          this.remove(_installedHorzScrollBar);
        }
        _installedHorzScrollBar = null;
      }
      if (_installedVertScrollBar != null)
      {
        if (_installedVertScrollBar != this.getNativeVertScrollBar())
        {
          this.remove(_installedVertScrollBar);
        }
        _installedVertScrollBar = null;
      }

      // Clears every margin and the toolbar; these setters remove the old children and
      // revalidation relays the rest.
      this.setScrollableLeftMargin(null);
      this.setScrollableTopMargin(null);
      this.setFixedLeftMargin(null);
      this.setFixedTopMargin(null);
      this.setFixedRightMargin(null);
      this.setFixedBottomMargin(null);
      this.setEditorButtons(null);

      // Paired with registerView in attachCurrentEditor.
      MainWindowImpl mainWindow = (MainWindowImpl)Ide.getMainWindow();
      mainWindow.unregisterView(currentEditor);

      this.revalidate();
      this.repaint();
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void attachCurrentEditor()
  {
    // The position is read from the state, which setCurrentEditorStatePos updates before calling
    // this.
    SplitPaneState splitPaneState = this.getSplitPaneState();
    int currentEditorStatePos = splitPaneState.getCurrentEditorStatePos();
    EditorState currentEditorState
      = splitPaneState.getEditorState(currentEditorStatePos);

    // Create the editor if it doesn't exist yet
    Editor newEditor = currentEditorState.getEditor();
    // Editors are created lazily with the parent tab group's context the first time their tab is
    // shown.
    if (newEditor == null)
    {
      TabGroupState parentTabGroupState = splitPaneState.getParentTabGroupState();
      Context context = parentTabGroupState.getContext();
      newEditor = currentEditorState.createEditor(context);
    }

    // When no editor could be created, an empty panel fills the area so layout and detach still
    // have a component.
    if (newEditor == null)
    {
      this.attachNullEditor();
    }
    else
    {
      MainWindowImpl mainWindow = (MainWindowImpl)Ide.getMainWindow();
      mainWindow.registerView(newEditor, this);
      // Old-style editors get only their GUI placed directly, with no scroll pane, margins,
      // toolbar or listener.
      if (EditorUtil.isOldEditor(newEditor))
      {
        this.attachOldEditor(newEditor);
      }
      else
      {
        this.attachEditor(newEditor);
      }
    }

    // editorShown waits for the layout pass that this revalidate schedules.
    _pendingEditorShown = true;
    this.revalidate();
    this.repaint();
  }

  ///////////////////////////////////////////////////////////////////////////
  private void attachEditor(Editor editor)
  {
    //  Get widgets
    Component editorComponent = editor.getGUI();
    Component fixedLeftMargin = editor.getFixedLeftMargin();
    Component fixedRightMargin = editor.getFixedRightMargin();
    Component fixedTopMargin = editor.getFixedTopMargin();
    Component fixedBottomMargin = editor.getFixedBottomMargin();
    Component scrollableLeftMargin = editor.getScrollableLeftMargin();
    Component scrollableTopMargin = editor.getScrollableTopMargin();
    Component toolbar = editor.getMiniToolbar();
    Component bottomComponent = editor.getBottomComponent();
    Object scrollableAttribute = editor.getEditorAttribute("scrollable");
    // Only an explicit Boolean.FALSE disables scrolling; a missing attribute or any other value
    // means scrollable.
    boolean isScrollable = !Boolean.FALSE.equals(scrollableAttribute);
    // The casts fail when these attributes hold something other than a Component.
    Component customHorzScrollbar = (Component)editor.getEditorAttribute("custom_horizontal_scrollbar");
    Component customVertScrollbar = (Component)editor.getEditorAttribute("custom_vertical_scrollbar");

    //  Add to container
    this.setEditorComponent(editorComponent, isScrollable,
                            customHorzScrollbar, customVertScrollbar);

    // Runs after setEditorComponent, because it restores values only into native bars that are
    // installed by then.
    this.loadPaneState();

    // A null argument makes each handler read the value from the editor attribute; non-scrollable
    // editors have both policies forced to NEVER, and an AS_NEEDED attribute value throws.
    this.whenHorizontalScrollbarPolicyChanges(isScrollable ? null :
                                              ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.whenHorizontalUnitChanges(null);
    this.whenHorizontalBlockIncrementChanges(null);
    this.whenVerticalScrollbarPolicyChanges(isScrollable ? null :
                                            ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    this.whenVerticalUnitChanges(null);
    this.whenVerticalBlockIncrementChanges(null);
    this.whenBackgroundColorChanges(null);

    // Register as property change listener
    editor.addPropertyChangeListener(this);

    // Add widgets to container
    this.setScrollableLeftMargin(scrollableLeftMargin);
    this.setScrollableTopMargin(scrollableTopMargin);
    this.setFixedLeftMargin(fixedLeftMargin);
    this.setFixedRightMargin(fixedRightMargin);
    this.setFixedTopMargin(fixedTopMargin);
    this.setFixedBottomMargin(fixedBottomMargin);
    this.setEditorButtons(toolbar);
    this.setBottomComponent(bottomComponent);
  }

  ///////////////////////////////////////////////////////////////////////////
  void savePaneState()
  {
    // Copies min, max, extent and value of each installed native bar into the current editor
    // state; custom bars are not recorded.
    SplitPaneState splitPaneState = this.getSplitPaneState();
    EditorState currentEditorState = splitPaneState.getCurrentEditorState();

    JScrollBar nativeHorzScrollBar = this.getNativeHorzScrollBar();
    if (_installedHorzScrollBar == nativeHorzScrollBar)
    {
      BoundedRangeModel model = nativeHorzScrollBar.getModel();
      int minimum = model.getMinimum();
      int maximum = model.getMaximum();
      int extent = model.getExtent();
      int value = model.getValue();
      currentEditorState.setXScrollMin(minimum);
      currentEditorState.setXScrollMax(maximum);
      currentEditorState.setXScrollExtent(extent);
      currentEditorState.setXScrollPos(value);
    }

    JScrollBar nativeVertScrollBar = this.getNativeVertScrollBar();
    if (_installedVertScrollBar == nativeVertScrollBar)
    {
      BoundedRangeModel model = nativeVertScrollBar.getModel();
      int minimum = model.getMinimum();
      int maximum = model.getMaximum();
      int extent = model.getExtent();
      int value = model.getValue();
      currentEditorState.setYScrollMin(minimum);
      currentEditorState.setYScrollMax(maximum);
      currentEditorState.setYScrollExtent(extent);
      currentEditorState.setYScrollPos(value);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  void loadPaneState()
  {
    SplitPaneState splitPaneState = this.getSplitPaneState();
    EditorState currentEditorState = splitPaneState.getCurrentEditorState();

    JScrollBar nativeHorzScrollBar = this.getNativeHorzScrollBar();
    if (_installedHorzScrollBar == nativeHorzScrollBar)
    {
      BoundedRangeModel model = nativeHorzScrollBar.getModel();
      int minimum = currentEditorState.getXScrollMin();
      int maximum = currentEditorState.getXScrollMax();
      int extent = currentEditorState.getXScrollExtent();
      int value = currentEditorState.getXScrollPos();
      // Range bounds are set before extent and value so those land inside the restored range; e.g.
      // restoring 0..5000, extent 400, value 3000 into a model still at 0..100 would clamp the
      // value if it were set first.
      model.setMinimum(minimum);
      model.setMaximum(maximum);
      model.setExtent(extent);
      model.setValue(value);
    }

    JScrollBar nativeVertScrollBar = this.getNativeVertScrollBar();
    if (_installedVertScrollBar == nativeVertScrollBar)
    {
      BoundedRangeModel model = nativeVertScrollBar.getModel();
      int minimum = currentEditorState.getYScrollMin();
      int maximum = currentEditorState.getYScrollMax();
      int extent = currentEditorState.getYScrollExtent();
      int value = currentEditorState.getYScrollPos();
      model.setMinimum(minimum);
      model.setMaximum(maximum);
      model.setExtent(extent);
      model.setValue(value);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void attachOldEditor(Editor newEditor)
  {
    // Passed with no custom bars and not in the scroll pane.
    Component editorComponent = newEditor.getGUI();
    this.setEditorComponent(editorComponent, false, null, null);
  }

  ///////////////////////////////////////////////////////////////////////////
  private void attachNullEditor()
  {
    // Blank placeholder for when no editor could be created.
    Component editorComponent = new javax.swing.JPanel();
    this.setEditorComponent(editorComponent, false, null, null);
  }

  ///////////////////////////////////////////////////////////////////////////
  void focusCurrentEditor()
  {
    // Focus goes, in order, to the component saved at detach, the editor's default focus
    // component, or the first focusable found inside the editor area.
    SplitPaneState splitPaneState = this.getSplitPaneState();
    EditorState currentEditorState = splitPaneState.getCurrentEditorState();
    if (currentEditorState != null)
    {
      // Check for desired focus component
      Component focusedComponent = currentEditorState.getFocusedComponent();
      if (focusedComponent == null)
      {
        Editor editor = currentEditorState.getEditor();

        // There is no previously saved focused component
        if (editor != null)
        {
          // Is there a default focus
          Component defaultFocusComponent = editor.getDefaultFocusComponent();
          // Unnamed default focus components get a name built from the class-wide pane counter;
          // components that already have a name keep it.
          if ((defaultFocusComponent != null) && defaultFocusComponent.getName() == null)
          {
            String mainComponentName = "Editor" + _splitPaneID + "_MAIN";
            defaultFocusComponent.setName(mainComponentName);
          }
          focusedComponent = defaultFocusComponent;
        }
      }
      // The chosen component is used only while it is still inside the current editor area;
      // otherwise GraphicsUtils searches that area.
      if ((focusedComponent != null) &&
          SwingUtilities.isDescendingFrom(focusedComponent, _editorComponent))
      {
        focusedComponent.requestFocus();
      }
      else
      {
        // Search for a the focusable component either displaying
        // the Editor component, or the Editor component itself
        GraphicsUtils.focusComponentOrChild(_editorComponent);
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private int searchEditorClassPos(Class editorClass)
  {
    // Returns the first tab whose addin's editor class equals the given class exactly, so
    // subclasses do not match; -1 when none does.
    int pageCount = _editorTabs.getPageCount();
    for (int i = 0; i < pageCount; i++)
    {
      DefaultCustomTabPage page = (DefaultCustomTabPage)_editorTabs.getPage(i);
      EditorState editorState = (EditorState)page.getUserObject();
      EditorAddin editorAddin = editorState.getEditorAddin();
      if (editorClass.equals(editorAddin.getEditorClass()))
      {
        return i;
      }
    }

    return -1;
  }

  ///////////////////////////////////////////////////////////////////////////
  private int getCurrentEditorStatePos()
  {
    return _currentEditorStatePos;
  }

  ///////////////////////////////////////////////////////////////////////////
  boolean setCurrentEditorStatePos(int editorStatePos)
  {
    // Returns true when the pane already shows that position or the switch succeeded, false when
    // the state refuses the position.
    boolean ret = false;

    if (editorStatePos != _currentEditorStatePos)
    {
      SplitPaneState splitPaneState = this.getSplitPaneState();
      boolean canSetEditorState = splitPaneState.canSetEditorStatePos(editorStatePos);

      // The split pane state may refuse this operation
      if (canSetEditorState)
      {
        // Restore focus afterwards only if this pane currently holds it
        boolean shouldRestoreFocus = GraphicsUtils.getFocusedChildComponent(this) != null;

        Desktop desktop = EditorManagerImpl.getInstance().getDesktop();
        // Focus-change handling is frozen for the whole swap and released after focus has been
        // restored.
        desktop.freezeFocusChanges(true);

        // Detach must come before the position changes so the outgoing scroll and focus state are
        // saved for the old editor.
        this.detachCurrentEditor();
        _currentEditorStatePos = editorStatePos;
        // The state is updated before attach because attachCurrentEditor reads the position from
        // the state.
        splitPaneState.setCurrentEditorStatePos(_currentEditorStatePos);
        this.attachCurrentEditor();

        if (shouldRestoreFocus)
        {
          this.focusCurrentEditor();
        }

        desktop.freezeFocusChanges(false);

        // Reaches the tab selection listener, which finds the position already current and does
        // nothing.
        _editorTabs.setSelectedPage(editorStatePos);
        ret = true;
      }
    }
    else
    {
      // We are already at the requested editor tab position
      ret = true;
    }

    return ret;
  }

  ///////////////////////////////////////////////////////////////////////////
  private void setEditorEnabled(int editorPos, boolean enabled)
  {
    DefaultCustomTabPage page
      = (DefaultCustomTabPage)_editorTabs.getPage(editorPos);
    // The tab is touched only on a real change, but whenTabChanged is called every time to refresh
    // the strip.
    if (page.isEnabled() != enabled)
    {
      page.setEnabled(enabled);
    }
    _editorTabs.whenTabChanged();
  }

  ///////////////////////////////////////////////////////////////////////////
  public boolean activateEditor(Editor editor)
  {
    boolean ret = false;

    // The tab is found by editor class, then the same instance must be there; getEditor may create
    // the editor for that slot, and a different instance of the class leaves the result false.
    int editorClassPos = this.searchEditorClassPos(editor.getClass());
    if (this.getEditor(editorClassPos) == editor)
    {
      this.setCurrentEditorStatePos(editorClassPos);
      ret = true;
    }

    return ret;
  }

  ///////////////////////////////////////////////////////////////////////////
  private Editor getEditor(int index)
  {
    // May create the editor at that index through the state.
    SplitPaneState splitPaneState = this.getSplitPaneState();
    Editor editor = splitPaneState.getOrCreateEditor(index);

    return editor;
  }

  ///////////////////////////////////////////////////////////////////////////
  public void whenEditorStateChanges(EditorState editorState)
  {
    boolean enabled = editorState.isEnabled();
    // Finds the tab by state identity and copies its enabled flag.
    int editorStatePos = this.searchEditorStatePos(editorState);
    this.setEditorEnabled(editorStatePos, enabled);
  }

  ///////////////////////////////////////////////////////////////////////////
  private int searchEditorStatePos(EditorState editorState)
  {
    SplitPaneState splitPaneState = this.getSplitPaneState();
    int pageCount = splitPaneState.getEditorStateCount();
    for (int i = 0; i < pageCount; i++)
    {
      EditorState candidateState = splitPaneState.getEditorState(i);
      // Matches by identity, not equals; -1 when the state is not listed.
      if (editorState == candidateState)
      {
        return i;
      }
    }
    return -1;
  }

  ///////////////////////////////////////////////////////////////////////////

  public void closeAll()
  {
    SplitPaneState splitPaneState = this.getSplitPaneState();
    TabGroupState tabGroupState = splitPaneState.getParentTabGroupState();

    EditorManagerImpl editorManager = EditorManagerImpl.getInstance();
    // Closing is delegated to the editor manager for the parent tab group state.
    editorManager.closeEditors(new TabGroupState[] { tabGroupState });
  }

  ///////////////////////////////////////////////////////////////////////////
  public void containerActivated(boolean isActive)
  {
    SplitPaneState splitPaneState = this.getSplitPaneState();
    // Ignored while no state is attached.
    if (splitPaneState != null)
    {
      if (isActive)
      {
        splitPaneState.whenEditorActivated();
      }

      TabGroup tabGroup = this.getTabGroup();
      // Both activation and deactivation update the tab group's focus flag, which the themed
      // border colors read.
      tabGroup.setFocused(isActive);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  public void mousePressed(MouseEvent e)
  {
    Component component = e.getComponent();
    if (component == _vertSplitter)
    {
      // XOR drawing makes a second identical line erase the first; the press draws a full-width
      // guide at the handle's y.
      Graphics g = this.getGraphics();
      g.setXORMode(getBackground());
      _ptDragSplitter = SwingUtilities.convertPoint(_vertSplitter,
                                                    e.getPoint(),
                                                    this);
      g.drawLine(0, _ptDragSplitter.y, getWidth(), _ptDragSplitter.y);
    }
    else if (component == _horzSplitter)
    {
      Graphics g = this.getGraphics();
      g.setXORMode(getBackground());
      _ptDragSplitter = SwingUtilities.convertPoint(_horzSplitter,
                                                    e.getPoint(),
                                                    this);
      g.drawLine(_ptDragSplitter.x, 0, _ptDragSplitter.x, getHeight());
    }
    else if (component == _editorTabs)
    {
      // Presses on the tabs focus the current editor through the editor manager.
      whenEditorTabMousePressed();
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void whenEditorTabMousePressed()
  {
    EditorManagerImpl editorManager = EditorManagerImpl.getInstance();
    SplitPaneState splitPaneState = this.getSplitPaneState();
    Editor currentEditor = splitPaneState.getCurrentEditor();
    EditorPathImpl editorPath = new EditorPathImpl();
    // The editor path is found by matching the current editor; nothing is focused when no path
    // matches.
    if (editorManager.searchEditor(editorPath,
                                   new EditorCriteriaImpl(currentEditor)) )
    {
      editorManager.focusEditor(editorPath);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  public void mouseDragged(MouseEvent e)
  {
    if (e.getComponent() == _vertSplitter)
    {
      Graphics g = this.getGraphics();
      g.setXORMode(getBackground());
      // Erase the line at the previous point, move the point, then draw it again.
      g.drawLine(0, _ptDragSplitter.y, getWidth(), _ptDragSplitter.y);
      _ptDragSplitter = SwingUtilities.convertPoint(_vertSplitter,
                                                    e.getPoint(),
                                                    this);
      g.drawLine(0, _ptDragSplitter.y, getWidth(), _ptDragSplitter.y);
    }
    else if (e.getComponent() == _horzSplitter)
    {
      Graphics g = this.getGraphics();
      g.setXORMode(getBackground());
      g.drawLine(_ptDragSplitter.x, 0, _ptDragSplitter.x, getHeight());
      _ptDragSplitter = SwingUtilities.convertPoint(_horzSplitter,
                                                    e.getPoint(),
                                                    this);
      g.drawLine(_ptDragSplitter.x, 0, _ptDragSplitter.x, getHeight());
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  public void mouseReleased(MouseEvent e)
  {
    if (e.getComponent() == _vertSplitter)
    {
      Graphics g = this.getGraphics();
      int ySplitPos = _ptDragSplitter.y;
      g.setXORMode(getBackground());
      // The final XOR line erases the last guide before deciding whether to split.
      g.drawLine(0, ySplitPos, getWidth(), ySplitPos);

      // Prevent a splitting too close to the editor's border
      Rectangle editorBounds = _editorComponent.getBounds();
      // The split happens only inside the band SPLIT_DRAG_BOUNDS_THRESHHOLD pixels from the
      // editor's top and bottom edges.
      if (ySplitPos >= editorBounds.y + SPLIT_DRAG_BOUNDS_THRESHHOLD &&
          ySplitPos <= editorBounds.y + editorBounds.height - SPLIT_DRAG_BOUNDS_THRESHHOLD)
      {
        TabGroup tabGroup = this.getTabGroup();
        tabGroup.split(this, ySplitPos, SwingConstants.VERTICAL);
      }
    }
    else if (e.getComponent() == _horzSplitter)
    {
      Graphics g = this.getGraphics();
      int xSplitPos = _ptDragSplitter.x;
      g.setXORMode(getBackground());
      g.drawLine(xSplitPos, 0, xSplitPos, getHeight());

      // Prevent a splitting too close to the editor's border
      Rectangle editorBounds = _editorComponent.getBounds();
      // Same threshold band, applied to the editor's left and right edges.
      if (xSplitPos >= editorBounds.x + SPLIT_DRAG_BOUNDS_THRESHHOLD &&
          xSplitPos <= editorBounds.x + editorBounds.width - SPLIT_DRAG_BOUNDS_THRESHHOLD)
      {
        TabGroup tabGroup = this.getTabGroup();
        tabGroup.split(this, xSplitPos, SwingConstants.HORIZONTAL);
      }
    }
  }

  private TabGroup getTabGroup() {
    // The grandparent must be a TabGroup, so the pane has to be inside that hierarchy before
    // splitting, activation or themed painting.
    return (TabGroup)this.getParent().getParent();
}

  ///////////////////////////////////////////////////////////////////////////
  public void mouseClicked(MouseEvent e)
  {
    // Double clicks on the tab strip reach here too but match neither branch.
    if (_splitTrigger.isDoubleClick(e))
    {
      Component component = e.getComponent();
      TabGroup tabGroup = this.getTabGroup();
      Rectangle editorBounds = _editorComponent.getBounds();
      if (component == _vertSplitter)
      {
        // Splits only editors at least 50 pixels tall, at the middle; e.g. y=20, height 300 splits
        // at 170.
        if (editorBounds.height >= 50)
        {
          // Split the pane at its vertical middle
          tabGroup.split(this,
                         editorBounds.y + editorBounds.height / 2,
                         SwingConstants.VERTICAL);
        }
      }
      else
      if (component == _horzSplitter)
      {
        // Same rule across the width; e.g. x=40, width 500 splits at 290.
        if (editorBounds.width >= 50)
        {
          // Split the pane at its horizontal middle
          tabGroup.split(this,
                         editorBounds.x + editorBounds.width / 2,
                         SwingConstants.HORIZONTAL);
        }
      }
    }
  }

  /**
   * Needed for MouseListener; no action.
   */
  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mouseMoved(MouseEvent e)
  {
  }

  ///////////////////////////////////////////////////////////////////////////
  public void propertyChange(PropertyChangeEvent evt)
  {
    // The property names match the editor attribute keys read in attachEditor, so one set of
    // handlers serves both; other names are ignored.
    String propertyName = evt.getPropertyName();
    if (propertyName.equals("horizontal_scrollbar_policy"))
    {
      // A null new value makes the handler reread the editor attribute.
      this.whenHorizontalScrollbarPolicyChanges((Integer)evt.getNewValue());
    }
    else
    if (propertyName.equals("horizontal_unit_increment"))
    {
      this.whenHorizontalUnitChanges((Integer)evt.getNewValue());
    }
    else
    if (propertyName.equals("horizontal_block_increment"))
    {
      this.whenHorizontalBlockIncrementChanges((Integer)evt.getNewValue());
    }
    else
    if (propertyName.equals("vertical_scrollbar_policy"))
    {
      this.whenVerticalScrollbarPolicyChanges((Integer)evt.getNewValue());
    }
    else
    if (propertyName.equals("vertical_unit_increment"))
    {
      this.whenVerticalUnitChanges((Integer)evt.getNewValue());
    }
    else
    if (propertyName.equals("vertical_block_increment"))
    {
      this.whenVerticalBlockIncrementChanges((Integer)evt.getNewValue());
    }
    else
    if (propertyName.equals("background_color"))
    {
      this.whenBackgroundColorChanges((Color)evt.getNewValue());
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void whenHorizontalScrollbarPolicyChanges(Integer policy)
  {
    // Applies to the native bar even when a custom bar is installed; when both the event value and
    // the attribute are null the policy is NEVER.
    policy = this.getWhenPropertyChangeValue(policy,
                                             "horizontal_scrollbar_policy");
    this.setHorizontalScrollBarPolicy((policy != null) ? policy.intValue() :
                                       ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
  }

  ///////////////////////////////////////////////////////////////////////////
  private void whenHorizontalUnitChanges(Integer unit)
  {
    JScrollBar nativeHorzScrollBar = this.getNativeHorzScrollBar();
    // Unit and block increments apply only while the native bar is installed, defaulting to 1 when
    // no value is given.
    if (_installedHorzScrollBar == nativeHorzScrollBar)
    {
      unit = this.getWhenPropertyChangeValue(unit, "horizontal_unit_increment");
      nativeHorzScrollBar.setUnitIncrement((unit != null) ? unit.intValue() : 1);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void whenHorizontalBlockIncrementChanges(Integer horizontalBlockIncrement)
  {
    JScrollBar nativeHorzScrollBar = this.getNativeHorzScrollBar();
    if (_installedHorzScrollBar == nativeHorzScrollBar)
    {
      horizontalBlockIncrement = this.getWhenPropertyChangeValue(horizontalBlockIncrement,
                                                                 "horizontal_block_increment");
      nativeHorzScrollBar.setBlockIncrement((horizontalBlockIncrement != null) ?
                                            horizontalBlockIncrement.intValue() : 1);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void whenVerticalScrollbarPolicyChanges(Integer policy)
  {
    policy = this.getWhenPropertyChangeValue(policy,
                                             "vertical_scrollbar_policy");
    // With no value from either source the policy is NEVER; any unsupported value throws.
    this.setVerticalScrollBarPolicy((policy == null) ?
                                     ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER :
                                     policy.intValue());
  }

  ///////////////////////////////////////////////////////////////////////////
  private void whenVerticalUnitChanges(Integer unit)
  {
    JScrollBar nativeVertScrollBar = this.getNativeVertScrollBar();
    if (nativeVertScrollBar == _installedVertScrollBar)
    {
      unit = this.getWhenPropertyChangeValue(unit, "vertical_unit_increment");
      nativeVertScrollBar.setUnitIncrement((unit != null) ? unit.intValue() : 1);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void whenVerticalBlockIncrementChanges(Integer verticallBlockIncrement)
  {
    JScrollBar nativeVertScrollBar = this.getNativeVertScrollBar();
    if (_installedVertScrollBar == nativeVertScrollBar)
    {
      verticallBlockIncrement = this.getWhenPropertyChangeValue(verticallBlockIncrement,
                                                                "vertical_block_increment");
      nativeVertScrollBar.setBlockIncrement((verticallBlockIncrement != null) ?
                                            verticallBlockIncrement.intValue() : 1);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  private void whenBackgroundColorChanges(Color backgroundColor)
  {
    // A null color passed to setBackground makes the viewport take its parent's background.
    backgroundColor = this.getWhenPropertyChangeValue(backgroundColor,
                                                      "background_color");
    JViewport viewport = _scrollPane.getViewport();
    viewport.setBackground(backgroundColor);
  }

  ///////////////////////////////////////////////////////////////////////////
  private Integer getWhenPropertyChangeValue(Integer integerProperty,
                                             String propertyName)
  {
    // An explicit value wins; otherwise the current editor's attribute is used, so a current
    // editor must exist, and the cast fails for non-Integer attributes.
    if (integerProperty == null)
    {
      SplitPaneState splitPaneState = this.getSplitPaneState();
      Editor currentEditor = splitPaneState.getCurrentEditor();
      integerProperty = (Integer)currentEditor.getEditorAttribute(propertyName);
    }
    return integerProperty;
  }

  ///////////////////////////////////////////////////////////////////////////
  private Color getWhenPropertyChangeValue(Color colorProperty,
                                           String propertyName)
  {
    // Color overload with the same lookup rule.
    if (colorProperty == null)
    {
      Editor currentEditor = this.getSplitPaneState().getCurrentEditor();
      colorProperty = (Color)currentEditor.getEditorAttribute(propertyName);
    }
    return colorProperty;
  }

  ///////////////////////////////////////////////////////////////////////////
  public void handleEvent(int commandId)
  {
    // 40: next editor page, 41: previous editor page
    if (commandId == 40)
    {
      // Scans forward from the current tab for the first enabled one and switches to it; disabled
      // tabs are skipped and there is no wrap-around, so on the last enabled tab nothing happens.
      int currentEditorStatePos = this.getCurrentEditorStatePos();
      int pageCount = _editorTabs.getPageCount();
      for (int editorPage = currentEditorStatePos + 1; editorPage < pageCount; editorPage++)
      {
        DefaultCustomTabPage page = (DefaultCustomTabPage)_editorTabs.getPage(editorPage);
        boolean enabled = page.isEnabled();
        if (enabled)
        {
          this.setCurrentEditorStatePos(editorPage);
          return;
        }
      }
    }
    else
    if (commandId == 41)
    {
      int currentEditorStatePos = this.getCurrentEditorStatePos();
      // Scans backward to tab 0 for the first enabled tab, also without wrap-around.
      for (int editorPage = currentEditorStatePos - 1; editorPage >= 0; editorPage--)
      {
        DefaultCustomTabPage page = (DefaultCustomTabPage)_editorTabs.getPage(editorPage);
        boolean enabled = page.isEnabled();
        if (enabled)
        {
          this.setCurrentEditorStatePos(editorPage);
          return;
        }
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  boolean canDo(IdeAction action)
  {
    boolean ret = false;

    // Repeats handleEvent's scans without switching, so the action is enabled exactly when
    // handleEvent would move; any other command id gives false.
    int commandId = action.getCommandId();
    if (commandId == 40)
    {
      int currentEditorStatePos = this.getCurrentEditorStatePos();
      int pageCount = _editorTabs.getPageCount();
      for (int editorPage = currentEditorStatePos + 1; editorPage < pageCount; editorPage++)
      {
        DefaultCustomTabPage page = (DefaultCustomTabPage)_editorTabs.getPage(editorPage);
        boolean enabled = page.isEnabled();
        if (enabled)
        {
          ret = true;
          break;
        }
      }
    }
    else
    if (commandId == 41)
    {
      int currentEditorStatePos = this.getCurrentEditorStatePos();
      for (int editorPage = currentEditorStatePos - 1; editorPage >= 0; editorPage--)
      {
        DefaultCustomTabPage page = (DefaultCustomTabPage)_editorTabs.getPage(editorPage);
        boolean enabled = page.isEnabled();
        if (enabled)
        {
          ret = true;
          break;
        }
      }
    }

    return ret;
  }

  ///////////////////////////////////////////////////////////////////////////
  void highlight(boolean highlight)
  {
  }

  ///////////////////////////////////////////////////////////////////////////
  public void componentResized(ComponentEvent e)
  {
    // Every resize of the scroll pane rereads the block increments from the editor attributes.
    whenHorizontalBlockIncrementChanges(null);
    whenVerticalBlockIncrementChanges(null);
  }

  ///////////////////////////////////////////////////////////////////////////
  public void componentMoved(ComponentEvent e)
  {
  }

  ///////////////////////////////////////////////////////////////////////////
  public void componentShown(ComponentEvent e)
  {
  }

  ///////////////////////////////////////////////////////////////////////////
  public void componentHidden(ComponentEvent e)
  {
  }

  ///////////////////////////////////////////////////////////////////////////
  private JScrollBar getNativeVertScrollBar()
  {
    return _nativeVertScrollBar;
  }

  ///////////////////////////////////////////////////////////////////////////
  private JScrollBar getNativeHorzScrollBar()
  {
    return _nativeHorzScrollBar;
  }
}
