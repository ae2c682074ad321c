/*
 * Keeps a list of pages parallel to the tabs of a tabbed pane placed at the bottom, so a page's
 * list index is its tab index; every add and remove changes both together.
 */
package oracle.ide.log;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The log window's content: one tab per log page.
 */
public class LogWindow extends JPanel
{
  private final JTabbedPane _tabs = new JTabbedPane(JTabbedPane.BOTTOM);
  private final List<LogPage> _pages = new ArrayList<LogPage>();

  public LogWindow()
  {
    super(new BorderLayout());
    add(_tabs, BorderLayout.CENTER);
  }

  public void addPage(LogPage page)
  {
    // Adding the same page twice is ignored, which keeps the list and the tabs the same length.
    if (_pages.contains(page))
      return;
    _pages.add(page);
    _tabs.addTab(page.getTitleName(), page.getTabIcon(), page.getGUI(), page.getToolTip());
    // an added page is shown (JSR-198 openPage and the manifest page rely on it)
    _tabs.setSelectedIndex(_pages.size() - 1);
  }

  public void removePage(LogPage page)
  {
    int i = _pages.indexOf(page);
    if (i >= 0)
    {
      _pages.remove(i);
      // Removing at the same index from both keeps them aligned.
      _tabs.removeTabAt(i);
    }
  }

  public void selectPage(LogPage page)
  {
    int i = _pages.indexOf(page);
    if (i >= 0)
      _tabs.setSelectedIndex(i);
  }

  public LogPage getSelectedPage()
  {
    int i = _tabs.getSelectedIndex();
    // An index of -1, meaning no tab is selected, yields null.
    return i >= 0 && i < _pages.size() ? _pages.get(i) : null;
  }

  public LogPage[] getPages()
  {
    return _pages.toArray(new LogPage[0]);
  }
}
