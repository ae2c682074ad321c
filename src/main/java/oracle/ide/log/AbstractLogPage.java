package oracle.ide.log;

import javax.swing.Icon;

import oracle.ide.layout.ViewId;

/**
 * A log page holding its view id, tab icon and closeable flag.
 */
public abstract class AbstractLogPage extends LogPage
{
  private final ViewId _viewId;
  private final Icon _icon;
  private final boolean _closeable;

  protected AbstractLogPage(ViewId id, Icon icon, boolean closeable)
  {
    _viewId = id;
    _icon = icon;
    _closeable = closeable;
  }

  public ViewId getViewId()
  {
    return _viewId;
  }

  public Icon getTabIcon()
  {
    return _icon;
  }

  /** True if the user may close the page's tab. */
  public boolean isCloseable()
  {
    return _closeable;
  }
}
