/*
 * Reads the command declarations of an extension manifest and registers each one with the addin
 * manager. When a commands element opens, an empty list goes into scope data and a visitor is
 * registered for command children. That visitor stores a fresh Pair for each command and registers
 * visitors that fill the pair's first slot from action-ref and its second slot from command-class.
 * Finished pairs are appended to the list. Only when the commands element closes are they passed
 * to addCommand, in document order.
 */
package oracle.ideimpl.cmd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ide.extension.ElementContext;
import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;

import oracle.ide.AddinManager;
import oracle.ide.IdeHook;
import oracle.ide.util.Pair;
import oracle.ideimpl.extension.AddinManagerImpl;

public class CommandsHandler extends IdeHook {
  /**
   * The &lt;commands&gt; element supports a &lt;command&gt; sub-element that specifies
   * the action and command class for a command definition.
   */
  public static final ElementName ELEMENT =
      new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension", "commands");

  private static final ElementName COMMAND =
      new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension", "command");

  private static final String KEY_COMMAND_LIST = "command-list";

  private static final String KEY_COMMAND = "command-data";
  /**
   * Called from the constructor so that the shared command visitor exists before start registers
   * it.
   */
  private void initFields() { _commandHandler = new CommandVisitor(); }

  private ElementVisitor _commandHandler;

  @Override
  public void start(ElementStartContext context) {
    // A fresh list for each commands element, so its pairs are registered only when that element
    // ends.
    context.getScopeData().put(KEY_COMMAND_LIST, new ArrayList<Pair>());
    context.registerChildVisitor(COMMAND, _commandHandler);
  }

  @Override
  public void end(ElementEndContext context) {
    // Each pair holds the action id first and the command class name second, matching the
    // addCommand argument order. The cast requires the installed addin manager to be an
    // AddinManagerImpl.
    List commands = (List) context.getScopeData().get(KEY_COMMAND_LIST);
    Iterator i = commands.iterator();
    while (i.hasNext()) {
      Pair command = (Pair) i.next();
      ((AddinManagerImpl) AddinManager.getAddinManager()).addCommand((String) command.getFirst(),
                                                                          (String) command.
                                                                      getSecond());
    }
  }

  public CommandsHandler() {
    super();
    initFields();
  }

  private class CommandVisitor extends ElementVisitor {
    private void initFields() {
      _actionHandler = new ActionRefVisitor();
      _commandClassHandler = new CommandClassVisitor();
      ACTION_REF =
          new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension", "action-ref");
      COMMAND_CLASS =
          new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension", "command-class");
    }

    private ElementVisitor _actionHandler;

    private ElementVisitor _commandClassHandler;

    private ElementName ACTION_REF;

    private ElementName COMMAND_CLASS;

    public void start(ElementStartContext context) {
      Pair command = new Pair();
      // The pair is stored before the child visitors run, because their end methods look it up
      // under this key to fill it in.
      context.getScopeData().put(KEY_COMMAND, command);
      context.registerChildVisitor(ACTION_REF, _actionHandler);
      context.registerChildVisitor(COMMAND_CLASS, _commandClassHandler);
    }

    @Override
    public void end(ElementEndContext context) {
      // Reads the list stored by the enclosing commands element's start. The pair is appended even
      // if a child element was absent.
      List commands = (List) context.getScopeData().get(KEY_COMMAND_LIST);
      Pair command = getCommand(context);
      commands.add(command);
    }

    private Pair getCommand(ElementContext context) {
      return (Pair) context.getScopeData().get(KEY_COMMAND);
    }

    private CommandVisitor() {
      super();
      initFields();
    }

    private class ActionRefVisitor extends ElementVisitor {
      public void end(ElementEndContext context) {
        // Trimming drops the whitespace and line breaks around the element text, so indented
        // manifest text still yields a bare id.
        getCommand(context).setFirst(context.getText().trim());
      }

      private ActionRefVisitor() {
        super();
      }
    }

    private class CommandClassVisitor extends ElementVisitor {
      public void end(ElementEndContext context) {
        getCommand(context).setSecond(context.getText().trim());
      }

      private CommandClassVisitor() {
        super();
      }
    }
  }
}
