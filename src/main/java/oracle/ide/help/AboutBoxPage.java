package oracle.ide.help;

import java.awt.Component;

/**
 * One tab of the About box: the box calls getComponent(), then populate(); dump() gives a text
 * copy of the page.
 */
public abstract class AboutBoxPage
{
  private String _name;
  private Component _initialFocus;

  public abstract Component getComponent();

  /**
   * Called after getComponent. It does nothing by default.
   */
  public void populate()
  {
  }

  public String dump()
  {
    // Empty by default, so only the page name lands in the copied text.
    return "";
  }

  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    _name = name;
  }

  public Component getInitialFocus()
  {
    return _initialFocus;
  }

  public void setInitialFocus(Component c)
  {
    _initialFocus = c;
  }
}
