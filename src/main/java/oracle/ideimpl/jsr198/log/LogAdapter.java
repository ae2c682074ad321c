package oracle.ideimpl.jsr198.log;

import javax.ide.log.LogPage;
import javax.ide.view.GUIPanel;

/**
 * A JSR-198 log page backed by an IDE log page; titles come from the IDE page.
 */
class LogAdapter extends LogPage
{
  private final oracle.ide.log.LogPage _oraclePage;
  private final String _id;

  LogAdapter(oracle.ide.log.LogPage oraclePage, String id)
  {
    _oraclePage = oraclePage;
    // The id is null when the adapter is built with the one-argument constructor.
    _id = id;
  }

  LogAdapter(oracle.ide.log.LogPage oraclePage)
  {
    this(oraclePage, null);
  }

  oracle.ide.log.LogPage getOraclePage()
  {
    return _oraclePage;
  }

  String getId()
  {
    return _id;
  }

  public String getShortTitle()
  {
    return _oraclePage.getTitleName();
  }

  public String getLongTitle()
  {
    // The long title is the same as the short title.
    return _oraclePage.getTitleName();
  }

  public String getToolTip()
  {
    return _oraclePage.getToolTip();
  }

  public GUIPanel getGUI()
  {
    // Each call returns a new GUIPanel around the IDE page's GUI.
    return new GUIPanel(_oraclePage.getGUI());
  }

  // Logging goes to the IDE page.
  public void log(Object message)
  {
    _oraclePage.log(message);
  }
}
