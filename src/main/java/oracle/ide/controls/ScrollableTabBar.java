/*
 * Puts a CustomTab in a viewport with a drop-down button on the east side. A viewport change
 * listener shows the button only when the tabs are wider than the visible extent or are scrolled
 * from the start, and it revalidates on each switch. Selecting the button rebuilds its menu from
 * the current pages through an item listener, and deselecting empties it, so the menu reflects the
 * pages at the moment it opens.
 */
package oracle.ide.controls;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.controls.customtab.CustomTabPage;
import oracle.ide.controls.customtab.DefaultCustomTabPage;

/**
 * A tab strip that scrolls its CustomTab horizontally, with a drop-down button listing all
 * pages; the button shows only while some tabs are out of view.
 */
public class ScrollableTabBar extends JPanel
{
  private final CustomTab _tabs = new CustomTab(SwingConstants.TOP);
  private final JViewport _viewport = new JViewport();
  private final DropDownMenuButton _dropDown = new SmallSquareDropDownMenuButton();

  public ScrollableTabBar()
  {
    super(new BorderLayout());
    setOpaque(false);
    _viewport.setOpaque(false);
    _viewport.setView(_tabs);
    _dropDown.setIcon(new ArrowIcon(3, SwingConstants.SOUTH));
    _dropDown.setVisible(false);
    _dropDown.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED)
        fillMenu();
      else
        _dropDown.removeAllPopupItems();
    });
    _viewport.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        // A view scrolled to the right counts as clipped even when the tabs would now fit, so the
        // button stays until the view returns to x 0.
        boolean clipped = _tabs.getPreferredSize().width > _viewport.getExtentSize().width ||
                          _viewport.getViewPosition().x > 0;
        if (_dropDown.isVisible() != clipped)
        {
          _dropDown.setVisible(clipped);
          revalidate();
        }
      }
    });
    add(_viewport, BorderLayout.CENTER);
    add(_dropDown, BorderLayout.EAST);
  }

  public CustomTab getTabs()
  {
    return _tabs;
  }

  @Override
  public Dimension getPreferredSize()
  {
    if (isPreferredSizeSet())
      return super.getPreferredSize();
    // Asks for room for every tab plus the button, even while the button is hidden.
    Dimension d = _tabs.getPreferredSize();
    return new Dimension(d.width + _dropDown.getPreferredSize().width, d.height);
  }

  /** Opens the list of all pages; choosing one selects it. */
  public void showDropDownMenu()
  {
    // The button is made visible and laid out before it is selected, because the popup opens only
    // from a showing button; if the menu did not open (no pages, not showing, or just closed), the
    // button's earlier visibility is restored.
    boolean visible = _dropDown.isVisible();
    _dropDown.setVisible(true);
    validate();
    _dropDown.setSelected(true);
    if (!_dropDown.isSelected())
      _dropDown.setVisible(visible);
  }

  /** Scrolls the selected tab into view. */
  public void ensureSelectedTabVisible()
  {
    int sel = _tabs.getSelectedPage();
    if (sel < 0)
      return;
    Rectangle r = _tabs.getPage(sel).getBounds();
    Rectangle view = _viewport.getViewRect();
    // Scrolls as little as needed: view x 100 and width 200 with a tab at x 280 and width 60 ends
    // at 340, past 300, so the view moves to x 140.
    if (r.x < view.x)
      _viewport.setViewPosition(new Point(r.x, 0));
    else if (r.x + r.width > view.x + view.width)
      _viewport.setViewPosition(new Point(Math.max(0, r.x + r.width - view.width), 0));
  }

  private void fillMenu()
  {
    _dropDown.removeAllPopupItems();
    for (int i = 0, n = _tabs.getPageCount(); i < n; i++)
    {
      CustomTabPage page = _tabs.getPage(i);
      // Pages that are not DefaultCustomTabPage are listed by toString without an icon; hidden
      // default pages are left out.
      DefaultCustomTabPage dp = page instanceof DefaultCustomTabPage ? (DefaultCustomTabPage)page : null;
      if (dp != null && !dp.isVisible())
        continue;
      JMenuItem item = new JMenuItem(dp != null ? dp.getLabel() : String.valueOf(page), dp != null ? dp.getIcon() : null);
      item.setEnabled(page.isEnabled());
      // The index is captured when the menu is filled, and the menu is rebuilt on each opening, so
      // it matches the pages at that time.
      final int index = i;
      item.addActionListener(e -> {
        _tabs.setSelectedPage(index);
        ensureSelectedTabVisible();
      });
      _dropDown.addPopupItem(item);
    }
  }
}
