/*
 * Starts one IDE with a real display and checks services of its main window. These are: which
 * registered view becomes active as focus moves and which controllers get an action, when
 * activation listeners fire, the status-bar memory monitor, closing an extra main window, the look
 * and feel taken from the environment options, and a dump printed during start. The @BeforeAll
 * start sets system properties and the LAF class before startIde, and tees System.out into a
 * buffer only while the IDE starts. Every test shares that one IDE and the static log, so each
 * relies on the state start leaves behind.
 */
package oracle.ideimpl;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.WindowEvent;
import java.io.*;
import java.nio.file.Path;
import java.util.*;
import java.util.List;
import javax.swing.*;

import oracle.ide.*;
import oracle.ide.controller.*;
import oracle.ide.view.View;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The main window's services (active view, activation, memory monitor, extra windows), LAF and debug dump. */
class MainWindowServicesTest
{
    @TempDir
    static Path tmp;
    /**
     * Holds a copy of everything printed to System.out while the IDE starts; the dump test
     * searches it.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Records each controller call as the view id and each active-view change as '>' plus the new
     * view's id, in the order they happen.
     */
    static final List<String> log = new ArrayList<String>();

    @BeforeAll
    static void start()
    {
        // Skips the whole class when there is no display, since start builds real Swing windows.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // Set before startIde, the only point where they can still shape the start.
        System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
        System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
        // Turns on the switches the memory-monitor, extra-window and dump tests depend on; each
        // must be set before start.
        for (String p : new String[] { "MainWindow.MemoryMonitorOn", "enable.mmw", "ide.localhistory.dump" })
            System.setProperty(p, "true");
        // Chosen before start so the main window is built with Nimbus, which
        // lookAndFeelComesFromTheEnvironmentOptions checks.
        Ide.getEnvironOptions().setLafClass("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        PrintStream stdout = System.out;
        // Tee stream: each byte goes both to the real console and to out, so output still shows
        // while it is captured.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) { stdout.write(b); out.write(b); }
        }));
        String[] args = { "-noreopen" };
        new DefaultIdeStarter().startIde(null, args, new DefaultIdeCore(new IdeArgs(args), "oracle.ide"));
        // Restored right after start, so only what start printed lands in out.
        System.setOut(stdout);
    }

    /**
     * Builds a view over gui whose controller logs the view id each time it gets an action and
     * returns handles; false lets the action go on to the next controller, as the first test's
     * expected log shows.
     */
    static View view(String id, Component gui, boolean handles)
    {
        return new View() {
            public Component getGUI() { return gui; }
            public String getId() { return id; }
            public Controller getController() {
                return new Controller() {
                    public boolean handleEvent(IdeAction a, Context c) { log.add(id); return handles; }
                    public boolean update(IdeAction a, Context c) { return false; }
                };
            }
        };
    }

    /**
     * Runs r on the event thread and waits; the second, empty invokeAndWait returns only after
     * events that r queued have been handled too, so focus and window events are done before the
     * caller goes on.
     */
    static void onEdt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Dispatches a synthetic event straight to w without involving the window system; callers wrap
     * it in onEdt so it runs on the event thread.
     */
    static void fire(Window w, int id)
    {
        w.dispatchEvent(new WindowEvent(w, id));
    }

    @Test
    void focusedViewBecomesActiveAndGetsTheActions() throws Exception
    {
        MainWindowImpl mw = (MainWindowImpl) Ide.getMainWindow();
        JTextField a = new JTextField(9), b = new JTextField(9);
        JPanel outer = new JPanel();
        outer.add(a);
        outer.add(b);
        // A passes actions on and B handles them; Outer, the view over their common parent,
        // handles them as well.
        View va = view("A", a, false), vb = view("B", b, true);
        mw.registerView(view("Outer", outer, true));
        mw.registerView(va);
        mw.registerView(vb);
        // The '>' prefix keeps activation entries apart from handling entries in the shared log.
        mw.addActiveViewListener(e -> log.add(">" + e.getNewView().getId()));
        JFrame f = new JFrame();
        onEdt(() -> { f.add(outer); f.pack(); f.setVisible(true); });
        IdeAction act = IdeAction.get(Ide.findOrCreateCmdID("t13.act"));
        for (JTextField t : new JTextField[] { a, b })
        {
            // A focus request can be ignored until the frame is in front, so it is retried for up
            // to five seconds, stopping once t owns focus.
            long end = System.currentTimeMillis() + 5000;
            while (!t.isFocusOwner() && System.currentTimeMillis() < end)
                onEdt(() -> { f.toFront(); t.requestFocus(); });
            // The active context follows the view of the focused field, so the action goes first
            // to A's controller, then to B's.
            act.performAction(IdeAction.activeContext());
        }
        // Drops an activation of the main window's own view that may be logged when the frame
        // first takes focus; remove takes only the first such entry and does nothing if it is
        // absent.
        log.remove(">MainWindow");
        // A passes the action on to the view above it; B handles it
        assertEquals(List.of(">A", "A", "Outer", ">B", "B"), log);
        // Unregistering the active view B leaves the main window's own view as the last active
        // one.
        mw.unregisterView(vb);
        assertSame(mw.getIdeMainWindowView(), mw.getLastActiveView());
        // Disposed so the frame does not linger into later tests.
        onEdt(f::dispose);
    }

    @Test
    void onlySwitchingToAnotherApplicationFiresActivationEvents() throws Exception
    {
        // other is a dialog owned by the main window, so it counts as a second IDE window.
        Window mw = Ide.getMainWindow(), other = new JDialog(Ide.getMainWindow());
        // The main window is activated before the listener is added, so this first event is not
        // recorded.
        onEdt(() -> fire(mw, WindowEvent.WINDOW_ACTIVATED));
        List<String> seen = new ArrayList<String>();
        Ide.getMainWindow().addIdeActivationListener(new IdeActivationListener() {
            public void activated(IdeActivationEvent e) { seen.add("in"); }
            public void deactivated(IdeActivationEvent e) { seen.add("out"); }
        });
        // between two IDE windows both events arrive in one go; to another application only one does
        onEdt(() -> { fire(mw, WindowEvent.WINDOW_DEACTIVATED); fire(other, WindowEvent.WINDOW_ACTIVATED); });
        // Deactivating the dialog with no IDE window activated in the same batch stands for
        // leaving to another application and gives 'out'.
        onEdt(() -> fire(other, WindowEvent.WINDOW_DEACTIVATED));
        // Activating the main window with no paired deactivation stands for coming back and gives
        // 'in'.
        onEdt(() -> fire(mw, WindowEvent.WINDOW_ACTIVATED));
        // Nothing appears for the paired switch from main window to dialog, only the two single
        // events.
        assertEquals(List.of("out", "in"), seen);
    }

    @Test
    void memoryMonitorShowsTheHeapAndCollects() throws Exception
    {
        // Component 1 of the status-bar toolbar is the heap label; component 0 is the button
        // clicked below.
        JToolBar bar = Ide.getStatusBar().getToolbar();
        JLabel heap = (JLabel) bar.getComponent(1);
        // The label may still read 0M of 0M before the monitor's first update, so the test polls
        // every 100 ms for up to five seconds.
        for (long end = System.currentTimeMillis() + 5000; heap.getText().contains(" 0M of 0M") && System.currentTimeMillis() < end; )
            Thread.sleep(100);
        // Both figures must start with a nonzero digit: 'Heap : 12M of 64M, ...' passes, while '0M
        // of 64M' fails.
        assertTrue(heap.getText().matches(".*Heap : [1-9]\\d*M of [1-9]\\d*M, .*"), heap.getText());
        List<String> seen = new ArrayList<String>();
        MemoryMonitor.addActionListener(e -> seen.add("gc"));
        // Clicking the monitor's button must call the registered listener exactly once.
        onEdt(((AbstractButton) bar.getComponent(0))::doClick);
        assertEquals(List.of("gc"), seen);
    }

    @Test
    void extraMainWindowClosesWithoutEndingTheIde() throws Exception
    {
        // The action registered under enable.mmw, which exists because that property was set
        // before start.
        IdeAction mmw = IdeAction.find(Ide.findCmdID("enable.mmw"));
        // Clicks every main-toolbar button bound to that action, which opens an extra main window.
        onEdt(() -> Arrays.stream(Ide.getToolbar().getComponents()).filter(c -> c instanceof AbstractButton
            && ((AbstractButton) c).getAction() == mmw).forEach(c -> ((AbstractButton) c).doClick()));
        // The extra window is the visible MainWindowImpl frame other than Ide.getMainWindow();
        // get() fails the test if none opened.
        Frame second = Arrays.stream(Frame.getFrames())
            .filter(f -> f instanceof MainWindowImpl && f != Ide.getMainWindow() && f.isVisible()).findFirst().get();
        // Closing the extra window must dispose only that window, leaving the first one visible
        // and the IDE running.
        onEdt(() -> second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING)));
        assertFalse(second.isDisplayable());
        assertTrue(Ide.getMainWindow().isVisible());
    }

    @Test
    void lookAndFeelComesFromTheEnvironmentOptions()
    {
        // The Nimbus LAF set in start is active, and the menu bar's UI class comes from Swing's
        // synth package, on which Nimbus builds.
        assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
        assertTrue(Ide.getMainWindow().getJMenuBar().getUI().getClass().getName().startsWith("javax.swing.plaf.synth."));
    }

    @Test
    void localHistoryIsDumpedOnRequest()
    {
        // The marker was printed during start, while out was capturing standard output.
        assertTrue(out.toString().contains("---------LocalHistory:States---------"));
    }
}
