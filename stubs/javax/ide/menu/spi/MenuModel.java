// Stand-in for the javax.ide extension API (JSR-198): the merged action, controller and menu
// model. Everything keeps declaration order.
package javax.ide.menu.spi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ide.command.Controller;
import javax.ide.menu.IDEAction;

public class MenuModel
{
    private final Map<String, IDEAction> _actions = new LinkedHashMap<String, IDEAction>();
    private final Map<String, List<Controller>> _controllers = new LinkedHashMap<String, List<Controller>>();
    private final Map<String, MenuBar> _menuBars = new LinkedHashMap<String, MenuBar>();
    private final Map<String, PopupMenu> _popups = new LinkedHashMap<String, PopupMenu>();

    /** Action id -> IDEAction. */
    public synchronized Map getActions()
    {
        return Collections.unmodifiableMap(_actions);
    }

    public synchronized void addAction(IDEAction action)
    {
        _actions.put(action.getID(), action);
    }

    /** Ids of the actions that have controllers. */
    public synchronized Set getActionsWithControllers()
    {
        return Collections.unmodifiableSet(_controllers.keySet());
    }

    /** The controllers of the action, in registration order (empty if none). */
    public synchronized List getControllers(String actionId)
    {
        List<Controller> l = _controllers.get(actionId);
        return l == null ? Collections.emptyList() : Collections.unmodifiableList(l);
    }

    public synchronized void addController(String actionId, Controller controller)
    {
        _controllers.computeIfAbsent(actionId, k -> new ArrayList<Controller>()).add(controller);
    }

    /** Menubar id -> MenuBar. */
    public synchronized Map getMenuBars()
    {
        return Collections.unmodifiableMap(_menuBars);
    }

    public synchronized MenuBar findOrCreateMenuBar(String id)
    {
        return _menuBars.computeIfAbsent(id, MenuBar::new);
    }

    /** Popup id -> PopupMenu. */
    public synchronized Map getPopupMenus()
    {
        return Collections.unmodifiableMap(_popups);
    }

    public synchronized PopupMenu findOrCreatePopupMenu(String id)
    {
        return _popups.computeIfAbsent(id, PopupMenu::new);
    }
}
