package oracle.ide.controller;

import oracle.ide.Context;

/**
 * A unit of work with an id and a context, run by the CommandProcessor. A command whose type is
 * NORMAL and that overrides undo() can be undone and redone.
 */
public abstract class Command
{
  /**
   * Result codes of doit and undo. OK and NORMAL both equal 0 but mean different things.
   */
  public static final int OK = 0;
  public static final int CANCEL = 1;
  public static final int ERROR = -1;

  /** Undoable command type. */
  public static final int NORMAL = 0;
  /** The command changes nothing that needs undoing. */
  public static final int NO_CHANGE = 1;

  private final int _id;
  private final int _type;
  private Context _context;

  protected Command(int cmdId)
  {
    // Defaults to NO_CHANGE, so CommandProcessor never puts such a command on the undo stack.
    this(cmdId, NO_CHANGE);
  }

  protected Command(int cmdId, int type)
  {
    _id = cmdId;
    _type = type;
  }

  public abstract int doit() throws Exception;

  /** Reverts doit(); returns OK when undone. */
  public int undo() throws Exception
  {
    // CANCEL means "not undone": CommandProcessor then drops the command instead of moving it to
    // the redo stack.
    return CANCEL;
  }

  public int getId()
  {
    return _id;
  }

  public int getType()
  {
    return _type;
  }

  public Context getContext()
  {
    return _context;
  }

  public void setContext(Context context)
  {
    _context = context;
  }

  /** A name for undo/redo labels. */
  public String getName()
  {
    return getClass().getSimpleName();
  }
}
