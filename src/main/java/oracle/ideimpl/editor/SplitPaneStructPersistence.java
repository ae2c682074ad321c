/*
 * Writes each split pane of a document's dock layout as an index into the TabGroupState given at
 * construction, and rebuilds the panes from those indexes when loading, linking each new pane to
 * its state in both directions.
 */
package oracle.ideimpl.editor;

import java.awt.Component;

import oracle.ide.util.StructuredPropertyAccess;
import oracle.ideimpl.controls.dockLayout.XMLDockLayoutPersistence;

/**
 * Saves and restores the split layout of one document: each pane is stored by the index of its
 * SplitPaneState in the TabGroupState.
 */
final class SplitPaneStructPersistence extends XMLDockLayoutPersistence
{
  private static final String INDEX = "index";

  private final TabGroupState _state;

  SplitPaneStructPersistence(TabGroupState state)
  {
    _state = state;
  }

  protected boolean saveComponent(Component c, StructuredPropertyAccess leafNode)
  {
    if (!(c instanceof SplitPane))
      return false;
    int index = _state.indexOf(((SplitPane) c).getSplitPaneState());
    // A pane whose state is not in the TabGroupState gets -1 and is left unsaved by returning
    // false.
    if (index < 0)
      return false;
    leafNode.setProperty(INDEX, Integer.toString(index));
    return true;
  }

  protected Component loadComponent(StructuredPropertyAccess leafNode)
  {
    int index = leafNode.getIntegerProperty(INDEX, -1);
    // A missing property reads as -1. That value, and any index at or past the current state
    // count, returns null, so a stale saved layout yields no pane for that leaf.
    if (index < 0 || index >= _state.getSplitPaneStateCount())
      return null;
    SplitPaneState splitPaneState = _state.getSplitPaneState(index);
    SplitPane splitPane = EditorManagerImpl.getInstance().createSplitPane();
    splitPaneState.setSplitPane(splitPane);
    splitPane.setSplitPaneState(splitPaneState);
    return splitPane;
  }
}
