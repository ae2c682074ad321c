/*
 * Builds one IdeAction whose own command is Own and runs it with hand-made contexts, logging each
 * controller and command to the static log. It first runs the action with no controllers at all.
 * It then adds a controller that passes and a CommandInvokingController whose condition needs a
 * view, and checks that the view's controller goes first, then the added ones in order. A view
 * controller that handles the action stops the chain, and a context with no view makes
 * performAction throw. Last, updateAction enables the action only when a view is present.
 */
package oracle.ideimpl.controller;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;

import oracle.ide.Condition;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.view.View;
import oracle.ideimpl.condition.ConditionSpec;

import org.junit.jupiter.api.Test;

/** An IdeAction runs its command through the controller chain, with the first commit's declared-command controller. */
class ActionControllerChainTest
{
  /**
   * Shared record of which controller or command ran, cleared between steps.
   */
  static final List<String> log = new ArrayList<String>();

  public static class Own extends Command
  {
    /**
     * Public no-argument constructor, so the action can create the command from its class name.
     */
    public Own() { super(0); }
    public int doit() { log.add("own"); return OK; }
  }

  public static class Declared extends Command
  {
    public Declared() { super(0); }
    public int doit() throws Exception
    {
      // Makes a missing view an explicit exception rather than a null dereference.
      if (getContext().getView() == null)
        throw new IllegalStateException("no view");
      log.add("declared " + getContext().getView().getId());
      return OK;
    }
  }

  public static class HasView implements Condition
  {
    public boolean evaluate(Context c) { return c.getView() != null; }
  }

  /**
   * Controller that logs its name on every handleEvent and returns handles; true stops the chain.
   */
  static class Ctl implements Controller
  {
    final String name;
    final boolean handles;
    Ctl(String name, boolean handles) { this.name = name; this.handles = handles; }
    public boolean handleEvent(IdeAction a, Context c) { log.add(name); return handles; }
    public boolean update(IdeAction a, Context c) { return false; }
  }

  /**
   * Builds a context whose view has no GUI; a null viewController means the view adds no
   * controller to the chain.
   */
  static Context context(String id, Controller viewController)
  {
    Context c = new Context();
    c.setView(new View() {
      public Component getGUI() { return null; }
      public String getId() { return id; }
      public Controller getController() { return viewController; }
    });
    return c;
  }

  @Test
  void actionRunsItsCommandThroughTheChain() throws Exception
  {
    // Own's class name is the command run when no controller takes the action.
    IdeAction a = IdeAction.get(Ide.findOrCreateCmdID("t3.hello"), Own.class.getName(), "&Hello",
                                null, null, (Icon) null, null, true);
    // With no view controller and no added controllers, only Own runs.
    assertTrue(a.performAction(context("v0", null)));
    assertEquals(List.of("own"), log);

    ConditionSpec spec = new ConditionSpec();
    spec.setClassname(HasView.class.getName());
    a.addController(new Ctl("passes", false));
    // Runs Declared whenever HasView holds for the context.
    a.addController(new CommandInvokingController(spec, Declared.class.getName()));
    log.clear();
    assertTrue(a.performAction(context("v1", new Ctl("view passes", false))));
    assertTrue(a.performAction(context("v2", null)));
    // For v1 the view's controller passes, then 'passes', then the invoking controller runs
    // Declared; v2 has no view controller, so it starts at 'passes'. Own does not run in either
    // case.
    assertEquals(List.of("view passes", "passes", "declared v1", "passes", "declared v2"), log);

    log.clear();
    assertTrue(a.performAction(context("v3", new Ctl("view takes", true))));
    // A view controller returning true ends the chain before either added controller is reached.
    assertEquals(List.of("view takes"), log);
    // A context with no view fails HasView, and performAction ends in a RuntimeException.
    assertThrows(RuntimeException.class, () -> a.performAction(new Context()));

    // Disabled first, so the updates below show only what updateAction sets.
    a.setEnabled(false);
    a.updateAction(new Context());
    // With no view HasView is false and the action stays disabled; with a view it is enabled
    // again.
    assertFalse(a.isEnabled());
    a.updateAction(context("v4", null));
    assertTrue(a.isEnabled());
  }
}
