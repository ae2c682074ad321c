package oracle.ide.controller;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.ide.Context;
import oracle.ide.util.MnemonicSolver;

/**
 * A popup menu rebuilt each time it is shown: listeners add items by section and weight in
 * menuWillShow, and are told menuWillHide when it closes.
 */
public class ContextMenu
{
  private final JPopupMenu _popup = new JPopupMenu();
  private final MnemonicSolver _mnemonicSolver;
  /**
   * Copy-on-write, so a listener may add or remove listeners while being notified without breaking
   * the loop.
   */
  private final List<ContextMenuListener> _listeners =
    new CopyOnWriteArrayList<ContextMenuListener>();
  private final List<Component> _items = new ArrayList<Component>();
  private Context _context;

  public ContextMenu(MnemonicSolver solver)
  {
    _mnemonicSolver = solver;
    _popup.addPopupMenuListener(new PopupMenuListener()
    {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
        // Only hiding is forwarded from Swing. menuWillShow is sent from show() instead, because
        // the items must exist before the popup is displayed.
        for (ContextMenuListener l : _listeners)
          l.menuWillHide(ContextMenu.this);
      }

      public void popupMenuCanceled(PopupMenuEvent e)
      {
      }
    });
  }

  public ContextMenu()
  {
    this(null);
  }

  public JPopupMenu getGUI()
  {
    return _popup;
  }

  public MnemonicSolver getMnemonicSolver()
  {
    return _mnemonicSolver;
  }

  public void addContextMenuListener(ContextMenuListener l)
  {
    // Null and duplicate listeners are ignored, so each listener is called once per showing.
    if (l != null && !_listeners.contains(l))
      _listeners.add(l);
  }

  public void removeContextMenuListener(ContextMenuListener l)
  {
    _listeners.remove(l);
  }

  public JMenuItem createMenuItem(IdeAction action)
  {
    return createMenuItem(action, 1.0f);
  }

  public JMenuItem createMenuItem(IdeAction action, float weight)
  {
    return action != null ? MenuManager.newMenuItem(action, weight) : null;
  }

  /** Adds an item (during menuWillShow) to the given section. */
  public void add(Component item, float section)
  {
    if (item == null)
      return;
    // The section is kept as the MenuManager.SECTION client property for arranging. Components
    // that are not JComponents get none.
    if (item instanceof javax.swing.JComponent)
      ((javax.swing.JComponent)item).putClientProperty(MenuManager.SECTION, Float.valueOf(section));
    // Remove, then add: adding the same item twice leaves one entry, moved to the end.
    _items.remove(item);
    _items.add(item);
  }

  /** As add(item, section); with updateAction the item's action is updated for the context. */
  public void add(JMenuItem item, float section, boolean updateAction)
  {
    if (item == null)
      return;
    if (updateAction)
      MenuManager.updateActions(new Component[] { item }, getContext());
    add(item, section);
  }

  /** The context the menu is being shown for. */
  public Context getContext()
  {
    return _context;
  }

  /** Rebuilds the menu for the context through the listeners and shows it. */
  public void show(Context context, Component invoker, int x, int y)
  {
    // Set before the listeners run, so getContext() returns this context during menuWillShow.
    _context = context;
    // Items from the last showing are discarded, and the listeners rebuild the menu from scratch
    // for this context.
    _items.clear();
    _popup.removeAll();
    for (ContextMenuListener l : _listeners)
      l.menuWillShow(this);
    for (Component c : MenuManager.arrange(_items, new HashSet<Float>()))
      _popup.add(c);
    // Nothing is shown when the arranged menu ends up with no components.
    if (_popup.getComponentCount() > 0)
      _popup.show(invoker, x, y);
  }
}
