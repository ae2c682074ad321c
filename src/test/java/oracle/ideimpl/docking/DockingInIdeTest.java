/*
 * UI tests that start the whole IDE once on a real display, register a factory under "T" that
 * builds simple labelled tool windows, and record each shown or hidden dockable in a shared list.
 * Each test drives the running IDE through the same helpers: show activates a dockable and returns
 * its titled panel, menu clicks a system-menu command, edt runs code on the event thread and then
 * waits for idle, waitFor polls a condition, and mouse moves or clicks with the Robot. The dock
 * station, event list, robot and temp directory are static and shared by all tests, so start must
 * run first and tests clear the event list before checking it.
 */
package oracle.ideimpl.docking;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.*;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.config.Preferences;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.*;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;
import oracle.ide.layout.ViewId;
import oracle.ideimpl.Main;
import oracle.ideimpl.MainWindowImpl;
import oracle.ideimpl.docking.shutter.ShutterManager;
import oracle.ideimpl.docking.shutter.ShutterTab;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tool windows in the running IDE (started through Main), moved with the mouse and the
 * TitledPanel system menu; Tools &gt; Preferences &gt; Docking.
 */
class DockingInIdeTest
{
  /**
   * One directory for the whole class; start puts the IDE system and extension dirs under it, and
   * the preferences test reads sys/preferences.xml from it.
   */
  @TempDir
  static Path tmp;
  static final DockStationImpl ds = DockStationImpl.getInstance();
  /**
   * Filled by the listener added in start; an exact-content assertion only holds for events since
   * the test's last clear.
   */
  static final List<String> events = new ArrayList<String>();
  static Robot robot;

  @BeforeAll
  static void start() throws Exception
  {
    // An assumption failing in @BeforeAll skips every test in the class, not just one.
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    // These properties are set before Main.main so the IDE sees them while it starts up.
    System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
    System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
    System.setProperty("enable.mmw", "true");
    Main.main(new String[0]);
    // Polls up to 300 times 100 ms, about 30 seconds; if the window never shows, the loop just
    // ends and later steps fail instead.
    for (int i = 0; i < 300 && (Ide.getMainWindow() == null || !Ide.getMainWindow().isShowing()); i++)
      Thread.sleep(100);
    robot = new Robot();
    // Each Robot event is followed by a 30 ms pause and, with the next setting, by a wait until
    // the event queue is idle.
    robot.setAutoDelay(30);
    robot.setAutoWaitForIdle(true);
    edt(() -> {
      // The factory receives the view id and uses its text as both title and label, so "T.A"
      // yields a window titled "T.A".
      ds.registerDockableFactory("T", v -> new DockableWindow(v.toString())
      {
        // Created once per window, so getHostedComponent hands back the same label on every call.
        final JComponent c = new JLabel(v.toString());
        public JComponent getHostedComponent() { return c; }
        { setTitleName(v.toString()); }
      });
      ds.addDockableListener(new DockableListener()
      {
        // Entries take the form "shown T.B" or "hidden T.B", which the tests compare as strings.
        public void dockableShown(DockableEvent e) { events.add("shown " + e.getSource().getUniqueName()); }
        public void dockableHidden(DockableEvent e) { events.add("hidden " + e.getSource().getUniqueName()); }
      }, null);
    });
  }

  static void edt(Runnable r) throws Exception
  {
    // invokeAndWait blocks until r ends and rethrows anything r throws wrapped, so assertion
    // failures inside r still fail the test.
    SwingUtilities.invokeAndWait(r);
    // Lets events posted while r ran be handled before the caller goes on.
    robot.waitForIdle();
  }

  static TitledPanel show(String id) throws Exception
  {
    Dockable d = ds.findDockable(new ViewId(id));
    // A one-element array lets the lambda hand the panel back to the test thread.
    TitledPanel[] tp = new TitledPanel[1];
    edt(() -> {
      assertTrue(ds.activateDockable(d));
      DockablePath p = new DockablePath();
      // Fills p with the place the dockable now sits in, from which its titled panel is read.
      assertTrue(ds.getDockablePath(p, new DockableCriteria(d)));
      tp[0] = p.getTitledPanel();
    });
    return tp[0];
  }

  static void menu(AbstractTitledPanel tp, String command)
  {
    // Builds a fresh system menu for the panel's selected holder and matches items by their
    // action's command key; fails with the command if none matches.
    for (Component c : tp.createSystemMenu(tp.getSelectedHolder()).getComponents())
      if (c instanceof JMenuItem && command.equals(((JMenuItem)c).getAction().getValue(Action.ACTION_COMMAND_KEY)))
      {
        ((JMenuItem)c).doClick();
        return;
      }
    fail(command);
  }

  /** Waits, up to ten seconds, until the condition holds on the event thread. */
  static void waitFor(java.util.function.BooleanSupplier condition) throws Exception
  {
    // An array so the lambda can write the result; each pass waits for idle, checks on the event
    // thread, then sleeps 100 ms.
    boolean[] met = { false };
    for (int i = 0; i < 100 && !met[0]; i++)
    {
      robot.waitForIdle();
      edt(() -> met[0] = condition.getAsBoolean());
      // On timeout the method returns quietly, so callers assert the condition themselves
      // afterwards.
      if (!met[0])
        Thread.sleep(100);
    }
  }

  static void mouse(Point p, boolean click) throws Exception
  {
    robot.mouseMove(p.x, p.y);
    Thread.sleep(100);
    // A second, one-pixel move makes sure a motion event arrives at the target even if the pointer
    // was already there.
    robot.mouseMove(p.x + 1, p.y + 1);
    if (click)
    {
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }
    // Leaves 1.2 seconds for reactions to the hover or click before waiting for idle.
    Thread.sleep(1200);
    robot.waitForIdle();
  }

  @Test
  void tabDraggedOffTheFrameFloatsDocksMaximizesAndCloses() throws Exception
  {
    TitledPanel a = show("T.A"), b = show("T.B");
    // new tool windows stack in the west column
    assertTrue(a.getY() + a.getHeight() < b.getY());
    assertEquals(a.getX(), b.getX());
    Point p = a.getLocationOnScreen();
    // Presses 15 by 10 pixels in from panel A's top-left corner.
    robot.mouseMove(p.x + 15, p.y + 10);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    // Twenty steps of 50 by 40 pixels end the drag at p plus (1015, 810), well away from where A
    // started.
    for (int i = 1; i <= 20; i++)
      robot.mouseMove(p.x + 15 + i * 50, p.y + 10 + i * 40);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    waitFor(a::isFloating);
    edt(() -> {
      assertTrue(a.isFloating());
      assertTrue(SwingUtilities.getWindowAncestor(a).isShowing());
      // The dock command runs here; the next edt block checks the result only after its events
      // were handled.
      menu(a, "dock");
    });
    edt(() -> {
      assertFalse(a.isFloating());
      assertSame(ds.getSidePort(0).getDockPanel(), a.getParent());
      // Cleared so that only the events caused by maximizing B are counted below.
      events.clear();
      menu(b, "maximize");
    });
    edt(() -> {
      // the maximized copy fills the main window in place of the docking area
      assertFalse(a.isShowing());
      assertEquals("[shown T.B]", events.toString());
      MaximizedTitledPanel max = find(Ide.getMainWindow().getContentPane(), MaximizedTitledPanel.class);
      // The maximized copy is looked up among showing components and restored through its own
      // system menu.
      menu(max, "restore");
    });
    edt(() -> {
      assertTrue(a.isShowing() && b.isShowing());
      events.clear();
      menu(b, "sysClose");
      // The hidden event must already be recorded once the close click returns.
      assertTrue(events.contains("hidden T.B"), events.toString());
    });
    edt(() -> assertFalse(b.isShowing()));
  }

  @Test
  void minimizedWindowSlidesOutOnHoverAndHidesOnClickElsewhere() throws Exception
  {
    TitledPanel m = show("T.M"), n = show("T.N");
    edt(() -> menu(m, "minimize"));
    Point[] at = new Point[2];
    edt(() -> {
      // Minimizing hides the panel itself; its ShutterTab in the shutter margin is what the mouse
      // hovers over.
      assertFalse(m.isVisible());
      // If several tabs are present, the last one found wins.
      for (Component c : m.getShutterMargin().getComponents())
        if (c instanceof ShutterTab)
          at[0] = c.getLocationOnScreen();
      at[1] = n.getLocationOnScreen();
      // Click target on N: 20 pixels left of its right edge, halfway down.
      at[1].translate(n.getWidth() - 20, n.getHeight() / 2);
      events.clear();
    });
    // Moves 6 pixels right and 20 down into the tab before hovering.
    at[0].translate(6, 20);
    mouse(at[0], false);
    JComponent sp = ShutterManager.getInstance().getShutterPanel();
    waitFor(sp::isShowing);
    assertTrue(sp.isShowing());
    assertEquals("[shown T.M]", events.toString());
    // A click on another window must both hide the slid-out panel and report the hide.
    mouse(at[1], true);
    assertFalse(sp.isShowing());
    assertEquals("[shown T.M, hidden T.M]", events.toString());
  }

  @Test
  void dockingPreferencesPageStoresTheCornerStyle() throws Exception
  {
    Path prefs = tmp.resolve("sys/preferences.xml");
    // Opened with invokeLater so the test thread is not held by the click; it polls for the dialog
    // below instead.
    SwingUtilities.invokeLater(() -> {
      for (Component c : Ide.getMainWindow().getJMenuBar().getMenu(5).getMenuComponents())
        if (c instanceof JMenuItem && "Preferences...".equals(((JMenuItem)c).getText()))
          ((JMenuItem)c).doClick();
    });
    JDialog[] dlg = new JDialog[1];
    // Polls up to 100 times 100 ms; the last showing JDialog found in a pass is taken.
    for (int i = 0; i < 100 && dlg[0] == null; i++)
    {
      Thread.sleep(100);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
          dlg[0] = (JDialog)w;
    }
    edt(() -> {
      JList<?> list = find(dlg[0], JList.class);
      // List entries are matched by equality with the plain string "Docking".
      for (int i = 0; i < list.getModel().getSize(); i++)
        if ("Docking".equals(list.getModel().getElementAt(i)))
          list.setSelectedIndex(i);
      // the north-west corner goes from the west side (style 13) to the north one
      find(find(dlg[0], PentaLayoutConfigPanel.class), JButton.class).doClick();
      find(dlg[0].getContentPane().getComponent(1), JButton.class).doClick(); // OK
    });
    // Style 12 must be read back from the preferences after OK.
    assertEquals(12, DockingConfigOptions.getInstance(Preferences.getPreferences()).getStyle());
    assertTrue(Files.readString(prefs).contains("DockingConfigOptions"));
  }

  /** A window of three drawers, T.&lt;id&gt;0 to T.&lt;id&gt;2, shown. */
  static DrawerDockableWindow drawers(String id) throws Exception
  {
    // The instance initializer adds three drawers, T.<id>0 to T.<id>2, built by the "T" factory
    // and all VISIBLE.
    DrawerDockableWindow drawers = new DrawerDockableWindow(id)
    {
      {
        for (int i = 0; i < 3; i++)
          getModel().add((DockableWindow)ds.findDockable(new ViewId("T." + id + i)), DrawerModel.State.VISIBLE);
      }
    };
    // Caching the window lets show find it by its id.
    ds.addToCache(drawers);
    show(id);
    return drawers;
  }

  /** Clicks the item of that text on the drop-down menu of a drawer. */
  static void dropDown(DrawerEntry entry, String text)
  {
    // The drop-down opens from the MenuToolButton in the drawer's component; its popup is then
    // searched for in the main window's layered pane.
    find((Component)entry.getComponent(), oracle.ide.controls.MenuToolButton.class).doClick();
    for (Component c : find(Ide.getMainWindow().getLayeredPane(), JPopupMenu.class).getComponents())
      if (text.equals(((JMenuItem)c).getText()))
      {
        ((JMenuItem)c).doClick();
        return;
      }
    fail(text);
  }

  @Test
  void minimizedDrawerGoesToTheTrayAndComesBack() throws Exception
  {
    DrawerDockableWindow drawers = drawers("D");
    DrawerPanelImpl panel = (DrawerPanelImpl)drawers.getHostedComponent();
    DrawerModel model = drawers.getModel();
    edt(() -> {
      assertEquals(3, panel.getDrawers().size());
      // Minimizing entry 1 must drop it from the panel and detach its component.
      dropDown(model.getEntry(1), "Minimize");
    });
    // Gives the change 700 ms to complete before checking.
    Thread.sleep(700);
    edt(() -> {
      assertEquals(DrawerModel.State.MINIMIZED, model.getEntry(1).getState());
      assertEquals(2, panel.getDrawers().size());
      assertNull(((Component)model.getEntry(1).getComponent()).getParent());
      // a click on the tray label at the bottom lists the minimized drawer
      Component tray = panel.getComponent(0);
      // A single click at (2, 2) on the tray, with no modifiers, opens the list of minimized
      // drawers.
      tray.dispatchEvent(new java.awt.event.MouseEvent(tray, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
    });
    Thread.sleep(700);
    edt(() -> {
      JList<?> list = find(Ide.getMainWindow().getLayeredPane(), JList.class);
      assertEquals(1, list.getModel().getSize());
      list.setSelectedIndex(0);
      // Selecting the only entry and clicking it must make the drawer visible and put its
      // component back in the panel.
      list.dispatchEvent(new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
      assertEquals(DrawerModel.State.VISIBLE, model.getEntry(1).getState());
      assertSame(panel, ((Component)model.getEntry(1).getComponent()).getParent());
    });
  }

  @Test
  void maximizedDrawerIsTheOneExpanded() throws Exception
  {
    DrawerModel model = drawers("X").getModel();
    edt(() -> {
      // Drawer 0 is expanded first so maximizing drawer 2 has to collapse it.
      model.getEntry(0).getComponent().setExpanded(true);
      dropDown(model.getEntry(2), "Maximize");
    });
    Thread.sleep(700);
    edt(() -> {
      assertTrue(model.getEntry(2).getComponent().isExpanded());
      assertFalse(model.getEntry(0).getComponent().isExpanded() || model.getEntry(1).getComponent().isExpanded());
    });
  }

  @Test
  void extraMainWindowLeavesTheEditorAreaInTheFirst() throws Exception
  {
    IdeMainWindow first = Ide.getMainWindow();
    // The editor area, which must stay in the first window.
    Component desktop = EditorManager.getEditorManager().getDesktopComponent();
    // the toolbar button -Denable.mmw=true adds
    SwingUtilities.invokeLater(() -> {
      for (Component c : first.getToolbar().getComponents())
        if (c instanceof AbstractButton && ((AbstractButton)c).getAction() == IdeAction.find(Ide.findOrCreateCmdID("enable.mmw")))
          ((AbstractButton)c).doClick();
    });
    Window[] extra = new Window[1];
    // The assignment inside the condition keeps the new main window once it shows.
    waitFor(() -> (extra[0] = Arrays.stream(Window.getWindows())
      .filter(w -> w instanceof IdeMainWindow && w != first && w.isShowing()).findFirst().orElse(null)) != null);
    edt(() -> {
      assertSame(first, SwingUtilities.getWindowAncestor(desktop));
      // Sends the close request as an event rather than through the window system.
      extra[0].dispatchEvent(new java.awt.event.WindowEvent(extra[0], java.awt.event.WindowEvent.WINDOW_CLOSING));
    });
    edt(() -> {
      assertFalse(extra[0].isDisplayable());
      assertTrue(desktop.isShowing());
      assertSame(first, SwingUtilities.getWindowAncestor(desktop));
      assertSame(first, SwingUtilities.getWindowAncestor(ds.getSidePort(0).getDockPanel()));
      // The first window's own view must be listed exactly once among its visible views.
      assertEquals(1, Collections.frequency(((MainWindowImpl)first).getVisibleViews(), first.getIdeMainWindowView()));
    });
  }

  @Test
  void previousWindowActivatesTheChosenOfTwoDocumentsWithOneName() throws Exception
  {
    show("T.W");
    EditorManager em = EditorManager.getEditorManager();
    for (int i = 0; i < 2; i++)
    {
      // Two files named same.txt, in w0 and w1, give two documents with one name.
      Path f = Files.writeString(Files.createDirectories(tmp.resolve("w" + i)).resolve("same.txt"), "text");
      edt(() -> em.openDefaultEditorInFrame(Context.newIdeContext(NodeFactory.findOrCreate(URLFactory.newFileURL(f.toFile())))));
    }
    edt(() -> {
      // Reopening the first document makes it current, so the second one is not.
      em.openDefaultEditorInFrame(((Editor)em.getAllEditors().get(0)).getContext());
      // from a fresh cycle Previous Window picks the last document
      Editor last = (Editor)em.getAllEditors().get(1);
      assertNotSame(last, em.getCurrentEditor());
      // handleEvent must report the action as handled and switch to the last document.
      assertTrue(ds.handleEvent(IdeAction.find(43), null));
      assertSame(last, em.getCurrentEditor());
      // Closing every editor keeps these documents out of later tests.
      em.closeEditors(em.getAllEditors());
    });
  }

  /**
   * Depth-first search that checks c itself first and returns the first showing match, or null if
   * there is none.
   */
  static <T> T find(Component c, Class<T> type)
  {
    if (type.isInstance(c) && c.isShowing())
      return type.cast(c);
    if (c instanceof Container)
      for (Component k : ((Container)c).getComponents())
      {
        T t = find(k, type);
        if (t != null)
          return t;
      }
    return null;
  }
}
