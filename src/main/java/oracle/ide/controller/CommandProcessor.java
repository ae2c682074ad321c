package oracle.ide.controller;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.Context;

/**
 * Creates commands by class name and runs them, keeping undo and redo stacks of the undoable
 * (NORMAL) commands that succeeded.
 */
public class CommandProcessor
{
  private static final Logger LOG = Logger.getLogger(CommandProcessor.class.getName());
  private static final int MAX_UNDO = 100;
  private static CommandProcessor _instance;

  private final Deque<Command> _undo = new ArrayDeque<Command>();
  private final Deque<Command> _redo = new ArrayDeque<Command>();

  protected CommandProcessor()
  {
  }

  public static synchronized CommandProcessor getInstance()
  {
    if (_instance == null)
      _instance = new CommandProcessor();
    return _instance;
  }

  /**
   * Instantiates the named Command class (no-arg constructor) with the context set; null if the
   * class cannot be created.
   */
  public static Command createCommand(String commandClassName, Context context)
  {
    if (commandClassName == null)
      return null;
    try
    {
      // The thread's context loader is tried first so that extension commands can be found. If it
      // fails, plain Class.forName searches this class's loader.
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      Class<?> c;
      try
      {
        c = Class.forName(commandClassName, true,
                          cl != null ? cl : CommandProcessor.class.getClassLoader());
      }
      catch (ClassNotFoundException e)
      {
        c = Class.forName(commandClassName);
      }
      // Needs an accessible no-argument constructor. Any failure, including a class that is not a
      // Command, is logged at FINE and returns null.
      Command cmd = (Command)c.getDeclaredConstructor().newInstance();
      cmd.setContext(context);
      return cmd;
    }
    catch (Throwable t)
    {
      LOG.log(Level.FINE, "Cannot create command " + commandClassName, t);
      return null;
    }
  }

  /** Runs the command; an undoable command that returns OK goes onto the undo stack. */
  public synchronized int invoke(Command cmd) throws Exception
  {
    // An exception from doit propagates and leaves both stacks unchanged.
    int rc = cmd.doit();
    if (rc == Command.OK && cmd.getType() == Command.NORMAL)
    {
      // Newest on top. Beyond MAX_UNDO (100), the oldest entry is dropped, so the 101st command
      // evicts the first.
      _undo.push(cmd);
      if (_undo.size() > MAX_UNDO)
        _undo.removeLast();
      // A new undoable command invalidates everything that could be redone.
      _redo.clear();
    }
    return rc;
  }

  public synchronized boolean canUndo()
  {
    return !_undo.isEmpty();
  }

  public synchronized boolean canRedo()
  {
    return !_redo.isEmpty();
  }

  /** Undoes the last command; returns its result, or CANCEL if there is nothing to undo. */
  public synchronized int undo() throws Exception
  {
    if (_undo.isEmpty())
      return Command.CANCEL;
    // Popped before undo runs, so a command that throws or returns anything but OK is gone from
    // both stacks.
    Command cmd = _undo.pop();
    int rc = cmd.undo();
    if (rc == Command.OK)
      _redo.push(cmd);
    return rc;
  }

  /** Runs the last undone command again. */
  public synchronized int redo() throws Exception
  {
    if (_redo.isEmpty())
      return Command.CANCEL;
    Command cmd = _redo.pop();
    // Redo reruns doit. On OK the command goes back on the undo stack, and the remaining redo
    // entries stay.
    int rc = cmd.doit();
    if (rc == Command.OK)
      _undo.push(cmd);
    return rc;
  }

  public synchronized String getUndoName()
  {
    return _undo.isEmpty() ? null : _undo.peek().getName();
  }

  public synchronized String getRedoName()
  {
    return _redo.isEmpty() ? null : _redo.peek().getName();
  }
}
