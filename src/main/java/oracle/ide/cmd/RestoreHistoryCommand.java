package oracle.ide.cmd;

import java.net.URL;
import java.util.Collections;

import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.history.HistoryContext;
import oracle.ide.history.HistoryManager;
import oracle.ide.history.LocalState;
import oracle.ide.model.Node;
import oracle.ide.model.NodeUtil;
import oracle.ide.net.URLFileSystem;

/**
 * Puts the context's node back to the local-history state that HistoryContext gives for the
 * context: the state's text is copied over the node's file, a loaded buffer is reloaded from it,
 * and the restored text is recorded as a new state.
 */
public class RestoreHistoryCommand extends Command
{
  public RestoreHistoryCommand()
  {
    super(Ide.createCmdID(RestoreHistoryCommand.class.getName()));
  }

  /**
   * For subclasses that supply their own command id.
   */
  protected RestoreHistoryCommand(int cmdId)
  {
    super(cmdId);
  }

  public int doit() throws Exception
  {
    Node node = getContext().getNode();
    LocalState state = HistoryContext.getLocalState(getContext());
    // The file is replaced first, so the reload that follows reads the restored text into a loaded
    // buffer.
    URLFileSystem.copy(state.getDataURL(), node.getURL());
    NodeUtil.reloadBuffers(Collections.singletonList(node), true);
    // The restored text is recorded as a new state, labelled with the date of the restored state.
    HistoryManager.getHistoryManager().persist(new URL[] { node.getURL() },
                                               "Restored " + state.getDate());
    return OK;
  }
}
