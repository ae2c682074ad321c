package oracle.ideimpl.docking.controls;

import java.util.EventObject;

/**
 * The release offset of a Divider drag, in pixels from the divider origin: y for a horizontal
 * divider, x otherwise.
 */
public class DividerEvent extends EventObject
{
  /**
   * Fixed at construction. Along the y axis for a horizontal divider, along x otherwise.
   */
  private final int _delta;

  public DividerEvent(Divider source, int delta)
  {
    super(source);
    _delta = delta;
  }

  public int getDelta()
  {
    return _delta;
  }
}
