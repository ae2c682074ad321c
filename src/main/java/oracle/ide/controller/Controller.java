package oracle.ide.controller;

import oracle.ide.Context;

/**
 * A link in the chain that handles and updates an IdeAction. Returning false passes the call on.
 */
public interface Controller
{
  boolean handleEvent(IdeAction action, Context context);

  /**
   * Sets the action's state for the context. Returning true stops the update chain.
   */
  boolean update(IdeAction action, Context context);
}
