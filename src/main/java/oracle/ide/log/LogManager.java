package oracle.ide.log;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JDialog;

import oracle.ide.Ide;
import oracle.ide.layout.ViewId;

/**
 * Owns the IDE log window and its pages; the message page is built in.
 */
public class LogManager
{
  private static LogManager _logManager;

  private final LogWindow _window = new LogWindow();
  /**
   * Built in; removePage never removes it.
   */
  private final DefaultLogPage _msgPage =
    new DefaultLogPage(new ViewId("MessagePage", "Messages"), null, false, 0);
  private JDialog _frame;

  protected LogManager()
  {
    _window.addPage(_msgPage);
  }

  /**
   * Created on first use unless setLogManager has installed another manager first.
   */
  public static synchronized LogManager getLogManager()
  {
    if (_logManager == null)
      _logManager = new LogManager();
    return _logManager;
  }

  public static synchronized void setLogManager(LogManager m)
  {
    _logManager = m;
  }

  public LogWindow getLogWindow()
  {
    return _window;
  }

  public void addPage(LogPage page)
  {
    _window.addPage(page);
  }

  public void removePage(LogPage page)
  {
    if (page != _msgPage)
      _window.removePage(page);
  }

  public LogPage[] getPages()
  {
    return _window.getPages();
  }

  public LogPage getMsgPage()
  {
    return _msgPage;
  }

  public LogPage getSelectedPage()
  {
    return _window.getSelectedPage();
  }

  /** Shows the log window (unless headless); it is placed in the frame it was added to, or
   *  in its own window beside the main window. */
  public void showLog()
  {
    if (GraphicsEnvironment.isHeadless())
      return;
    // If the window is already placed in another container, it is only made visible there and no
    // dialog is created.
    if (_window.getParent() != null && _frame == null)
    {
      _window.setVisible(true);
      return;
    }
    // The dialog is built once and reused. Later calls only show it again, keeping its size and
    // position.
    if (_frame == null)
    {
      Window owner = Ide.getMainWindow();
      _frame = new JDialog(owner, "Log");
      _frame.setModal(false);
      _frame.getContentPane().add(_window);
      _frame.setSize(new Dimension(600, 250));
      _frame.setLocationRelativeTo(owner);
    }
    _frame.setVisible(true);
  }

  public boolean isLogVisible()
  {
    // With a dialog, the dialog's visibility counts. Otherwise the window must be in a container
    // and showing.
    return _frame != null ? _frame.isVisible() :
      _window.getParent() != null && _window.isShowing();
  }
}
