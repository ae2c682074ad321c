/*
 * Adds keypad shortcuts to one tree. installKeyboardActionsHook binds VK_ADD, VK_SUBTRACT and
 * VK_MULTIPLY in the tree's focused input map to three action names, and maps each name to a
 * TreeAction whose kind code picks expand, collapse or full expansion of every selected path.
 */
package oracle.ideimpl.plaf;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

/**
 * Extra tree key bindings: keypad + expands, keypad - collapses and keypad * expands the whole
 * subtree of the selected rows.
 */
class TreeUIHelper
{
  private final JTree _tree;

  TreeUIHelper(JTree tree)
  {
    _tree = tree;
  }

  void installKeyboardActionsHook()
  {
    InputMap im = _tree.getInputMap(JComponent.WHEN_FOCUSED);
    ActionMap am = _tree.getActionMap();
    if (im == null || am == null)
      return;
    // Modifier mask 0 binds only the plain keypad keys.
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), "ide.expand");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), "ide.collapse");
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, 0), "ide.expandAll");
    // Kind codes: 0 expands, 1 collapses, and any other value expands the whole subtree.
    am.put("ide.expand", new TreeAction(0));
    am.put("ide.collapse", new TreeAction(1));
    am.put("ide.expandAll", new TreeAction(2));
  }

  private final class TreeAction extends AbstractAction
  {
    private final int _kind;

    TreeAction(int kind)
    {
      _kind = kind;
    }

    public void actionPerformed(ActionEvent e)
    {
      TreePath[] paths = _tree.getSelectionPaths();
      if (paths == null)
        return;
      for (TreePath p : paths)
      {
        if (_kind == 0)
          _tree.expandPath(p);
        else if (_kind == 1)
          _tree.collapsePath(p);
        else
          expandAll(p);
      }
    }

    /**
     * Visits the children depth first before expanding the path itself; expandPath on a leaf path
     * has no effect, so a leaf costs only the visit.
     */
    private void expandAll(TreePath path)
    {
      Object node = path.getLastPathComponent();
      int n = _tree.getModel().getChildCount(node);
      for (int i = 0; i < n; i++)
        expandAll(path.pathByAddingChild(_tree.getModel().getChild(node, i)));
      _tree.expandPath(path);
    }
  }
}
