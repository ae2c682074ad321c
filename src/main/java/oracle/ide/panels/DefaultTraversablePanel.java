package oracle.ide.panels;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * A JPanel base for Traversable pages, with a help id. Entry and exit do nothing.
 */
public class DefaultTraversablePanel extends JPanel implements Traversable
{
  /**
   * Null until setHelpID is called.
   */
  private String _helpID;

  public DefaultTraversablePanel()
  {
  }

  public void onEntry(TraversableContext tc)
  {
  }

  public void onExit(TraversableContext tc) throws TraversalException
  {
  }

  /**
   * The panel itself is the page shown in the dialog's card area.
   */
  public Component getComponent()
  {
    return this;
  }

  public void setHelpID(String helpID)
  {
    _helpID = helpID;
  }

  public String getHelpID()
  {
    return _helpID;
  }
}
