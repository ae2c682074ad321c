package oracle.ide.controls;

import java.util.EventObject;

/**
 * The active page of a tabbed window changed; data is the new page's user object.
 */
public class TabbedWindowEvent extends EventObject
{
  private final Object _data;

  /**
   * The data is stored as given and may be null.
   */
  public TabbedWindowEvent(Object source, Object data)
  {
    super(source);
    _data = data;
  }

  public Object getData()
  {
    return _data;
  }
}
