/*
 * Creates the IDE's built-in actions on demand and attaches their default behaviour. Each public
 * getter passes get a fixed command id, a label with an '&' mnemonic marker, a menu category and,
 * for Open and Close only, a command class. Ids that STANDARD's switch covers get that controller
 * attached, which runs them and keeps their enabled or checked state current. Pages registered
 * through addPreferencesPage are shared state guarded by the class lock, and new page instances
 * are created each time the Preferences dialog runs.
 */
package oracle.ide.controller;

import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.swing.JOptionPane;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.IdeSettings;
import oracle.ide.config.Preferences;
import oracle.ide.help.AboutBoxFactory;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;

/**
 * The standard IDE actions, created on first use with their fixed command ids. Built-in ids
 * (all at most 82): see the constants below.
 */
public final class IdeActions
{
  /**
   * Ids are passed to IdeAction.get and matched by STANDARD's switch, so every value must stay
   * distinct; duplicate case labels would not compile. Gaps such as 15, 16 and 56 to 77 are simply
   * unused here.
   */
  public static final int UNDO = 5, REDO = 6, RELOAD = 7, EXIT = 8, OPEN = 9, SAVE = 10,
    SAVE_AS = 11, SAVE_ALL = 12, RENAME = 13, REMOVE_FROM_DISK = 14, CUT = 17, COPY = 18,
    PASTE = 19, COPY_PATH = 20, DUPLICATE_SELECTION = 21, SELECT_ALL = 22, DELETE = 23,
    SELECT_WRAP = 24, PROPERTIES = 25, FIND = 26, FIND_NEXT = 27, FIND_PREVIOUS = 28,
    INCREMENTAL_FIND_FORWARD = 29, INCREMENTAL_FIND_BACKWARD = 30, REPLACE = 31,
    FIND_IN_FILES = 32, REPLACE_IN_FILES = 33, NEW_VIEW = 34, FREEZE = 35, MAIN_TOOLBAR = 36,
    STATUS_BAR = 37, CLOSE_ALL = 39, NEXT_MESSAGE = 44, PREVIOUS_MESSAGE = 45, GO_TO_LINE = 46,
    GO_TO_CLASS = 47, CLOSE = 48, REFRESH = 51, PREFERENCES = 52, PROJECT_PROPERTIES = 53,
    DEFAULT_PROJECT_PROPERTIES = 54, ABOUT = 55, EXTENDED_PASTE = 78;

  /**
   * Command class used when a getter names none, which is every getter except Open and Close.
   */
  private static final String NOT_IMPLEMENTED = "oracle.ide.cmd.NotImplementedCommand";
  /**
   * Receives the save failures that STANDARD also shows in a dialog.
   */
  private static final Logger LOG = Logger.getLogger(IdeActions.class.getName());

  private IdeActions()
  {
  }

  /** Finds or creates the action; the label marks its mnemonic with '&amp;'. */
  private static IdeAction get(int id, String label, String category, String command)
  {
    // When find yields an action for the id, it is returned unchanged, so only the first call for
    // an id decides its label, category, command and controller.
    IdeAction a = IdeAction.find(id);
    if (a != null)
      return a;
    // Example: for "Close A&ll" the '&' is at index 7 and 'l' becomes 'L', giving mnemonic 76. A
    // label with no '&' ("Paste Special...") or a trailing '&' gets a null mnemonic.
    int amp = label.indexOf('&');
    Integer mnemonic = amp >= 0 && amp + 1 < label.length() ?
      Integer.valueOf(Character.toUpperCase(label.charAt(amp + 1))) : null;
    // Every '&' is removed from the shown label.
    a = IdeAction.get(id, command != null ? command : NOT_IMPLEMENTED, label.replace("&", ""),
                      category, mnemonic, null, null, true);
    // STANDARD is attached only for these ids, so a new case in its switch has no effect until the
    // id is added here too.
    if (id == UNDO || id == REDO || id == SAVE || id == SAVE_ALL || id == EXIT ||
        id == ABOUT || id == PREFERENCES || id == STATUS_BAR || id == MAIN_TOOLBAR)
      a.addController(STANDARD);
    // MenuManager.newMenuItem turns CHECKABLE actions into check box items, whose tick
    // STANDARD.update drives through STATE.
    if (id == STATUS_BAR || id == MAIN_TOOLBAR)
      a.putValue(IdeAction.CHECKABLE, Boolean.TRUE);
    return a;
  }

  /**
   * file and edit pass a null command, so these actions fall back to NOT_IMPLEMENTED.
   */
  private static IdeAction file(int id, String label)
  {
    return get(id, label, "File", null);
  }

  private static IdeAction edit(int id, String label)
  {
    return get(id, label, "Edit", null);
  }

  public static IdeAction getFileOpenAction() { return get(OPEN, "&Open...", "File", "oracle.ide.cmd.OpenCommand"); }
  public static IdeAction getFileCloseAction() { return get(CLOSE, "&Close", "File", "oracle.ide.cmd.CloseNodeCommand"); }
  public static IdeAction getFileCloseAllAction() { return file(CLOSE_ALL, "Close A&ll"); }
  public static IdeAction getFileSaveAction() { return file(SAVE, "&Save"); }
  public static IdeAction getFileSaveAsAction() { return file(SAVE_AS, "Save &As..."); }
  public static IdeAction getFileSaveAllAction() { return file(SAVE_ALL, "Save A&ll"); }
  public static IdeAction getFileRenameAction() { return file(RENAME, "Re&name..."); }
  public static IdeAction getFileRemoveFromDiskAction() { return file(REMOVE_FROM_DISK, "&Delete"); }
  public static IdeAction getFileExitAction() { return file(EXIT, "E&xit"); }
  public static IdeAction getFileReloadNodesAction() { return file(RELOAD, "Rel&oad External Changes"); }

  public static IdeAction getEditUndoAction() { return edit(UNDO, "&Undo"); }
  public static IdeAction getEditRedoAction() { return edit(REDO, "&Redo"); }
  public static IdeAction getEditCutAction() { return edit(CUT, "Cu&t"); }
  public static IdeAction getEditCopyAction() { return edit(COPY, "&Copy"); }
  public static IdeAction getEditCopyPathAction() { return edit(COPY_PATH, "Copy Pat&h"); }
  public static IdeAction getEditPasteAction() { return edit(PASTE, "&Paste"); }
  public static IdeAction getEditExtendedPasteAction() { return edit(EXTENDED_PASTE, "Paste Special..."); }
  public static IdeAction getEditDuplicateSelectionAction() { return edit(DUPLICATE_SELECTION, "Duplicate Selectio&n"); }
  public static IdeAction getEditDeleteAction() { return edit(DELETE, "&Delete"); }
  public static IdeAction getEditSelectWrapAction() { return edit(SELECT_WRAP, "Select &Wrap"); }
  public static IdeAction getEditSelectAllAction() { return edit(SELECT_ALL, "Select &All"); }
  public static IdeAction getEditPropertiesAction() { return edit(PROPERTIES, "Propert&ies..."); }

  public static IdeAction getSearchFindAction() { return get(FIND, "&Find...", "Search", null); }
  public static IdeAction getSearchFindNextAction() { return get(FIND_NEXT, "Find &Next", "Search", null); }
  public static IdeAction getSearchFindPreviousAction() { return get(FIND_PREVIOUS, "Find &Previous", "Search", null); }
  public static IdeAction getSearchIncrementalFindForwardAction() { return get(INCREMENTAL_FIND_FORWARD, "&Incremental Find Forward", "Search", null); }
  public static IdeAction getSearchIncrementalFindBackwardAction() { return get(INCREMENTAL_FIND_BACKWARD, "Incremental Find &Backward", "Search", null); }
  public static IdeAction getSearchReplaceAction() { return get(REPLACE, "&Replace...", "Search", null); }
  public static IdeAction getSearchFindInFilesAction() { return get(FIND_IN_FILES, "Find in Fi&les...", "Search", null); }
  public static IdeAction getReplaceInFilesAction() { return get(REPLACE_IN_FILES, "Replace In Files...", "Search", null); }

  public static IdeAction getViewNewViewAction() { return get(NEW_VIEW, "&New View", "View", null); }
  public static IdeAction getViewFreezeAction() { return get(FREEZE, "&Freeze View", "View", null); }
  public static IdeAction getViewMainToolbarAction() { return get(MAIN_TOOLBAR, "&Main Toolbar", "View", null); }
  public static IdeAction getViewStatusBarAction() { return get(STATUS_BAR, "&Status Bar", "View", null); }
  public static IdeAction getViewRefreshAction() { return get(REFRESH, "&Refresh", "View", null); }

  public static IdeAction getNavigateGoToNextMessageAction() { return get(NEXT_MESSAGE, "Go to &Next Message", "Navigate", null); }
  public static IdeAction getNavigateGoToPreviousMessageAction() { return get(PREVIOUS_MESSAGE, "Go to &Previous Message", "Navigate", null); }
  public static IdeAction getNavigateGoToLineAction() { return get(GO_TO_LINE, "Go to &Line...", "Navigate", null); }
  public static IdeAction getNavigateGoToClassAction() { return get(GO_TO_CLASS, "Go to &Class...", "Navigate", null); }

  public static IdeAction getToolsPreferencesAction() { return get(PREFERENCES, "&Preferences...", "Tools", null); }
  public static IdeAction getToolsProjectPropertiesAction() { return get(PROJECT_PROPERTIES, "Project P&roperties...", "Tools", null); }
  public static IdeAction getToolsDefaultProjectPropertiesAction() { return get(DEFAULT_PROJECT_PROPERTIES, "&Default Project Properties...", "Tools", null); }
  public static IdeAction getHelpAboutAction() { return get(ABOUT, "&About", "Help", null); }

  /**
   * LinkedHashMap keeps registration order, which becomes the page order in the dialog. Putting an
   * existing name again replaces its supplier but keeps its first position.
   */
  private static final Map<String, Supplier<? extends Traversable>> PREFERENCE_PAGES =
    new LinkedHashMap<String, Supplier<? extends Traversable>>();

  /** Adds a page, created each time the dialog opens, to Tools &gt; Preferences. */
  public static synchronized void addPreferencesPage(String name, Supplier<? extends Traversable> page)
  {
    // Uses the same class lock as showPreferences, so a page added while the dialog is opening
    // either appears in full or not at all.
    PREFERENCE_PAGES.put(name, page);
  }

  /**
   * Runs the Preferences dialog over the IDE settings; OK saves them and, when a page says the
   * change takes effect only after a restart, offers to exit.
   */
  private static void showPreferences() throws IOException
  {
    String[] names;
    Traversable[] pages;
    // Names and new page instances are snapshotted under the lock so the dialog works on a fixed
    // set. Suppliers therefore run while the lock is held.
    synchronized (IdeActions.class)
    {
      names = PREFERENCE_PAGES.keySet().toArray(new String[0]);
      pages = new Traversable[names.length];
      for (int i = 0; i < names.length; i++)
        pages[i] = PREFERENCE_PAGES.get(names[i]).get();
    }
    IdeSettings settings = Ide.getSettings();
    // Pages find the IDE settings under the "ide-options" key of this context.
    TraversableContext tc = new TraversableContext(Preferences.getPreferences());
    tc.put("ide-options", settings);
    // When runDialog returns false, nothing is saved and no restart prompt appears.
    if (!TDialogLauncher.runDialog(Ide.getMainWindow(), "Preferences", names, pages, tc))
      return;
    // An IOException from this save reaches STANDARD's catch and is shown as "Save failed".
    Preferences.getPreferences().save();
    if (settings.isAskExit())
    {
      // The flag is cleared before asking, so one OK raises the prompt at most once. A later
      // change has to set it again.
      settings.setAskExit(false);
      if (JOptionPane.showConfirmDialog(Ide.getMainWindow(),
            "The changes take effect when the IDE starts again. Exit now?", "Preferences",
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
        Ide.quit();
    }
  }

  /**
   * The fallback behaviour of undo/redo (the CommandProcessor's stacks), save, save all, exit
   * and about, consulted after the view's controllers.
   */
  private static final Controller STANDARD = new Controller()
  {
    // Returns true for each id in the switch and false for any other, which leaves that action to
    // other handlers.
    public boolean handleEvent(IdeAction action, Context context)
    {
      try
      {
        switch (action.getCommandId())
        {
          case UNDO:
            CommandProcessor.getInstance().undo();
            return true;
          case REDO:
            CommandProcessor.getInstance().redo();
            return true;
          case SAVE:
            // Without a context or a node, SAVE does nothing but still reports the event as
            // handled.
            Node n = context != null ? context.getNode() : null;
            if (n != null)
              n.save();
            return true;
          case SAVE_ALL:
            // A failure does not stop the loop. The first exception is thrown after it, with later
            // ones attached as suppressed. Example: with three dirty nodes where the second and
            // third fail, the first is saved and the second's exception is thrown carrying the
            // third's.
            IOException failed = null;
            for (Iterator it = NodeFactory.getCachedNodes(); it.hasNext(); )
            {
              Object o = it.next();
              if (o instanceof Node && ((Node)o).isDirty())
              {
                try
                {
                  ((Node)o).save();
                }
                catch (IOException ex)
                {
                  if (failed == null)
                    failed = ex;
                  else
                    failed.addSuppressed(ex);
                }
              }
            }
            if (failed != null)
              throw failed;
            return true;
          case EXIT:
            Ide.quit();
            return true;
          case ABOUT:
            AboutBoxFactory.getAboutBoxFactory().showAboutBox(Ide.getMainWindow());
            return true;
          case PREFERENCES:
            // A failed preferences save ends in the same dialog as a failed node save.
            showPreferences();
            return true;
          case STATUS_BAR:
            // The toggle reads the live visibility, and update reports the same value back as the
            // check state.
            Ide.getMainWindow().setStatusBarVisible(!Ide.getMainWindow().isStatusBarVisible());
            return true;
          case MAIN_TOOLBAR:
            Ide.getMainWindow().getToolbar().setVisible(!Ide.getMainWindow().getToolbar().isVisible());
            return true;
        }
      }
      catch (IOException e)
      {
        // Failures are logged, shown to the user and still reported as handled, so the event goes
        // no further.
        LOG.log(Level.WARNING, "Save failed", e);
        JOptionPane.showMessageDialog(Ide.getMainWindow(), "Save failed: " + e.getMessage(),
                                      "Save", JOptionPane.ERROR_MESSAGE);
        return true;
      }
      catch (Exception e)
      {
        // This also wraps RuntimeExceptions, so callers always see a RuntimeException whose cause
        // is the original.
        throw new RuntimeException(e);
      }
      return false;
    }

    // Only undo, redo, save, status bar and main toolbar are updated here. Exit, about, save all
    // and preferences return false, so their enabled state is left as it is.
    public boolean update(IdeAction action, Context context)
    {
      switch (action.getCommandId())
      {
        case UNDO:
          action.setEnabled(CommandProcessor.getInstance().canUndo());
          return true;
        case REDO:
          action.setEnabled(CommandProcessor.getInstance().canRedo());
          return true;
        case SAVE:
          Node n = context != null ? context.getNode() : null;
          // Save is enabled only when the context has a node and that node is dirty.
          action.setEnabled(n != null && n.isDirty());
          return true;
        case STATUS_BAR:
          action.putValue(IdeAction.STATE, Boolean.valueOf(Ide.getMainWindow().isStatusBarVisible()));
          return true;
        case MAIN_TOOLBAR:
          action.putValue(IdeAction.STATE, Boolean.valueOf(Ide.getMainWindow().getToolbar().isVisible()));
          return true;
      }
      return false;
    }
  };
}
