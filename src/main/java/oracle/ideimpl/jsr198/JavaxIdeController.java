package oracle.ideimpl.jsr198;

import javax.ide.menu.IDEAction;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ideimpl.jsr198.model.ContextFactory;

/**
 * Chains a JSR-198 controller onto an IDE action: the IDE context is converted, the javax
 * controller is asked, and the state it leaves on the javax action is copied back.
 */
abstract class JavaxIdeController implements Controller
{
  private final javax.ide.command.Controller _controller;

  JavaxIdeController(javax.ide.command.Controller javaxController)
  {
    _controller = javaxController;
  }

  /**
   * Called on every event and update, so subclasses may return a different action each time.
   */
  protected abstract IDEAction getJavaxIdeAction();

  public boolean handleEvent(IdeAction action, Context context)
  {
    IDEAction jsrAction = getJavaxIdeAction();
    // Unlike update, no state is copied back after handling.
    return _controller.handleEvent(jsrAction, ContextFactory.createJsrContext(context));
  }

  public boolean update(IdeAction action, Context context)
  {
    IDEAction jsrAction = getJavaxIdeAction();
    // The state is copied back whether or not the controller reports the update as handled.
    boolean handled = _controller.update(jsrAction, ContextFactory.createJsrContext(context));
    // a wrapped action writes its state straight to the IDE action; any other is copied back
    if (!(jsrAction instanceof WrappedOracleAction))
      JSR198Action.copyState(jsrAction, action);
    return handled;
  }
}
