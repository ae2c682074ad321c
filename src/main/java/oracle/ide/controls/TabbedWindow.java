/*
 * Declares, as an abstract panel, the operations a tabbed container implements; pages are
 * identified by the Component they show, which is the key used to remove, activate, highlight,
 * rename and set the tooltip of a page. PageInfo bundles the five values of one page and is the
 * element type that getPages returns. Listeners are TabbedWindowListeners, added and removed here,
 * and getCustomTab hands out a CustomTab strip.
 */
package oracle.ide.controls;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;

import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.controls.customtab.CustomTabPage;

/**
 * A window that shows components as tabbed pages, each with a label, icon, tooltip and a user
 * object (its data).
 */
public abstract class TabbedWindow extends JPanel
{
  /** A snapshot of one page. */
  public static class PageInfo
  {
    private final String _label;
    private final Icon _icon;
    private final Component _gui;
    private final String _tooltip;
    private final Object _data;

    /**
     * Stores the references as given; the fields are final, so they are set only here.
     */
    public PageInfo(String label, Icon icon, Component gui, String tooltip, Object data)
    {
      _label = label;
      _icon = icon;
      _gui = gui;
      _tooltip = tooltip;
      _data = data;
    }

    public String getLabel()
    {
      return _label;
    }

    public Icon getIcon()
    {
      return _icon;
    }

    public Component getGUI()
    {
      return _gui;
    }

    public String getTooltip()
    {
      return _tooltip;
    }

    public Object getData()
    {
      return _data;
    }
  }

  /**
   * Protected, so instances come only from subclasses.
   */
  protected TabbedWindow()
  {
    super();
  }

  /** Adds a page and makes it active. */
  public abstract void add(String name, Icon icon, Component gui, String tooltip, Object data);

  public abstract void add(String name, Icon icon, Component gui, String tooltip, Object data,
                           boolean takeFocus);

  public abstract void removeComponent(Component component);

  public abstract void setActive(Component component);

  public abstract void setActive(Component component, boolean takeFocus);

  /** The user object of the active page, or null. */
  public abstract Object getActiveData();

  public abstract int getCount();

  public abstract void navigateLeft();

  public abstract void navigateRight();

  public abstract void displayDropdownMenu();

  public abstract void highlightPage(Component component);

  public abstract CustomTabPage getTabPageForComponent(Component component);

  public abstract PageInfo[] getPages();

  public abstract void addTabbedWindowListener(TabbedWindowListener l);

  public abstract void removeTabbedWindowListener(TabbedWindowListener l);

  public abstract CustomTab getCustomTab();

  public abstract void setTabTooltip(Component component, String tooltip);

  public abstract void setTabName(Component component, String name);
}
