package oracle.ide.view;

import java.util.EventObject;

/**
 * Tells that the active view changed from the old view (may be null) to the new one.
 */
public class ActiveViewEvent extends EventObject
{
  private final View _oldView;
  private final View _newView;

  /**
   * Neither view is checked; oldView may be null.
   */
  public ActiveViewEvent(Object source, View oldView, View newView)
  {
    super(source);
    _oldView = oldView;
    _newView = newView;
  }

  public View getOldView()
  {
    return _oldView;
  }

  public View getNewView()
  {
    return _newView;
  }
}
