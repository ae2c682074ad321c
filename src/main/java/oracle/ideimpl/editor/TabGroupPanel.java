/*
 * Hosts the split panes of one tab group in a dock layout and closes whole sides of that layout
 * when a divider is dropped near an edge or double-clicked. Closing walks the layout tree under
 * the chosen side and collects each leaf's current editor. If the current editor is among them,
 * focus first moves to a surviving split pane's editor. Each collected editor is then looked up
 * through the editor manager, and its split pane state and component are removed. Every child
 * added or removed re-walks the tree to decide which splitters each split pane shows.
 */
package oracle.ideimpl.editor;

import java.awt.Graphics;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;

import oracle.ide.editor.Editor;
import oracle.ideimpl.controls.dockLayout.AbstractDockLayoutInfoNode;
import oracle.ideimpl.controls.dockLayout.DockDivider;
import oracle.ideimpl.controls.dockLayout.DockLayout;
import oracle.ideimpl.controls.dockLayout.DockLayoutInfo;
import oracle.ideimpl.controls.dockLayout.DockLayoutInfoLeaf;
import oracle.ideimpl.controls.dockLayout.DockLayoutPanel;
import oracle.javatools.ui.themes.Theme;
import oracle.javatools.ui.themes.Themes;

/*
  TabGroupPanel contains a DockLayout to handle many SplitPanes.
 */
final class TabGroupPanel
  extends DockLayoutPanel
  implements ContainerListener

{
  public TabGroupPanel()
  {
    // Listens to its own children so that every add or remove recomputes splitter visibility; the
    // base class does not paint dividers, and paintComponent draws only the vertical ones.
    addContainerListener(this);

    setPaintingDividers(false);
  }

  private TabGroup getTabGroup()
  {
    // Assumes the parent is a TabGroup; any other parent throws ClassCastException, and a null
    // parent yields null.
    return (TabGroup)getParent();
  }

  protected void whenDividerMoved()
  {
    // Dropping a horizontally dragged divider within CLOSE_SENSIBILITY of the left edge closes the
    // side before it, and near the right edge the side after it; for example, with a width of 800
    // a drop at x=760 exceeds 750 and closes the after side. The vertical case uses y and the
    // height in the same way, and any other drop is a normal move.
    if (_draggedIsHorz && _draggedPtLast.x < CLOSE_SENSIBILITY)

       whenDividerCloses(_draggedDivider.getBefore());

    else if (_draggedIsHorz && _draggedPtLast.x > getWidth()-CLOSE_SENSIBILITY)

        whenDividerCloses(_draggedDivider.getAfter());

    else if (!_draggedIsHorz && _draggedPtLast.y < CLOSE_SENSIBILITY)

       whenDividerCloses(_draggedDivider.getBefore());

    else if (!_draggedIsHorz && _draggedPtLast.y > getHeight()-CLOSE_SENSIBILITY)

        whenDividerCloses(_draggedDivider.getAfter());
    else
      super.whenDividerMoved();
  }

  protected void paintComponent(Graphics g)
  {
    boolean themed = Themes.isThemed();
    if( themed )
    {
      Theme theme = Themes.getActiveTheme();

      theme.getStateProperties("onionskinbottom", "normal").getPainter("bg")
        .paint(g, 0, 0, getWidth(), getHeight());
    }

    super.paintComponent(g);
    paintDivider(g, _layout.getVertDividers(this), true);
  }

  private void whenDividerCloses(DockLayoutInfo layoutInfo)
  {
    // Clearing the dragged divider and resetting the cursor ends the drag once its panes are gone.
    closePanels(layoutInfo);
    _draggedDivider = null;
    setCursor(null);
  }


  protected void whenDividerDoubleClicked(DockDivider divider, int orientation)
  {
    SplitPane currentSplitPane = getTabGroup().getCurrentSplitPane();
    DockLayoutInfo before = divider.getBefore();
    
    DockLayoutInfo sideToClose;
    // The side holding the current split pane survives; if that pane is in neither subtree, the
    // before side is closed.
    if (isSplitPaneInDockLayoutInfo(currentSplitPane, before))
    {
      sideToClose = divider.getAfter();
    } else
    {
      sideToClose = before;
    }
    closePanels(sideToClose);
  }

  /*
    Walks through the DockLayoutInfo tree until it finds the node that
    contains the component.
   */
  private boolean isSplitPaneInDockLayoutInfo(SplitPane splitPane,
    DockLayoutInfo dockLayoutInfo)
  {
    if (dockLayoutInfo.isLeaf())
    {
      DockLayoutInfoLeaf dockLayoutInfoLeaf = (DockLayoutInfoLeaf)dockLayoutInfo;
      // Matches by identity against the leaf's component.
      return dockLayoutInfoLeaf.getComponent() == splitPane;
    }
    else
    {
      int n = dockLayoutInfo.getNodeCount();

      // search from right to left.
      for (int i=(n-1);i >= 0; i--)
      {
        DockLayoutInfo child = dockLayoutInfo.getNode(i);
        if (isSplitPaneInDockLayoutInfo(splitPane, child))
        {
          return true;
        }
      }
    }
    return false;
  }

  private void closePanels(DockLayoutInfo sideToClose)
  {
    ArrayList editors = new ArrayList(1);
    collectEditorsToClose(sideToClose, editors);
    TabGroup tabGroup = getTabGroup();
    SplitPane currentSplitPane = tabGroup.getCurrentSplitPane();
    Editor currentEditor = currentSplitPane.getCurrentEditor();
    EditorManagerImpl editorManager = EditorManagerImpl.getInstance();

    Editor splitPaneEditorToFocus = null;
    // The loop stops at the first split pane whose current editor is not being closed; if every
    // pane is closing, focus is left unchanged.
    if (editors.contains(currentEditor))
    {
      // if the current editor is closed then we must
      // focus the first editor that we don't close.
      TabGroupState currentTabGroupState = tabGroup.getCurrentTabGroupState();
      for (int i = 0;
        splitPaneEditorToFocus == null &&
          i < currentTabGroupState.getSplitPaneStateCount();
        i++)
      {
        SplitPane splitPane = currentTabGroupState.getSplitPane(i);

        // what editor is it in?
        Editor splitPaneEditor = splitPane.getCurrentEditor();
        if (false == editors.contains(splitPaneEditor))
        {
          splitPaneEditorToFocus = splitPaneEditor;
        }
      }
    }
    if (splitPaneEditorToFocus != null)
    {
      EditorPathImpl editorPathToFocus = new EditorPathImpl();
      // Focus moves only when the editor manager can locate that editor.
      if (editorManager.searchEditor(editorPathToFocus,
        new EditorCriteriaImpl(splitPaneEditorToFocus)))
      {
          editorManager.focusEditor(editorPathToFocus);
      }
  }
    closePanels(editors);
   }

  /*
   * Adds the current editors in the DockLayoutInfo tree starting
   * from right to left.
   */
  private void collectEditorsToClose(DockLayoutInfo layoutInfo,
                                     ArrayList editors)
  {
    // Children are visited last to first, so editors are added in right-to-left order; each leaf
    // is assumed to hold a SplitPane.
    if (! layoutInfo.isLeaf())
    {
      int n = layoutInfo.getNodeCount();

      // search from right to left.
      for (int i=(n-1);i >= 0; i--)
      {
        DockLayoutInfo child = layoutInfo.getNode(i);
        collectEditorsToClose(child, editors);
      }
    }
    else
    {
      DockLayoutInfoLeaf dockLayoutInfoLeaf = (DockLayoutInfoLeaf)layoutInfo;
      SplitPane splitPane = (SplitPane)dockLayoutInfoLeaf.getComponent();
      SplitPaneState splitPaneState = splitPane.getSplitPaneState();
      // A split pane with no state contributes no editor.
      if (splitPaneState != null)
      {

      EditorState currentEditorState = splitPaneState.getCurrentEditorState();
      Editor editor = currentEditorState.getEditor();
      editors.add(editor);
      }
    }
  }

  private void closePanels(ArrayList editors)
  {
    EditorManagerImpl editorManager = EditorManagerImpl.getInstance();
    EditorPathImpl editorPath = new EditorPathImpl();
    // A single path object is reused, and each successful search fills it before closePanel reads
    // it; the panel is revalidated after each editor, whether or not it was found.
    for (int i=0; i < editors.size(); i++)
    {
      Editor editor = (Editor)editors.get(i);
      EditorCriteriaImpl editorCriteria = new EditorCriteriaImpl(editor);
      if (editorManager.searchEditor(editorPath, editorCriteria))
      {
        closePanel(editorPath);
      }
      revalidate();
    }
  }

  void closePanel(EditorPathImpl editorPath)
  {
    TabGroupState tabGroupState = editorPath.getTabGroupState();
    SplitPaneState splitPaneState = editorPath.getSplitPaneState();
    SplitPane splitPane = splitPaneState.getSplitPane();

    // now close the SplitPaneState in the TabGroupState.
    tabGroupState.closeSplitPaneState(editorPath._panePos);
    // and finally remove the actual component from the display.
    remove(splitPane);
  }

  public void componentAdded(ContainerEvent e)
  {
    whenSplitPaneAddedOrRemoved();
  }

  public void componentRemoved(ContainerEvent e)
  {
    whenSplitPaneAddedOrRemoved();
  }

  private void whenSplitPaneAddedOrRemoved()
  {
    DockLayout layout = (DockLayout)getLayout();
    DockLayoutInfo constraints = layout.getConstraints();
    // Starts from the layout's root constraints on every change, so the whole tree is
    // re-evaluated.
    recWalkSplitPanes(constraints);
  }

  private void recWalkSplitPanes(DockLayoutInfo constraints)
  {
    AbstractDockLayoutInfoNode abstractDockLayoutInfoNode =
      (AbstractDockLayoutInfoNode)constraints;
    int nodeCount = constraints.getNodeCount();

    // Orientation value 2 is treated as vertical for this node's children.
    boolean isVertical  = abstractDockLayoutInfoNode.isSameOrientation(2);
    boolean canSplit;
    for (int i = 0; i < nodeCount; i++)
    {
      DockLayoutInfo node = constraints.getNode(i);
      if (node.isLeaf())
      {
        DockLayoutInfoLeaf leaf = (DockLayoutInfoLeaf)node;
        SplitPane splitPane = (SplitPane)leaf.getComponent();
        SplitPaneState splitPaneState = splitPane.getSplitPaneState();
        canSplit = splitPaneState.isSplitable();

        // in a vertical layout only the first panel keeps the vertical
        // splitter; otherwise only the last panel keeps the horizontal one.
        if (isVertical)
        {
         // Index i is relative to this node only; in a horizontal node with three splittable panes
         // all show the vertical splitter, but only the pane at index 2 shows the horizontal one.
         splitPane.setVertSplitterVisible(canSplit && i == 0);
         splitPane.setHorzSplitterVisible(canSplit);
        }
        else
        {
          splitPane.setVertSplitterVisible(canSplit);
          splitPane.setHorzSplitterVisible(canSplit && i == (nodeCount-1));

        }
      }
      else
      {
        // Nested nodes are handled with their own orientation and child indexes.
        recWalkSplitPanes(node);
      }
    }
  }

  /**
   * Distance in pixels from an edge within which a divider drop closes a side.
   */
  private static final int CLOSE_SENSIBILITY = 50;
}
