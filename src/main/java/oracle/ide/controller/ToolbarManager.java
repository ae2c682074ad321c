package oracle.ide.controller;

import oracle.ide.Addin;

/**
 * The singleton that manages the IDE toolbars (an addin of the core modules).
 */
public abstract class ToolbarManager implements Addin
{
  private static ToolbarManager _toolbarManager;

  protected ToolbarManager()
  {
  }

  public static ToolbarManager getToolbarManager()
  {
    return _toolbarManager;
  }

  public static void setToolbarManager(ToolbarManager m)
  {
    // A plain static field with no synchronization. The getter returns null until this is called.
    _toolbarManager = m;
  }
}
