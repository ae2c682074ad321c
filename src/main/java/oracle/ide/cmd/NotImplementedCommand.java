package oracle.ide.cmd;

import oracle.ide.controller.Command;

/**
 * The placeholder command of actions whose work is done by their controllers: running it
 * changes nothing.
 */
public class NotImplementedCommand extends Command
{
  public NotImplementedCommand()
  {
    // Id -1 means the command has no id of its own.
    super(-1);
  }

  public int doit()
  {
    return OK;
  }
}
