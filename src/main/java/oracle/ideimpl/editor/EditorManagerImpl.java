/*
 * Runs the single editor desktop and the editors opened in it, and acts as the controller for the
 * window and document actions that createActions registers. Opening an editor first searches the
 * desktop's tab groups with an EditorCriteriaImpl, which fills an EditorPathImpl. If nothing
 * matches, the editor addin registry supplies addins and TabGroup builds the new editor state.
 * Closing collects every affected document, runs one save check through the registered close
 * command, then closes tab groups and documents. The manager keeps an ordered document list for
 * the window menu and document switching, and a recent-files list for restoring editors, and it
 * passes editor and layout events on to listeners. createInstance must run before getInstance
 * returns anything, and initialize must run before the command-id arrays are used.
 */
package oracle.ideimpl.editor;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.util.MetaClass;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.IdeMainWindow;
import oracle.ide.cmd.CloseNodeCommand;
import oracle.ide.config.ClientSetting;
import oracle.ide.config.DocumentExtensions;
import oracle.ide.config.IdeSettings;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.ContextMenuListenersHook;
import oracle.ide.controller.Controller;
import oracle.ide.controller.ControllerProvider;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.WaitCursor;
import oracle.ide.docking.DockStation;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorConstants;
import oracle.ide.editor.EditorInfo;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.EditorPath;
import oracle.ide.editor.EditorsOptions;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.editor.RecentFile;
import oracle.ide.feedback.FeedbackApi;
import oracle.ide.feedback.FeedbackManager;
import oracle.ide.keyboard.KeyStrokeContextRegistry;
import oracle.ide.keyboard.KeyUtil;
import oracle.ide.layout.BaseLayoutListener;
import oracle.ide.layout.Layout;
import oracle.ide.layout.LayoutListener;
import oracle.ide.layout.Layouts;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.layout.ViewId;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.NodeListener;
import oracle.ide.model.NodeUtil;
import oracle.ide.model.TextNode;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.performance.PerformanceLogger;
import oracle.ide.resource.IdeArb;
import oracle.ide.util.BitField;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.MenuSpec;
import oracle.ide.util.MnemonicSolver;
import oracle.ide.util.MultiMap;
import oracle.ide.view.ActiveViewEvent;
import oracle.ide.view.ActiveViewListener;
import oracle.ide.view.View;
import oracle.ideimpl.ActiveViewHandlerImpl;
import oracle.ideimpl.IdeMenus;
import oracle.ideimpl.MainWindowImpl;
import oracle.ideimpl.controls.dockLayout.DockLayoutConstraint;
import oracle.ideimpl.resource.IdeImplArb;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.util.ModelUtil;

/**
 * Manages the editor desktop and the editors opened in it.
 */
@FeedbackApi(EditorManagerImpl.FM_API_NAME)
public class EditorManagerImpl extends EditorManager
                               implements LayoutListener, 
                                          ActiveViewListener, 
                                          ControllerProvider,
                                          IdeListener
{

    /**
     * Names this API for the FeedbackApi annotation on the class, and tags the reports that
     * checkThread files when UI work runs off the event thread.
     */
    static final String FM_API_NAME = "editor_window";

    public static final int MAX_SHORTCUTS = 9;
    /**
     * Editor created event.
     **/
    public static final int EDITOR_EVENT_OPENED = 1;
    /**
     * Editor activated event.
     **/
    public static final int EDITOR_EVENT_ACTIVATED = 2;
    /**
     * Editor deactivated event.
     **/
    public static final int EDITOR_EVENT_DEACTIVATED = 3;
    /**
     * Editor destroyed event.
     **/
    public static final int EDITOR_EVENT_CLOSED = 4;

    /**
     * Shared selector used only by whenNextEditorFrame and whenPrevEditorFrame for keyboard
     * document switching when the action does not come from a menu.
     */
    private static final EditorSelector EDITOR_SELECTOR = EditorSelector.getInstance(); 

    private static final int MAX_MENUS = 9;
    /**
     * Sizes the window-list, activate and assign command-id arrays, so document numbers run from 0
     * to 8. It also caps getWindowList at nine items and is the bound at which getExplicitNumber
     * gives up and returns -1.
     */
    private static final int MAX_ACCELERATOR = 9;

    /**
     * Set once by createInstance. Until then getInstance returns null, and
     * activateEditor(EditorInfo) depends on it being set.
     */
    private static EditorManagerImpl INSTANCE;

    /**
     * Listeners for opened, activated, deactivated and closed events. fireEditorEvent walks a
     * clone of this list, so a listener may add or remove listeners while being notified without
     * disturbing the current dispatch.
     */
    private ArrayList _editorListeners = new ArrayList(3);

    /**
     * Maps an editor id to one BaseLayoutListener. A second addLayoutListener with the same id
     * replaces the first. save, init and whenEditorClosed read this map.
     */
    private HashMap _layoutListener = new HashMap();

    /**
     * Created once in the constructor and never replaced. Every tab group lookup, count and
     * current-position query in this class goes through it.
     */
    protected final Desktop _desktop;  // one desktop only

    /**
     * Built lazily by the synchronized getContextMenu and then shared by every editor that asks
     * for it.
     */
    private ContextMenu CONTEXT_MENU;

    /**
     * Event ID used to identify the close-others action in the key bindings 
     * file
     */
    public static final int CLOSE_OTHERS_CMD_ID;
    
    /**
     * Event ID used to identify the system menu action in the key bindings 
     * file
     */
    public static final int SYSTEM_MENU_CMD_ID;
    
    /**
     * Event ID used to identify the next pane action in the key 
     * bindings file
     */
    public static final int NEXT_PANE_CMD_ID;

    /**
     * Event ID used to identify the previous pane action in the key 
     * bindings file
     */
    public static final int PREV_PANE_CMD_ID;

    /**
     * Event ID used to identify the split action in the key 
     * bindings file
     */
    public static final int SPLIT_DOCUMENT_CMD_ID;

    /**
     * Event ID used to identify the unsplit action in the key bindings file
     */
    public static final int UNSPLIT_DOCUMENT_CMD_ID;

    /**
     * Event ID used to identify the detach document action in the key 
     * bindings file
     */
    public static final int DETACH_DOCUMENT_CMD_ID;

    /**
     * Event ID used to identify the regroup documents action in the key 
     * bindings file
     */
    public static final int REGROUP_DOCUMENTS_CMD_ID;

    /**
     * Event ID used to identify the navigate lru files (lightweight window
     * switching) action in the key bindings file
     */
    public static final int NAVIGATE_LRU_FILES_CMD_ID;

    /**
     * Event ID used to identify the maximize tab group
     * bindings file
     */
    public static final int MAXIMIZE_TAB_GROUP_CMD_ID;

    /**
     * Event ID used to identify the restore tab groups
     * bindings file
     */
    public static final int RESTORE_TAB_GROUPS_CMD_ID;
    
    /**
     * Event ID used to identify the maximize restore toggle
     * bindings file
     */
    public static final int TOGGLE_MAXIMIZE_RESTORE_TAB_GROUP_CMD_ID;

    /**
     * Each id is looked up by its string name or created under it, so the same name always maps to
     * the same id. That is how the accelerator definitions and these actions refer to one command.
     */
    static
    {
        CLOSE_OTHERS_CMD_ID =  Ide.findOrCreateCmdID("CLOSE_OTHERS_CMD_ID");

        SYSTEM_MENU_CMD_ID =  Ide.findOrCreateCmdID("SYSTEM_MENU_CMD_ID");

        NEXT_PANE_CMD_ID = Ide.findOrCreateCmdID("NEXT_PANE_CMD_ID");

        PREV_PANE_CMD_ID = Ide.findOrCreateCmdID("PREV_PANE_CMD_ID");

        SPLIT_DOCUMENT_CMD_ID = Ide.findOrCreateCmdID("SPLIT_DOCUMENT_CMD_ID");

        UNSPLIT_DOCUMENT_CMD_ID = 
            Ide.findOrCreateCmdID("UNSPLIT_DOCUMENT_CMD_ID");

        DETACH_DOCUMENT_CMD_ID = 
            Ide.findOrCreateCmdID("DETACH_DOCUMENT_CMD_ID");

        REGROUP_DOCUMENTS_CMD_ID = 
            Ide.findOrCreateCmdID("REGROUP_DOCUMENTS_CMD_ID");

        NAVIGATE_LRU_FILES_CMD_ID = 
            Ide.findOrCreateCmdID("NAVIGATE_LRU_FILES_CMD_ID");

        MAXIMIZE_TAB_GROUP_CMD_ID = 
            Ide.findOrCreateCmdID("MAXIMIZE_TAB_GROUP_CMD_ID");

        RESTORE_TAB_GROUPS_CMD_ID = 
            Ide.findOrCreateCmdID("RESTORE_TAB_GROUPS_CMD_ID");

        TOGGLE_MAXIMIZE_RESTORE_TAB_GROUP_CMD_ID = 
            Ide.findOrCreateCmdID("TOGGLE_MAXIMIZE_RESTORE_TAB_GROUP_CMD_ID");
    }
        
    /**
     * Assigned by createActions, each with this manager registered as its controller. They are
     * static, so they hold the actions of the most recent createActions call.
     */
    private static IdeAction nextPaneAction;
    private static IdeAction prevPaneAction;
    private static IdeAction nextEditorAction;
    private static IdeAction prevEditorAction;
    private static IdeAction splitDocument;
    private static IdeAction unsplitDocument;
    private static IdeAction detachDocument;
    private static IdeAction regroupDocuments;
    private static IdeAction navigateLruFiles;
    private static IdeAction maximizeTabGroup;
    private static IdeAction restoreTabGroup;
    private static IdeAction toggleMaximizeTabGroup;

    /**
     * Holds TabGroupState objects in switching order. addToNodeList moves a state to the end,
     * moveTabGroupStateSwitchToTop moves it to the front, and removeFromNodeList drops it.
     * getWindowList numbers entries from the front, and the menu forms of next and previous read
     * index 1 and the last entry.
     */
    private LinkedList _orderedDocumentList = new LinkedList();

    /**
     * Filled by createActions with the WINDOW_0 to WINDOW_8 ids. getTabGroupStateFromWindowMenu
     * matches an incoming command id against this array.
     */
    private int[] _windowListCmdID = new int[MAX_ACCELERATOR];
    /**
     * Index i holds the id of the command that activates the document numbered i. The array stays
     * null until createActions runs, and isGoto_n, handleGoto_n and updateActivate read it without
     * a null check, so initialize must come first.
     */
    private int[] _activateCmdId;
    /**
     * Index i holds the id of the command that assigns number i to the current document. Like
     * _activateCmdId it is created in createActions, and handleAssign_n and updateAssign rely on
     * that.
     */
    private int[] _assignCmdId;
    /**
     * Keyed by editor class. Each value entry is an Object[] of document class, preferred layout
     * base name and PreferredLayoutListener, in that order, which initPreferredLayoutInfo unpacks
     * by index.
     */
    private MultiMap _preferredLayouts = new MultiMap();
    /**
     * Pool of released split panes. createSplitPane and releaseSplitPane both work at the head of
     * the list, so the most recently released pane is reused first.
     */
    private LinkedList _splitpanePool = new LinkedList(); 

    /**
     * Key under which initialize registers this manager as a startup layout listener, so the
     * layout framework calls init and save here.
     */
    private static final String EDITOR_FRAME_ID = "EditorFrame";

    /**
     * Kept in step with _viewsToIds by addView and removeView so that a view can be found by id
     * and an id by view. addOpenedViews reports the views held in _viewsToIds.
     */
    protected final HashMap _idsToViews = new HashMap();
    protected final HashMap _viewsToIds = new HashMap();

    /**
     * Read once when the class loads from the IDE property of the same name, defaulting to false.
     * When it is true, traceEditorEvent prints each editor event to standard output.
     */
    private static final boolean DEBUG_TRACE_VIEW_CHANGES = 
        Boolean.valueOf(Ide.getProperty("DEBUG_TRACE_VIEW_CHANGES", "false"));

    /**
     * Cached by getEditorsOptions on first use. If the settings hold no options, a new default
     * instance is created and stored in them.
     */
    private EditorsOptions _editorsOptions;
    /**
     * Remember the tab group and split pane last highlighted, so whenCurrentEditorChanges can
     * clear the old highlight before setting the new one.
     */
    private TabGroup _lastActiveTabGroup;
    private SplitPane _lastActiveSplitPane;
    
    /**
     * Recent-files list. It records the editor addin class used for each context, marks explicit
     * documents, and supplies the dialog opened by whenNavigateLRUFiles.
     */
    protected RecentFilesLRU _recentFilesLRU;
    
    /**
     * Every register, extend, lookup and addin query in this class delegates to this registry.
     */
    protected EditorAddinRegistry _editorAddinRegistry;

    //
    // Options to be used with the getEditorManagerOption method.
    //
    protected static final int EMO_TOP_EDITOR_TABS   =  1;
    /**
     * The option values are distinct bits (1, 2, 4), so several can be ORed into the one cached
     * mask.
     */
    protected static final int EMO_HIDE_SINGLE_EDITOR_TABS = 2;
    protected static final int EMO_GRADIENT_EDITOR_TABS = 4;

    /**
     * Cached option mask. Null means it has not been computed yet. Once set, it is never
     * recomputed for the life of the class.
     */
    private static Integer _editorManagerOptions;

    /**
     * Strong references to the buffers of opened text nodes. holdOnToBuffer adds them and
     * NodeCloseListener.nodeWillClose removes them. Being a set, a buffer acquired twice is stored
     * once.
     */
    private Collection <TextBuffer> _openBuffers = new HashSet<TextBuffer>();

    /**
     * One listener instance shared by every text node opened through createEditor. It releases
     * buffers on close and follows renames.
     */
    private NodeListener _closeListener = new NodeCloseListener();

    private static final Logger LOG =
      Logger.getLogger(EditorManagerImpl.class.getName());

    /**
     * Builds the mask on the first call from the customization hook, then tests one option bit
     * against it. Example: a hook with top tabs and gradient set gives values = 1 | 4 = 5, so
     * option 4 is true and option 2 is false. Without a hook the mask is 0 and every option is
     * false.
     */
    protected static boolean getEditorManagerOption(int option)
    {

        if ( _editorManagerOptions == null )
        {
            int values = 0;
     
      EditorCustomizationHook customization =
        (EditorCustomizationHook)ExtensionRegistry.getExtensionRegistry().getHook(EditorCustomizationHook.ELEMENT);

            if ( customization != null )
            {
                EditorCustomizationOptions options =
                          customization.getCustomizationOptions();
                if ( options.isTopTabMode() )
                    values |= EMO_TOP_EDITOR_TABS;
                if ( options.isTabsUseGradient() )
                    values |= EMO_GRADIENT_EDITOR_TABS;
                if ( options.isHideTabsIfSingleEditor() )
                    values |= EMO_HIDE_SINGLE_EDITOR_TABS;
            }
            // The mask is cached even when it is 0, so a missing hook is not queried again on
            // later calls.
            _editorManagerOptions = new Integer(values);
        }

        return BitField.isSet(_editorManagerOptions.intValue(), option);
    }

    /**
     * Sets the active view handler for this manager.
     */
    public void setActiveViewHandler(ActiveViewHandlerImpl activeViewHandler)
    {
        // A null handler is ignored. Otherwise this manager starts receiving activeViewChanged
        // events and becomes the controller provider for the desktop component.
        if (activeViewHandler != null)
        {
            activeViewHandler.addActiveViewListener(this);
            activeViewHandler.addControllerProvider(_desktop, this);
        }
    }

    /**
     *  Returns window list for the menu.
     */
    public List getWindowList()
    {
        // Builds at most nine menu items from the front of the ordered document list. Example:
        // with states for A, B and C in that order, the labels are "1 A", "2 B" and "3 C", with
        // mnemonics 1, 2 and 3.
        ArrayList ret = new ArrayList();
        Iterator iterator = _orderedDocumentList.iterator();

        for (int i=1; i <= MAX_ACCELERATOR && iterator.hasNext(); i++)
        {
            TabGroupState tabGroupState = (TabGroupState) iterator.next();
            Context context = tabGroupState.getContext();
            Node node = context.getNode();
            Icon icon = node.getIcon();
            String label = Integer.toString(i) + " " + node.getShortLabel();
           
            // An anonymous class cannot declare a constructor, so initialize stores the tab group
            // state and returns this, which lets the creation and the setup be chained in one
            // expression.
            AbstractAction abstractAction = 
                new AbstractAction(label, icon)
                {
                    private TabGroupState _tabGroupState;

                    public AbstractAction initialize(String label, 
                                                     Icon icon,
                                                     TabGroupState tabGroupState)
                    {
                        super.putValue(Action.NAME, label);
                        super.putValue(Action.SMALL_ICON, icon);
                        _tabGroupState = tabGroupState;
                        return this;
                    }
                    // Each item activates the state it captured when the menu was built, not
                    // whatever sits at that position when the item is clicked.
                    public void actionPerformed(ActionEvent e) 
                    {
                        whenWindowMenuActivates(_tabGroupState);
                    }
                }.initialize(label, icon, tabGroupState);

            JMenuItem menuItem = new JMenuItem(abstractAction);
            // i starts at 1, so '0' + i is the character code of digit i. Item 3, for example,
            // gets the code of '3'.
            menuItem.setMnemonic('0' + i);
            ret.add(menuItem);
        }

        return ret;
    }

    public static EditorManagerImpl createInstance()
    {
        // A second call throws IllegalStateException, which keeps INSTANCE pointing at the first
        // manager created.
        if (INSTANCE != null)
            throw new IllegalStateException();

        INSTANCE = new EditorManagerImpl();
        return INSTANCE;
    }

    public static EditorManagerImpl getInstance()
    {
        return INSTANCE;
    }

    /**
     * Call after createInstance. It registers the recent-files dockable factories for both
     * prefixes, hooks the editor frame into startup layouts, creates the actions, loads
     * accelerator definitions, and finally listens for IDE events such as addinsLoaded and
     * mainWindowClosing.
     */
    public void initialize()
    {
        registerRecentFilesDockableFactory("System");
        registerRecentFilesDockableFactory("Application");

        Layouts.getLayouts().addStartupLayoutListener(EDITOR_FRAME_ID, this);

        createActions();

        KeyStrokeContextRegistry kcr = Ide.getKeyStrokeContextRegistry();
        // The accelerator definition resource is resolved through this class's own class loader.
        kcr.addAcceleratorDefinitionFile(getClass().getClassLoader(), 
                                         "oracle/ideimpl/editor/accelerators.xml");

        Ide.addIdeListener(this);
    }

    /**
     * Creates every window and document IdeAction and registers this manager as the controller of
     * each one, so their commands arrive in handleEvent and their enabled state is set in update.
     * Only the recent-files action is placed into a menu here.
     */
    private void createActions()
    {
        Menubar menuMgr = Ide.getMenubar();

        //*********************************************************************
        // Create Window_0 to Window_8
        //*********************************************************************

        String sWindow = IdeArb.getString(477) + " ";

        for (int i=0; i < MAX_ACCELERATOR; i++)
        {
            // Produces the ids WINDOW_0_CMD_ID through WINDOW_8_CMD_ID in array positions 0 to 8.
            _windowListCmdID[i] = Ide.findOrCreateCmdID("WINDOW_" + i + "_CMD_ID");
                
            // Don't set the accelerator here. The second parameter is null
            IdeAction action =
                IdeAction.get(_windowListCmdID[i],
                              null,
                              sWindow + i,
                              IdeArb.getString(421),
                              Integer.valueOf('1' + i),
                              null,
                              Integer.valueOf(i),
                              true);
            action.addController(this);
        }

        //************************************************************************
        //
        // Create the accelerator items. Two IdeActions are created
        //
        //************************************************************************

        _activateCmdId  = new int[MAX_ACCELERATOR];
        _assignCmdId    = new int[MAX_ACCELERATOR];

        String sActivate  = IdeImplArb.getString(3);
        String sAssign  = IdeImplArb.getString(38);

        for (int i=0; i < MAX_ACCELERATOR; i++)
        {
            // The names run one higher than the index. Example: i = 0 creates DOCUMENT_1_CMD_ID,
            // formats the label with 1, and stores the id at _activateCmdId[0], which handleGoto_n
            // pairs with document number 0.
            _activateCmdId[i] = Ide.findOrCreateCmdID("DOCUMENT_" + (i+1) + "_CMD_ID");

            // Don't set the accelerator here  The second parameter is null
            Object[] formatStack = new Object[] { i + 1 };
            IdeAction action =
                IdeAction.get(_activateCmdId[i],
                              null,
                              MessageFormat.format(sActivate, formatStack),
                              IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                              Integer.valueOf('1' + i),
                              null,
                               Integer.valueOf(i),
                              true);
            action.addController(this);

            // Assign commands follow the same numbering. DOCUMENT_ASSIGN_1_CMD_ID sits at
            // _assignCmdId[0] and assigns number 0.
            _assignCmdId[i] = Ide.findOrCreateCmdID("DOCUMENT_ASSIGN_" + (i+1) + "_CMD_ID");
            action =
                IdeAction.get(_assignCmdId[i],
                              null,
                              MessageFormat.format(sAssign, formatStack),
                              IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                              Integer.valueOf('1' + i),
                              null,
                              Integer.valueOf(i),
                              true);
            action.addController(this);
        }


        // Close Others
        String closeOthersLabel = IdeImplArb.getString(51);
        // The label is stored without its mnemonic marker, and the marker's key code becomes the
        // mnemonic. The same pattern is used for every resource label below.
        IdeAction action =
                IdeAction.get(CLOSE_OTHERS_CMD_ID,
                                          null,
                                          StringUtils.stripMnemonic(closeOthersLabel),
                                          IdeMainWindow.ACTION_CATEGORY_FILE,
                                          Integer.valueOf(StringUtils.getMnemonicKeyCode(closeOthersLabel)),
                                          IdeImplArb.getInstance(),
                                          80,
                                          null,
                                          true);
        action.addController(this);

        // Document List
        String dropDownLabel = IdeImplArb.getString(52);
        IdeAction action1 =
                IdeAction.get(EditorManager.SHOW_DROPDOWN_CMD_ID,
                                          null,
                                          StringUtils.stripMnemonic(dropDownLabel),
                                          IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                                          Integer.valueOf(StringUtils.getMnemonicKeyCode(dropDownLabel)),
                                          IdeImplArb.getInstance(),
                                          54,
                                          null,
                                          true);
        // Only this action gets a long description in addition to its name.
        action1.putValue(Action.LONG_DESCRIPTION, IdeImplArb.getString(57));
        action1.addController(this);
                
        
        String systemMenuLabel = IdeImplArb.getString(60);
        // Unlike most actions here, the system-menu action is created with false as its last
        // argument.
        IdeAction action2 =
                IdeAction.get(SYSTEM_MENU_CMD_ID,
                                          null,
                                          StringUtils.stripMnemonic(systemMenuLabel),
                                          IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                                          Integer.
                                              valueOf(StringUtils.getMnemonicKeyCode(systemMenuLabel)),
                                          IdeImplArb.getInstance(),
                                          26,
                                          null,
                                          false);
        action2.addController(this);

        String text = IdeImplArb.getString(2);
        // Uses the fixed command id 70. handleEvent, handleWithoutFocus and update compare against
        // the same literal, so these places must stay in step. The same holds for id 71 below.
        IdeAction.get(70,
                      null,
                      StringUtils.stripMnemonic(text),
                      IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                      Integer.valueOf(StringUtils.getMnemonicKeyCode(text)),
                      IdeImplArb.getInstance(),
                      34,
                      null,
                      true).addController(this);

        text = IdeImplArb.getString(53);
        IdeAction.get(71,
                      null,
                      StringUtils.stripMnemonic(text),
                      IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                      Integer.valueOf(StringUtils.getMnemonicKeyCode(text)),
                      IdeImplArb.getInstance(),
                      14,
                      null,
                      true).addController(this);

        // Next Pane
        text = IdeImplArb.getString(29);
        // One resource string supplies both the visible label, via stripMnemonic, and the mnemonic
        // key, via getMnemonicKeyCode. The same pair of steps repeats for each action that
        // follows.
        String label = StringUtils.stripMnemonic(text);
        int mnemonicKeyCode = StringUtils.getMnemonicKeyCode(text);

        nextPaneAction =
            IdeAction.get(NEXT_PANE_CMD_ID,
                          null,
                          label,
                          IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                          Integer.valueOf(mnemonicKeyCode),
                          IdeImplArb.getInstance(),
                          9,
                          null,
                          true);
        nextPaneAction.addController(this);
  
        // Previous Pane
        text = IdeImplArb.getString(92);
        label = StringUtils.stripMnemonic(text);
        mnemonicKeyCode = StringUtils.getMnemonicKeyCode(text);
        prevPaneAction =
            IdeAction.get(PREV_PANE_CMD_ID,
                          null,
                          label,
                          IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                          Integer.valueOf(mnemonicKeyCode),
                          IdeImplArb.getInstance(),
                          36,
                          null,
                          true);
        prevPaneAction.addController(this);

        // Next Editor
        text = IdeImplArb.getString(77);
        label = StringUtils.stripMnemonic(text);
        mnemonicKeyCode = StringUtils.getMnemonicKeyCode(text);
        // The action kept in nextEditorAction uses the fixed id 40 and prevEditorAction uses 41.
        // handleWithoutFocus sends both to the current split pane of the current document.
        nextEditorAction =
            IdeAction.get(40,
                          null,
                          label,
                          IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                          Integer.valueOf(mnemonicKeyCode),
                          IdeImplArb.getInstance(),
                          41,
                          null,
                          true);
        nextEditorAction.addController(this);

        // Previous Editor
        text = IdeImplArb.getString(58);
        label = StringUtils.stripMnemonic(text);
        mnemonicKeyCode = StringUtils.getMnemonicKeyCode(text);
        prevEditorAction =
            IdeAction.get(41,
                          null,
                          label,
                          IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                          Integer.valueOf(mnemonicKeyCode),
                          IdeImplArb.getInstance(),
                          83,
                          null,
                          true);
        prevEditorAction.addController(this);

        //*********************************************************************
        // Split Document
        //*********************************************************************

        text = IdeImplArb.getString(70);
        label = StringUtils.stripMnemonic(text);
        mnemonicKeyCode = StringUtils.getMnemonicKeyCode(text);
         
        // The split, unsplit, detach and regroup actions pass null where other actions pass a
        // number, and false as the final argument.
        splitDocument = 
            IdeAction.get(SPLIT_DOCUMENT_CMD_ID,
                          null,
                          label,
                          IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                          Integer.valueOf(mnemonicKeyCode),
                          IdeImplArb.getInstance(),
                          null,
                          null,
                          false);
        splitDocument.addController(this);

        //*********************************************************************
        // Unsplit Document
        //*********************************************************************

        text = IdeImplArb.getString(11);
        label = StringUtils.stripMnemonic(text);
        mnemonicKeyCode = StringUtils.getMnemonicKeyCode(text);
        unsplitDocument = 
            IdeAction.get(UNSPLIT_DOCUMENT_CMD_ID,
                          null,
                          label,
                          IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                          Integer.valueOf(mnemonicKeyCode),
                          IdeImplArb.getInstance(),
                          null,
                          null,
                          false);
        unsplitDocument.addController(this);
        
        //*********************************************************************
        // Detach Document
        //*********************************************************************

        text = IdeImplArb.getString(69);
        label = StringUtils.stripMnemonic(text);
        mnemonicKeyCode = StringUtils.getMnemonicKeyCode(text);
        detachDocument = 
            IdeAction.get(DETACH_DOCUMENT_CMD_ID,
                          null,
                          label,
                          IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                          Integer.valueOf(mnemonicKeyCode),
                          IdeImplArb.getInstance(),
                          null,
                          null,
                          false);
        detachDocument.addController(this);

        //*********************************************************************
        // Regroup All
        //*********************************************************************

        text = IdeImplArb.getString(62);
        label = StringUtils.stripMnemonic(text);
        mnemonicKeyCode = StringUtils.getMnemonicKeyCode(text);
        regroupDocuments = 
            IdeAction.get(REGROUP_DOCUMENTS_CMD_ID,
                          null,
                          label,
                          IdeMainWindow.ACTION_CATEGORY_WINDOWS,
                          Integer.valueOf(mnemonicKeyCode),
                          IdeImplArb.getInstance(),
                          null,
                          null,
                          false);
        regroupDocuments.addController(this);

        //*********************************************************************
        // Navigate menu: last used files
        //*********************************************************************
        text = IdeImplArb.getString(0);
        label = StringUtils.stripMnemonic(text);
        mnemonicKeyCode = StringUtils.getMnemonicKeyCode(text);
        navigateLruFiles = 
            IdeAction.get(NAVIGATE_LRU_FILES_CMD_ID,
                          null,
                          label,
                          IdeMainWindow.ACTION_CATEGORY_NAVIGATE,
                          Integer.valueOf(mnemonicKeyCode),
                          IdeImplArb.getInstance(),
                          null,
                          null,
                          true);
        navigateLruFiles.addController(this);
        
        // Of all the actions created in this method, only this one is added to a menu here: the
        // Navigate menu, in the go-to-element section.
        JMenuItem navigateLRUMenuItem = menuMgr.createMenuItem(navigateLruFiles, 
                        MenuConstants.WEIGHT_NAVIGATE_GO_TO_RECENTFILE);
        JMenu navigateMenu = IdeMenus.findOrCreateJMenu("Navigate");
        menuMgr.add(navigateLRUMenuItem, navigateMenu, MenuConstants.SECTION_NAVIGATE_GOTO_ELEMENT);

        //*********************************************************************
        // Maximize Tab Group
        //*********************************************************************

        text = IdeImplArb.getString(78);
        label = StringUtils.stripMnemonic(text);
        mnemonicKeyCode = StringUtils.getMnemonicKeyCode(text);
        maximizeTabGroup = 
            IdeAction.get(MAXIMIZE_TAB_GROUP_CMD_ID,
                          null,
                          label,
                          IdeMainWindow.ACTION_CATEGORY_NAVIGATE,
                          Integer.valueOf(mnemonicKeyCode),
                          IdeImplArb.getInstance(),
                          null,
                          null,
                          true);
        maximizeTabGroup.addController(this);

        //*********************************************************************
        // Restore Tab Groups
        //*********************************************************************

        text = IdeImplArb.getString(33);
        label = StringUtils.stripMnemonic(text);
        mnemonicKeyCode = StringUtils.getMnemonicKeyCode(text);
        restoreTabGroup = 
            IdeAction.get(RESTORE_TAB_GROUPS_CMD_ID,
                          null,
                          label,
                          IdeMainWindow.ACTION_CATEGORY_NAVIGATE,
                          Integer.valueOf(mnemonicKeyCode),
                          IdeImplArb.getInstance(),
                          null,
                          null,
                          true);
        restoreTabGroup.addController(this);

        //*********************************************************************
        // Maximize Toggle
        //*********************************************************************

        text = "Ma&ximize Toggle";
        // This label is a literal rather than a resource string, but it still passes through the
        // same mnemonic extraction as the others.
        label = StringUtils.stripMnemonic(text);
        mnemonicKeyCode = StringUtils.getMnemonicKeyCode(text);
        toggleMaximizeTabGroup = 
            IdeAction.get(TOGGLE_MAXIMIZE_RESTORE_TAB_GROUP_CMD_ID,
                          null,
                          label,
                          IdeMainWindow.ACTION_CATEGORY_NAVIGATE,
                          Integer.valueOf(mnemonicKeyCode),
                          IdeImplArb.getInstance(),
                          null,
                          null,
                          true);
        toggleMaximizeTabGroup.addController(this);

    }
    
    /**
     * Runs once addins are loaded, so editor registrations declared through the editor hook are
     * available. Only the Application recent-files view is hosted in the navigator here, although
     * initialize registered dockable factories for both prefixes.
     */
    public void addinsLoaded(IdeEvent e)
    {
        registerDeclarativeEditors();
        registerRecentFilesAccordion(NavigatorManager.getApplicationNavigatorManager(), "Application");
    }

    private static void registerRecentFilesDockableFactory(String prefix)
    {
        // The type and name strings must match those built in registerRecentFilesAccordion, so
        // that the ViewId registered there finds the factory registered here.
        String viewType = prefix + "oracle_ideimpl_editor_RecentFiles_VIEW_TYPE";
        String viewName = prefix + "oracle_ideimpl_editor_RecentFiles_VIEW_NAME";
        
        RecentFilesDockableFactory factory =
                        new RecentFilesDockableFactory(viewName);
        DockStation.getDockStation().registerDockableFactory(viewType, factory);
    }

    private static void registerRecentFilesAccordion(NavigatorManager navMan, String prefix)
    {
        // Without an application navigator manager, nothing is registered.
        if (navMan != null)
        {
            String viewType = prefix + "oracle_ideimpl_editor_RecentFiles_VIEW_TYPE";
            String viewName = prefix + "oracle_ideimpl_editor_RecentFiles_VIEW_NAME";
            ViewId viewId   = new ViewId(viewType, viewName);
            navMan.registerHostedDockable(viewId);
        }
    }

    public void mainWindowOpened(IdeEvent e)
    {
        
    }

    /**
     * Runs as the main window closes. It drops from the recent-files list every open document
     * whose tab group state reports that it cannot be restored at startup, across all tab groups.
     */
    public void mainWindowClosing(IdeEvent e)
    {
        Desktop desktop = getDesktop();
        int tabGroupCount = desktop.getTabGroupCount();
        for (int i=0; i < tabGroupCount; i++)
        {
            TabGroup tabGroup = desktop.getTabGroup(i);
            int tabGroupStateCount = tabGroup.getTabGroupStateCount();
            for (int j=0; j < tabGroupStateCount; j++)
            {
                TabGroupState tabGroupState = tabGroup.getTabGroupState(j);
                boolean restorableAtStartup =
                  tabGroupState.isRestorableAtStartup();
                if ( !restorableAtStartup )
                {
                  Context context  = tabGroupState.getContext();
                  removeFromLRUList(context);
                }
            }
        }
    }


    /**
     * Builds the registry, the recent-files list and the desktop. Instances made by calling this
     * directly are not the one getInstance returns; only createInstance sets that.
     */
    public EditorManagerImpl()
    {
        this._editorAddinRegistry = new EditorAddinRegistry();
        this._recentFilesLRU = new RecentFilesLRU();
        this._desktop = new Desktop();
    }

    Desktop getDesktop()
    {
        return this._desktop;
    }

    public void register(EditorAddin editorAddin, Class[] types)
    {
        // register and extend behave the same; both pass the addin and types to the registry's
        // extend.
        extend(editorAddin, types);
    }

    public void unregister(EditorAddin editorAddin)
    {
        this._editorAddinRegistry.unregister(editorAddin);
    }

    public void extend(EditorAddin editorAddin, Class[] types)
    {
        this._editorAddinRegistry.extend(editorAddin, types);
    }

    public void registerDynamic(EditorAddin editorAddin)
    {
        this._editorAddinRegistry.registerDynamic(editorAddin);
    }

    public void unregisterDynamic(EditorAddin editorAddin)
    {
        this._editorAddinRegistry.unregisterDynamic(editorAddin);
    }

    public boolean isEditorRegistered(Class cls)
    {
        return _editorAddinRegistry.isEditorRegistered(cls);
    }

    public EditorAddin getEditorAddin(Class cls)
    {
        return this._editorAddinRegistry.getEditorAddin(cls);
    }

    List getAddins(Element element)
    {
        return this._editorAddinRegistry.getAddins(element);
    }

    public boolean hasEditors(Element element)
    {
        return this._editorAddinRegistry.hasAddins(element);
    }

    private void dumpRegisteredEditors()
    {
        this._editorAddinRegistry.dumpRegisteredEditors();
    }

    private EditorAddin getBestEditorAddin(Context context)
    {
        // Prefers the addin recorded for this context in the recent-files list. Only when none is
        // recorded does it fall back to the node's default preference or first registered addin.
        // The result is null when neither gives an answer or when the context has no node.
        EditorAddin ret = getMostRecentEditorAddin(context);
        if (ret == null)
        {
             Node node = context.getNode();
             if (node != null)
             {
                 ret = getBestEditorAddin(node);
             }   
        }
        return ret;
    }

    private EditorAddin getMostRecentEditorAddin(Context context)
    {
        EditorAddin ret = null;

        // The recent-files entry stores an addin class name, written by raiseContextInLRUList from
        // editorAddin.getClass().getName(). Here that name is resolved back to a registered addin.
        RecentFile recentFile = _recentFilesLRU.getRecentFile(context);
        if (recentFile != null)
        {
            String editorAddinClass = recentFile.getEditor();
            if (editorAddinClass != null)
                ret = _editorAddinRegistry.getRegisteredEditorAddin(editorAddinClass);
        }

        return ret;
    }

    //
    // Gets the "best" editor addin for a Node.
    // First, the Ide settings are searched for a default editor.
    // If the settings do not return a matching editor, the first
    // editor found for the Node's class is returned.
    // A null is returned if no editor could be determined.
    //
    public EditorAddin getBestEditorAddin(Node node)
    {
        // The settings-based preference is tried first, and getDefaultAddin runs only when it
        // returns null.
        EditorAddin ret = getDefaultAddinPreference(node);
        if (ret == null)
        {
            ret = getDefaultAddin(node);
        }
        return ret;
    }

    private EditorAddin getDefaultAddinPreference(Node node)
    {
        // Looks up the document-extension settings. Their default-editor map pairs document class
        // names with editor addin class names.
        IdeSettings ideSettings = Ide.getSettings();
        DocumentExtensions documentExts =
            (DocumentExtensions)ideSettings.getData("document-extensions-options");

        if (documentExts == null)
            return null;
        
        Map defaultEditorMap = documentExts.getDefaultEditorMap();

        if (defaultEditorMap == null)
            return null;
        
        // A node matches a map entry only through the element type it was registered under, not
        // through its own class. Example: a node of class X registered under type T matches the
        // entry for T but not an entry for X.
        Class registryDocClass =
            _editorAddinRegistry.getRegisteredElementType(node.getClass());
        
        for (Iterator itr = defaultEditorMap.entrySet().iterator();
             itr.hasNext();)
        {
            Map.Entry entry = (Map.Entry)itr.next();

            try
            {
                // Names in the settings that cannot be loaded throw ClassNotFoundException. The
                // empty catch skips such entries and goes on to the next one.
                Class docClass = Class.forName((String)entry.getKey());

                if (!docClass.equals(registryDocClass))
                    continue;

                EditorAddin editorAddin =
                    this._editorAddinRegistry.getRegisteredEditorAddin((String)entry.getValue());

                if (editorAddin == null)
                    continue;

                // A configured addin is used only if it is also among the addins registered for
                // this node, so a stale preference cannot open an editor that does not apply.
                if (getAddins(node).contains(editorAddin))
                {
                    return editorAddin;
                }
            }
            catch (ClassNotFoundException cnfe) { }
        }
        return null;
    }

    public EditorAddin getDefaultAddin(Element element)
    {
        EditorAddin ret = null;

        // Returns the first addin in the registry's list for the element, or null when the list is
        // empty. Which one comes first is decided by the registry.
        List addins = getAddins(element);
        if (!addins.isEmpty())
            ret = (EditorAddin)addins.get(0);

        return ret;
    }


    public EditorAddin[] getStaticAddins(Class elementClass)
    {
        return (EditorAddin[])_editorAddinRegistry.getStaticAddins(elementClass).toArray(new EditorAddin[0]);
    }

    public Class[] getStaticElementTypes()
    {
        return (Class[])_editorAddinRegistry.getStaticElementTypes().toArray(new Class[0]);
    }

    public void addEditorListener(EditorListener listener)
    {
        _editorListeners.add(listener);
    }

    public void removeEditorListener(EditorListener listener)
    {
        _editorListeners.remove(listener);
    }

    private void fireEditorEvent(int eventID, Editor editor)
    {
        // Dispatch steps: trace if enabled, snapshot the listener list, then call each listener's
        // method for the event id and log its duration. An id outside the four event constants
        // calls no listener.
        traceEditorEvent(eventID, editor);

        List dup = (List)_editorListeners.clone();
        for (int i=0; i < dup.size(); i++)
        {
            EditorListener editorListener = (EditorListener)dup.get(i);
            try
            {
                switch (eventID)
                {
                    case EDITOR_EVENT_OPENED:
                     {
                       long startTime = System.nanoTime();  
                       editorListener.editorOpened(editor);
                       long endTime = System.nanoTime();
                       // Each listener call is timed with System.nanoTime and logged under the
                       // method name and the listener class, so slow listeners can be identified
                       // one by one.
                       PerformanceLogger.get().log("EditorListener.editorOpened", 
                        editorListener.getClass().getName(), endTime - startTime);
                       break;
                     }
                    case EDITOR_EVENT_ACTIVATED:
                     {
                       long startTime = System.nanoTime();  
                       editorListener.editorActivated(editor);
                       long endTime = System.nanoTime();
                       PerformanceLogger.get().log("EditorListener.editorActivated", 
                        editorListener.getClass().getName(), endTime - startTime);
                       break;
                     }
                    case EDITOR_EVENT_DEACTIVATED:
                     {
                       long startTime = System.nanoTime();  
                       editorListener.editorDeactivated(editor);
                       long endTime = System.nanoTime();
                       PerformanceLogger.get().log("EditorListener.editorDeactivated"
                         , editorListener.getClass().getName(), endTime - startTime);
                       break;
                     }
                    case EDITOR_EVENT_CLOSED:
                     {
                       long startTime = System.nanoTime();  
                       editorListener.editorClosed(editor);
                       long endTime = System.nanoTime();
                       PerformanceLogger.get().log("EditorListener.editorClosed", 
                        editorListener.getClass().getName(), endTime - startTime);
                       break;
                     }
                }
            }
            catch (Exception e)
            {
                // An exception from one listener is reported, and the loop continues with the
                // remaining listeners.
                FeedbackManager.reportException(e);
            }
        }
    }

    public void addLayoutListener(String editorId, BaseLayoutListener listener)
    {
        // An editor id holds one listener. Registering again under the same id replaces the
        // previous listener.
        _layoutListener.put(editorId, listener);    
    }

    public void removeLayoutListener(String editorId)
    {
        _layoutListener.remove(editorId);
    }

    public void registerPreferredLayoutListener(Class docClass, 
                                                Class editorClass, 
                                                String preferredLayoutBaseName, 
                                                PreferredLayoutListener listener)
    {
        // Stored under the editor class alone. initPreferredLayoutInfo later uses the node class
        // to choose among the entries for that editor class.
        _preferredLayouts.add(editorClass, 
            new Object[] { docClass, preferredLayoutBaseName, listener }
        );
    }

    void initPreferredLayoutInfo(Editor editor, Context context)
    {
        Class editorClass = editor.getClass();
        Object[] bestLayoutListener = null;

        // Only entries registered for this exact editor class are considered. Entries registered
        // under a superclass of the editor are not looked up.
        List list = (List)_preferredLayouts.get(editorClass);
        if (list != null)
        {
            Node node               = context.getNode();
            Class nodeClass         = node.getClass();
            
            // Walks from the node class up through its superclasses. An exact class match at a
            // level wins over an assignable match at that level, and the walk stops at the first
            // level that has a match, so a lower level is never replaced by a higher superclass.
            for( Class searchNodeClass = nodeClass; 
                searchNodeClass != null && bestLayoutListener == null; 
                searchNodeClass = searchNodeClass.getSuperclass())
            {
                for (int i=0; i < list.size(); i++)
                {
                    Object[] layoutListenerInfo = (Object[])list.get(i);
                    Class layoutListenerNodeClass = (Class)layoutListenerInfo[0];
                    //
                    // Look for exact match
                    // 
                    if (searchNodeClass == layoutListenerNodeClass)
                    {
                        bestLayoutListener = layoutListenerInfo;
                        break;
                    }
                    //
                    // If not exact, go by best match
                    //
                    else if (layoutListenerNodeClass.isAssignableFrom(searchNodeClass))
                    {
                        // Assignable matches do not stop the inner loop. If several entries are
                        // assignable at the first level that matches, the one latest in
                        // registration order is kept.
                        bestLayoutListener = layoutListenerInfo;
                    }
                }
            }
    
            if (bestLayoutListener != null)
            {
                PreferredLayoutListener listener = (PreferredLayoutListener)bestLayoutListener[2];
                editor.addPreferredLayoutListener(listener);
    
                String preferredLayoutBaseName = (String)bestLayoutListener[1];
                editor.setPreferredLayoutBaseName(preferredLayoutBaseName);
    
                // The editor type combines the node class name and the editor class name, for
                // example "p.B-p.MyEditor". It is set only when a listener was found.
                String type = nodeClass.getName() + "-" + editorClass.getName();
                editor.setType(type);
            }
        }
    }

    /**
     * Searches for an Editor
     *
     * @param editorPath return the location of the matching Editor.
     * @param editorCriteria search criteria
     */
    public boolean searchEditor(EditorPathImpl editorPath, EditorCriteriaImpl editorCriteria)
    {
        boolean ret = false;

        int tabGroupCount = _desktop.getTabGroupCount();
        // Tab groups are checked in desktop order and the first hit wins. A tab group that matches
        // the criteria as a whole sets only _tabGroupPos. Otherwise the tab group's own search
        // fills the deeper path positions.
        for (int i=0; !ret && i < tabGroupCount; i++)
        {
            TabGroup tabGroup = _desktop.getTabGroup(i);
            if (tabGroup.match(editorCriteria))
            {
                editorPath._tabGroupPos = i;
                ret = true;
            }
            else if (tabGroup.searchEditor(editorPath, editorCriteria))
            {
                editorPath._tabGroupPos = i;
                ret = true;
            }
        }

        return ret;
    }

    public javax.swing.JComponent getDesktopComponent()
    {
        return getDesktop();
    }

    SplitPane createSplitPane()
    {
        SplitPane splitPane;

        // Takes from the head of the pool, where releaseSplitPane puts panes back. A new pane is
        // created only when the pool is empty.
        if (_splitpanePool.isEmpty())
        {
            splitPane = new SplitPane();
        }
        else
        {
            splitPane = (SplitPane)_splitpanePool.removeFirst();
        }
        return splitPane;
    }

    void releaseSplitPane(SplitPane splitPane)
    {
        _splitpanePool.addFirst(splitPane);
    }

    /**
     * Opens the best Editor for the context in the current Frame.
     *
     * @param context open the best Editor for this context.
     * @return an Editor or null if no Editor could be found.
     */
    public Editor openDefaultEditorInFrame(Context context)
    {
        Editor editor = null;

        EditorPathImpl editorPath = new EditorPathImpl();
        // An existing editor for the context is focused and returned. That is the tab group
        // state's current editor, whatever its class. A new editor is opened only when none
        // exists.
        if (searchEditor(editorPath, new EditorCriteriaImpl(context)))
        {
            focusEditor (editorPath);

            TabGroupState tabGroupState = editorPath.getTabGroupState();
            editor = tabGroupState.getCurrentEditor();
            
            updateContext(editor, context);
        }        
        else
        {
            // If no addin can be chosen, or the context has no node, the result stays null.
            EditorAddin addin = getBestEditorAddin(context);
            if (addin != null)
            {
                Class editorClass = addin.getEditorClass();
                editor = openEditorInFrame(editorClass, context);
            }
        }

        return editor;
    }
    
    private static void updateContext(Editor editor, Context context)
    {
        Context editorContext = editor.getContext();
      
        // The editor gets the new context only when the project or the workspace differs.
        // Reopening the same document from another project thus rebinds the open editor, while a
        // call with the same project and workspace changes nothing.
        if (ModelUtil.areDifferent(editorContext.getProject(),
                                   context.getProject()) ||
            ModelUtil.areDifferent(editorContext.getWorkspace(),
                                   context.getWorkspace()))
        {
      
            editor.setContext(context);
        }         
    }
   
    /**
     * @param editorClass An instance of this Class is opened in the 
     *                    current Frame.
     * @param context editor is opened in this context
     * @return the editor
     */
    public Editor openEditorInFrame(Class editorClass, Context context)
    {
        Editor ret = null;

        WaitCursor wc = Ide.getWaitCursor();
        // The wait cursor is shown for the whole search or create, and the finally block hides it
        // even when either step throws.
        wc.show();

        try
        {
            EditorPathImpl editorPath = new EditorPathImpl(); // temporary variable
            // Looks for an editor of exactly this class for the context. A match is activated and
            // focused; otherwise a new editor is created with default options for this class.
            if (focusEditor(editorClass, context, editorPath))
            {
                EditorState editorState = editorPath.getEditorState();
                ret = editorState.getEditor();
                
                updateContext(ret, context);
            }
            else
            {
                // The options carry only the context and the editor class, so createEditor uses
                // whatever flags OpenEditorOptions starts with.
                OpenEditorOptions openEditorOptions = new OpenEditorOptions(context, editorClass);

                if (createEditor(openEditorOptions, editorPath))
                {
                    EditorState editorState = editorPath.getEditorState();
                    ret = editorState.getEditor();
                }
            }
        }
        finally
        {
            wc.hide();
        }

        return ret;
    }

    public Editor openEditor(OpenEditorOptions openEditorOptions)
    {
        Editor editor = null;
        
        EditorPathImpl editorPath = new EditorPathImpl();

        Context context = openEditorOptions.getContext();
        Class editorClass = openEditorOptions.getEditorClass();

        EditorCriteriaImpl editorCriteria; 
        
        // Without an explicit class, the search matches any editor for the context, and the
        // options get the best addin's class in case a new editor has to be created.
        if (editorClass == null)
        {
            editorCriteria = new EditorCriteriaImpl(context);

            EditorAddin editorAddin = getBestEditorAddin(context);
            if (editorAddin != null)
                openEditorOptions.setEditorClass(editorAddin.getEditorClass());

        }
        else
            editorCriteria = new EditorCriteriaImpl(context, editorClass);

        if (searchEditor(editorPath, editorCriteria))
        {
            // For an existing editor, nothing is activated unless flag value 1 is set. If flag
            // value 5 is also set, the editor is focused as well.
            int openFlags = openEditorOptions.getFlags();

            if (BitField.isSet(openFlags, 1))
            {
                if (BitField.isSet(openFlags, 5))
                {
                    focusEditor (editorPath);
                }
                else
                {
                    activateEditor (editorPath);
                }
            }
            
            // When an editor already exists, the current editor of its document is returned and no
            // new editor is created, even if the options named another class.
            TabGroupState tabGroupState = editorPath.getTabGroupState();
            editor = tabGroupState.getCurrentEditor();
      
            updateContext(editor, context);
        }
        else if (createEditor(openEditorOptions, editorPath))
        {
            EditorState editorState = editorPath.getEditorState();

            // createEditor can report success while leaving the path without an editor state, so
            // the editor is read only when the state is present.
            if (editorState != null)
                editor = editorState.getEditor();
        }

        return editor;
    }
    
    boolean focusEditor(EditorPathImpl editorPath)
    {
        boolean ret = false;

        // Focus is given only after activation succeeds. A failed activation leaves focus where it
        // was and returns false.
        if (activateEditor(editorPath))
        {
            TabGroup tabGroup = editorPath.getTabGroup();
            tabGroup.focusCurrentEditor();
            ret = true;
        }

        return ret;
    }

    private void focusActiveEditor()
    {
        EditorPathImpl editorPath = new EditorPathImpl();
        // Used after closing editors to give focus back to whatever editor is current. Nothing
        // happens when no editor is current.
        if (getCurrentEditorPath(editorPath))
        {
            focusEditor(editorPath);
        }
    }

    private boolean focusEditor(Class editorClass, Context context, EditorPathImpl editorPath)
    {
        boolean ret = false;

        EditorCriteriaImpl editorCriteria = new EditorCriteriaImpl(context, editorClass);
        if (searchEditor(editorPath, editorCriteria))
        {
            if (focusEditor(editorPath))
            {
                ret = true;
            }
        }

        return ret;
    }

    private void holdOnToBuffer(Node node)
    {
        // Only text nodes have buffers to hold. Other nodes return without registering the close
        // listener.
        if (! (node instanceof TextNode))
            return;
      
        TextBuffer b =  ((TextNode)node).acquireTextBuffer(); 
        
        // Hold on to the TextBuffer, so it doesn't go away (in case
        // no other Nodes happen to be holding onto it), by storing
        // a strong reference to it
        _openBuffers.add(b);
        // Add a listener so that we can release the strong reference
        // when the Node is removed
        node.addNodeListener(_closeListener);                    
    }

    /*
    **  Returns true if an editor was created
    */
    boolean createEditor(OpenEditorOptions openEditorOptions, EditorPathImpl editorPath)
    {
        // Requires a node and at least one registered addin. The node's buffer is held only after
        // the editor was actually created.
        boolean ret = false;
     
        Context context = openEditorOptions.getContext();
        Node node = context.getNode();
        if (node != null)
        {
            List editorAddins = getAddins(node);
            if (!editorAddins.isEmpty())
            {
                EditorCreation editorCreation = new EditorCreation();
                editorCreation.setOpenEditorOptions(openEditorOptions);
                editorCreation.setEditorAddins(editorAddins);
                editorCreation.setEditorPath(editorPath);

                // The full addin list goes along with the creation request, not just the chosen
                // class.
                if (createEditor(editorCreation))
                {         
                    holdOnToBuffer(node);
                    
                    ret = true;
                }
            }
        }

        return ret;
    }

    private boolean createEditor(EditorCreation editorCreation)
    {
        boolean ret = false;

        Desktop desktop = getDesktop();
        
        // The caller's path both carries an optional target tab group in _tabGroupPos (-1 for
        // none) and receives the location of the new editor.
        EditorPathImpl editorPath = editorCreation.getEditorPath();
        int refPosition = 0;
        TabGroup refTabGroup = null;

        OpenEditorOptions openEditorOptions = editorCreation.getOpenEditorOptions();

        EditorPath positionReference = openEditorOptions.getPositionReference();
        // A reference position is used only when the reference is an EditorPathImpl. Otherwise
        // refTabGroup stays null and refPosition stays 0.
        if (positionReference instanceof EditorPathImpl)
        {
          EditorPathImpl refEditorPath = (EditorPathImpl)positionReference;
          refTabGroup = refEditorPath.getTabGroup();
          refPosition = openEditorOptions.getPosition();
        }
        
        TabGroup tabGroup;
        boolean isNewTabGroup;
        // Chooses the tab group. With no current tab group, a new one is made. With a reference at
        // position 4, the reference group is reused. With a reference at any other position, a new
        // group is made. With no reference, the current group is used. A preset _tabGroupPos wins
        // over all of these.
        if (editorPath._tabGroupPos == -1)
        {
            int currentTabGroupPos = desktop.getCurrentTabGroupPos();
            if (currentTabGroupPos == -1)
            {                
                tabGroup = new TabGroup();
                isNewTabGroup = true;
            }
            else
            {
                if (refTabGroup != null)
                {
                  if (refPosition == 4)
                  {
                      tabGroup = refTabGroup;
                      isNewTabGroup = false;
                      
                      // Can't assume that the current tab group is the one we 
                      // want, because then the directive to open the
                      // editor in a new split might get ignored, so we
                      // need to do a new search to reset the editorPath.
                      searchEditor(editorPath, new EditorCriteriaImpl(tabGroup));
                  }
                  else
                  {
                      tabGroup = new TabGroup();
                      isNewTabGroup = true;
                  }
                }
                else
                {
                  editorPath._tabGroupPos = currentTabGroupPos;
                  tabGroup = desktop.getTabGroup(currentTabGroupPos);
                  isNewTabGroup = false;
                }
            }
        }
        else
        {
            tabGroup = desktop.getTabGroup(editorPath._tabGroupPos);
            isNewTabGroup = false;
        }

        // A new tab group joins the desktop only after the state is added to it, docked by a
        // constraint built from the reference group and position (null and 0 when there is no
        // reference).
        if (tabGroup.addTabGroupState(editorCreation))
        {
            if (isNewTabGroup)
            {
                DockLayoutConstraint constraint = new DockLayoutConstraint(refTabGroup, refPosition, 1, null);
                editorPath._tabGroupPos = desktop.addTabGroup(tabGroup, constraint);
            }
            
            int creationFlags = openEditorOptions.getFlags();
            
            // With flag value 1 the new editor must also activate. On success its context is
            // raised in the recent-files list. On failure the just-added state is closed again if
            // its position was recorded. Without the flag, adding the state counts as success.
            if (BitField.isSet(creationFlags, 1))
            {
                ret = tabGroup.activateEditor(editorPath);
                if (ret)
                {
                    EditorState editorState = editorPath.getEditorState();

                    EditorAddin editorAddin = editorState.getEditorAddin();
                    Context context = openEditorOptions.getContext();
                    raiseContextInLRUList(context, editorAddin);
                }
                else if (editorPath._tabGroupStatePos != -1)
                {
                    tabGroup.closeTabGroupState(editorPath._tabGroupStatePos);
                }
            }
            else
                ret = true;

            if (ret)
            {
                // After success, flag value 8 marks the context as explicit in the recent-files
                // list, flag value 2 validates the tab group, and flag value 5 focuses its current
                // editor.
                if (BitField.isSet(creationFlags, 8))
                {
                    Context context = openEditorOptions.getContext();
                    _recentFilesLRU.setExplicit(context, true);
                }
                
                if (BitField.isSet(creationFlags, 2))
                {
                    tabGroup.validate();
                }
                
                if (BitField.isSet(creationFlags, 5))
                {
                    tabGroup.focusCurrentEditor();
                }
            }
         }

        return ret;
    }

    public boolean activateEditor(EditorPathImpl editorPath)
    {
        return getDesktop().activateEditor(editorPath);
    }

    /**
     *  Activates the current Editor Frame
     */
    public void activateCurrentEditorFrame()
    {
        // -1 means the desktop has no current tab group, and then nothing is focused.
        int currentTabGroupPos = _desktop.getCurrentTabGroupPos();
        if (currentTabGroupPos != -1)
        {
            TabGroup tabGroup = _desktop.getTabGroup(currentTabGroupPos);
            tabGroup.focusCurrentEditor();
        }
    }

    /**
     * Returns a List of EditorState objects.
     */
    public List findEditors(Context context)
    {
        // Concatenates the editor states found for the context in each tab group, in desktop
        // order.
        ArrayList list = new ArrayList();

        int tabGroupCount = _desktop.getTabGroupCount();
        for (int i=0; i < tabGroupCount; i++)
        {
            TabGroup tabGroup = _desktop.getTabGroup(i);
            List subList = tabGroup.findEditors(context);
            list.addAll(subList);
        }
            
        return list;
    }

    /**
     * @return a List of all Editors.
     */
    public List getAllEditors()
    {
        ArrayList list = new ArrayList();

        int tabGroupCount = _desktop.getTabGroupCount();
        for (int i=0; i < tabGroupCount; i++)
        {
            TabGroup tabGroup = _desktop.getTabGroup(i);
            List subList = tabGroup.getAllEditors();
            list.addAll(subList);
        }
            
        return list;
    }

    public Editor getCurrentEditor()
    {
        Editor ret = null;

        // Null when the desktop has no current tab group.
        int currentTabGroupPos = _desktop.getCurrentTabGroupPos();
        if (currentTabGroupPos != -1)
        {
            TabGroup tabGroup = _desktop.getTabGroup(currentTabGroupPos);
            ret = tabGroup.getCurrentEditor();
        }

        return ret;
    }

    public JComponent getDesktopBackground()
    {
        return getDesktop().getDesktopBackground();
    }

    private boolean getCurrentEditorPath(EditorPathImpl editorPath)
    {
        return _desktop.getCurrentEditorPath(editorPath);
    }

    /**
     * Returns a shared context menu.
     */
    final public synchronized ContextMenu getContextMenu()
    {
        // Built once under the method's lock. The listener adds the shared items each time the
        // menu is about to show, and the items themselves are created below and published through
        // EditorConstants.
        if (CONTEXT_MENU == null)
        {
            CONTEXT_MENU = new ContextMenu(new MnemonicSolver());

            ContextMenuListener listener = new ContextMenuListener()
            {
                public boolean handleDefaultAction(Context context)
                {
                    return false;
                }
                
                public void menuWillShow(ContextMenu popup)
                {
                    popup.add(EditorConstants.CUT_ITEM, MenuConstants.SECTION_EDIT_CTXT_MENU, true);
                    popup.add(EditorConstants.COPY_ITEM, MenuConstants.SECTION_EDIT_CTXT_MENU, true);
                    popup.add(EditorConstants.PASTE_ITEM, MenuConstants.SECTION_EDIT_CTXT_MENU, true);
                    popup.add(EditorConstants.ALL_ITEM, MenuConstants.SECTION_EDIT_CTXT_MENU, true);
                    
                    JMenuItem navigateItem = EditorConstants.NAVIGATE_ITEM;
                    // The navigate item is updated with the popup's context before it is added, so
                    // its enabled state matches what the menu was opened on.
                    if (navigateItem != null)
                    {
                      IdeAction navigateAction = (IdeAction)navigateItem.getAction();
                      navigateAction.updateAction(popup.getContext());
                      popup.add(navigateItem, MenuConstants.SECTION_NAVIGATE_CTXT_MENU, true);
                    }
                }
                
                public void menuWillHide(ContextMenu popup)
                {
                }
            };
            
            CONTEXT_MENU.addContextMenuListener(listener);
            
            // Add "Select in navigator"
            IdeAction action = IdeAction.find(57);
            // The listener reads NAVIGATE_ITEM only when the menu shows, so assigning it after the
            // listener is registered is enough.
            EditorConstants.NAVIGATE_ITEM =
                CONTEXT_MENU.createMenuItem(action,
                                            MenuConstants.WEIGHT_NAVIGATE_SELECT_IN_NAVIGATOR);
            
            // Add undo/redo/cut/copy/paste menu actions
            action = IdeAction.find(IdeActions.UNDO);
            EditorConstants.UNDO_ITEM =
                CONTEXT_MENU.createMenuItem(action, 1.0f);
      
            action = IdeAction.find(IdeActions.REDO);
            EditorConstants.REDO_ITEM =
                CONTEXT_MENU.createMenuItem(action,
                                            MenuConstants.WEIGHT_EDIT_REDO);
      
            action = IdeAction.find(IdeActions.CUT);
            EditorConstants.CUT_ITEM =
                CONTEXT_MENU.createMenuItem(action, MenuConstants.WEIGHT_EDIT_CUT);
      
            action = IdeAction.find(IdeActions.COPY);
            EditorConstants.COPY_ITEM =
                CONTEXT_MENU.createMenuItem(action, MenuConstants.WEIGHT_EDIT_COPY);
      
            action = IdeAction.find(IdeActions.PASTE);
            EditorConstants.PASTE_ITEM =
                CONTEXT_MENU.createMenuItem(action, MenuConstants.WEIGHT_EDIT_PASTE);
            
            action = IdeAction.find(IdeActions.EXTENDED_PASTE);
            EditorConstants.EXTENDED_PASTE_ITEM =
                 CONTEXT_MENU.createMenuItem(action, MenuConstants.WEIGHT_EDIT_EXTENDED_PASTE);
            
            action = IdeAction.find(IdeActions.SELECT_ALL);
            EditorConstants.ALL_ITEM =
                CONTEXT_MENU.createMenuItem(action, MenuConstants.WEIGHT_EDIT_SELECT_ALL);
      
            //
            // Add listeners, if any, registered via the context menu
            // listeners hook, at the end of the list.
            //
      
            ContextMenuListenersHook hook = 
                (ContextMenuListenersHook)javax.ide.extension.ExtensionRegistry.getExtensionRegistry().getHook(ContextMenuListenersHook.ELEMENT);

            // Without the hook, only the built-in listener is attached.
            if (hook != null)
            { 
                CONTEXT_MENU.addContextMenuListener(hook.getListener("editor"));
            }
        }

        return (CONTEXT_MENU);
    }

  public void replaceEditors(Context oldContext, Context newContext)
  {
      EditorCriteriaImpl editorCriteria = new EditorCriteriaImpl(oldContext);
      EditorPathImpl editorPath = new EditorPathImpl();
    
      // Only the first document found for the old context gets the new context. Other matches are
      // left unchanged.
      if (searchEditor(editorPath, editorCriteria))
      {
        TabGroupState tabGroupState
          = editorPath.getTabGroupState();
          
        tabGroupState.setContext(newContext);
      }
  }
  
  /**
   * Returns a List of EditorInfo objects
   * for all the Editors that are open.
   */
  public List getEditorsInfo()
  {
      ArrayList list = new ArrayList();
      // Collects whatever an EditorIterator built with 15 yields, in iteration order.
      EditorIterator toAdd = new EditorIterator(15);
      IdeUtil.addAll(list, toAdd);
      return list;
  }
  
  /**
   * @param listEditors a List of EditorState or Editor objects.
   */
  public void closeEditors(List listEditors)
  {
      EditorState[] editorStates = new EditorState[listEditors.size()];
      // Entries that are neither an EditorState nor an Editor, and editors the desktop search
      // cannot find, leave null slots, which the next closeEditors skips.
      for (int i=0; i < listEditors.size(); i++)
      {
          Object o = listEditors.get(i);
          if (o instanceof EditorState)
          {
              editorStates[i] = (EditorState)o;
          }
          else if (o instanceof Editor)
          {
              Editor editor = (Editor)o;
    
              EditorPathImpl editorPath = new EditorPathImpl();
              if (searchEditor(editorPath, new EditorCriteriaImpl(editor)))
              {
                  editorStates[i] = editorPath.getEditorState();
              }
          }
      }
    
      closeEditors(editorStates);
  }
    
  private void closeEditors(EditorState[] editorStates)
  {
      // Several editors of one document share a tab group state, so the set makes each document
      // close once.
      HashSet tabGroupStateSet = new HashSet();
    
      for (int i=0; i < editorStates.length; i++)
      {
          EditorState editorState = editorStates[i];
          if (editorState == null)
              continue;
    
          SplitPaneState parentSplitPaneState = editorState.getParentSplitPaneState();  
          TabGroupState parentTabGroupState = parentSplitPaneState.getParentTabGroupState();
      
          tabGroupStateSet.add(parentTabGroupState);
      }
      
      TabGroupState[] tabGroupStates = new TabGroupState[tabGroupStateSet.size()];
      tabGroupStates = (TabGroupState[])tabGroupStateSet.toArray(tabGroupStates);
      closeEditors(tabGroupStates);
  }
    
     /**
    * @param tabGroupStates the tab group states to close
    */
   public void closeEditors(TabGroupState[] tabGroupStates)
    {
        // Check if a component of our desktop has the current focus
        Component permanentFocusOwner = KeyboardFocusManager
                                                      .getCurrentKeyboardFocusManager()
                                                      .getPermanentFocusOwner();
        // Focus goes back to an editor after closing only if a component inside the desktop had
        // permanent focus before closing began.
        boolean refocusEditor;
        if (permanentFocusOwner == null)
        {
            refocusEditor = false;
        }
        else
        {
            refocusEditor = SwingUtilities.isDescendingFrom(permanentFocusOwner, getDesktop());
        }

        // Focus changes are frozen during the close and unfrozen near the end of this method on
        // both the cancel and the close path.
        getDesktop().freezeFocusChanges(true);

        // Contexts may be removed immediately. Keep a copy of all selected editors
        // for recent files Lru removal later on.
        HashSet                                tabGroupStateSet    = new HashSet(Arrays.asList(tabGroupStates));
        // documentsToClose starts with every node whose state is closing, docsThatStayOpen
        // collects every node still shown elsewhere, and contextsAndDocs groups the closing nodes
        // by their context so each context is closed separately.
        HashSet<Node>                          documentsToClose    = new HashSet<Node>();
        HashSet<Node>                          docsThatStayOpen    = new HashSet<Node>();
        oracle.javatools.util.MultiMap<Context, Node> contextsAndDocs     = new oracle.javatools.util.MultiMap<Context, Node>();

        // Find all tab groups and splits that will be closed
        // While we're at it, also find all documents to close
        int tabGroupCount = getDesktop().getTabGroupCount();
        for (int i=0; i < tabGroupCount; i++)
        {
            TabGroup tabGroup = getDesktop().getTabGroup(i);

            int tabGroupStateCount = tabGroup.getTabGroupStateCount();
            for (int j=0; j < tabGroupStateCount; j++)
            {
                TabGroupState tabGroupState = tabGroup.getTabGroupState(j);

                boolean isClosing = tabGroupStateSet.contains(tabGroupState);

                // A new Context built from the state's context is used both to find the node and
                // as the contextsAndDocs key.
                Context context = new Context(tabGroupState.getContext());

                Node node = context.getNode();
                if (isClosing)  
                {
                  documentsToClose.add(node);
                  contextsAndDocs.add(context, node);
                }
                else
                {
                  docsThatStayOpen.add(node);          
                }
        
                int splitPaneStateCount = tabGroupState.getSplitPaneStateCount();
                for (int k=0; k < splitPaneStateCount; k++)
                {
                    SplitPaneState splitPaneState = tabGroupState.getSplitPaneState(k);

                    int nbrEditorStates = splitPaneState.getEditorStateCount();
      
                    for (int l=0; l < nbrEditorStates; l++)
                    {
                        EditorState editorState = splitPaneState.getEditorState(l);
                        Editor editor = editorState.getEditor();
                        if (editor != null)
                        {
                            // Dependent nodes of each editor are sorted the same way as the
                            // document itself: to closing when their state closes, otherwise to
                            // staying open.
                            Node[] dependentNodes = editor.getDependentNodes();
                            if (dependentNodes != null)
                            {
                                for (int m = 0; m < dependentNodes.length; m++)
                                {                                
                                    Node dependentNode = dependentNodes[m];
                                    if (isClosing)
                                    {
                                       // These are the documents found in groups that will be closed
                                       // Save them to the selected documents so they can be looked up
                                       // later on. Note: it's a candidate for the "closing list"
                                       documentsToClose.add(dependentNode);
                                       contextsAndDocs.add(context, dependentNode);
                                    }
                                    else
                                    {
                                      docsThatStayOpen.add(dependentNode);                              
                                    }
                                }
                            }
                        }
                    }
                }
            } // for j
        } // for i
      
        // If a given document is in more than one tab group state, and if one of the 
        // tab group states is being closed and the other is staying open, then we 
        // need to remove the document from the "groups to close" lists.
        // contextsAndDocs - for each context, a list of dependent nodes that are up for closing
        
        for (Collection<Node> nodes : contextsAndDocs.values()) 
        {
          // Example: node N is a dependent of closing document A and also of document B that stays
          // open. N is removed from A's list and from documentsToClose, so it gets no save prompt
          // and is not closed, while A's tab still closes.
          nodes.removeAll(docsThatStayOpen);          
        }        
        documentsToClose.removeAll(docsThatStayOpen);    

        // Use the registered close command, so hooks can intercept the
        // closing nodes and users can get save prompts
        IdeAction closeNodeAction = IdeActions.getFileCloseAction();
        String closeNodeCommand = closeNodeAction.getCommand();
        // The command comes from the registered file-close action. If that command is not a
        // CloseNodeCommand, a plain CloseNodeCommand is used so the save check and the close still
        // have a command.
        Command closeNodeCommandObject = CommandProcessor.createCommand(closeNodeCommand, new Context());        
        
        CloseNodeCommand cmd;
        if (closeNodeCommandObject instanceof CloseNodeCommand)
          cmd = (CloseNodeCommand)closeNodeCommandObject;
        else
          cmd = new CloseNodeCommand();
        
        // Prompt (or not), make sure to pass all the documents and not
        // just what was up for closing in the [dialog pane] context
        int status = cmd.checkSave(documentsToClose.iterator());
        
        // If cancelled, we're done
        if (status != 1)
        {
          // Start from the end so as not to affect the ordering
          int tabGroupCount1 = _desktop.getTabGroupCount();
        
          for (int i = tabGroupCount1 - 1; i >= 0; --i)
          {
            // Each tab group is asked to close those of the given states it contains.
            TabGroup tabGroup = _desktop.getTabGroup(i);
            tabGroup.close(tabGroupStates);
          }
        
          // Close the documents of each context; stop if the user cancels.
          for (Map.Entry<Context, Collection<Node>> entry : contextsAndDocs.entrySet()) 
          {
            Context context = entry.getKey();
                      
            Collection<Node> lstDocs = entry.getValue(); 
            
            // The single command object is reused for each context. Its context is reset and its
            // affected nodes cleared so the previous context's results do not carry over.
            cmd.setContext(context);
            
            cmd.clearAffectedNodes();
            
            
            assert (lstDocs != null) : "Bug 6157300 occurred with context " + context;
            
            // Closing stops at the first context whose close returns 1. Later contexts are not
            // closed and keep their explicit flag.
            status = cmd.close(lstDocs.iterator(), context, false, true);
            if (status == 1)
              break;
            
            // Only contexts that closed have their explicit flag cleared in the recent-files list.
            _recentFilesLRU.setExplicit(context, false);
          }   
        }
        
        getDesktop().freezeFocusChanges(false);

        // Restore focus to editor
        if (refocusEditor)
        {
            focusActiveEditor();
        }
    }
    
    public void activateEditor(EditorInfo editorInfo)
    {
        EditorPathImpl editorPath = new EditorPathImpl();
        EditorCriteriaImpl editorCriteria = new EditorCriteriaImpl(editorInfo);
        // Searches through the singleton, which is this object when created by createInstance.
        EditorManagerImpl editorManager = getInstance();
        if (editorManager.searchEditor(editorPath, editorCriteria))
        {
            activateEditor(editorPath);
        }
    }

    public void setExplicit(Editor editor, boolean explicit)
    {
        Context context = editor.getContext();
        _recentFilesLRU.setExplicit(context, explicit);
    }
    
    void raiseContextInLRUList(Context context, EditorAddin editorAddin)
    {
        String editorClassName = null;
        boolean canRaise = true;
        
        if (editorAddin != null)
        {
            // Only restorable contexts are raised when an addin is given. With a null addin the
            // context is always raised, with a null editor class name.
            canRaise = isRestorable(context, editorAddin);
            Class editorClass = editorAddin.getClass();
            // The stored name is the addin's class name, which getMostRecentEditorAddin later
            // resolves back to an addin.
            editorClassName = editorClass.getName();
        }
        
        if (canRaise)
            _recentFilesLRU.raiseContextInLRUList(context, editorClassName);
    }

    /**
     * Returns true if the context is restorable after the product is restarted.
     */
    public static boolean isRestorable(Context context, EditorAddin editorAddin)
    {
        // An addin whose "no-recent-file" attribute is Boolean.TRUE is excluded; so are contexts
        // with no node, no URL, or an "ide." protocol.
        if (Boolean.TRUE.equals(editorAddin.getAttribute("no-recent-file")))
            return false;
            
        // The addin is used before this check, so editorAddin must not be null. Example: a file
        // URL with no "restorable-from-url" attribute gives true, and a protocol of "ide.x" gives
        // false.
        if (context == null)
            return false;
            
        Node node = context.getNode();
        if (node == null)
            return false;
            
        URL url = node.getURL();
        if (url == null)
            return false;
                    
        String protocol = url.getProtocol();
        if (protocol == null)
            return false;
                
        if (protocol.startsWith("ide."))
            return false;
                            
        Boolean restorable = (Boolean)editorAddin.getAttribute("restorable-from-url");
        // An attribute set to false blocks restoring even for an ordinary URL.
        return (restorable == null) ? true : restorable.booleanValue();
    }

    void removeFromLRUList(Context context)
    {
        _recentFilesLRU.remove(context);
    }
    
    /*
    **  Finds the first free editor number after the explicitly assigned ones,
    **  or -1 if none is left
    */
    private static int getExplicitNumber()
    {
        EditorIterator editorIterator = new EditorIterator(3);
        // Works on the tab group states that an EditorIterator built with 3 yields, sorted by node
        // number.
        List tabGroupStates = Collections.list(editorIterator);

        Collections.sort(tabGroupStates,
            new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    TabGroupState ts1 = (TabGroupState)o1;
                    TabGroupState ts2 = (TabGroupState)o2;

                    // Subtraction is safe here because node numbers stay between -1 and 8.
                    return ts1.getNodeNumber() - ts2.getNodeNumber();
                }
            });
            
        // Example: sorted numbers [-1, 0, 1, 3] with the first explicit state at index 1. The slot
        // at 0 is taken, so found becomes 1, then 2 after number 1. At number 3, 2 is less than 3,
        // so 2 is returned.
        int found = 0;
        int i;
        // Establish a starting point up to the 
        // first explicitly edited document
        for (i=0; i < tabGroupStates.size(); i++)
        {
            TabGroupState tabGroupState = (TabGroupState)tabGroupStates.get(i);
            if (tabGroupState.isExplicit())
            {
                break;
            }
        }
        
        // Find the first empty slot
        while (i < tabGroupStates.size())
        {
            TabGroupState tabGroupState = (TabGroupState)tabGroupStates.get(i);
            int assignedNumber = tabGroupState.getNodeNumber();
            if (found < assignedNumber)
                break;
            
            ++i;
            ++found;
        }
        // Numbers 0 to 8 are the only ones the commands can reach, so reaching 9 means no slot is
        // free.
        if (found >= MAX_ACCELERATOR)
            found = -1;

        return found;
    }

    EditorsOptions getEditorsOptions()
    {
        if (_editorsOptions == null)
        {
            // The options are stored under "editors-options" in the "oracle.ide" client settings.
            // A missing entry is created and stored, so later lookups find the same object.
            ClientSetting settings = ClientSetting.findOrCreate("oracle.ide");
            _editorsOptions = (EditorsOptions)settings.getData("editors-options");

            if (_editorsOptions == null)
            {
                _editorsOptions = new EditorsOptions();
                settings.putData("editors-options", _editorsOptions);
            }
        }

        return _editorsOptions;
    }
    
    public EditorPath searchEditor(Node node)
    {
        // Null when no document matches the node, so callers test for null rather than reading
        // path fields.
        EditorPathImpl ret = null;

        EditorPathImpl editorPath = new EditorPathImpl();
        if (searchEditor(editorPath, new EditorCriteriaImpl(node)))
        {
            ret = editorPath;
        }

        return ret;        
    }  
            
    /* 
     * View bookkeeping and LayoutListener methods
     */
    public void addView(ViewId id, View view)
    {
        _idsToViews.put(id, view);
        _viewsToIds.put(view, id);
    }
    
    public View getView(ViewId id)
    {
        return (View)_idsToViews.get(id);
    }
    
    public void removeView(View view)
    {
        // A view that was never added has no id, and then neither map changes.
        Object id = _viewsToIds.get(view);
        if (id != null)
        {
            _idsToViews.remove(id);
            _viewsToIds.remove(view);
        }
    }
        
    public void addOpenedViews(Layout layout, List openedList)
    {
        // Adds every registered view, whatever the layout passed in.
        Iterator iterator = _viewsToIds.keySet().iterator();
        while (iterator.hasNext())
        {
            openedList.add(iterator.next());            
        }
    }

    public void save(Layout layout)
    {
        // The desktop saves its own layout before the editor listeners run. Each listener is
        // timed, and a failing one is reported without stopping the rest.
        getDesktop().saveLayout();      
        // Notify all editors and allow them to save their
        // information
        Iterator iter = _layoutListener.values().iterator();
        while (iter.hasNext())
        {
            BaseLayoutListener listener = (BaseLayoutListener)iter.next();
            try
            {
              long startTime = System.nanoTime();
              listener.save(layout);
              long endTime = System.nanoTime();
              PerformanceLogger.get().log("BaseLayoutListener.save", 
                listener.getClass().getName(), endTime - startTime);
            }
            catch (Exception e)
            {
              FeedbackManager.reportException(e);
            }
        }
    }

    public void init(Layout layout)
    {
        // Mirrors save: the desktop loads its layout first, then each editor layout listener gets
        // init with the same timing and error handling.
        getDesktop().loadLayout();      
        // Notify all editors and allow them to restore their
        // information
        Iterator iter = _layoutListener.values().iterator();
        while (iter.hasNext())
        {
            BaseLayoutListener listener = (BaseLayoutListener)iter.next();
            try
            {
              long startTime = System.nanoTime();
              listener.init(layout);
              long endTime = System.nanoTime();
              PerformanceLogger.get().log("BaseLayoutListener.init", 
                listener.getClass().getName(), endTime - startTime);
            }
            catch (Exception e)
            {
              FeedbackManager.reportException(e);
            }
        }
    }

    public void close(Layout layout)
    {
    }
    
    /**
     * Called when the active view changes.  All required state changes 
     * that result from the new active view should occur during 
     * activeViewChanged.
     */
    public void activeViewChanged(ActiveViewEvent e)
    {
        View oldView = e.getOldView();
        // Deactivation of the old editor is always fired before activation of the new one, so
        // listeners see the switch in that order.
        if (oldView instanceof Editor)
        {
            Editor editor = (Editor)oldView;
            fireEditorEvent(EDITOR_EVENT_DEACTIVATED, editor);
        }
        View newView = e.getNewView();
        if (newView instanceof Editor)
        {
            Editor editor = (Editor)newView;
            fireEditorEvent(EDITOR_EVENT_ACTIVATED, editor);
        }        
    }

    /**
     * @param context The context from which the command has been selected.
     * @return false if this controller should be called again in case the
     * underlying context has changed.
     */
    public boolean handleEvent(IdeAction action, Context context)
    {
        // Returns false only when the id is none of the known commands and no assign command
        // matches, so other controllers may handle it.
        int commandId = action.getCommandId();

        if (commandId == IdeActions.CLOSE
          ||  commandId == 70
          ||  commandId == 71
          ||  commandId == NEXT_PANE_CMD_ID
          ||  commandId == PREV_PANE_CMD_ID
          ||  commandId == 40
          ||  commandId == 41
          ||  commandId == 42
          ||  commandId == 43
          ||  isGoto_n(action)
          ||  isWindow_n(action)
          )
        {
            // Close, the 70 and 71 commands, pane and editor switching, next and previous
            // document, and numbered go-to and window commands all pass false, so no editor is
            // forced to take focus afterwards.
            handleWithoutFocus(action, context, false);
        }
        else if (commandId == SYSTEM_MENU_CMD_ID)
        {
            whenShowSystemMenu();
        }
        else if (commandId == NAVIGATE_LRU_FILES_CMD_ID)
        {
            whenNavigateLRUFiles();
        } 
        else if (commandId == SHOW_DROPDOWN_CMD_ID)
        {
            Desktop desktop = getDesktop();
            int currentTabGroupPos = desktop.getCurrentTabGroupPos();
            if (currentTabGroupPos != -1)
            {
                TabGroup tabGroup = desktop.getTabGroup(currentTabGroupPos);
                tabGroup.showDropDownMenu();
            }
        }
        else if (commandId == CLOSE_OTHERS_CMD_ID)
        {
            whenCloseOthers(context);
        }
        else if (commandId == IdeActions.CLOSE_ALL)
        {
            List editorsInfo = getEditorsInfo();
            closeEditors(editorsInfo);
        }
        else if (commandId == MAXIMIZE_TAB_GROUP_CMD_ID)
        {
            whenMaximizeTabGroup(context);
        }
        else if (commandId == RESTORE_TAB_GROUPS_CMD_ID)
        {
            whenRestoreTabGroups();
        }
        else if (commandId == TOGGLE_MAXIMIZE_RESTORE_TAB_GROUP_CMD_ID)
        {
            // Toggles based on the current state: a maximized tab group is restored, anything else
            // is maximized.
            if (isTabGroupMaximized(context))
                whenRestoreTabGroups();
            else
                whenMaximizeTabGroup(context);
        }
        else if (commandId == SPLIT_DOCUMENT_CMD_ID)
        {
            // Find the editor corresponding to the given Context 
            // and split its first splitable pane.
            EditorPathImpl editorPath = new EditorPathImpl();
            // The document is activated first so the split happens where the user sees it. Only
            // the first splitable pane is split, and _panePos records which one.
            if (searchEditor(editorPath, new EditorCriteriaImpl(context)))
            {
                activateEditor(editorPath);

                TabGroupState tabGroupState = editorPath.getTabGroupState();
                int splitPaneStateCount = tabGroupState.getSplitPaneStateCount();

                boolean done = false;
                for (int splitPaneStatePos=0; !done && splitPaneStatePos < splitPaneStateCount; ++splitPaneStatePos)
                {
                    SplitPaneState splitPaneState = tabGroupState.getSplitPaneState(splitPaneStatePos);
                    if (splitPaneState.isSplitable())
                    {
                        editorPath._panePos = splitPaneStatePos;
                        TabGroup tabGroup = editorPath.getTabGroup();

                        tabGroup.splitPane(editorPath);

                        done = true;
                    }
                }       
            }
        }
        else if (commandId == UNSPLIT_DOCUMENT_CMD_ID)
        {
            EditorPathImpl editorPath = new EditorPathImpl();
            if (searchEditor(editorPath, new EditorCriteriaImpl(context)))
            {
                activateEditor(editorPath);

                // Refreshes the path from the tab group's current editor before unsplitting. The
                // editor in pane 0 is then activated and the desktop revalidated for the new
                // layout.
                TabGroup tabGroup = editorPath.getTabGroup();
                // Activate the editor in the first pane
                tabGroup.getCurrentEditorPath(editorPath);
                tabGroup.unsplitPane(editorPath);
                editorPath._panePos = 0;
                tabGroup.activateEditor(editorPath);

                _desktop.revalidate();
            }
        }
        else if (commandId == DETACH_DOCUMENT_CMD_ID)
        {
            EditorPathImpl editorPath = new EditorPathImpl();
    
            // Detaches nothing when no document matches the context.
            if (searchEditor(editorPath, new EditorCriteriaImpl(context)))
                _desktop.detachEditor(editorPath);            
        }
        else if (commandId == REGROUP_DOCUMENTS_CMD_ID)
        {
            _desktop.reattachEditors();
        }
        else if (commandId == IdeActions.REFRESH)
        {
            whenRefresh();
        }
        else
        {
            // Assign commands are handled last. Any id they do not match makes the method return
            // false.
            if (!handleAssign_n(action))
            {
                return false;
            }
        }

        return true;
    }

    private void updateRefresh(IdeAction action)
    {
      // Enabled when the current editor has a node
      boolean isEnabled = false;
      // Enabled only when a current editor exists and its context has a node, which is what
      // whenRefresh reloads.
      Editor currentEditor = getCurrentEditor();
      if (currentEditor != null)
      {
        Context context = currentEditor.getContext();
        Node node = context.getNode();
        if (node != null)
        {
          isEnabled = true;
        }
      }
      action.setEnabled(isEnabled);
    }
    
    private void whenRefresh()
    {
      Editor currentEditor = getCurrentEditor();
      Context context = currentEditor.getContext();
      Node node = context.getNode();
      if (node != null)
      {
        // Reloads the buffers of only the current editor's node.
        NodeUtil.reloadBuffers(Collections.singletonList(node), true);
      }      
    }
    
    /**
     * Brings up the "recent files" dialog
     */
    private void whenNavigateLRUFiles()
    {
        // The dialog gets the current recent-files array, taken when the command runs.
        RecentFile[] recentFiles = _recentFilesLRU.getRecentFiles();
        IdeMainWindow mainWindow = Ide.getMainWindow();     
        LastUsedFiles.runDialog(mainWindow, recentFiles);

    }
    

    private void handleWithoutFocus(IdeAction action, Context context, boolean focusEditor)
    {
        int commandId = action.getCommandId();

        if (commandId == IdeActions.CLOSE)
        {
            whenCloseEditor(context);
        }
        else if (commandId == 70)
        {
            whenActivateLeftNode();
        }
        else if (commandId == 71)
        {
            whenActivateRightNode();
        }
        else if (commandId == NEXT_PANE_CMD_ID || commandId == PREV_PANE_CMD_ID)
        {
            // Pane switching is delegated to the current document, which receives the raw command
            // id.
            Desktop desktop = getDesktop();
            int currentTabGroupPos = desktop.getCurrentTabGroupPos();
            TabGroup tabGroup = desktop.getTabGroup(currentTabGroupPos);
            TabGroupState currentTabGroupState = tabGroup.getCurrentTabGroupState();
            currentTabGroupState.handleEvent(commandId);
        }
        else if (commandId == 40 || commandId == 41)
        {
            // Commands 40 and 41 go down one more level, to the current split pane of the current
            // document.
            Desktop desktop = getDesktop();
            int currentTabGroupPos = desktop.getCurrentTabGroupPos();
            TabGroup tabGroup = desktop.getTabGroup(currentTabGroupPos);
            TabGroupState currentTabGroupState = tabGroup.getCurrentTabGroupState();
            SplitPane currentSplitPane = currentTabGroupState.getCurrentSplitPane();
            currentSplitPane.handleEvent(commandId);
        }
        else if (commandId == 42)
        {
            whenNextEditorFrame(context);
        }
        else if (commandId == 43)
        {
            whenPrevEditorFrame(context);
        }
        else if (handleGoto_n(action))
        {
        
        }
        else if (handleWindow_n(action))
        {
        
        }

        // Every caller shown passes false, so focus is not moved here.
        if (focusEditor)
            focusActiveEditor();
    }

    private boolean isGoto_n(IdeAction action)
    {
        int commandId = action.getCommandId();

        // A linear scan of the nine activate ids. It only reports whether the id is one of them.
        for (int i=0; i < _activateCmdId.length; i++)
        {
            int assignCmdId = _activateCmdId[i];
           if (assignCmdId == commandId)
           {
               return true;
           }
        }

        return false;
    }

    private boolean handleGoto_n(IdeAction action)
    {
        int commandId = action.getCommandId();

        for (int i=0; i < _activateCmdId.length; i++)
        {
            int assignCmdId = _activateCmdId[i];
            if (assignCmdId == commandId)
            {
                EditorPathImpl editorPath = new EditorPathImpl();
                // Index i is the document number. The command counts as handled even when no
                // document carries that number.
                if (searchEditor(editorPath, new EditorCriteriaImpl(i)))
                    activateEditor(editorPath);

                return true;
            }
        }

        return false;
    }

    private boolean handleAssign_n(IdeAction action)
    {
        int commandId = action.getCommandId();

        for (int i=0; i < _assignCmdId.length; i++)
        {
            int assignCmdId = _assignCmdId[i];
            if (assignCmdId == commandId)
            {
                // Give number i to the current document; a different document
                // that had it gets the next free number.
                EditorPathImpl currentEditorPath = new EditorPathImpl();
                // Nothing changes when no editor is current, but the command still counts as
                // handled.
                if (getCurrentEditorPath(currentEditorPath))
                {

                    TabGroupState currentTabGroupState = currentEditorPath.getTabGroupState();
                    TabGroupState reassignTabGroupState = null;

                    EditorPathImpl reassignEditorPath = new EditorPathImpl();
                    if (searchEditor(reassignEditorPath, new EditorCriteriaImpl(i)))
                    {
                        reassignTabGroupState = reassignEditorPath.getTabGroupState();
                    }

                    // Example: current document A, document B holds number 2, and assign-2 is run.
                    // B drops to -1, A takes 2, and B then gets the first free number from
                    // getExplicitNumber. If A already holds 2, nothing changes.
                    if (reassignTabGroupState == null)
                    {
                        currentTabGroupState.setNodeNumber(i);
                    }
                    else if (reassignTabGroupState != currentTabGroupState)
                    {
                      
                        // B is set to -1 and A takes number i before the free-slot search, so the
                        // search sees i as occupied and B sorts below the numbered documents.
                        reassignTabGroupState.setNodeNumber(-1);
                        
                        currentTabGroupState.setNodeNumber(i);

                        int newNumber = getExplicitNumber();
                        reassignTabGroupState.setNodeNumber(newNumber);
                    }
                }

                return true;
            }
        }

        return false;
    }

    private boolean isWindow_n(IdeAction action)
    {
        int commandId = action.getCommandId();
        
        // True only when the id is a window-list id and its action still holds a live tab group
        // state.
        TabGroupState tabGroupState = getTabGroupStateFromWindowMenu(commandId);
        if (tabGroupState != null)
            return true;
        
        return false;
    }

    private boolean handleWindow_n(IdeAction action)
    {
        int commandId = action.getCommandId();
        
        TabGroupState tabGroupState = getTabGroupStateFromWindowMenu(commandId);
        if (tabGroupState != null)
        {
            EditorPathImpl editorPath = new EditorPathImpl();
            if (searchEditor(editorPath, new EditorCriteriaImpl(tabGroupState)))
                activateEditor(editorPath);

            return true;
        }

        return false;
    }

    private void whenMaximizeTabGroup(Context context)
    {
        // The tab group comes from the context's document, or the current tab group if none
        // matches. It can be null when the desktop is empty.
        TabGroup tabGroup = getTabGroupFromContext(context);

        Desktop desktop = getDesktop();
        desktop.maximizeTabGroup(tabGroup);
    }

    private void whenRestoreTabGroups()
    {
        Desktop desktop = getDesktop();
        desktop.restoreTabGroups();
    }

    private boolean isTabGroupMaximized(Context context)
    {
        if (context == null)
            return false;
        
        // If the editor area isn't maximized, no tab group is.
        MainWindowImpl mainWindow = (MainWindowImpl)Ide.getMainWindow();
        // Returns false unless the main window reports maximized window type 2. Only then is the
        // tab group itself checked.
        if (mainWindow.getMaximizedWindowType() != 2)
        {
            return false;
        }

        Desktop desktop =  getDesktop();

        TabGroup tabGroup = getTabGroupFromContext(context);
        return desktop.isTabGroupMaximized(tabGroup);
    }

    private TabGroup getTabGroupFromContext(Context context)
    {
        EditorPathImpl editorPath = new EditorPathImpl();
        // Falls back to the current tab group when the context matches no document, and returns
        // null when there is none.
        if (searchEditor(editorPath, new EditorCriteriaImpl(context)))
        {
            return editorPath.getTabGroup();
        }
        else
        {
            Desktop desktop =  getDesktop();

            int currentTabGroupPos = desktop.getCurrentTabGroupPos();
            if (currentTabGroupPos != -1)
            {
                return desktop.getTabGroup(currentTabGroupPos);
            }
        }

        return null;
    }

    private void whenCloseOthers(Context context)
    {
        // Keeps the context's document, or the current document if the context matches none. If
        // neither exists, the kept state is null and every document is closed.
        TabGroupState tabGroupStateToKeep = null;

        Desktop desktop =  getDesktop();
        EditorPathImpl editorPath = new EditorPathImpl();
        if (searchEditor(editorPath, new EditorCriteriaImpl(context)))
        {
            tabGroupStateToKeep = editorPath.getTabGroupState();
        }
        else
        {
            int currentTabGroupPos = desktop.getCurrentTabGroupPos();
            if (currentTabGroupPos != -1)
            {
                TabGroup tabGroup = desktop.getTabGroup(currentTabGroupPos);
                tabGroupStateToKeep = tabGroup.getCurrentTabGroupState();
            }
        }
        
        int tabGroupCount = desktop.getTabGroupCount();
        ArrayList tabGroupStateToClose = new ArrayList();
        // Collects documents from every tab group, visible or not, apart from the one kept.
        for (int tabGroupPos=0; tabGroupPos < tabGroupCount; ++ tabGroupPos)
        {
            TabGroup tabGroup = desktop.getTabGroup(tabGroupPos);
            int tabGroupStateCount = tabGroup.getTabGroupStateCount();
            for (int i=0; i < tabGroupStateCount; ++i)
            {
                TabGroupState tabGroupState = tabGroup.getTabGroupState(i);
                if (tabGroupState != tabGroupStateToKeep)
                    tabGroupStateToClose.add(tabGroupState);
            }
        }

        TabGroupState[] tabGroupStates = new TabGroupState[tabGroupStateToClose.size()];

        tabGroupStateToClose.toArray(tabGroupStates);
        closeEditors(tabGroupStates);
    }

    private void whenShowSystemMenu()
    {
        int currentTabGroupPos =  getDesktop().getCurrentTabGroupPos();
        if (currentTabGroupPos != -1)
        {
            TabGroup tabGroup =  getDesktop().getTabGroup(currentTabGroupPos);
            tabGroup.whenShowSystemMenu();
        }
    }

    /**
     * The action's "UserData" value is read as a WeakReference to a tab group state. A reference
     * whose state has been collected yields null, as does a missing reference.
     */
    private TabGroupState getTabGroupStateFromWindowMenu(int commandId)
    {
        for (int i=0; i < _windowListCmdID.length; i++)
        {
            if (_windowListCmdID[i] == commandId)
            {
                IdeAction act = IdeAction.find(_windowListCmdID[i]);
                WeakReference ref = (WeakReference)act.getValue("UserData");
                if (ref != null)
                {
                    TabGroupState tabGroupState = (TabGroupState)ref.get();
                    return tabGroupState;
                }
            }
        }
        return null;
    }

    
    /**
     * Activates the next TabGroup/Document.
     */
    private void whenNextEditorFrame(Context context)
    {
        // From a menu, next goes to the second entry of the ordered list (or the only entry when
        // there is just one); previous goes to the last.
        if (isMenuAction(context))
        {
            // Example: with three documents index 1 is used, and with one document Math.min picks
            // index 0.
            TabGroupState tabGroupState = (TabGroupState)_orderedDocumentList.get(Math.min(1, _orderedDocumentList.size() - 1));
            activateEditor(tabGroupState);
        }
        else if ( EDITOR_SELECTOR.sizeOfDisplayables() > 1 ){
          // Keyboard switching goes through the shared selector only when more than one item can
          // be displayed. Otherwise the command does nothing.
          EDITOR_SELECTOR.selectNext(_orderedDocumentList);
        }
    }

    /**
     * Activates the previous TabGroup/Document.
     */
    private void whenPrevEditorFrame(Context context)
    {
        // If menu button is selected, just switch to last node
        if (isMenuAction(context))
        {
            TabGroupState tabGroupState = (TabGroupState)_orderedDocumentList.getLast();
            activateEditor(tabGroupState);
        }
        else if ( EDITOR_SELECTOR.sizeOfDisplayables() > 1 ){
          EDITOR_SELECTOR.selectPrevious(_orderedDocumentList);
        }
    }

    void activateEditor(TabGroupState tabGroupState)
    {
        EditorPathImpl editorPath = new EditorPathImpl();
        // The search result is not checked, so activation is attempted with whatever the search
        // left in the path.
        searchEditor(editorPath, new EditorCriteriaImpl(tabGroupState));
        activateEditor(editorPath);        
    }
    
    /**
     * Did the action occur from a menu ?
     */
    private static boolean isMenuAction(Context context)
    {
        EventObject event = context.getEvent();
        if (event instanceof ActionEvent)
        {
            ActionEvent actionEvent = (ActionEvent)event;
            Object actionEventSource = actionEvent.getSource();
            // Only action events whose source is a menu element count. Key events and toolbar
            // sources take the selector path.
            return (actionEventSource instanceof MenuElement);         
        }
        return false;
    }

    public void addToNodeList(TabGroupState tabGroupState)
    {
        // Removing first keeps each state in the list at most once and moves a reused state to the
        // end.
        _orderedDocumentList.remove(tabGroupState);
        _orderedDocumentList.addLast(tabGroupState);    
    }

    public void removeFromNodeList(TabGroupState tabGroupState)
    {
        _orderedDocumentList.remove(tabGroupState);            
    }

    void moveTabGroupStateSwitchToTop(TabGroupState tabGroupState)
    {
    	// Puts the state at the front, so getWindowList numbers it 1 and the menu form of next
    	// moves it to index 1 once another state is raised.
    	_orderedDocumentList.remove(tabGroupState);
    	_orderedDocumentList.addFirst(tabGroupState);
    }

    private void whenWindowMenuActivates(TabGroupState tabGroupState)
    {
        EditorPathImpl editorPath = new EditorPathImpl();
        if (searchEditor(editorPath, new EditorCriteriaImpl(tabGroupState)))
            activateEditor(editorPath);
    }

    private void whenActivateRightNode()
    {
        int currentTabGroupPos =  _desktop.getCurrentTabGroupPos();
        TabGroup tabGroup =  _desktop.getTabGroup(currentTabGroupPos);
        tabGroup.whenActivateRightNode();
    }

    private void whenActivateLeftNode()
    {
        int currentTabGroupPos =  _desktop.getCurrentTabGroupPos();
        TabGroup tabGroup =  _desktop.getTabGroup(currentTabGroupPos);
        tabGroup.whenActivateLeftNode();
    }
    
    private void whenCloseEditor(Context context)
    {
        EditorPathImpl contextEditorPath = new EditorPathImpl();
        EditorCriteriaImpl editorCriteria = new EditorCriteriaImpl(context);
        if (searchEditor(contextEditorPath, editorCriteria))
        {           
            // Closes the whole document that owns the matching editor, not just one editor in it.
            whenCloseEditor(contextEditorPath);
        }
    }

    private void whenCloseEditor(EditorPathImpl editorPath)
    {  
        TabGroupState tabGroupState = editorPath.getTabGroupState();
        closeEditors(new TabGroupState[] {  tabGroupState } );
    }
  
    
    /**
     * Notifies the controller to update the IdeAction's enabled
     * status based on the given context.
     * 
     * @param context The context from which the command would be selected.
     * @return false if this controller should be called again in case the
     * underlying context has changed.
     */
    public boolean update(IdeAction action, Context context)
    {
        // Returns false only for ids that none of the branches, updateAssign or updateActivate
        // recognize. The assign ids are checked before the activate ids.
        int commandId = action.getCommandId();
    
        if (commandId == IdeActions.CLOSE_ALL)
        {
            action.setEnabled(_desktop.getTabGroupCount() != 0);
        }
        else if (commandId == SHOW_DROPDOWN_CMD_ID)
        {
            boolean canDo = (_desktop.getTabGroupCount() != 0);
            action.setEnabled(canDo);
        }
        else if (commandId == SYSTEM_MENU_CMD_ID)
        {
            boolean canDo = (_desktop.getTabGroupCount() != 0);
            action.setEnabled(canDo);
        }
        else if (commandId == 42 || commandId == 43)
        {
            // Next and previous document are enabled only if the visible tab groups hold at least
            // one document. Hidden tab groups are not counted.
            int tabGroupCount = _desktop.getTabGroupCount();
            int nodeCount = 0;
            for (int i=0; i < tabGroupCount; i++)
            {
                TabGroup tabGroup = _desktop.getTabGroup(i);
                if (tabGroup.isVisible())
                    nodeCount += tabGroup.getTabGroupStateCount();
            }
            action.setEnabled(nodeCount > 0);
        }
        else if (commandId == CLOSE_OTHERS_CMD_ID)
        {
            int tabGroupCount = _desktop.getTabGroupCount();
            int nodeCount = 0;
            for (int i=0; i < tabGroupCount; i++)
            {
                TabGroup tabGroup = _desktop.getTabGroup(i);
                if (tabGroup.isVisible())
                    nodeCount += tabGroup.getTabGroupStateCount();
            }
            action.setEnabled(nodeCount > 0);
        }
        else if (commandId == MAXIMIZE_TAB_GROUP_CMD_ID)
        {
            boolean isMaximized = isTabGroupMaximized(context);
            action.setEnabled(!isMaximized);
        }
        else if (commandId == RESTORE_TAB_GROUPS_CMD_ID)
        {
            boolean isMaximized = isTabGroupMaximized(context);
            action.setEnabled(isMaximized);
        }
        else if (commandId == REGROUP_DOCUMENTS_CMD_ID)
        {
            // Regroup needs at least two tab groups to merge.
            int tabGroupCount = _desktop.getTabGroupCount();
            boolean canDo = tabGroupCount > 1;
            action.setEnabled(canDo);
        }
        else if (commandId == DETACH_DOCUMENT_CMD_ID)
        {
            boolean canDo = false;
            EditorPathImpl editorPath = new EditorPathImpl();

            // Detach is enabled only when the context's tab group holds more than one document, so
            // a detach never empties the group it leaves.
            if (searchEditor(editorPath, new EditorCriteriaImpl(context)))
            {
                TabGroup tabGroup = editorPath.getTabGroup();
                int tabGroupStateCount = tabGroup.getTabGroupStateCount();
                canDo = tabGroupStateCount > 1;
            }
            action.setEnabled(canDo);
        }
        else if (commandId == SPLIT_DOCUMENT_CMD_ID)
        {
            boolean canDo = false;
            EditorPathImpl editorPath = new EditorPathImpl();

            if (searchEditor(editorPath, new EditorCriteriaImpl(context)))
            {
                TabGroupState tabGroupState = editorPath.getTabGroupState();
                int splitPaneStateCount = tabGroupState.getSplitPaneStateCount();
                
                // Split is enabled when any pane of the context's document is splitable. This is
                // the same test handleEvent uses to pick a pane.
                for (int splitPaneStatePos=0; !canDo && splitPaneStatePos < splitPaneStateCount; ++splitPaneStatePos)
                {
                    SplitPaneState splitPaneState = tabGroupState.getSplitPaneState(splitPaneStatePos);
                    if (splitPaneState.isSplitable())
                        canDo = true;
                }
            }
            
            action.setEnabled(canDo);
        }
        else if (commandId == UNSPLIT_DOCUMENT_CMD_ID)
        {
            boolean canDo = false;
            EditorPathImpl editorPath = new EditorPathImpl();

            // Unsplit needs more than one split pane in the context's document.
            if (searchEditor(editorPath, new EditorCriteriaImpl(context)))
            {
                int splitPaneStateCount = editorPath.getTabGroupState().getSplitPaneStateCount();
                canDo = splitPaneStateCount > 1;
            }
            action.setEnabled(canDo);
        }
        else if (commandId == NAVIGATE_LRU_FILES_CMD_ID)
        {
            // Always enabled
        }
        else if (commandId == 70)
        {
            boolean canDo = false;
            int currentTabGroupPos = _desktop.getCurrentTabGroupPos();
            if (currentTabGroupPos != -1)
            {
                TabGroup tabGroup = _desktop.getTabGroup(currentTabGroupPos);
                canDo = tabGroup.canActivateLeftNode();
            }
            action.setEnabled(canDo);
        }
        else if (commandId == 71)
        {
            boolean canDo = false;
            int currentTabGroupPos = _desktop.getCurrentTabGroupPos();
            if (currentTabGroupPos != -1)
            {
                TabGroup tabGroup = _desktop.getTabGroup(currentTabGroupPos);
                canDo = tabGroup.canActivateRightNode();
            }
            action.setEnabled(canDo);
        }
        else if (commandId == NEXT_PANE_CMD_ID || commandId == PREV_PANE_CMD_ID)
        {
            boolean canDo = false;
            Desktop desktop = getDesktop();
            int currentTabGroupPos = desktop.getCurrentTabGroupPos();
            if (currentTabGroupPos != -1)
            {
                TabGroup tabGroup = desktop.getTabGroup(currentTabGroupPos);
                TabGroupState currentTabGroupState = tabGroup.getCurrentTabGroupState();
                if (currentTabGroupState != null)
                {
                    canDo = currentTabGroupState.canDo(action);
                }
            }
            action.setEnabled(canDo);
        }
        else if (commandId == 40 || commandId == 41)
        {
            boolean canDo = false;
            Desktop desktop = getDesktop();
            int currentTabGroupPos = desktop.getCurrentTabGroupPos();
            if (currentTabGroupPos != -1)
            {
                TabGroup tabGroup = desktop.getTabGroup(currentTabGroupPos);
                TabGroupState currentTabGroupState = tabGroup.getCurrentTabGroupState();
                if (currentTabGroupState != null)
                {
                    SplitPane currentSplitPane = currentTabGroupState.getCurrentSplitPane();
                    if (currentSplitPane != null)
                        canDo = currentSplitPane.canDo(action);
                }
            }
            action.setEnabled(canDo);
        }
        else if (commandId == IdeActions.REFRESH)
        {
          updateRefresh(action);
        }
        else if (!updateAssign(action, commandId) && !updateActivate(action, commandId))
        {
            return false;
        }

        return true;
    }

    private boolean updateAssign(IdeAction action, int commandId)
    {
        boolean ret = false;

        for (int i=0; i < _assignCmdId.length; i++)
        {
            int cmdId = _assignCmdId[i];
            if (cmdId == commandId)
            {
              // Just enable it as long as we have one opened editor. Reassignment
              // takes place in handleEvent if there's already an element with
              // our assigned number.
              boolean hasOneEditor = _desktop.getTabGroupCount() != 0;
                // An assign command is enabled whenever any tab group exists, even if no document
                // yet has the number.
                action.setEnabled(hasOneEditor);
                ret = true;
                break;
            }
        }

        return ret;
    }
     
    private boolean updateActivate(IdeAction action, int commandId)
    {
        boolean ret = false;
        
        for (int i=0; i < _activateCmdId.length; i++)
        {
            int cmdId = _activateCmdId[i];
            if (cmdId == commandId)
            {
                // Activate-n is enabled only when some document currently carries number i, which
                // means a desktop search on every update.
                boolean found = searchEditor(new EditorPathImpl(), new EditorCriteriaImpl(i));
                action.setEnabled(found);
                ret = true;
                break;
            }
        }

        return ret;
    }
  
    int getActivateCmdId(int cmdId)
    {
        // Valid indexes are 0 to 8. Anything else throws ArrayIndexOutOfBoundsException.
        return _activateCmdId[cmdId];
    }
    
    public int getAssignCmdId(int cmdId)
    {
        return _assignCmdId[cmdId];
    }
    
    public String getActivateCmdTooltip(int nodeNumber)
    {
        // Returns the accelerator tooltip of the activate command
        // bound to the given document number.
        int assignCmdId = getActivateCmdId(nodeNumber);
        // nodeNumber must be 0 to 8, since it indexes the activate-id array.
        String  acceleratorTooltip = KeyUtil.getAcceleratorTooltip((assignCmdId));
        return  acceleratorTooltip;
    } 

    public void whenCurrentEditorChanges()
    {
        final Layouts layouts = Layouts.getLayouts();
        if (layouts != null)
        {
            // The update runs later on the event thread, so it reads the current editor as it
            // stands once the event that triggered it has finished.
            SwingUtilities.invokeLater(
                new Runnable()
                {
                    public void run()
                    {
                        EditorPathImpl editorPath = new EditorPathImpl();    
                        if (getCurrentEditorPath(editorPath))
                        {
                            TabGroup tabGroup = editorPath.getTabGroup();
                            // Only a change of tab group or split pane moves the highlight. Each
                            // null check lets the first highlight appear, or the last one clear,
                            // without an old or new object.
                            if (tabGroup != _lastActiveTabGroup)
                            {
                                if (_lastActiveTabGroup != null)
                                    _lastActiveTabGroup.highlight(false);

                                _lastActiveTabGroup = tabGroup;

                                if (_lastActiveTabGroup != null)
                                    _lastActiveTabGroup.highlight(true);
                            }
                            
                            SplitPaneState splitPaneState = editorPath.getSplitPaneState();
                            SplitPane splitPane = splitPaneState.getSplitPane();
                            if (splitPane != _lastActiveSplitPane)
                            {
                                if (_lastActiveSplitPane != null)
                                    _lastActiveSplitPane.highlight(false);

                                _lastActiveSplitPane = splitPane;

                                if (_lastActiveSplitPane != null)
                                    _lastActiveSplitPane.highlight(true);
                            }

                            EditorState editorState = editorPath.getEditorState();
                            Editor currentEditor = editorState.getEditor();

                            // The preferred layout of the new current editor is activated, and
                            // then its context is raised in the recent-files list, subject to
                            // isRestorable.
                            layouts.activatePreferredLayout(currentEditor);                    

                            Context context = currentEditor.getContext();
                            EditorAddin editorAddin = editorState.getEditorAddin();
                            raiseContextInLRUList(context, editorAddin);
                        }
                        else
                        {
                            // When no editor is current and the desktop has no tab groups left,
                            // the default design layout is activated.
                            int tabGroupCount = getDesktop().getTabGroupCount();
                            if (tabGroupCount == 0)
                                layouts.activateDefaultDesignLayout(); 
                        }
                    }
                });
        }        
    }


    void whenEditorOpened(Editor editor)
    {
        fireEditorEvent(EDITOR_EVENT_OPENED, editor);         
    }
    
    
    void whenEditorClosed(Editor editor)
    {
        // Editor listeners hear of the close before the editor's layout listener, if any, gets
        // close with the IDE properties as its layout.
        fireEditorEvent(EDITOR_EVENT_CLOSED, editor);

        String editorId = editor.getId();
        BaseLayoutListener listener = (BaseLayoutListener)_layoutListener.get(editorId);
        if (listener != null)
        {
            Layout layout = Ide.getIdeProperties();
            try
            {
              long startTime = System.nanoTime();
              listener.close(layout);
              long endTime = System.nanoTime();
              PerformanceLogger.get().log("BaseLayoutListener.close", 
                listener.getClass().getName(), endTime - startTime);
            }
            catch (Exception e)
            {
              FeedbackManager.reportException(e);
            }
        }        
    }
    

    

    private static void traceEditorEvent(int eventID, Editor editor)
    {
        if (DEBUG_TRACE_VIEW_CHANGES)
        {
            // Unknown event ids print as "???", and a null editor prints as "null".
            String eventText =
                (eventID == EDITOR_EVENT_OPENED ? "EDITOR_EVENT_OPENED" :
                    (eventID == EDITOR_EVENT_ACTIVATED ? "EDITOR_EVENT_ACTIVATED" :
                        (eventID == EDITOR_EVENT_DEACTIVATED ? "EDITOR_EVENT_DEACTIVATED" :
                            (eventID == EDITOR_EVENT_CLOSED ? "EDITOR_EVENT_CLOSED" : "???") ) ) );
                            
            String editorId = (editor == null) ? "null" : editor.getId();
            
            System.out.println("fireEditorEvent( " + eventText + ", " + editorId + ")");
        }
    }

    public Controller getController()
    {
        return this;
    }
    
    private void registerDeclarativeEditors()
    {
  // Each declared registration becomes a DeclarativeEditorAddin registered through the static
  // editor manager accessor, for the node classes that could be loaded.
  EditorHook editorHook =
    (EditorHook)ExtensionRegistry.getExtensionRegistry().getHook(EditorHook.NAME);
        if (editorHook != null)
        {
            for (EditorHookRegistration reg : editorHook.getRegisteredEditors())
            {
                EditorAddin ea = new DeclarativeEditorAddin(reg);
                
                EditorManager.getEditorManager().register(ea, 
                    getClasses(reg.getId(), reg.getNodeClassNames()));
            }
        }
    }
    
    private static Class[] getClasses(String regId, Collection<String> classNames)
    {
        // Names that fail to load are logged and skipped, so an addin can end up registered for
        // fewer classes, or for none at all.
        List<Class> classes = new ArrayList<Class>(classNames.size());
        
        for (String s : classNames)
        {
            try
            {
                Class c = Class.forName(s);
                classes.add(c);
            }
            catch (Exception e)
            {
                LOG.warning("Node class '" + s + "' referenced by editor '"
                  + regId + "' does not exist.");
            }
        }
        
        return classes.toArray(new Class[classes.size()]);
    }
    

    
    private class DeclarativeEditorAddin extends EditorAddin
    {
        /**
         * All values are copied from the registration at construction. Only the editor class is
         * loaded later, on demand.
         */
        private final MetaClass<Editor> _editorClass;
        private final MenuSpec _menuSpec;
        private final boolean _isDefault;
        private final boolean _isDuplicable;
        private final boolean _isRestoreAtStartup;
        
        DeclarativeEditorAddin(EditorHookRegistration reg)
        {
            _menuSpec = new MenuSpec(reg.getLabel(), null);
            _editorClass = (MetaClass<Editor>)reg.getEditorClass();
            _isDefault = reg.isDefault();
            _isDuplicable = reg.isDuplicable();
            _isRestoreAtStartup = reg.isRestoreAtStartup();
        }
        
        public Class getEditorClass() 
        { 
            try
            {
                // The class is resolved on each call. A failure is logged as severe and null is
                // returned, which callers receive as the editor class.
                return _editorClass.toClass();
            }
            catch (Exception e)
            {
                LOG.log(Level.SEVERE, "Failed to load editor class: " + _editorClass.getClassName(), e);                
                return null;
            }
        }
        
        public MenuSpec getMenuSpecification() { return _menuSpec; }

        public boolean isDefault()         { return _isDefault; }

        public boolean isDuplicable()      { return _isDuplicable; }

        public boolean restoreAtStartup()  { return _isRestoreAtStartup; }

    }

    static void checkThread()
    {
      // Reports the misuse with a new IllegalStateException but does not throw it, so the calling
      // operation goes on.
      if ( !SwingUtilities.isEventDispatchThread() )
      {
        FeedbackManager.reportAPIException("UI operations must happen on the event thread",
                                           new IllegalStateException(), FM_API_NAME);
      }
    }  
    
  // Used during node renaming: closes the old editors and reopens
  // the same editor classes on the new node.
  private void replaceEditors(final List<Editor> oldEditors, 
                              final Node newNode)
  {
    // An empty list returns at once without scheduling anything.
    if (oldEditors.isEmpty())
      return;

   // Runs later on the event queue, outside the rename notification. All old editors close first,
   // through the save check, then each editor class reopens on a context whose node is replaced by
   // the new node.
   EventQueue.invokeLater(new Runnable()
   {
     public void run()
     {
        closeEditors(oldEditors);

        for (Editor editor : oldEditors)
        {
          Context newContext = new Context(editor.getContext());
          newContext.setNode(newNode);
          openEditorInFrame(editor.getClass(), newContext);
        }
      }
    });
  }
    
  /**
   * Added to text nodes by holdOnToBuffer. It releases held buffers and follows renames for the
   * documents opened through this manager.
   */
  private class NodeCloseListener extends NodeListener
  {
    public void nodeWillClose(NodeEvent e)
    {
      // Only text nodes get this listener, so the cast holds for the nodes registered through
      // holdOnToBuffer.
      TextNode node = (TextNode)e.getNode();
      
      node.removeNodeListener(this);
      
      // The buffer is acquired again to find the entry in the set. The listener was removed just
      // above, so this node's later events no longer reach it.
      _openBuffers.remove(node.acquireTextBuffer());          
    }
    
    public void nodeRenamed(NodeEvent e, URL oldURL, URL newURL)
    {

      // The new node is looked up by the new URL, and the old node comes from the event.
      Node newNode = NodeFactory.find(newURL);
      Node oldNode = e.getNode();
      if (oldNode == null)
        return;

      // Decides between rebinding the editors' contexts when the node class is the same and
      // replacing the editors when the class changed.
      boolean nodeTypeIsTheSame = oldNode.getClass() == newNode.getClass();
      
      // Need to handle two cases
      // - Same node type (i.e., just the name/extension changed on a file).
      //   All that needs to be done is to "update the context".
      // - Different node type.  In this case, the old editors are closed
      //   and the same editor classes are reopened for the new Node.
      //
      // We find the matching editors...

      EditorPath editorPath = searchEditor(oldNode);

      if (editorPath == null)
        return;

      // Only the tab group holding the first match is examined. Editors for the old node in other
      // tab groups are left alone.
      TabGroup tabGroup = 
        ((EditorPathImpl)editorPath).getTabGroup();
      
      if (tabGroup == null)
        return;
      
      List<Editor> editors = tabGroup.getAllEditors();      
      
      if (nodeTypeIsTheSame) // easy case, just update the context
      {

        for (Editor editor : editors)
        {
          Context context = editor.getContext();

          if (context.getNode().equals(oldNode))
          {
            editor.setContext(context);
          }
        }
      }
      else // trickier...
      {
        // Only the editors that are associated with the old node
        // that's being renamed are replaced.
        
        List<Editor> editorsToClose = new ArrayList<Editor>();

        for (Editor editor : editors)
        {
          // Only editors whose context node equals the old node are replaced. Other documents in
          // the same tab group stay open.
          if (oldNode.equals(editor.getContext().getNode()))
            editorsToClose.add(editor);
        }

        replaceEditors(editorsToClose, newNode);
      }
    }    
  }
}
