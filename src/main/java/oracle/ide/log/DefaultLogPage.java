/*
 * Shows messages as nodes under a hidden root of a JTree inside a scroll pane. log hands each
 * insert to the Swing event thread and scrolls to it, while clearAll empties the root. A popup
 * menu, rebuilt on every trigger, copies one node's text or the whole tree through getText, clears
 * the page, and can call activateObject, which a double-click also calls. Subclasses change how
 * nodes read by overriding treeNodeToString, and what going to the source does by overriding
 * activateObject.
 */
package oracle.ide.log;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.ide.help.HelpInfo;
import oracle.ide.layout.ViewId;

/**
 * A message page showing a tree of messages, with a context menu to copy, clear and (unless
 * HIDE_FIX_SOURCE_MENU is set) go to the message source.
 */
public class DefaultLogPage extends AbstractLogPage
{
  /**
   * Bit flag for the options argument; when it is set, popup leaves out the Go to Source item.
   */
  public static final int HIDE_FIX_SOURCE_MENU = 1;

  private final int _options;
  private final JTree _tree;
  private final JScrollPane _scroll;

  public DefaultLogPage(ViewId id, javax.swing.Icon icon, boolean closeable, int options)
  {
    super(id, icon, closeable);
    _options = options;
    _tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
    // The root holds no message, and root handles keep the expand controls for top-level nodes,
    // since the root itself is not shown.
    _tree.setRootVisible(false);
    _tree.setShowsRootHandles(true);
    _scroll = new JScrollPane(_tree);
    _tree.addMouseListener(new MouseAdapter()
    {
      // Both press and release are checked because the popup trigger comes on press on some
      // platforms and on release on others.
      public void mousePressed(MouseEvent e)
      {
        popup(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        popup(e);
      }

      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
        {
          TreePath p = _tree.getPathForLocation(e.getX(), e.getY());
          // A double-click on empty space gives no path and is ignored.
          if (p != null)
            activateObject(p.getLastPathComponent());
        }
      }
    });
  }

  public JTree getTree()
  {
    return _tree;
  }

  public Component getGUI()
  {
    return _scroll;
  }

  public String getTitleName()
  {
    ViewId id = getViewId();
    // The title is the view name, or the type when there is no name; e.g. ViewId("MessagePage",
    // "Messages") shows "Messages".
    return id == null ? "" : id.getName() != null ? id.getName() : id.getType();
  }

  public String getToolTip()
  {
    return getTitleName();
  }

  /** The help topic of the page, or null. */
  public HelpInfo getHelpInfo()
  {
    return null;
  }

  /** Appends a message under the root (when the tree uses a DefaultTreeModel). */
  public void log(final Object message)
  {
    // Queued to the event thread, so log may be called from any thread.
    SwingUtilities.invokeLater(() -> {
      TreeModel m = _tree.getModel();
      // A model of another type, or a root of another class, makes log do nothing.
      if (m instanceof DefaultTreeModel && m.getRoot() instanceof DefaultMutableTreeNode)
      {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)m.getRoot();
        ((DefaultTreeModel)m).insertNodeInto(new DefaultMutableTreeNode(message), root,
                                             root.getChildCount());
        // When messages are leaves, the last leaf is the node just inserted, so the view follows
        // the newest message.
        _tree.scrollPathToVisible(new TreePath(root.getLastLeaf().getPath()));
      }
    });
  }

  public void clearAll()
  {
    TreeModel m = _tree.getModel();
    if (m instanceof DefaultTreeModel && m.getRoot() instanceof DefaultMutableTreeNode)
    {
      ((DefaultMutableTreeNode)m.getRoot()).removeAllChildren();
      ((DefaultTreeModel)m).reload();
    }
  }

  /** The text of a tree node (for copying); the user object's text by default. */
  protected String treeNodeToString(Object treeNode)
  {
    Object o = treeNode instanceof DefaultMutableTreeNode ?
      ((DefaultMutableTreeNode)treeNode).getUserObject() : treeNode;
    return o != null ? o.toString() : "";
  }

  /** Goes to the source of the message; the default does nothing. */
  protected void activateObject(Object treeNode)
  {
  }

  /** The text of all nodes, one a line, indented by depth. */
  public String getText()
  {
    StringBuilder sb = new StringBuilder();
    TreeModel m = _tree.getModel();
    // Starting at depth -1 skips the hidden root, so top-level messages get no indent and each
    // deeper level two more spaces; e.g. a child of a message is written as "  text".
    append(sb, m, m.getRoot(), -1);
    return sb.toString();
  }

  private void append(StringBuilder sb, TreeModel m, Object node, int depth)
  {
    if (node == null)
      return;
    if (depth >= 0)
    {
      for (int i = 0; i < depth; i++)
        sb.append("  ");
      sb.append(treeNodeToString(node)).append('\n');
    }
    for (int i = 0; i < m.getChildCount(node); i++)
      append(sb, m, m.getChild(node, i), depth + 1);
  }

  private void popup(MouseEvent e)
  {
    if (!e.isPopupTrigger())
      return;
    final TreePath p = _tree.getPathForLocation(e.getX(), e.getY());
    JPopupMenu menu = new JPopupMenu();
    JMenuItem copy = new JMenuItem("Copy");
    copy.setEnabled(p != null);
    // The item is disabled when the click hit no node, so p is non-null whenever this action runs.
    copy.addActionListener(a -> copy(treeNodeToString(p.getLastPathComponent())));
    menu.add(copy);
    JMenuItem copyAll = new JMenuItem("Copy All");
    copyAll.addActionListener(a -> copy(getText()));
    menu.add(copyAll);
    if ((_options & HIDE_FIX_SOURCE_MENU) == 0)
    {
      JMenuItem fix = new JMenuItem("Go to Source");
      fix.setEnabled(p != null);
      fix.addActionListener(a -> activateObject(p.getLastPathComponent()));
      menu.add(fix);
    }
    menu.addSeparator();
    JMenuItem clear = new JMenuItem("Clear");
    clear.addActionListener(a -> clearAll());
    menu.add(clear);
    menu.show(_tree, e.getX(), e.getY());
  }

  private static void copy(String s)
  {
    // Puts plain text on the system clipboard with no owner to notify when it is replaced.
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(s), null);
  }
}
