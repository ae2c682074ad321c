package oracle.ide.controller;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import oracle.ide.Context;

/**
 * A registry of menus by id and a factory of weighted menus and items. Items are kept in
 * sections (ordered by float section ids, separated by separators) and ordered by their float
 * "menu-weight" inside a section. Opening a menu updates its actions for the active context.
 */
public abstract class MenuManager
{
  public static final String WEIGHT = "menu-weight";
  static final String SECTION = "menu-section";
  static final String ADDINS_SECTION = "menu-addins-section";
  private static final String SORTED = "menu-sorted-sections";
  private static final String GENERATED = "menu-generated-separator";

  /**
   * Shared by every MenuManager instance and guarded by its own lock.
   */
  private static final Map<String, JMenu> _menus = new HashMap<String, JMenu>();

  /**
   * Updates only the opened menu's direct items. Submenus built by createSubMenu carry this
   * listener too, so they update when they open.
   */
  private final MenuListener _menuListener = new MenuListener()
  {
    public void menuSelected(MenuEvent e)
    {
      updateActions(((JMenu)e.getSource()).getMenuComponents(), IdeAction.activeContext());
    }

    public void menuDeselected(MenuEvent e)
    {
    }

    public void menuCanceled(MenuEvent e)
    {
    }
  };

  public static JMenu getJMenu(String menuId)
  {
    synchronized (_menus)
    {
      return _menus.get(menuId);
    }
  }

  public static void putJMenu(String menuId, JMenu menu)
  {
    synchronized (_menus)
    {
      // Putting an existing id replaces the menu registered under it.
      _menus.put(menuId, menu);
    }
  }

  public JMenuItem createMenuItem(IdeAction action)
  {
    return createMenuItem(action, 1.0f);
  }

  public JMenuItem createMenuItem(IdeAction action, float weight)
  {
    return newMenuItem(action, weight);
  }

  /** A check box or radio item for "Check"/"Radio" actions, a plain item otherwise. */
  static JMenuItem newMenuItem(IdeAction action, float weight)
  {
    JMenuItem item;
    if (Boolean.TRUE.equals(action.getValue(IdeAction.CHECKABLE)))
      item = new JCheckBoxMenuItem(action);
    else if (Boolean.TRUE.equals(action.getValue(IdeAction.RADIO)))
      item = new JRadioButtonMenuItem(action);
    else
      item = new JMenuItem(action);
    item.putClientProperty(WEIGHT, Float.valueOf(weight));
    return item;
  }

  public JMenu createMenu(String label, Integer mnemonic, float weight)
  {
    // The default add-ins section is Float.MAX_VALUE. That is the same value section() gives an
    // item with no section, so the two end up together in the last section.
    return createMenu(label, mnemonic, weight, Float.MAX_VALUE);
  }

  /** addinsSection is the section where extension items go by default. */
  public JMenu createMenu(String label, Integer mnemonic, float weight, float addinsSection)
  {
    JMenu menu = new JMenu(label);
    if (mnemonic != null)
      menu.setMnemonic(mnemonic.intValue());
    menu.putClientProperty(WEIGHT, Float.valueOf(weight));
    menu.putClientProperty(ADDINS_SECTION, Float.valueOf(addinsSection));
    menu.addMenuListener(_menuListener);
    return menu;
  }

  public JMenu createSubMenu(String label, Integer mnemonic)
  {
    return createSubMenu(label, mnemonic, 1.0f);
  }

  public JMenu createSubMenu(String label, Integer mnemonic, float weight)
  {
    return createMenu(label, mnemonic, weight);
  }

  /** Adds the item to the section of the menu, at the place given by its weight. */
  public void add(Component item, JMenu parent, float section)
  {
    // A non-JComponent item cannot carry a section and always sorts into the last section.
    if (item instanceof JComponent)
      ((JComponent)item).putClientProperty(SECTION, Float.valueOf(section));
    List<Component> items = new ArrayList<Component>();
    // Generated separators are dropped and rebuilt to match the new layout. Separators added by
    // callers are kept and sorted like items.
    for (Component c : parent.getMenuComponents())
      if (!isGenerated(c))
        items.add(c);
    items.add(item);
    // Every add rebuilds the whole menu, which costs one sort per added item.
    parent.removeAll();
    for (Component c : arrange(items, sortedSections(parent)))
      parent.add(c);
  }

  public void removeMenuManagerMenuListener(JMenu menu)
  {
    menu.removeMenuListener(_menuListener);
  }

  /** Orders the items of one section by their text instead of their weight. */
  public void sortSectionByName(JMenu menu, float section)
  {
    Set<Float> s = sortedSections(menu);
    s.add(Float.valueOf(section));
    // Stores the set, which may be newly created, so later add calls also sort this section by
    // name.
    menu.putClientProperty(SORTED, s);
    List<Component> items = new ArrayList<Component>();
    for (Component c : menu.getMenuComponents())
      if (!isGenerated(c))
        items.add(c);
    menu.removeAll();
    for (Component c : arrange(items, s))
      menu.add(c);
  }

  @SuppressWarnings("unchecked")
  private static Set<Float> sortedSections(JMenu menu)
  {
    Object o = menu.getClientProperty(SORTED);
    // A fresh set is returned and not stored until sortSectionByName stores it.
    return o instanceof Set ? (Set<Float>)o : new HashSet<Float>();
  }

  /** Updates the IdeActions of the given menu components for the context. */
  static void updateActions(Component[] items, Context context)
  {
    for (Component c : items)
    {
      if (c instanceof AbstractButton)
      {
        Action a = ((AbstractButton)c).getAction();
        if (a instanceof IdeAction)
        {
          // A failing update is swallowed. That item keeps its previous state, and the items after
          // it are still updated.
          try
          {
            ((IdeAction)a).updateAction(context);
          }
          catch (RuntimeException e)
          {
            // a failing controller must not stop the menu from showing
          }
        }
      }
    }
  }

  static float section(Component c)
  {
    Object s = c instanceof JComponent ? ((JComponent)c).getClientProperty(SECTION) : null;
    return s instanceof Float ? ((Float)s).floatValue() : Float.MAX_VALUE;
  }

  private static boolean isGenerated(Component c)
  {
    return c instanceof JComponent && ((JComponent)c).getClientProperty(GENERATED) != null;
  }

  /**
   * Sorts the items by section then weight (or text, for sorted sections) and puts a
   * separator between sections.
   */
  static List<Component> arrange(List<Component> items, final Set<Float> byName)
  {
    List<Component> sorted = new ArrayList<Component>(items);
    Collections.sort(sorted, new Comparator<Component>()
    {
      public int compare(Component a, Component b)
      {
        float sa = section(a), sb = section(b);
        if (sa != sb)
          return Float.compare(sa, sb);
        // Text order ignores case. Collections.sort is stable, so equal texts keep their current
        // order.
        if (byName.contains(Float.valueOf(sa)))
          return text(a).compareToIgnoreCase(text(b));
        // Equal weights keep their current order. A newly added item is last in the list, so it
        // lands after items of the same weight.
        return Float.compare(MenuWeightComparator.weight(a), MenuWeightComparator.weight(b));
      }
    });
    List<Component> out = new ArrayList<Component>();
    for (int i = 0; i < sorted.size(); i++)
    {
      Component c = sorted.get(i);
      // Separators go only between two different sections, never first or last.
      if (i > 0 && section(c) != section(sorted.get(i - 1)))
      {
        JSeparator sep = new SectionSeparator();
        sep.putClientProperty(GENERATED, Boolean.TRUE);
        out.add(sep);
      }
      out.add(c);
    }
    return out;
  }

  private static String text(Component c)
  {
    String t = c instanceof AbstractButton ? ((AbstractButton)c).getText() : null;
    return t != null ? t : "";
  }

  /** The separator used between sections of menus and popups. */
  static final class SectionSeparator extends javax.swing.JPopupMenu.Separator
  {
  }
}
