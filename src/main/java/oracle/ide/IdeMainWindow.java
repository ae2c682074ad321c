package oracle.ide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

import oracle.ide.controller.DynamicMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.StatusBar;
import oracle.ide.controls.StatusBarControl;
import oracle.ide.controls.Toolbar;
import oracle.ide.view.ActiveViewListener;
import oracle.ide.view.View;

/**
 * The IDE frame: menu bar, main toolbar, status bar and the main-window view. initialize()
 * builds it, postInitialize(IdeArgs) finishes the start and shows it, close() disposes it.
 */
public abstract class IdeMainWindow extends JFrame implements Addin
{
    public static final String ACTION_CATEGORY_FILE = "File";
    public static final String ACTION_CATEGORY_WINDOWS = "Window";
    public static final String ACTION_CATEGORY_NAVIGATE = "Navigate";

    /** Supplies the controllers of the active view hierarchy. */
    public interface ControllerContext
    {
        /** The controller providers above the view's component. */
        java.util.List getControllerProviders(oracle.ide.view.View view);
    }

    private StatusBar _statusBar;
    private Menubar _menubar;
    private Toolbar _toolbar;
    private View _mainView;

    protected IdeMainWindow()
    {
        // The close button does nothing by itself; the window listener asks the IDE to quit
        // instead.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Called from the constructor, so subclass fields are not yet initialized when the IDE
        // receives this frame.
        Ide.mainWindowCreated(this);
    }

    public void initialize()
    {
        // A subclass may return null; no listener is installed then, and the close button has no
        // effect.
        WindowListener wl = getWindowListener();
        if (wl != null)
            addWindowListener(wl);
        initGeometry();
        // The menu bar is installed first and filled afterwards by loadMainMenu().
        setJMenuBar(getMenubar().getGUI());
        getContentPane().add(getToolbar(), BorderLayout.NORTH);
        loadMainMenu();
    }

    // ---- template methods ----

    /** Closing the frame quits the IDE; once closed the IDE terminates. */
    protected WindowListener getWindowListener()
    {
        return new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Skips a second Ide.quit() while a quit is already in progress.
                if (!Ide.isQuitting())
                    Ide.quit();
            }

            public void windowClosed(WindowEvent e)
            {
                // windowClosed fires once the frame is disposed: the IDE shuts down, then the JVM
                // exits with status 0.
                terminateIde();
                System.exit(0);
            }
        };
    }

    /** A frame of two thirds of the screen, centred. */
    protected void initGeometry()
    {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // On a 1920x1080 screen, w = max(800, 1280) = 1280 and h = max(600, 720) = 720, placed at
        // (320, 180); below 1200x900 the 800x600 floor applies.
        int w = Math.max(800, d.width * 2 / 3), h = Math.max(600, d.height * 2 / 3);
        setBounds(new Rectangle((d.width - w) / 2, (d.height - h) / 2, w, h));
    }

    protected void loadMainMenu()
    {
    }

    protected void loadToolbar()
    {
    }

    /** Finishes the start: toolbar, files named on the command line, then shows the frame. */
    protected void postInitialize(IdeArgs ideArgs)
    {
        // The toolbar and status bar are ready before the frame is shown.
        loadToolbar();
        updateStatusBarAction();
        // A failing command-line file is only printed, so the frame is still shown.
        try
        {
            processCommandLine(ideArgs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        setVisible(true);
    }

    protected void processCommandLine(IdeArgs ideArgs) throws Exception
    {
    }

    /** Called once the last main window is closed, before the JVM exits. */
    protected void terminateIde()
    {
        Ide.shutdown();
    }

    // ---- views and listeners ----

    public abstract ControllerContext getControllerContext();

    public abstract void registerView(View view);

    public abstract void unregisterView(View view);

    public abstract View getLastActiveView();

    public abstract void addActiveViewListener(ActiveViewListener l);

    public abstract void removeActiveViewListener(ActiveViewListener l);

    public abstract void addIdeActivationListener(IdeActivationListener l);

    public abstract void removeIdeActivationListener(IdeActivationListener l);

    public abstract void addDynamicMenuListener(DynamicMenuListener l);

    public abstract void removeDynamicMenuListener(DynamicMenuListener l);

    /** Updates the title for a context (a View). */
    public abstract void updateTitle(Object ctx);

    public void updateTitle()
    {
        updateTitle(getLastActiveView());
    }

    public String getMainTitle()
    {
        String name = Ide.getProgramName();
        // Never null, so callers can build titles from it directly.
        return name != null ? name : "";
    }

    public void setMainIcon(Image image)
    {
        setIconImage(image);
    }

    /** The view standing for the frame itself. */
    public View getIdeMainWindowView()
    {
        // Created on first use and then reused, so every call returns the same view.
        if (_mainView == null)
            _mainView = new MainWindowView();
        return _mainView;
    }

    public Menubar getMenubar()
    {
        // the first main window shows the IDE's menu bar
        if (_menubar == null)
            _menubar = Ide.getMainWindow() == this ? Ide.getMenubar() : new Menubar();
        return _menubar;
    }

    /** The main toolbar (shown above the content). */
    public Toolbar getToolbar()
    {
        if (_toolbar == null)
        {
            _toolbar = new Toolbar();
            // Kept fixed at the top of the content pane; it cannot be dragged out.
            _toolbar.setFloatable(false);
        }
        return _toolbar;
    }

    // ---- status bar ----

    public StatusBar getStatusBar()
    {
        // createStatusBar() runs on first use only; later calls return the same bar.
        if (_statusBar == null)
            _statusBar = createStatusBar();
        return _statusBar;
    }

    protected StatusBar createStatusBar()
    {
        return new StatusBarControl();
    }

    public boolean isStatusBarVisible()
    {
        return getStatusBar().getGUI().isVisible();
    }

    public void setStatusBarVisible(boolean visible)
    {
        getStatusBar().getGUI().setVisible(visible);
        // Stored as "true" or "false" so that updateStatusBarAction() restores the choice.
        Ide.setProperty(STATUS_BAR_VISIBLE, Boolean.toString(visible));
        updateStatusBarAction();
    }

    private static final String STATUS_BAR_VISIBLE = "MainWindow.StatusBarVisible";

    /** Applies the saved status-bar visibility and mirrors it in the View > Status Bar check. */
    protected void updateStatusBarAction()
    {
        String saved = Ide.getProperty(STATUS_BAR_VISIBLE);
        // A saved value wins; any text other than "true" (ignoring case) counts as false. Without
        // a saved value, the current visibility stays.
        boolean visible = saved != null ? Boolean.parseBoolean(saved) : isStatusBarVisible();
        getStatusBar().getGUI().setVisible(visible);
        IdeAction action = IdeActions.getViewStatusBarAction();
        // Without the View > Status Bar action, only the bar itself is updated.
        if (action != null)
            action.putValue(IdeAction.STATE, Boolean.valueOf(visible));
    }

    /** Disposes the frame. */
    public void close()
    {
        // With the default listener, dispose() fires windowClosed, which shuts the IDE down and
        // exits the JVM.
        setVisible(false);
        dispose();
    }

    /** The main-window view: the frame's root pane, with the main toolbar. */
    private final class MainWindowView extends View
    {
        public Component getGUI()
        {
            // The root pane, so this view covers the menu bar and the content together.
            return getRootPane();
        }

        public String getId()
        {
            // A fixed id, the same for every frame.
            return "MainWindow";
        }

        public Toolbar getToolbar()
        {
            return IdeMainWindow.this.getToolbar();
        }

        public void close()
        {
            // Closing this view closes the whole frame.
            IdeMainWindow.this.close();
        }
    }
}
