package oracle.ideimpl.plaf;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A default tree renderer that paints the focus mark only on the lead row of a focused tree.
 */
class DefaultTreeCellRendererFocusFix extends DefaultTreeCellRenderer
{
  DefaultTreeCellRendererFocusFix()
  {
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                                                boolean expanded, boolean leaf, int row,
                                                boolean hasFocus)
  {
    boolean treeFocused = tree != null && tree.isFocusOwner();
    // The focus mark is drawn only when Swing asks for it, the tree itself owns focus, and the row
    // is the lead selection row. A null tree never gets it.
    boolean focus = hasFocus && treeFocused && tree.getLeadSelectionRow() == row;
    return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
  }
}
