package oracle.ide.cmd;

import oracle.ide.Ide;
import oracle.ide.controller.Command;

/**
 * The command behind "add this file to the project". The project model has no content API in
 * this IDE, so the command declines (CANCEL); the id lets an extension supply the action.
 */
public class AddContentCommand extends Command
{
  public static final int ADD_URL_TO_PROJECT_CMD_ID =
    Ide.findOrCreateCmdID("oracle.ide.cmd.AddContentCommand.ADD_URL_TO_PROJECT_CMD_ID");

  public AddContentCommand()
  {
    super(ADD_URL_TO_PROJECT_CMD_ID);
  }

  public int doit()
  {
    // Returns ERROR when there is a project, and CANCEL without a context or project; nothing is
    // ever added here.
    return getContext() != null && getContext().getProject() != null ? ERROR : CANCEL;
  }
}
