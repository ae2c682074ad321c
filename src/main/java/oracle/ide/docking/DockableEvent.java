package oracle.ide.docking;

import java.util.EventObject;

/**
 * A dockable was shown (id 0) or hidden or undocked (id 1); flags tell the context.
 */
public class DockableEvent extends EventObject
{
  private final int _id;
  private final int _flags;

  public DockableEvent(Dockable source, int id, int flags)
  {
    super(source);
    _id = id;
    _flags = flags;
  }

  @Override
  public Dockable getSource()
  {
    // The cast always holds, because the constructor only accepts a Dockable.
    return (Dockable)super.getSource();
  }

  public int getID()
  {
    return _id;
  }

  public int getFlags()
  {
    return _flags;
  }
}
