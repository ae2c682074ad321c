package oracle.ide.cmd;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.model.Element;
import oracle.ide.model.Node;

/**
 * Closes nodes (documents): asks to save the dirty ones, closes them and records them as
 * affected. Results: OK (0) to go on, CANCEL (1) when the user cancelled.
 */
public class CloseNodeCommand extends Command
{
  private static final Logger LOG = Logger.getLogger(CloseNodeCommand.class.getName());
  public static final int CLOSE_CMD_ID = 48;

  /**
   * The nodes closed or recorded so far, with no repeats; doit() clears the list first.
   */
  private final List<Node> _affected = new ArrayList<Node>();

  public CloseNodeCommand()
  {
    super(CLOSE_CMD_ID);
  }

  /** Closes the context's selected nodes (or its node), asking to save dirty ones. */
  public int doit()
  {
    clearAffectedNodes();
    // Asks to save the dirty nodes and really closes them.
    return close(nodesOf(getContext()).iterator(), getContext(), true, true);
  }

  /**
   * Asks whether to save the dirty nodes and saves them on Yes. Returns OK to proceed and
   * CANCEL if the user cancelled or a save failed. Without a UI, nothing is saved.
   */
  public int checkSave(Iterator nodes)
  {
    List<Node> dirty = new ArrayList<Node>();
    while (nodes.hasNext())
    {
      Object o = nodes.next();
      // Repeats are dropped, so each node is listed and saved once.
      if (o instanceof Node && ((Node)o).isDirty() && !dirty.contains(o))
        dirty.add((Node)o);
    }
    // With nothing dirty, no display or no main window, no one is asked and the changes are not
    // saved.
    if (dirty.isEmpty() || GraphicsEnvironment.isHeadless() || Ide.getMainWindow() == null)
      return OK;
    StringBuilder names = new StringBuilder();
    for (Node n : dirty)
      names.append('\n').append(n.getLongLabel());
    int answer = JOptionPane.showConfirmDialog(Ide.getMainWindow(),
      "Save changes to the following files?" + names, "Save Files",
      JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    // No: close without saving.
    if (answer == JOptionPane.NO_OPTION)
      return OK;
    // Cancel, or closing the dialog, cancels the whole close.
    if (answer != JOptionPane.YES_OPTION)
      return CANCEL;
    for (Node n : dirty)
    {
      try
      {
        n.save();
      }
      catch (IOException e)
      {
        JOptionPane.showMessageDialog(Ide.getMainWindow(), "Cannot save " + n.getLongLabel() +
          ": " + e.getMessage(), "Save Files", JOptionPane.ERROR_MESSAGE);
        // The first failed save stops here; nodes already saved stay saved, and no node is closed.
        return CANCEL;
      }
    }
    return OK;
  }

  public void clearAffectedNodes()
  {
    _affected.clear();
  }

  /**
   * Closes the nodes of one context. With checkSave the user is first asked to save dirty
   * nodes; with closeNodes false the nodes are only recorded as affected (their editors were
   * closed) and stay open. Returns CANCEL if the user cancelled.
   */
  public int close(Iterator nodes, Context context, boolean checkSave, boolean closeNodes)
  {
    List<Node> list = new ArrayList<Node>();
    while (nodes.hasNext())
    {
      Object o = nodes.next();
      if (o instanceof Node)
        list.add((Node)o);
    }
    // A cancel happens before any node is closed.
    if (checkSave && checkSave(list.iterator()) != OK)
      return CANCEL;
    for (Node n : list)
    {
      if (closeNodes)
      {
        try
        {
          n.close();
        }
        catch (IOException e)
        {
          LOG.log(Level.WARNING, "Cannot close " + n, e);
          // A node that fails to close is not recorded; the others still close.
          continue;
        }
      }
      if (!_affected.contains(n))
        _affected.add(n);
    }
    return OK;
  }

  static List<Node> nodesOf(Context context)
  {
    // The set keeps the selection order and drops repeats.
    Set<Node> nodes = new LinkedHashSet<Node>();
    if (context != null)
    {
      Element[] sel = context.getSelection();
      if (sel != null)
        for (Element e : sel)
          if (e instanceof Node)
            nodes.add((Node)e);
      // The selection wins; the context's own node is used only when no selected element is a
      // node.
      if (nodes.isEmpty() && context.getNode() != null)
        nodes.add(context.getNode());
    }
    return new ArrayList<Node>(nodes);
  }
}
