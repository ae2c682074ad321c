package oracle.ide.cmd;

import java.net.URL;

import oracle.ide.Ide;
import oracle.ide.history.HistoryContext;
import oracle.ide.model.Node;
import oracle.ide.net.URLFileSystem;

/**
 * Restores a state recorded under another name: the node's file is first renamed back to the
 * state's URL (the node's rename message lets the local history follow it), then its text is
 * restored.
 */
public class RestoreHistoryRenameCommand extends RestoreHistoryCommand
{
  public RestoreHistoryRenameCommand()
  {
    super(Ide.createCmdID(RestoreHistoryRenameCommand.class.getName()));
  }

  public int doit() throws Exception
  {
    Node node = getContext().getNode();
    URL oldName = HistoryContext.getLocalState(getContext()).getStateURL();
    // A failed rename returns ERROR before the node or its text changes.
    if (!URLFileSystem.renameTo(node.getURL(), oldName))
      return ERROR;
    // The node must point at the renamed file before super.doit() copies onto node.getURL().
    node.setURL(oldName);
    return super.doit();
  }
}
