package oracle.ide.controller;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The main window's menu bar: top-level menus ordered by their weight.
 */
public class Menubar extends MenuManager
{
  private final JMenuBar _bar = new JMenuBar();

  public Menubar()
  {
  }

  /** The Swing menu bar that the main window installs. */
  public JMenuBar getGUI()
  {
    return _bar;
  }

  /** Adds a top-level menu in weight order (after menus of equal weight). */
  public void add(JMenu topLevelMenu)
  {
    float w = MenuWeightComparator.weight(topLevelMenu);
    Component[] menus = _bar.getComponents();
    // Inserts before the first menu of strictly greater weight. With weights 1, 2, 2, 3, a new
    // menu of weight 2 goes at index 3.
    int index = menus.length;
    for (int i = 0; i < menus.length; i++)
    {
      if (MenuWeightComparator.weight(menus[i]) > w)
      {
        index = i;
        break;
      }
    }
    _bar.add(topLevelMenu, index);
    // Needed because the bar may already be showing.
    _bar.revalidate();
    _bar.repaint();
  }

  public void remove(JMenu menu)
  {
    _bar.remove(menu);
    _bar.revalidate();
    _bar.repaint();
  }
}
