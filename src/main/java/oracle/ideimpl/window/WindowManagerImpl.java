/*
 * Adds a Window menu to the IDE menubar, except for the Raptor product, and registers three window
 * commands with this object as their controller. It rebuilds the menu's contents each time the
 * menu opens. Commands 42 and 43 go to the dock station or the editor manager, depending on where
 * the context's view sits, while command 61 runs the window list dialog. The field _ownItems
 * remembers which components the last rebuild created, so items placed in the menu by other code
 * are put back after each rebuild. initialize must run before the menu opens, because menuSelected
 * finds the menu through the "Window" key registered there.
 */
package oracle.ideimpl.window;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.docking.DockStation;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.resource.IdeArb;
import oracle.ide.view.View;
import oracle.ideimpl.docking.TitledPanel;
import oracle.ideimpl.editor.EditorManagerImpl;
import oracle.ideimpl.resource.IdeImplArb;
import oracle.ideri.util.Product;

public final class WindowManagerImpl implements MenuListener, Controller,
                                                Addin
{
  // ---------------------------------------------------- Public Super Actions
  public WindowManagerImpl ()
  {
  }

  public void initialize ()
  {
    // The actions are created first because fillWindowMenu later looks up commands 42, 43 and 61
    // by id with IdeAction.find.
    createActions();

    boolean isRaptor = Product.isRaptor();
    // Don't put up the "Windows" menu for Raptor
    if (!isRaptor)
    {
      Menubar m = Ide.getMenubar();
      // WEIGHT_WINDOW_MENU is the tools menu weight plus 1.0, one step above the Tools menu's
      // weight.
      JMenu mWindow = m.createMenu(IdeArb.getString(421),
                                   IdeArb.getInteger(6), WEIGHT_WINDOW_MENU,
                                   3.0f);
      // This listener is what drives menuSelected, and so the rebuild of the items, on every
      // opening.
      mWindow.addMenuListener(this);
      MenuManager.putJMenu("Window", mWindow);
      m.add(mWindow);
    }
  }

  // ---------------------------------------------------------- Actions and Controller

  private void createActions ()
  {
    AddinManager addinManager = AddinManager.getAddinManager();
    IdeAction action;

    // Next window
    action =
        IdeAction.get(42,
                      addinManager.getCommand(42, "oracle.ide.cmd.NotImplementedCommand"),
                      IdeArb.getString(396),
                      IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                      IdeArb.getInteger(149), IdeArb.getInstance(),
                      338, null, false);
    // Adding this object as controller routes handleEvent and update calls for command 42 here; 43
    // and 61 are registered the same way below.
    action.addController(this);

    // Previous window
    action =
        IdeAction.get(43,
                      addinManager.getCommand(43, "oracle.ide.cmd.NotImplementedCommand"),
                      IdeArb.getString(305),
                      IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                      IdeArb.getInteger(316), IdeArb.getInstance(),
                      347, null, false);
    action.addController(this);

    // Window selection dialog
    action =
        IdeAction.get(61,
                      addinManager.getCommand(61, "oracle.ide.cmd.NotImplementedCommand"),
                      IdeArb.getString(477),
                      IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                      IdeArb.getInteger(410), null, null, false);
    action.addController(this);
  }

  /**
   * Picks the handler for next and previous window: if the view's GUI component has a TitledPanel
   * ancestor, the dock station handles the command; otherwise the editor manager does.
   */
  private Controller getController (Context c)
  {
    View view = c.getView();
    Component g = view.getGUI();
    // Views inside a docked panel are handled by the dock station
    Component r = SwingUtilities.getAncestorOfClass(TitledPanel.class, g);
    if (r != null)
      return DockStation.getDockStation();

    return EditorManager.getEditorManager();
  }

  /**
   * Runs the window list dialog over the main window, then has the editor manager activate its
   * current editor frame.
   */
  private void whenWindowsDotDotDot ()
  {
    WindowFlatWindows.runDialog(Ide.getMainWindow());

    EditorManager em = EditorManager.getEditorManager();
    em.activateCurrentEditorFrame();
  }

  /**
   * Returns true for 42, 43 and 61 and ignores the delegate's own handleEvent result; any other id
   * returns false, so that command is not handled here.
   */
  public boolean handleEvent (IdeAction action, Context c)
  {
    boolean r = true;
    switch (action.getCommandId())
    {
        // These two are delegated to the dock station or the editor manager
      case 42 :
      case 43 :
        getController(c).handleEvent(action, c);
        break;

      case 61 :
        whenWindowsDotDotDot();
        break;

      default :
        r = false;
        break;
    }
    return r;
  }

  /**
   * Routes ids the same way as handleEvent; command 61 is enabled only while the editor manager
   * reports a current editor, so with no editor open the window dialog cannot be chosen.
   */
  public boolean update (IdeAction action, Context c)
  {
    boolean r = true;
    switch (action.getCommandId())
    {
        // These two are delegated to the dock station or the editor manager
      case 42 :
      case 43 :
        Controller controller = getController(c);
        controller.update(action, c);
        break;

      case 61 :
      {
        Editor ce = EditorManager.getEditorManager().getCurrentEditor();
        boolean hasEditorOpen = ce != null;
        action.setEnabled(hasEditorOpen);
      }
      break;

      default :
        r = false;
        break;
    }
    return r;
  }

  // ---------------------------------------------------------- MenuListener
  public void menuCanceled (MenuEvent e)
  {
  }

  public void menuDeselected (MenuEvent e)
  {
  }

  // ---------------------------------------------------------- Public Methods

  public void menuSelected (MenuEvent e)
  {
    // The menu is fetched by the "Window" key registered in initialize rather than taken from the
    // event.
    JMenu mWindow = MenuManager.getJMenu("Window");

    fillWindowMenu(mWindow);
  }

  // -------------------------------------------------------- Private Methods

  private void fillWindowMenu (JMenu mWindow)
  {
    // Runs on every menu opening, and the order matters. Foreign items are collected before
    // removeAll, then this class's own items are re-added and _ownItems is snapshot. Only after
    // that are the foreign items put back, so the snapshot never includes them.
    Menubar m = Ide.getMenubar();

    // This class's own items are rebuilt on each open. Without removeAll, every opening would add
    // another copy of each item. Items other addins placed in the menu are kept and put back.
    List addinItems = new ArrayList();
    Component[] items = mWindow.getMenuComponents();
    for (int i = 0; i < items.length; i++)
    {
      // Only JMenuItem instances (JMenu included) are kept; other components such as separators
      // are not put back. On the first opening _ownItems is empty, so every existing item counts
      // as foreign.
      if (items[i] instanceof JMenuItem && !_ownItems.contains(items[i]))
        addinItems.add(items[i]);
    }
    mWindow.removeAll();

    m.add(m.createMenuItem(IdeAction.find(EditorManagerImpl.SPLIT_DOCUMENT_CMD_ID)),
          mWindow, SECTION_WINDOW_SPLITS);
    
    m.add(m.createMenuItem(IdeAction.find(EditorManagerImpl.UNSPLIT_DOCUMENT_CMD_ID)),
          mWindow, SECTION_WINDOW_SPLITS);

    m.add(m.createMenuItem(IdeAction.find(EditorManagerImpl.DETACH_DOCUMENT_CMD_ID)),
          mWindow, SECTION_WINDOW_SPLITS);

    m.add(m.createMenuItem(IdeAction.find(EditorManagerImpl.REGROUP_DOCUMENTS_CMD_ID)),
          mWindow, SECTION_WINDOW_SPLITS);

    m.add(m.createMenuItem(IdeAction.find(EditorManagerImpl.SYSTEM_MENU_CMD_ID)),
          mWindow, SECTION_WINDOW_GOTO);

    JMenu menuGoTo = fillGoToMenu(m);
    // The go-to and assign submenus are built anew on each opening and registered again under the
    // same ids, so the registered menu is always the newest one.
    MenuManager.putJMenu(GOTO_MENU_ID, menuGoTo);
    m.add(menuGoTo, mWindow, SECTION_WINDOW_GOTO);

    JMenu menuAssign = fillAssignMenu(m);
    MenuManager.putJMenu(ASSIGN_ACCELERATOR_MENU_ID, menuAssign);
    m.add(menuAssign, mWindow, SECTION_WINDOW_GOTO);

    EditorManagerImpl em =
        (EditorManagerImpl) EditorManager.getEditorManager();
    // The editor manager supplies ready-made items for the open windows; each is cast to JMenuItem
    // and added to section 4.0.
    List windowList = em.getWindowList();
    int c = windowList.size();
    if (c != 0)
    {
      for (int i = 0; i < c; ++i)
      {
        JMenuItem mi = (JMenuItem) windowList.get(i);
        m.add(mi, mWindow, SECTION_WINDOW_WINDOW_LIST);
      }
    }

    IdeAction windowDotDotDotAction =
        IdeAction.find(61);
    JMenuItem mWindowsDotDotDot =
        m.createMenuItem(windowDotDotDotAction);
    m.add(mWindowsDotDotDot, mWindow, SECTION_WINDOW_WINDOWS);

    // Takes a snapshot of everything this method added; Arrays.asList gives a fixed-size list view
    // of that array, used only for contains checks on the next rebuild.
    _ownItems = Arrays.asList(mWindow.getMenuComponents());
    for (int i = 0; i < addinItems.size(); i++)
    {
      // Foreign items return in SECTION_WINDOW_ADDINS, whose value 3.0 lies between the go-to
      // section (2.0) and the window list (4.0).
      m.add((JMenuItem) addinItems.get(i), mWindow, SECTION_WINDOW_ADDINS);
    }
  }

  private JMenu fillGoToMenu (Menubar m)
  {
    // section is pre-incremented before every second item, so the items pair up. The dropdown is
    // in 1.0, next and previous window in 2.0, and commands 70 and 71 in 3.0. Next and previous
    // pane are in 4.0, and commands 41 and 40 in 5.0.
    float section = 1.0f;
    String gotoString = IdeImplArb.getString(27);
    // The resource string carries a mnemonic marker; it is stripped out for the label and turned
    // into a key code for the submenu mnemonic.
    String gotoLabel = StringUtils.stripMnemonic(gotoString);
    Integer gotoMnemonic =
        new Integer(StringUtils.getMnemonicKeyCode(gotoString));
    JMenu menuGoTo = m.createSubMenu(gotoLabel, gotoMnemonic);
    m.add(m.createMenuItem(IdeAction.find(EditorManagerImpl.SHOW_DROPDOWN_CMD_ID)), 
          menuGoTo,
          section);

    // Next and previous window
    JMenuItem nextEditorFrameMenuItem =
        m.createMenuItem(IdeAction.find(42));
    m.add(nextEditorFrameMenuItem, menuGoTo, ++section);

    JMenuItem prevEditorFrameMenuItem =
        m.createMenuItem(IdeAction.find(43));
    m.add(prevEditorFrameMenuItem, menuGoTo, section);

    // Document navigation commands, sharing the same IdeAction instances
    m.add(m.createMenuItem(IdeAction.find(70)), 
          menuGoTo,
          ++section);

    m.add(m.createMenuItem(IdeAction.find(71)), 
          menuGoTo,
          section);

    // Pane navigation
    m.add(m.createMenuItem(IdeAction.find(EditorManagerImpl.NEXT_PANE_CMD_ID)), 
          menuGoTo,
          ++section);

    m.add(m.createMenuItem(IdeAction.find(EditorManagerImpl.PREV_PANE_CMD_ID)),
          menuGoTo,
          section);

    m.add(m.createMenuItem(IdeAction.find(41)), 
          menuGoTo,
          ++section);

    m.add(m.createMenuItem(IdeAction.find(40)), 
          menuGoTo,
          section);

    return menuGoTo;
  }

  /**
   * Builds nine items, one for each index 0 through 8, each using the command id the editor
   * manager maps to that index; all of them share section 1.0.
   */
  private JMenu fillAssignMenu (Menubar m)
  {
    float section = 1.0f;
    EditorManagerImpl editorManager = EditorManagerImpl.getInstance();

    String assignString = IdeImplArb.getString(23);
    String assignLabel = StringUtils.stripMnemonic(assignString);
    Integer mnemonic =
        StringUtils.getMnemonicKeyCode(assignString);
    JMenu menuAssign = m.createSubMenu(assignLabel, mnemonic);

    for (int i = 0; i < 9; i++)
    {
      int assignCmdId = editorManager.getAssignCmdId(i);
      IdeAction a = IdeAction.find(assignCmdId);
      JMenuItem assignMenuItem =
          m.createMenuItem(a);
      m.add(assignMenuItem, menuAssign, section);
    }
    return menuAssign;
  }

  // -------------------------------------------------------------- Constants

  public static final float WEIGHT_WINDOW_MENU =
      MenuConstants.WEIGHT_TOOLS_MENU + 1.0f;

  /**
   * These are the section weights inside the Window menu; the splits come first and the window
   * dialog item comes last.
   */
  public static final float SECTION_WINDOW_SPLITS = 1.0f;

  public static final float SECTION_WINDOW_GOTO = 2.0f;

  public static final float SECTION_WINDOW_ADDINS = 3.0f;

  public static final float SECTION_WINDOW_WINDOW_LIST = 4.0f;

  public static final float SECTION_WINDOW_WINDOWS = 5.0f;

  private static final String GOTO_MENU_ID = "Window.GoToMenu";

  private static final String ASSIGN_ACCELERATOR_MENU_ID =
      "Window.AssignFileAcceleratorMenu";

  /**
   * Holds the components created by the latest fillWindowMenu; it starts empty and is replaced,
   * not added to, on each rebuild.
   */
  private List _ownItems = new ArrayList();

}
