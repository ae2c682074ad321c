/*
 * Holds the running IDE's global state in static fields and drives its life cycle. startup(core)
 * calls the core's hooks in a fixed order, then fires ADDINS_LOADED and WINDOW_OPENED. quit() asks
 * about modified nodes and fires WINDOW_CLOSING, then either closes the main window or runs
 * shutdown() and exits. Most shared objects (system directory, properties, settings, menubar,
 * registries) are created lazily on first call under the class lock. Command names and ids map
 * both ways: built-ins are seeded by the static initialiser and later names are numbered from
 * 1000. Changes of the active workspace or project are announced through the system node.
 */
package oracle.ide;

import oracle.ideri.util.Product;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.extension.Extension;
import javax.swing.JOptionPane;

import oracle.ide.config.ClientSetting;
import oracle.ide.config.EnvironOptions;
import oracle.ide.config.IdeSettings;
import oracle.ide.config.Preferences;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.StatusBar;
import oracle.ide.controls.Toolbar;
import oracle.ide.controls.WaitCursor;
import oracle.ide.help.AboutBoxFactory;
import oracle.ide.keyboard.KeyStrokeContextRegistry;
import oracle.ide.layout.IdeProperties;
import oracle.ide.layout.Layouts;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.UpdateMessage;
import oracle.ide.model.Workspace;
import oracle.ide.nulls.NullSecurityManager;
import oracle.ide.performance.PerformanceLogger;
import oracle.ide.persistence.NameSpace;
import oracle.javatools.util.Pair;

/**
 * The static facade over the running IDE: its state, properties, system directory, settings,
 * command ids, listeners and main window.
 */
public final class Ide
{
    /**
     * Pairs with the three event codes below, which fire() maps onto the listener's three methods.
     */
    private static final Logger LOG = Logger.getLogger(Ide.class.getName());
    private static final int ADDINS_LOADED = 0, WINDOW_OPENED = 1, WINDOW_CLOSING = 2;

    private static IdeCore _core;
    /**
     * Volatile so that other threads see the flags without locking; _shutDown lets shutdown() run
     * only once.
     */
    private static volatile boolean _starting, _running, _quitting, _shutDown;
    private static String _systemDir;
    private static IdeProperties _ideProperties;
    private static IdeSettings _settings;
    private static IdeMainWindow _mainWindow;
    private static Menubar _menubar;
    private static Toolbar _toolbar;
    private static WaitCursor _waitCursor;
    private static KeyStrokeContextRegistry _keyStrokeRegistry;
    private static Node _system;
    private static Workspace _activeWorkspace;
    private static Project _activeProject;
    private static final List<IdeListener> _listeners = new ArrayList<IdeListener>();

    // command names <-> ids; ids up to FIRST_DYNAMIC_ID are the built-in commands
    private static final int FIRST_DYNAMIC_ID = 1000;
    /**
     * This map and _cmdNames are filled only through registerCmd, so they stay in step; the public
     * accessors read them under the class lock.
     */
    private static final Map<String, Integer> _cmdIds = new HashMap<String, Integer>();
    private static final Map<Integer, String> _cmdNames = new HashMap<Integer, String>();
    /**
     * Advanced only by createCmdID, so dynamic ids are handed out in order and never reused.
     */
    private static int _nextCmdId = FIRST_DYNAMIC_ID;
    /**
     * Synchronized because actions may be registered and read from several threads; keys are
     * Integer command ids.
     */
    private static final Map _actionMap = Collections.synchronizedMap(new HashMap());

    static
    {
        // The slot index is the command id: "Undo" sits at 5, "Exit" at 8 and "ExtendedPaste" at
        // 78, the last slot. Null slots leave their ids unnamed, so findCmdName(0) returns null.
        String[] builtIn =
        {
            null, null, null, null, null, "Undo", "Redo", "Reload", "Exit", "Open", "Save",
            "SaveAs", "SaveAll", "Rename", "RemoveFromDisk", "PageSetup", "Print", "Cut", "Copy",
            "Paste", "CopyPath", "DuplicateSelection", "SelectAll", "Delete", "SelectWrap",
            "Properties", "Find", "FindNext", "FindPrevious", "IncrementalFindForward",
            "IncrementalFindBackward", "Replace", "FindInFiles", "ReplaceInFiles", "NewView",
            "Freeze", "MainToolbar", "StatusBar", null, "CloseAll", "CloseWindow",
            "CloseOtherWindows", "NextWindow", "PreviousWindow", "NextMessage", "PreviousMessage",
            "GoToLine", "GoToClass", "Close", null, "ContextMenu", "Refresh", "Preferences",
            "ProjectProperties", "DefaultProjectProperties", "About", null, "SelectInNavigator",
            null, null, null, "WindowList", null, null, null, null, null, null, null, null,
            "SplitDocument", "UnsplitDocument", null, null, null, null, null, null, "ExtendedPaste"
        };
        for (int i = 0; i < builtIn.length; i++)
        {
            if (builtIn[i] != null)
                registerCmd(builtIn[i], i);
        }
    }

    private Ide()
    {
    }

    // ------------------------------------------------------------------ start-up

    /**
     * Starts the IDE with the core's steps, in order: system directory and IDE properties,
     * extension registry, security manager, extension user data, settings, look and feel, addin
     * manager, core modules, branding, about box, addins, main window; then tells the listeners.
     * Headless starts skip the UI steps.
     */
    public static void startup(IdeCore core)
    {
        // Stored first because getIdeArgs, getProgramName and fire all read it during the later
        // steps.
        _core = core;
        // Product.getProductID() reads the launch property; the core's id is what the launcher meant
        if (Product.getProductID() == null && core.productID != null)
            System.setProperty("ide.product", core.productID);
        // _running is set at once and _starting stays true until the finally block, so code called
        // during start-up sees both.
        _running = true;
        _starting = true;
        _quitting = false;
        _shutDown = false;
        // A false createUI flag means headless; the look and feel, about box and main window steps
        // are then skipped.
        boolean headless = !core.getIdeArgs().getCreateUI();
        PerformanceLogger perf = PerformanceLogger.get();
        perf.startTiming("Ide.startup");
        try
        {
            // Creates the system directory and loads ide.properties before the registry reads or
            // writes anything under it.
            getSystemDirectory();
            getIdeProperties();

            initExtensionRegistry();
            // product information: branding reads the finished product hook
            getProgramName();
            installSecurityManager(core);
            core.copyExtensionUserData();

            // Preferences and settings load before the look and feel and the addins, which read
            // them.
            Preferences.getPreferences();
            getSettings();
            if (!headless)
                core.initializeLookAndFeel();

            AddinManager addinManager = core.getAddinManager();

            // A core that returns null counts as having no modules.
            Addin[] modules = core.createCoreModules();
            if (modules == null)
                modules = new Addin[0];
            for (Addin m : modules)
            {
                // The first module that is an IdeMainWindow becomes the main window, unless
                // mainWindowCreated already set one during construction.
                if (m instanceof IdeMainWindow && _mainWindow == null)
                    _mainWindow = (IdeMainWindow) m;
            }
            // initialised only once all exist: they reach each other while initialising
            for (Addin m : modules)
            {
                // Null entries in the module array are skipped.
                if (m != null)
                    m.initialize();
            }

            core.brandMainWindow();
            if (!headless)
            {
                core.initAboutBoxModel();
                core.installAboutBox(AboutBoxFactory.getAboutBoxFactory());
            }

            // Without an addin manager no addins load, but ADDINS_LOADED is still fired so
            // listeners run.
            if (addinManager != null)
            {
                addinManager.initialize();
                addinManager.initProductAndUserAddins();
            }
            fire(ADDINS_LOADED);

            // WINDOW_OPENED fires only when a UI is created and a main window exists.
            if (!headless && _mainWindow != null)
            {
                _mainWindow.postInitialize(core.getIdeArgs());
                fire(WINDOW_OPENED);
            }
        }
        finally
        {
            // Runs even if a step throws: isStarting turns false and the timing is closed, while
            // the exception still propagates and _running stays true.
            _starting = false;
            perf.stopTiming("Ide.startup", "IDE started");
        }
    }

    private static void initExtensionRegistry()
    {
        // the first lookup creates the registry named in META-INF/services and initialises it:
        // manifests are read, hooks created
        ExtensionRegistry reg = ExtensionRegistry.getExtensionRegistry();
        // Null when the installed javax.ide registry is not this IDE's subclass; the class loader
        // and IDE service setup are then skipped.
        if (reg != null)
        {
            ClassLoader cl = reg.getExtensionClassLoader();
            if (cl != null)
            {
                // Set on the starting thread now, and queued for the event thread below.
                Thread.currentThread().setContextClassLoader(cl);
                // menu clicks run on the event thread: it loads extension classes the same way
                EventQueue.invokeLater(() -> Thread.currentThread().setContextClassLoader(cl));
            }
            // the javax.ide services (META-INF/services) start with the registry; the IDE service
            // brings up the others once the main window opens
            javax.ide.IDE.getIDE();
        }
    }

    @SuppressWarnings("removal")
    private static void installSecurityManager(IdeCore core)
    {
        // Nothing is installed when the core supplies none, supplies the current one, or supplies
        // a NullSecurityManager while none is installed.
        SecurityManager sm = core.getSecurityManager();
        SecurityManager current = System.getSecurityManager();
        // a manager that permits everything is the same as none
        if (sm == null || sm == current || (sm instanceof NullSecurityManager && current == null))
            return;
        try
        {
            // A JVM that forbids installing a security manager throws here.
            System.setSecurityManager(sm);
        }
        catch (UnsupportedOperationException | SecurityException e)
        {
            // Logged only at FINE; start-up continues without the manager.
            LOG.log(Level.FINE, "Security manager not installed", e);
        }
    }

    // ------------------------------------------------------------------ state

    public static boolean isStarting()
    {
        return _starting;
    }

    public static boolean isRunning()
    {
        return _running;
    }

    public static boolean isQuitting()
    {
        return _quitting;
    }

    public static IdeArgs getIdeArgs()
    {
        // Before start-up this returns a fresh IdeArgs with no arguments and createUI true.
        return _core != null ? _core.getIdeArgs() : new IdeArgs(null);
    }

    static String getProductID()
    {
        return _core != null ? _core.productID : null;
    }

    // ------------------------------------------------------------------ quit

    /** Quits: asks to save modified files, tells the listeners and closes the main window. */
    public static void quit()
    {
        // A repeated call is ignored; if the user cancels the save prompt or a save fails,
        // _quitting stays false and the IDE keeps running.
        if (_quitting || !saveModifiedNodes())
            return;
        _quitting = true;
        // Listeners hear of the close before the window is closed or settings are saved.
        fire(WINDOW_CLOSING);
        IdeMainWindow mw = _mainWindow;
        if (mw != null && mw.isDisplayable())
        {
            // closing the frame ends in terminateIde() and the JVM exit
            mw.close();
        }
        else
        {
            // With no displayable window, as when headless, settings are saved directly and the
            // JVM exits with status 0.
            shutdown();
            System.exit(0);
        }
    }

    /** The File > Exit path: the action's controllers run first and end in quit(). */
    public static void quit(IdeAction action, Context context)
    {
        if (_quitting)
            return;
        // a controller that handles Exit ends in quit() or vetoes it
        if (action == null || !action.performAction(context != null ? context : new Context()))
            quit();
    }

    public static boolean canRestart()
    {
        String cmd = System.getProperty("ide.restart.command");
        // An unset, empty or whitespace-only property means no restart.
        return cmd != null && cmd.trim().length() > 0;
    }

    /** Quits and starts the ide.restart.command once the JVM exits. */
    public static void restart()
    {
        if (!canRestart())
            throw new UnsupportedOperationException("No restart command (ide.restart.command)");
        // Split on runs of whitespace: "  java  -jar ide.jar " becomes ["java", "-jar",
        // "ide.jar"].
        final String[] cmd = System.getProperty("ide.restart.command").trim().split("\\s+");
        Thread hook = new Thread(() -> {
            try
            {
                new ProcessBuilder(cmd).inheritIO().start();
            }
            catch (IOException e)
            {
                LOG.log(Level.SEVERE, "Restart failed", e);
            }
        });
        // The hook starts the new process only as the JVM exits, with the child inheriting the
        // standard streams.
        Runtime.getRuntime().addShutdownHook(hook);
        quit();
        // If quit() did not start quitting (cancel or failed save), the hook is removed so a later
        // exit does not restart.
        if (!_quitting)
            Runtime.getRuntime().removeShutdownHook(hook);
    }

    /** Asks whether to save modified nodes; false means the user cancelled. */
    private static boolean saveModifiedNodes()
    {
        List<Node> dirty = new ArrayList<Node>();
        // The node cache may return null, which is treated as empty.
        for (Iterator it = NodeFactory.getCachedNodes(); it != null && it.hasNext(); )
        {
            Object o = it.next();
            if (o instanceof Node && ((Node) o).isDirty())
                dirty.add((Node) o);
        }
        if (dirty.isEmpty())
            return true;
        // Without a visible window there is no prompt, and every dirty node is saved as if the
        // user chose Yes.
        if (_mainWindow != null && _mainWindow.isVisible())
        {
            int r = JOptionPane.showConfirmDialog(_mainWindow,
                "Save changes to " + dirty.size() + " modified file(s) before exiting?",
                getProgramName(), JOptionPane.YES_NO_CANCEL_OPTION);
            // No exits without saving; Cancel or closing the dialog returns false and aborts the
            // quit.
            if (r == JOptionPane.NO_OPTION)
                return true;
            if (r != JOptionPane.YES_OPTION)
                return false;
        }
        for (Node n : dirty)
        {
            try
            {
                n.save();
            }
            catch (IOException e)
            {
                LOG.log(Level.WARNING, "Cannot save " + n.getURL(), e);
                // The first failing save aborts the quit; nodes saved before it stay saved.
                return false;
            }
        }
        return true;
    }

    /** Saves layouts, settings, preferences, IDE properties and history (once). */
    static synchronized void shutdown()
    {
        // The synchronized flag check makes the save sequence run once even if quit and window
        // closing both reach it.
        if (_shutDown)
            return;
        _shutDown = true;
        try
        {
            // Layouts get their own try block so a layout failure does not stop the settings being
            // saved.
            Layouts layouts = Layouts.getLayouts();
            if (layouts != null)
                layouts.saveAll();
        }
        catch (RuntimeException e)
        {
            LOG.log(Level.WARNING, "Cannot save the layouts", e);
        }
        try
        {
            // These share one try: if ClientSetting.saveAll throws, preferences and IDE properties
            // are not saved in this pass.
            ClientSetting.saveAll();
            Preferences.getPreferences().save();
            getIdeProperties().save();
        }
        catch (IOException | RuntimeException e)
        {
            LOG.log(Level.WARNING, "Cannot save the settings", e);
        }
        NameSpace.flushAll();
        // isRunning turns false only after everything has been written.
        _running = false;
    }

    // ------------------------------------------------------------------ listeners

    public static void addIdeListener(IdeListener l)
    {
        synchronized (_listeners)
        {
            // Null and duplicate listeners are ignored, so each listener is told at most once per
            // event.
            if (l != null && !_listeners.contains(l))
                _listeners.add(l);
        }
    }

    public static void removeIdeListener(IdeListener l)
    {
        synchronized (_listeners)
        {
            _listeners.remove(l);
        }
    }

    // over a copy: listeners remove themselves while being told
    private static void fire(int what)
    {
        IdeListener[] ls;
        synchronized (_listeners)
        {
            // The snapshot is taken under the lock and the listeners are then called outside it.
            ls = _listeners.toArray(new IdeListener[0]);
        }
        // The event source is the core, or the Ide class before start-up.
        IdeEvent e = new IdeEvent(_core != null ? _core : Ide.class);
        for (IdeListener l : ls)
        {
            try
            {
                if (what == ADDINS_LOADED)
                    l.addinsLoaded(e);
                else if (what == WINDOW_OPENED)
                    l.mainWindowOpened(e);
                else
                    l.mainWindowClosing(e);
            }
            catch (RuntimeException ex)
            {
                // A failing listener is logged and the remaining listeners are still told.
                LOG.log(Level.WARNING, "IDE listener failed", ex);
            }
        }
    }

    // ------------------------------------------------------------------ directories, properties

    /**
     * The absolute system directory, ending with a separator: the ide.system.dir property, else
     * "system&lt;version&gt;" under ide.user.dir, else under "&lt;user home&gt;/.ide".
     */
    public static synchronized String getSystemDirectory()
    {
        // Computed once and cached; later changes to the properties are not seen.
        if (_systemDir == null)
        {
            String dir = System.getProperty("ide.system.dir");
            File f;
            // A blank ide.system.dir counts as unset.
            if (dir != null && dir.trim().length() > 0)
            {
                f = new File(dir.trim());
            }
            else
            {
                String base = System.getProperty("ide.user.dir");
                File b = base != null && base.trim().length() > 0 ? new File(base.trim())
                                                                  : new File(getTrueUserHomeDirectory(), ".ide");
                // With both properties unset and user.home "/home/u", the result is
                // "/home/u/.ide/system" followed by Version.VER_FULL.
                f = new File(b, "system" + Version.VER_FULL);
            }
            f = f.getAbsoluteFile();
            f.mkdirs();
            String s = f.getPath();
            // A trailing separator lets callers append file names directly: "/tmp/sys" becomes
            // "/tmp/sys/".
            _systemDir = s.endsWith(File.separator) ? s : s + File.separator;
        }
        return _systemDir;
    }

    public static String getTrueUserHomeDirectory()
    {
        return System.getProperty("user.home");
    }

    /** The persistent IDE properties (ide.properties in the system directory). */
    public static synchronized IdeProperties getIdeProperties()
    {
        if (_ideProperties == null)
            _ideProperties = new IdeProperties(new File(getSystemDirectory(), "ide.properties"));
        return _ideProperties;
    }

    /** An IDE property, else the system property of that name, else null. */
    public static String getProperty(String key)
    {
        String v = getIdeProperties().getProperty(key, null);
        // An IDE property hides a system property of the same key.
        return v != null ? v : System.getProperty(key);
    }

    public static String getProperty(String key, String defaultValue)
    {
        String v = getProperty(key);
        return v != null ? v : defaultValue;
    }

    public static void setProperty(String key, String value)
    {
        getIdeProperties().setProperty(key, value);
    }

    public static synchronized IdeSettings getSettings()
    {
        if (_settings == null)
            _settings = new IdeSettings();
        return _settings;
    }

    public static EnvironOptions getEnvironOptions()
    {
        // Assumes the settings hold an EnvironOptions under EnvironOptions.KEY.
        return (EnvironOptions) getSettings().getData(EnvironOptions.KEY);
    }

    // ------------------------------------------------------------------ product

    /** The branded product name (also headless). */
    public static String getProgramName()
    {
        String name = null;
        try
        {
            // A runtime failure in branding is logged at FINE, and the name falls back to
            // ProductInformation, then to "IDE".
            name = _core != null ? _core.getProductNameFromBranding() : null;
        }
        catch (RuntimeException e)
        {
            LOG.log(Level.FINE, "No branding", e);
        }
        if (name == null && ProductInformation.getProductInformation() != null)
            name = ProductInformation.getProductInformation().getName();
        return name != null ? name : "IDE";
    }

    /** The product extension's version, else the IDE version. */
    public static String getProductVersion()
    {
        ExtensionRegistry reg = ExtensionRegistry.getExtensionRegistry();
        // The product extension is looked up by ProductInformation's id; without a registry,
        // extension or version, the IDE version is returned.
        Extension ext = reg != null ? reg.findExtension(ProductInformation.getProductID()) : null;
        if (ext != null && ext.getVersion() != null)
            return ext.getVersion().toString();
        return Version.VER_FULL;
    }

    public static VersionInfo getVersionInfo()
    {
        return new VersionInfo();
    }

    /** The versions of the loaded extensions, as (name, version) pairs. */
    public static final class VersionInfo
    {
        private VersionInfo()
        {
        }

        public Iterator getVersionPairs()
        {
            // A new list is built on each call from the registry's current extensions.
            List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
            ExtensionRegistry reg = ExtensionRegistry.getExtensionRegistry();
            if (reg != null)
            {
                for (Object o : reg.getExtensions())
                {
                    Extension e = (Extension) o;
                    // An unnamed extension is listed by its id, and a missing version becomes an
                    // empty string.
                    String name = e.getName() != null ? e.getName() : e.getID();
                    pairs.add(new Pair<String, String>(name, e.getVersion() != null ? e.getVersion().toString() : ""));
                }
            }
            return pairs.iterator();
        }
    }

    // ------------------------------------------------------------------ command ids

    private static void registerCmd(String name, int id)
    {
        // Both directions are written together so each name and id resolve to each other.
        _cmdIds.put(name, id);
        _cmdNames.put(id, name);
    }

    public static synchronized int findOrCreateCmdID(String name)
    {
        // Returns the built-in or earlier id, or allocates the next dynamic one.
        Integer id = _cmdIds.get(name);
        return id != null ? id : createCmdID(name);
    }

    /** The id of a command name, or null. */
    public static synchronized Integer findCmdID(String name)
    {
        return _cmdIds.get(name);
    }

    /** The name of a command id, or null. */
    public static synchronized String findCmdName(int id)
    {
        return _cmdNames.get(id);
    }

    /** A new id for the name (the existing one when the name is registered already). */
    public static synchronized int createCmdID(String name)
    {
        Integer id = _cmdIds.get(name);
        if (id != null)
            return id;
        // The first new name gets 1000 and the next 1001; asking again for either name returns the
        // same id.
        int newId = _nextCmdId++;
        registerCmd(name, newId);
        return newId;
    }

    /** The shared actions by command id (Integer). */
    public static Map getIdeActionMap()
    {
        return _actionMap;
    }

    // ------------------------------------------------------------------ UI

    /** The main window, or null before it exists and when headless. */
    public static IdeMainWindow getMainWindow()
    {
        return _mainWindow;
    }

    // the first main window registers itself while it is constructed
    static void mainWindowCreated(IdeMainWindow window)
    {
        // Only the first window is kept; later calls, and the module scan in startup, leave it
        // unchanged.
        if (_mainWindow == null)
            _mainWindow = window;
    }

    public static synchronized Menubar getMenubar()
    {
        if (_menubar == null)
            _menubar = new Menubar();
        return _menubar;
    }

    public static synchronized Toolbar getToolbar()
    {
        // Once a main window exists its toolbar is returned; before that a standalone toolbar is
        // created and kept.
        if (_mainWindow != null)
            return _mainWindow.getToolbar();
        if (_toolbar == null)
            _toolbar = new Toolbar();
        return _toolbar;
    }

    public static StatusBar getStatusBar()
    {
        // Null before the main window exists and when headless.
        return _mainWindow != null ? _mainWindow.getStatusBar() : null;
    }

    public static synchronized WaitCursor getWaitCursor()
    {
        if (_waitCursor == null)
            _waitCursor = new WaitCursor();
        return _waitCursor;
    }

    public static synchronized KeyStrokeContextRegistry getKeyStrokeContextRegistry()
    {
        if (_keyStrokeRegistry == null)
            _keyStrokeRegistry = new KeyStrokeContextRegistry();
        return _keyStrokeRegistry;
    }

    // ------------------------------------------------------------------ workspace, project

    /** The root object; its observers hear ACTIVE_PROJECT_CHANGED. */
    public static synchronized Node getSystem()
    {
        if (_system == null)
            _system = new Node();
        return _system;
    }

    public static Workspace getActiveWorkspace()
    {
        return _activeWorkspace;
    }

    public static Project getActiveProject()
    {
        return _activeProject;
    }

    public static void setActiveWorkspace(Workspace workspace)
    {
        // Notification happens only when the reference changes; setting the same object again
        // stays silent.
        if (workspace != _activeWorkspace)
        {
            _activeWorkspace = workspace;
            activeChanged();
        }
    }

    public static void setActiveProject(Project project)
    {
        if (project != _activeProject)
        {
            _activeProject = project;
            activeChanged();
        }
    }

    private static void activeChanged()
    {
        Node system = getSystem();
        // Both workspace and project changes send ACTIVE_PROJECT_CHANGED to the system node's
        // observers.
        system.notifyObservers(system, new UpdateMessage(IdeConstants.ACTIVE_PROJECT_CHANGED));
    }
}
