package oracle.ideimpl.jsr198;

import java.awt.Component;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ide.command.Controller;
import javax.ide.menu.ActionRegistry;
import javax.ide.menu.IDEAction;
import javax.ide.menu.spi.Item;
import javax.ide.menu.spi.Menu;
import javax.ide.menu.spi.MenuBar;
import javax.ide.menu.spi.MenuModel;
import javax.ide.menu.spi.PopupMenu;
import javax.ide.menu.spi.Section;
import javax.ide.menu.spi.SectionContainer;
import javax.ide.util.MissingIconException;
import javax.swing.ImageIcon;
import javax.swing.JMenu;

import oracle.ide.Context;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.editor.EditorManager;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.resource.IdeIcons;

/**
 * Implementation of the JSR-198 {@link ActionRegistry} API. This class
 * installs the information in the {@link MenuModel} using JDeveloper's
 * default UI. Action controllers are implemented as subclasses of the
 * defined controllers so that the interactive state can be mapped to the
 * underlying actions.
 */
public final class OracleActionRegistry extends ActionRegistry
{
  private static final Map TL_MENU_ID_MAP = new HashMap();

  static
  {
    TL_MENU_ID_MAP.put("javax.ide.FILE_MENU_ID", "File");
    TL_MENU_ID_MAP.put("javax.ide.EDIT_MENU_ID", "Edit");
    TL_MENU_ID_MAP.put("javax.ide.VIEW_MENU_ID", "View");
    TL_MENU_ID_MAP.put("javax.ide.HELP_MENU_ID", "Help");
  }

  private static final Map STANDARD_SECTIONS = new HashMap();

  static
  {
    STANDARD_SECTIONS.put("javax.ide.OPEN_SECTION_ID",
                          new Float(1.0f));
    STANDARD_SECTIONS.put("javax.ide.NEW_SECTION_ID",
                          new Float(1.0f));
    STANDARD_SECTIONS.put("javax.ide.PRINT_SECTION_ID",
                          new Float(MenuConstants.SECTION_FILE_PRINT));
    STANDARD_SECTIONS.put("javax.ide.SAVE_SECTION_ID",
                          new Float(MenuConstants.SECTION_FILE_SAVE));
    STANDARD_SECTIONS.put
      ("javax.ide.COPY_PASTE_SECTION_ID",
       new Float(MenuConstants.SECTION_EDIT_CUT_COPY_PASTE));
  }

  private static final Map STANDARD_ITEMS = new HashMap();

  static
  {
    STANDARD_ITEMS.put("javax.ide.OPEN_ACTION_ID",
                       new Float(MenuConstants.WEIGHT_FILE_OPEN));
    STANDARD_ITEMS.put("javax.ide.CUT_ACTION_ID",
                       new Float(MenuConstants.WEIGHT_EDIT_CUT));
    STANDARD_ITEMS.put("javax.ide.COPY_ACTION_ID",
                       new Float(MenuConstants.WEIGHT_EDIT_COPY));
    STANDARD_ITEMS.put("javax.ide.PASTE_ACTION_ID",
                       new Float(MenuConstants.WEIGHT_EDIT_PASTE));
  }

  // Lazily built map of jsr198 action ids to Oracle command names
  private static Map ACTION_ALIAS_MAP = null;

  protected void initialize()
  {
    // Actions must be in the action map before menus are built, because addToMenu looks them up
    // through Ide.findCmdID.
    registerActions();
    // Menubar and context menus are created late when an Ide is created,
    // so they are probably not even available yet. postMainWindowInit()
    // is called once the main window has been opened.
    if (Ide.getMainWindow().isVisible())
      postMainWindowInit();
    else
    {
      // The listener removes itself on first open, so postMainWindowInit runs exactly once on this
      // path.
      Ide.addIdeListener(new IdeListener()
      {
          public void addinsLoaded(IdeEvent ideEvent)
          {
          }

          public void mainWindowOpened(IdeEvent ideEvent)
          {
            Ide.removeIdeListener(this);
            postMainWindowInit();
          }

          public void mainWindowClosing(IdeEvent ideEvent)
          {
          }
      });
    }
  }

  private void postMainWindowInit()
  {
    registerTopLevelMenus();
    registerControllerChains();
    registerContextMenus();
  }

  private ExtensionRegistry getExtensionRegistry()
  {
    return ExtensionRegistry.getOracleRegistry();
  }

  private void registerContextMenus()
  {
    NavigatorManager m =
      NavigatorManager.getWorkspaceNavigatorManager();
    // A workspace navigator may not exist. In that case no project explorer popup is bound, and
    // the editor popup is still bound.
    if (m != null)
      m.getContextMenu().addContextMenuListener
        (new MyContextMenuListener
         ("javax.ide.view.PROJECT_EXPLORER_POPUP_ID"));
    EditorManager.getEditorManager().getContextMenu().addContextMenuListener
      (new MyContextMenuListener("javax.ide.view.EDITOR_POPUP_ID"));
  }

  /**
   * Bind the Oracle model actions to those JDeveloper actions that support
   * chaining through the controller registry API
   */
  private void registerControllerChains()
  {
    // Create a map of jsr198 action ids to the corresponding Oracle action ids
    if (ACTION_ALIAS_MAP == null)
    {
      ACTION_ALIAS_MAP = new HashMap();
      ACTION_ALIAS_MAP.put("javax.ide.OPEN_ACTION_ID",
                           Ide.findCmdName(9));
      ACTION_ALIAS_MAP.put("javax.ide.CUT_ACTION_ID",
                           Ide.findCmdName(17));
      ACTION_ALIAS_MAP.put("javax.ide.COPY_ACTION_ID",
                           Ide.findCmdName(18));
      ACTION_ALIAS_MAP.put("javax.ide.PASTE_ACTION_ID",
                           Ide.findCmdName(19));

    }
    // Find the actions registered through the ActionRegistry API
    Map jsr198Actions = getModel().getActions();

    // Find all actions with JSR-198 controllers through enumeration or xml.
    Set actionsWithControllers = getModel().getActionsWithControllers();

    // Look through the controllers, chaining them to the existing actions
    Iterator i = actionsWithControllers.iterator();
    while (i.hasNext())
    {
      String actionId = (String)i.next();
      List javaxIdeControllers = getModel().getControllers(actionId);

      // Match up the chaining only if the action isn't defined using the
      // javax.ide API; an alias, if any, replaces the action id.
      if (jsr198Actions.get(actionId) == null)
      {
        String alias =
          (String)ACTION_ALIAS_MAP.get(actionId);
        if (alias != null)
          actionId = alias;
        // After aliasing, actionId holds a native command name. A null result means there is no
        // native action, so nothing is chained.
        Integer oideActionId = Ide.findCmdID(actionId);
        // Chain the oide action to the jsr198 controller we're holding on to.
        if (oideActionId != null)
        {
          final IdeAction oideAction = IdeAction.find(oideActionId);

          Iterator j = javaxIdeControllers.iterator();
          while (j.hasNext())
          {
            Controller javaxIdeController = (Controller)j.next();
            oideAction.addController(
              new JavaxIdeController(javaxIdeController) {
              protected IDEAction getJavaxIdeAction()
              {
                // The wrapped action holds the native command id rather than a JSR-198 action. The
                // controller therefore sees the native action it is chained to.
                return new WrappedOracleAction(oideAction.getCommandId());
              }
            });
          }
        }
      }
    }
  }

  /**
   * Adds any top-level menus defined in the model to the Ide's
   * JP menubar
   */
  private void registerTopLevelMenus()
  {
    MenuModel model = getModel();
    Map pullDownMenus = model.getMenuBars();

    MenuBar mainWindowMenu = (MenuBar)pullDownMenus.
      get("javax.ide.view.MAIN_WINDOW_MENUBAR_ID");
    if (mainWindowMenu == null)
      return;

    float weight = 0.0f;
    List menus = mainWindowMenu.getMenus();
    Iterator i = menus.iterator();
    while (i.hasNext())
    {
      // Each user menu goes 0.001 above the previous weight. A reserved menu resets the base to
      // its own weight, so user menus that follow it stay close to it in order.
      weight += 0.001f;
      Menu menu = (Menu)i.next();
      // Can't use addMenu on the Oracle menubar if the top level
      // menu has already been created. So.
      JMenu physicalMenu = getPhysicalMenu(menu);
      // A reserved menu already exists on the menubar and createMenu cannot be used on it. Only
      // its weight is read, and its contents are added below.
      if (physicalMenu != null) // A reserved menu
      {
        Float w = (Float)physicalMenu.getClientProperty("menu-weight");
        if (w == null)
        {
          getExtensionRegistry().getLogger().warning
            ("Found menu " + menu.getID() +
             " with no weight. Order may be wrong.");
        }
        else
          weight = w.floatValue();
      }
      else // It's one of the user's menus
      {
        physicalMenu = Ide.getMenubar().createMenu(menu.getLabel(),
                                                   new Integer(menu.
          getMnemonic()),
                                                   weight);
        Ide.getMenubar().add(physicalMenu);
        // Registering the new JMenu lets getPhysicalMenu find it later under the model menu id.
        MenuManager.putJMenu(menu.getID(), physicalMenu);
      }
      addToMenu(new JMenuWrapper(physicalMenu), menu);
    }
  }

  /**
   * Adds all of the menu items contained within <code>modelMenu</code> to
   * <code>physicalMenu</code>, creating any submenus and binding any
   * Oracle actions found.
   */
  private void addToMenu(PhysicalMenuWrapper physicalMenu,
                         SectionContainer modelMenu)
  {
    Menubar omenumgr = Ide.getMenubar();
    // Section positions start at Float.MAX_VALUE until a standard section sets them, and each pass
    // through the loop adds one. Adding 1 to MAX_VALUE leaves it unchanged, so the sections before
    // the first standard one all share that value.
    float sectionId = Float.MAX_VALUE;
    final Iterator i = modelMenu.getSections().iterator();
    while (i.hasNext())
    {
      Section section = (Section)i.next();
      // Every section starts at the same default item weight. A standard item sets weight, and
      // that weight stays in force for all later non-standard items in the same section.
      float weight = 1000.0f;
      // whether or not it's a "standard" section, we use this value.
      // otherwise we just keep going.
      Float standardSection = (Float)STANDARD_SECTIONS.get(section.getID());
      if (standardSection != null)
      {
        sectionId = standardSection.floatValue();
        // Add an extra bit of offset. This is a bit gross.
        if ("javax.ide.NEW_SECTION_ID".equals(section.getID()))
          weight = MenuConstants.WEIGHT_FILE_OPEN - 0.05f;
      }
      Iterator j = section.getContent().iterator();
      while (j.hasNext())
      {
        Object item = j.next();
        if (item instanceof Item) // otherwise, submenu or invalid
        {
          String actionId = ((Item)item).getActionID();
          Float standardWeight = (Float)STANDARD_ITEMS.get(actionId);
          // A standard item only records its weight and adds nothing to the menu. Its menu item is
          // expected to exist already.
          if (standardWeight != null)
            // normal action
            weight = standardWeight.floatValue();
          else // otherwise, also normal action, or continue / invalid
          {
            Integer cmdId = Ide.findCmdID(actionId);
            if (cmdId == null)
            {
              getExtensionRegistry().getLogger()
                .warning("Action id " + actionId + " not found in menu " +
                         modelMenu.getID());
              // An unknown action id is logged and skipped, so the other items in the section are
              // still added.
              continue;
            }
            final IdeAction theAction = IdeAction.find(cmdId);
            physicalMenu.add(
              omenumgr.createMenuItem(theAction, weight), sectionId);
          }
        }
        else if (item instanceof Menu)
        {
          Menu submenu = (Menu)item;
          JMenu menu =
            omenumgr.createSubMenu(submenu.getLabel(),
                                   new Integer(submenu.getMnemonic()),
                                   weight);
          // With no icon given, a fixed IDE icon is used. A missing icon resource is only logged,
          // and the submenu is still added.
          if (submenu.getIcon() != null)
          {
            try
            {
              URL url = submenu.getIcon().getURL();
              ImageIcon icon = new ImageIcon(url);
              menu.setIcon(icon);
            }
            catch (MissingIconException mie)
            {
              getExtensionRegistry().getLogger().warning(mie.getMessage());
            }
          }
          else
          {
            menu.setIcon(IdeIcons.getIcon(23));
          }
          physicalMenu.add(menu, sectionId);
          // Recurses so nested submenus are filled in with the same section and weight rules.
          addToMenu(new JMenuWrapper(menu), submenu);
        }
      }
      // Moves to the next section slot, so items from different model sections never share a
      // section id.
      sectionId++; // Make these unique
    }
  }

  /**
   * Returns the currently registered Oracle menu for this id. Never
   * creates a new menu.
   */
  private JMenu getPhysicalMenu(Menu menu)
  {
    String jsr198ID = menu.getID();
    String jdevID = (String)TL_MENU_ID_MAP.get(jsr198ID);
    // Ids that are not in the top-level map are looked up unchanged. This lets user menus
    // registered earlier through putJMenu be found.
    if (jdevID == null)
      jdevID = jsr198ID;
    return MenuManager.getJMenu(jdevID);
  }

  /**
   * Creates and registers intrinsic javax.ide actions in the top-level
   * action registry.
   */
  private void registerActions()
  {
    Map actionMap = getModel().getActions();
    Iterator i = actionMap.keySet().iterator();
    while (i.hasNext())
    {
      String id = (String)i.next();
      Integer cmd = Ide.findCmdID(id);
      // If a command id already exists, the id was registered before this point, so this model
      // action is not installed.
      if (cmd != null)
      {
        getExtensionRegistry().getLogger().
          warning("Action with id '" + id + "' is defined both in an " +
                  "extension manifest and programmatically. " +
                  "The programmatic definition wins.");
        continue;
      }
      else
        cmd = Ide.findOrCreateCmdID(id);
      JSR198Action theAction = new JSR198Action
        ((IDEAction) actionMap.get(id));
      Ide.getIdeActionMap().put(cmd, theAction);
    }
  }

  /**
   * Binds context menus to the Oracle context menu listener API
   */
  private class MyContextMenuListener
    implements ContextMenuListener
  {
    private final String _popupId;

    public MyContextMenuListener(String popupId)
    {
      _popupId = popupId;
    }

    public void menuWillShow(ContextMenu popup)
    {
      // The context menu is dynamically populated only when it's launched.
      // So we need to add the registered menu items here.
      // First see if there's a matching popup
      final MenuModel model = getModel();
      PopupMenu javaxPopup =
        (PopupMenu)model.getPopupMenus().get(_popupId);
      // If there isn't a popup menu for this id, no biggie.
      if (javaxPopup != null)
        addToMenu(new ContextMenuWrapper(popup), javaxPopup);
    }

    public void menuWillHide(ContextMenu contextMenu)
    {
      // Don't care.
    }

    public boolean handleDefaultAction(Context context)
    {
      // Returning false leaves the default action to the other listeners.
      return false;
    }
  }

  //
  // helper classes and interfaces
  //

  /**
   * Wrapper around the underlying UI system. This allows us to treat JMenuItems
   * the same as ContextMenuItems for the sake of not duplicating code
   */
  private interface PhysicalMenuWrapper
  {
    public void add(Component item, float sectionId);
  }


  private class JMenuWrapper
    implements PhysicalMenuWrapper
  {
    private final JMenu _menu;

    JMenuWrapper(JMenu menu)
    {
      _menu = menu;
    }

    public void add(Component item, float sectionId)
    {
      Ide.getMenubar().add(item, _menu, sectionId);
    }
  }

  private class ContextMenuWrapper
    implements PhysicalMenuWrapper
  {
    private final ContextMenu _contextMenu;

    ContextMenuWrapper(ContextMenu contextMenu)
    {
      _contextMenu = contextMenu;
    }

    public void add(Component item, float sectionId)
    {
      _contextMenu.add(item, sectionId);
    }
  }
}
