package oracle.ide.log;

import java.awt.Component;

import javax.swing.Icon;

import oracle.ide.layout.ViewId;

/**
 * One tab of the IDE log window.
 */
public abstract class LogPage
{
  /**
   * Read, together with title, icon and tooltip, once when the page is added to a LogWindow.
   */
  public abstract Component getGUI();

  public abstract String getTitleName();

  public abstract String getToolTip();

  public abstract ViewId getViewId();

  public abstract Icon getTabIcon();

  /** Adds a message to the page; pages without a message list ignore it. */
  public void log(Object message)
  {
  }

  /** Removes the page's messages. */
  public void clearAll()
  {
  }
}
