package oracle.ideimpl.controller;

import oracle.ide.Condition;
import oracle.ide.Context;
import oracle.ide.controller.ActionCondition;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ideimpl.condition.ConditionManager;
import oracle.ideimpl.condition.ConditionSpec;

/**
 * Used by the declarative actions support to invoke a command
 * of a declared class, guarded by a declared condition.
 */
class CommandInvokingController
  implements Controller
{
  /**
   * Created lazily on the first update and reused afterwards.
   */
  private ActionCondition condition;
  private ConditionSpec conditionSpec;
  private String commandClass;
  /**
   * Created once on the first event; later events reuse it with the new context.
   */
  private Command command;

  public CommandInvokingController (ConditionSpec conditionSpec, String commandClass)
  {
    super();
    this.conditionSpec = conditionSpec;
    this.commandClass = commandClass;
  }

  public boolean handleEvent (IdeAction action, Context context)
  {
    //
    // Create a command of the declared type and set the context on it.
    //
    if (command == null)
    {
      command = CommandProcessor.createCommand (commandClass, context);
    }
    // Set on every call because a reused command still holds the previous event's context.
    command.setContext (context);
    //
    // Invoke the command and throw a RuntimeException if the invocation fails.
    //
    try
    {
      CommandProcessor.getInstance().invoke (command);
    }
    catch (Exception e)
    {
      // Only the message is kept; the original exception's type and stack trace are dropped.
      throw new RuntimeException (e.getMessage());
    }

    return true;
  }

  public boolean update (IdeAction action, Context context)
  {
    //
    // Get the Condition to run, create a new instance for the spec
    // if the Condition object has not already been created.
    //
    if (condition == null)
    {
      //
      // Save the created condition if it is an instance of ActionCondition,
      // otherwise wrap it in an ActionConditionWrapper to handle this case
      // properly.
      //
      Condition tmpCondition = ConditionManager.newInstance (conditionSpec);
      // Plain conditions are wrapped so they can also drive the action's enabled state.
      if (!(tmpCondition instanceof ActionCondition))
      {
        condition = new ActionConditionWrapper (tmpCondition);
      }
      else
      {
        condition = (ActionCondition)tmpCondition;
      }
    }
    //
    // If the condition evaluates to true then allow it to update the state of
    // the action.
    //
    if (condition.evaluate (context))
    {
      condition.updateState (context, action);
    }
    else
    {
      action.setEnabled (false);
    }
    //
    // This returns true to indicate that the associated action handled the event
    //
    return true;
  }

  /**
   * Adapts a plain Condition: a true result only enables the action, and a false one never
   * disables it.
   */
  private class ActionConditionWrapper
    implements ActionCondition
  {
    private Condition condition;

    private ActionConditionWrapper (Condition condition)
    {
      super();
      this.condition = condition;
    }

    public void updateState (Context context, IdeAction action)
    {
      action.setEnabled(true);
    }

    public boolean evaluate (Context context)
    {
      return condition.evaluate (context);
    }
  }
}
