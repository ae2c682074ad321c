package oracle.ide.controller;

import oracle.ide.Condition;
import oracle.ide.Context;

/**
 * A condition that also sets the state of the action it guards.
 */
public interface ActionCondition extends Condition
{
  /**
   * Sets the guarded action's state for the given context.
   */
  void updateState(Context context, IdeAction action);
}
