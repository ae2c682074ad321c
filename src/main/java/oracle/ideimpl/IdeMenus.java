/*
 * Builds the IDE's core top-level menus (File, Edit, Search, View, Navigate, Tools and Help) and
 * fills them with menu items bound to the shared IDE actions. Each load method asks
 * findOrCreateJMenu for its menu by a fixed id. If no menu is cached under that id, the matching
 * private factory builds one, registers it in MenuManager and adds it to the menubar. Items are
 * then added into numbered sections, and each item carries its own weight from MenuConstants. The
 * Menubar is read once when the class initializes, so Ide.getMenubar() must already return it by
 * the first use of IdeMenus.
 */
package oracle.ideimpl;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.resource.IdeArb;
import oracle.ide.util.ArrayResourceBundle;
import oracle.ideimpl.resource.IdeImplMenuArb;
import oracle.ideri.util.Product;

/*
*****************************************************************************
* <p>Does nothing but create IDE JMenuItems wired up to the actual actions</p>
*****************************************************************************
*/
public final class IdeMenus {

  /**
   * Set once during class initialization. The load methods and the IdeAction overload of
   * createMenuItem all go through this instance.
   */
  private static final Menubar menuMgr = Ide.getMenubar();

  /**
   * Trims the id before the lookup, so " File " finds the same cached menu as "File". A null,
   * empty or all-blank id returns null without consulting MenuManager.
   */
  public static JMenu findJMenu(String menuID) {
    menuID = (menuID != null) ? menuID.trim() : null;

    return ((menuID == null) || (menuID.length() == 0)) ?
            null :
            MenuManager.getJMenu(menuID);
  }


  /**
   * Returns the cached menu if there is one. Otherwise it builds a menu only for the seven exact
   * core ids, then caches it and adds it to the menubar; any other id returns null. The matching
   * below uses the untrimmed id, so " File " with nothing cached returns null. A null id reaches
   * menuID.equals, so callers must pass a non-null id.
   */
  public static JMenu findOrCreateJMenu(String menuID) {
    JMenu menu = findJMenu(menuID);

    // A menu already registered under this id is returned as is and is not added to the menubar
    // again.
    if (menu != null)
        return menu;

    // if none found we must create the core IDE menu for that id
    if (menuID.equals("File")) {
      menu = createFileMenu();
    } else if (menuID.equals("Edit")) {
      menu = createEditMenu();
    } else if (menuID.equals("Search")) {
      menu = createSearchMenu();
    } else if (menuID.equals("View")) {
      menu = createViewMenu();
    } else if (menuID.equals("Navigate")) {
      menu = createNavigateMenu();
    } else if (menuID.equals("Tools")) {
      menu = createToolsMenu();
    } else if (menuID.equals("Help")) {
      menu = createHelpMenu();
    }

    // now cache it
    if (menu != null) {
      // Registering under the id lets later findJMenu calls return this instance rather than build
      // another menu. Adding it to the menubar happens only on this creating path.
      MenuManager.putJMenu(menuID, menu);
      menuMgr.add(menu);
    }

    return menu;
  }


  /**
   * Gets the command string from the addin manager using both cmdID and cmdStr. It then gets an
   * IdeAction carrying the label, category, mnemonic, bundle, icon key, data and enabled flag, and
   * wraps that action in a menu item at the given weight.
   */
  public static JMenuItem createMenuItem(
    int     cmdID,
    String  cmdStr,
    String  label,
    String  actionCategory,
    Integer labelMnemonic,
    ArrayResourceBundle bundle,
    int     iconKey,
    Object  data,
    boolean enabled,
    float   weight) {

    String cmd = AddinManager.getAddinManager().
                    getCommand(cmdID, cmdStr);

    IdeAction action = IdeAction.get(cmdID, cmd, label, actionCategory,
                                     labelMnemonic, bundle, iconKey, data, enabled);

    // Reads Ide.getMenubar() at call time rather than using the menuMgr field.
    return Ide.getMenubar().createMenuItem(action, weight);
  }


  /**
   * Same steps as the overload above, except that the controller is attached to the action before
   * the menu item is built from it.
   */
  public static JMenuItem createMenuItem(
    Controller      controller,
    int             cmdID,
    String          cmdStr,
    String          label,
    String          actionCategory,
    Integer         labelMnemonic,
    ArrayResourceBundle bundle,
    int             iconKey,
    Object          data,
    boolean         enabled,
    float           weight) {

    String cmd = AddinManager.getAddinManager().getCommand(cmdID, cmdStr);

    IdeAction action = IdeAction.get(cmdID, cmd, label, actionCategory,
                                     labelMnemonic, bundle, iconKey, data, enabled);

    action.addController(controller);
    return Ide.getMenubar().createMenuItem(action, weight);
  }


  /**
   * Every private item factory below uses this overload; the weight travels with the item into
   * whatever section it is later added to.
   */
  public static JMenuItem createMenuItem(IdeAction action, float weight) {
    return menuMgr.createMenuItem(action, weight);
  }


/*
********************************
*                              *
*         File menu  *
*                              *
********************************
*/


  public static JMenu loadFileMenu() {
    // The File menu is created, and given the Exit item in its own exit section, only when no File
    // menu is cached yet. A repeated load therefore never reaches that Exit add, while every add
    // after the if runs on each call.
    JMenu fileMenu = findJMenu("File");

    if (fileMenu == null) {
      fileMenu = findOrCreateJMenu("File");

      // Guards the Exit add in case creation yields no menu for "File".
      if (fileMenu != null)
        // Put exit menu into section below others.
        menuMgr.add(createExitMenuItem(),
                  fileMenu, MenuConstants.SECTION_FILE_EXIT);
    }

    // Open and the reopen submenu both go into section 1.0, ahead of the close, save and erase
    // sections added below.
    menuMgr.add(createOpenMenuItem(), fileMenu, 1.0F);
    JMenu reopenMenu = createReopenMenu();
    // Cached under "FileReopen" so findJMenu can later return this submenu by that id.
    MenuManager.putJMenu("FileReopen", reopenMenu);
    menuMgr.add(reopenMenu, fileMenu, 1.0F);
    menuMgr.add(createCloseMenuItem(), fileMenu, MenuConstants.SECTION_FILE_CLOSE);
    menuMgr.add(createCloseAllMenuItem(), fileMenu, MenuConstants.SECTION_FILE_CLOSE);

    menuMgr.add(createSaveMenuItem(), fileMenu, MenuConstants.SECTION_FILE_SAVE);
    menuMgr.add(createSaveAsMenuItem(), fileMenu, MenuConstants.SECTION_FILE_SAVE);
    menuMgr.add(createSaveAllMenuItem(), fileMenu, MenuConstants.SECTION_FILE_SAVE);
    menuMgr.add(createRenameMenuItem(), fileMenu, MenuConstants.SECTION_FILE_SAVE);
    menuMgr.add(createReloadAllMenuItem(), fileMenu, MenuConstants.SECTION_FILE_SAVE);

    // The remove-from-disk item and its erase section are left out when Product.isRaptor() is
    // true.
    if (!Product.isRaptor()) {
      menuMgr.add(createRemoveFromDiskMenuItem(), fileMenu, MenuConstants.SECTION_FILE_ERASE_REMOVE);
      }
    // Add loading of Exit happens earlier in the process.
    return fileMenu;
  }

  private static JMenu createFileMenu() {
    // The label and mnemonic are read by index from the IdeArb resource bundle. The last argument
    // passes the menu's addins section constant; the Edit, Search, View, Navigate, Tools and Help
    // factories follow the same pattern.
    return menuMgr.createMenu(IdeArb.getString(24), IdeArb.getInteger(137), 1.0F, MenuConstants.SECTION_FILE_ADDINS);
  }

  private static JMenuItem createOpenMenuItem() {
    return createMenuItem(IdeActions.getFileOpenAction(), MenuConstants.WEIGHT_FILE_OPEN);
  }

  private static JMenu createReopenMenu() {
    // Created empty at the reopen weight; nothing in this class adds items to it.
    return menuMgr.createSubMenu(IdeArb.getString(151), IdeArb.getInteger(448), MenuConstants.WEIGHT_FILE_REOPEN);
  }

  private static JMenuItem createCloseMenuItem() {
    return createMenuItem(IdeActions.getFileCloseAction(), MenuConstants.WEIGHT_FILE_CLOSE);
  }

  private static JMenuItem createCloseAllMenuItem() {
    return createMenuItem(IdeActions.getFileCloseAllAction(), MenuConstants.WEIGHT_FILE_CLOSE_ALL);
  }

  private static JMenuItem createSaveMenuItem() {
    return createMenuItem(IdeActions.getFileSaveAction(), MenuConstants.WEIGHT_FILE_SAVE);
  }

  private static JMenuItem createSaveAsMenuItem() {
    return createMenuItem(IdeActions.getFileSaveAsAction(), MenuConstants.WEIGHT_FILE_SAVE_AS);
  }

  private static JMenuItem createSaveAllMenuItem() {
    return createMenuItem(IdeActions.getFileSaveAllAction(), MenuConstants.WEIGHT_FILE_SAVE_ALL);
  }

  private static JMenuItem createRenameMenuItem() {
    return createMenuItem(IdeActions.getFileRenameAction(), MenuConstants.WEIGHT_FILE_RENAME);
  }

  private static JMenuItem createRemoveFromDiskMenuItem() {
    return createMenuItem(IdeActions.getFileRemoveFromDiskAction(), MenuConstants.WEIGHT_FILE_ERASE);
  }

  private static JMenuItem createExitMenuItem() {
    return createMenuItem(IdeActions.getFileExitAction(), MenuConstants.WEIGHT_FILE_EXIT);
  }

  private static JMenuItem createReloadAllMenuItem() {
    // The item is visible only while getAutoReloadExtMod() returns false. The option is read once,
    // when the item is built, so a later change of that option does not update the item here.
    JMenuItem mi = createMenuItem(IdeActions.getFileReloadNodesAction(), MenuConstants.WEIGHT_FILE_RELOAD);
    boolean visible = !Ide.getEnvironOptions().getAutoReloadExtMod();
    mi.setVisible(visible);
    return mi;
  }

/*
********************************
*                              *
*         Edit menu            *
*                              *
********************************
*/

  public static JMenu loadEditMenu() {
    // Unlike the File menu, every Edit item below is added on each call, with no check for whether
    // the menu was just created.
    JMenu editMenu = findOrCreateJMenu("Edit");

    // Undo goes into section 1.0 and Redo into the section named by WEIGHT_EDIT_REDO; cut, copy
    // and paste form their own section.
    menuMgr.add(createUndoMenuItem(), editMenu, 1.0F);
    menuMgr.add(createRedoMenuItem(), editMenu, MenuConstants.WEIGHT_EDIT_REDO);

    menuMgr.add(createCutMenuItem(), editMenu, MenuConstants.SECTION_EDIT_CUT_COPY_PASTE);
    menuMgr.add(createCopyMenuItem(), editMenu, MenuConstants.SECTION_EDIT_CUT_COPY_PASTE);
    menuMgr.add(createCopyPathMenuItem(), editMenu, MenuConstants.SECTION_EDIT_CUT_COPY_PASTE);
    menuMgr.add(createPasteMenuItem(), editMenu, MenuConstants.SECTION_EDIT_CUT_COPY_PASTE);
    menuMgr.add(createExtendedPasteMenuItem(), editMenu, MenuConstants.SECTION_EDIT_CUT_COPY_PASTE);
    menuMgr.add(createDeleteMenuItem(), editMenu, MenuConstants.SECTION_EDIT_CUT_COPY_PASTE);

    menuMgr.add(createSelectAllMenuItem(), editMenu, MenuConstants.SECTION_EDIT_SELECT_ALL);
    menuMgr.add(createPropertiesMenuItem(), editMenu, MenuConstants.SECTION_EDIT_PROPERTIES);

    // Duplicate Selection joins the cut, copy and paste section, and select-wrap joins the
    // select-all section, even though both are added after Properties.
    menuMgr.add(createDuplicateSelectionMenuItem(), editMenu, MenuConstants.SECTION_EDIT_CUT_COPY_PASTE);

    menuMgr.add(createSelectWrapMenuItem(), editMenu, MenuConstants.SECTION_EDIT_SELECT_ALL);

    return editMenu;
  }

  private static JMenu createEditMenu() {
    return menuMgr.createMenu(IdeArb.getString(458), IdeArb.getInteger(334), MenuConstants.WEIGHT_EDIT_MENU, MenuConstants.SECTION_EDIT_ADDINS);
  }

  private static JMenuItem createUndoMenuItem() {
    // Undo, like Find, New View, Freeze and About, uses the literal weight 1.0 instead of a
    // MenuConstants value.
    return createMenuItem(IdeActions.getEditUndoAction(), 1.0F);
  }

  private static JMenuItem createRedoMenuItem() {
    return createMenuItem(IdeActions.getEditRedoAction(), MenuConstants.WEIGHT_EDIT_REDO);
  }

  private static JMenuItem createCutMenuItem() {
    return createMenuItem(IdeActions.getEditCutAction(), MenuConstants.WEIGHT_EDIT_CUT);
  }

  private static JMenuItem createCopyMenuItem() {
    return createMenuItem(IdeActions.getEditCopyAction(), MenuConstants.WEIGHT_EDIT_COPY);
  }

  private static JMenuItem createCopyPathMenuItem() {
    return createMenuItem(IdeActions.getEditCopyPathAction(), MenuConstants.WEIGHT_EDIT_COPY_PATH);
  }

  private static JMenuItem createPasteMenuItem() {
    return createMenuItem(IdeActions.getEditPasteAction(), MenuConstants.WEIGHT_EDIT_PASTE);
  }

  private static JMenuItem createExtendedPasteMenuItem() {
    return createMenuItem(IdeActions.getEditExtendedPasteAction(), MenuConstants.WEIGHT_EDIT_EXTENDED_PASTE);
  }

  private static JMenuItem createDuplicateSelectionMenuItem() {
    return createMenuItem(IdeActions.getEditDuplicateSelectionAction(),
                        MenuConstants.WEIGHT_EDIT_DUPLICATE_SELECTION);
  }

  private static JMenuItem createDeleteMenuItem() {
    return createMenuItem(IdeActions.getEditDeleteAction(), MenuConstants.WEIGHT_EDIT_DELETE);
  }

  private static JMenuItem createSelectWrapMenuItem() {
    return createMenuItem(IdeActions.getEditSelectWrapAction(), MenuConstants.WEIGHT_EDIT_SELECT_WRAP);
  }

  private static JMenuItem createSelectAllMenuItem() {
    return createMenuItem(IdeActions.getEditSelectAllAction(), MenuConstants.WEIGHT_EDIT_SELECT_ALL);
  }

  private static JMenuItem createPropertiesMenuItem() {
    return createMenuItem(IdeActions.getEditPropertiesAction(), MenuConstants.WEIGHT_EDIT_PROPERTIES);
  }

/*
********************************
*                              *
*         Search menu          *
*                              *
********************************
*/

  public static void loadSearchMenu() {
    // When Product.isRaptor() is true, the search items go into the Edit menu's find and
    // incremental-find sections, and no Search menu is requested. Otherwise they go into a
    // separate Search menu: Find, Find Next, Find Previous and Replace go into section 1.0, and
    // the two incremental finds go into their own section.
    if (Product.isRaptor()) {
      // The variable is named searchMenu, but the menu fetched here is the Edit menu.
      JMenu searchMenu = findOrCreateJMenu("Edit");
      menuMgr.add(createFindMenuItem(), searchMenu, MenuConstants.SECTION_EDIT_FIND);
      menuMgr.add(createSearchAgainMenuItem(), searchMenu, MenuConstants.SECTION_EDIT_FIND);
      menuMgr.add(createSearchBackwardMenuItem(), searchMenu, MenuConstants.SECTION_EDIT_FIND);

      menuMgr.add(createIncrementalSearchForwardMenuItem(), searchMenu, MenuConstants.SECTION_EDIT_INCREMENTAL_FIND);
      menuMgr.add(createIncrementalSearchBackwardMenuItem(), searchMenu, MenuConstants.SECTION_EDIT_INCREMENTAL_FIND);

      menuMgr.add(createReplaceMenuItem(), searchMenu, MenuConstants.SECTION_EDIT_FIND);
    } else {
      JMenu searchMenu = findOrCreateJMenu("Search");
      menuMgr.add(createFindMenuItem(), searchMenu, 1.0F);
      menuMgr.add(createSearchAgainMenuItem(), searchMenu, 1.0F);
      menuMgr.add(createSearchBackwardMenuItem(), searchMenu, 1.0F);

      menuMgr.add(createIncrementalSearchForwardMenuItem(), searchMenu, MenuConstants.SECTION_SEARCH_INCREMENTAL_FIND);
      menuMgr.add(createIncrementalSearchBackwardMenuItem(), searchMenu, MenuConstants.SECTION_SEARCH_INCREMENTAL_FIND);

      menuMgr.add(createReplaceMenuItem(), searchMenu, 1.0F);
    }
  }

  private static JMenu createSearchMenu() {
    // Within this class, only the non-Raptor branch of loadSearchMenu requests the "Search" id.
    return menuMgr.createMenu(IdeArb.getString(422), IdeArb.getInteger(118), MenuConstants.WEIGHT_SEARCH_MENU, MenuConstants.SECTION_SEARCH_ADDINS);
  }

  private static JMenuItem createFindMenuItem() {
    return createMenuItem(IdeActions.getSearchFindAction(), 1.0F);
  }

  private static JMenuItem createSearchAgainMenuItem() {
    return createMenuItem(IdeActions.getSearchFindNextAction(), MenuConstants.WEIGHT_SEARCH_FIND_NEXT);
  }

  private static JMenuItem createSearchBackwardMenuItem() {
    return createMenuItem(IdeActions.getSearchFindPreviousAction(), MenuConstants.WEIGHT_SEARCH_FIND_PREVIOUS);
  }

  private static JMenuItem createIncrementalSearchForwardMenuItem() {
    return createMenuItem(IdeActions.getSearchIncrementalFindForwardAction(),
                         MenuConstants.WEIGHT_SEARCH_INCREMENTAL_FIND_FORWARD);
  }

  private static JMenuItem createIncrementalSearchBackwardMenuItem() {
    return createMenuItem(IdeActions.getSearchIncrementalFindBackwardAction(),
                         MenuConstants.WEIGHT_SEARCH_INCREMENTAL_FIND_BACKWARD);
  }

  private static JMenuItem createReplaceMenuItem() {
    return createMenuItem(IdeActions.getSearchReplaceAction(), MenuConstants.WEIGHT_SEARCH_REPLACE);
  }

  private static JMenuItem createSearchSourcePathMenuItem() {
    return createMenuItem(IdeActions.getSearchFindInFilesAction(), MenuConstants.WEIGHT_SEARCH_FIND_IN_FILES);
  }

  private static JMenuItem createReplaceSourcePathMenuItem() {
    return createMenuItem(IdeActions.getReplaceInFilesAction(), MenuConstants.WEIGHT_SEARCH_REPLACE_IN_FILES);
  }

  /*
********************************
*                              *
*         View menu            *
*                              *
********************************
*/

  public static JMenu loadViewMenu() {
    JMenu viewMenu = findOrCreateJMenu("View");

    // The options submenu is cached as "ViewOptions" and given New View and Freeze before it is
    // placed in the View menu.
    JMenu optionsMenu = createViewOptionsSubMenu();
    MenuManager.putJMenu("ViewOptions", optionsMenu);
    menuMgr.add(createNewViewMenuItem(), optionsMenu, 1.0F);
    menuMgr.add(createFreezeMenuItem(), optionsMenu, 1.0F);

    JMenu toolbarsMenu = createToolbarsSubMenu();
    MenuManager.putJMenu("ViewToolbars", toolbarsMenu);
    // The main toolbar item is added with Swing's JMenu.add rather than through menuMgr.add, so no
    // section is given for it.
    toolbarsMenu.add(createMainToolbarMenuItem());

    // The options submenu goes into section 1.0. The toolbars submenu shares the toolbar section
    // with the status bar item, and Refresh sits in its own section.
    menuMgr.add(optionsMenu, viewMenu, 1.0F);
    menuMgr.add(toolbarsMenu, viewMenu, MenuConstants.SECTION_VIEW_TOOLBAR);
    menuMgr.add(createStatusBarMenuItem(), viewMenu, MenuConstants.SECTION_VIEW_TOOLBAR);
    menuMgr.add(createRefreshMenuItem(), viewMenu, MenuConstants.SECTION_VIEW_REFRESH);

    return viewMenu;
  }

  private static JMenu createViewMenu() {
    return menuMgr.createMenu(IdeArb.getString(30), IdeArb.getInteger(63), MenuConstants.WEIGHT_VIEW_MENU, MenuConstants.SECTION_VIEW_ADDINS);
  }

  private static JMenu createViewOptionsSubMenu() {
    return menuMgr.createSubMenu(IdeArb.getString(490), IdeArb.getInteger(128), 1.0F);
  }

  private static JMenuItem createNewViewMenuItem() {
    return createMenuItem(IdeActions.getViewNewViewAction(), 1.0F);
  }

  private static JMenuItem createFreezeMenuItem() {
    return createMenuItem(IdeActions.getViewFreezeAction(), 1.0F);
  }

  private static JMenu createToolbarsSubMenu() {
    // Unlike the other submenus, no weight is passed. The label and mnemonic come from
    // IdeImplMenuArb instead of IdeArb.
    return menuMgr.createSubMenu(IdeImplMenuArb.getString(1), IdeImplMenuArb.getInteger(0));
  }

  private static JMenuItem createMainToolbarMenuItem() {
    return createMenuItem(IdeActions.getViewMainToolbarAction(), MenuConstants.WEIGHT_VIEW_TOOLBARS_MAIN);
  }

  private static JMenuItem createStatusBarMenuItem() {
    return createMenuItem(IdeActions.getViewStatusBarAction(), MenuConstants.WEIGHT_VIEW_STATUS_BAR);
  }

  private static JMenuItem createRefreshMenuItem() {
    return createMenuItem(IdeActions.getViewRefreshAction(), MenuConstants.WEIGHT_VIEW_REFRESH);
  }

/*
********************************
*                              *
*         Navigate menu  *
*                              *
********************************
*/

  public static JMenu loadNavigateMenu() {
    JMenu navigateMenu = findOrCreateJMenu("Navigate");

    // The next and previous message items share one section, and go-to-line and go-to-class share
    // another.
    menuMgr.add(createNextMsgMenuItem(), navigateMenu, MenuConstants.SECTION_NAVIGATE_GOTO_MESSAGE);
    menuMgr.add(createPrevMsgMenuItem(), navigateMenu, MenuConstants.SECTION_NAVIGATE_GOTO_MESSAGE);

    menuMgr.add(createGotoLineNumberMenuItem(), navigateMenu, MenuConstants.SECTION_NAVIGATE_GOTO_ELEMENT);
    menuMgr.add(createBrowseSymbolMenuItem(), navigateMenu, MenuConstants.SECTION_NAVIGATE_GOTO_ELEMENT);
    return navigateMenu;
  }

  private static JMenu createNavigateMenu() {
    return menuMgr.createMenu(IdeArb.getString(481), IdeArb.getInteger(493), MenuConstants.WEIGHT_NAVIGATE_MENU, MenuConstants.SECTION_NAVIGATE_ADDINS);
  }

  private static JMenuItem createNextMsgMenuItem() {
    return createMenuItem(IdeActions.getNavigateGoToNextMessageAction(), MenuConstants.WEIGHT_NAVIGATE_GO_TO_NEXT_MESSAGE);
  }

  private static JMenuItem createPrevMsgMenuItem() {
    return createMenuItem(IdeActions.getNavigateGoToPreviousMessageAction(), MenuConstants.WEIGHT_NAVIGATE_GO_TO_PREVIOUS_MESSAGE);
  }

  private static JMenuItem createGotoLineNumberMenuItem() {
    return createMenuItem(IdeActions.getNavigateGoToLineAction(), MenuConstants.WEIGHT_NAVIGATE_GO_TO_LINE);
  }

  private static JMenuItem createBrowseSymbolMenuItem() {
    return createMenuItem(IdeActions.getNavigateGoToClassAction(), MenuConstants.WEIGHT_NAVIGATE_GO_TO_CLASS);
  }

/*
********************************
*                              *
*         Tools menu  *
*                              *
********************************
*/

  public static JMenu loadToolsMenu() {
    JMenu toolsMenu = findOrCreateJMenu("Tools");
    menuMgr.add(createPreferencesMenuItem(), toolsMenu, MenuConstants.SECTION_TOOLS_PREFERENCES);
    // The two project-properties items are added, and the addins section is sorted by name, only
    // when Product.isJDeveloper() is true. The sort runs once, at the end of this load, after
    // those items are in place.
    if (Product.isJDeveloper()) {
      menuMgr.add(createProjectPropertiesMenuItem(), toolsMenu, MenuConstants.SECTION_TOOLS_PROJECT_PROPERTIES);
      menuMgr.add(createDefaultProjectPropertiesMenuItem(), toolsMenu, MenuConstants.SECTION_TOOLS_PROJECT_PROPERTIES);

      menuMgr.sortSectionByName(toolsMenu, MenuConstants.SECTION_TOOLS_ADDINS);
    }
    return toolsMenu;
  }

  private static JMenu createToolsMenu() {
    return menuMgr.createMenu(IdeArb.getString(281), IdeArb.getInteger(465), MenuConstants.WEIGHT_TOOLS_MENU, MenuConstants.SECTION_TOOLS_ADDINS);
  }

  private static JMenuItem createPreferencesMenuItem() {
    return createMenuItem(IdeActions.getToolsPreferencesAction(), MenuConstants.WEIGHT_TOOLS_PREFERENCES);
  }

  private static JMenuItem createProjectPropertiesMenuItem() {
    return createMenuItem(IdeActions.getToolsProjectPropertiesAction(), MenuConstants.WEIGHT_TOOLS_PROJECT_PROPERTIES);
  }

  private static JMenuItem createDefaultProjectPropertiesMenuItem() {
    return createMenuItem(IdeActions.getToolsDefaultProjectPropertiesAction(), MenuConstants.WEIGHT_TOOLS_DEFAULT_PROJECT_PROPERTIES);
  }

/*
********************************
*                              *
*         Help menu    *
*                              *
********************************
*/

  public static JMenu loadHelpMenu() {
    JMenu helpMenu = findOrCreateJMenu("Help");

    // About is the only item this class adds to the Help menu; it goes into the about section.
    menuMgr.add(createAboutMenuItem(), helpMenu, MenuConstants.SECTION_HELP_ABOUT);

    return helpMenu;
  }

  private static JMenu createHelpMenu() {
    return menuMgr.createMenu(IdeArb.getString(80), IdeArb.getInteger(271), MenuConstants.WEIGHT_HELP_MENU, MenuConstants.SECTION_HELP_ADDINS);
  }

  private static JMenuItem createAboutMenuItem() {
    return createMenuItem(IdeActions.getHelpAboutAction(), 1.0F);
  }

}
