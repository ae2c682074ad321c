package oracle.ide.docking;

import java.util.EventObject;

/**
 * The title or icon of the source dockable changed.
 */
public class TitleChangeEvent extends EventObject
{
  public TitleChangeEvent(Dockable source)
  {
    super(source);
  }

  public Dockable getDockable()
  {
    // The cast always holds, because the constructor only accepts a Dockable.
    return (Dockable)getSource();
  }
}
