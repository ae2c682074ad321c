/*
 * Runs the IDE as a separate Java process for each step, with a temporary system directory and an
 * extension directory holding a generated manifest. The manifest's addin registers tool windows of
 * type T. Each launch names an IdeRunner that arranges windows or prints what it finds, then
 * quits; main returns the process output. Every test launches twice against the same system
 * directory, so the second run sees only what the first wrote to disk.
 */
package oracle.ideimpl.docking;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import oracle.ide.Addin;
import oracle.ide.Ide;
import oracle.ide.IdeRunner;
import oracle.ide.IdeStarter;
import oracle.ide.docking.DockableWindow;
import oracle.ide.layout.ViewId;
import oracle.ideimpl.Main;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tool windows arranged in one run of the IDE come back in the next: the layout is written to
 * windowinglayout.xml on File &gt; Exit and read when the main window opens.
 */
class LayoutRestartTest
{
  /** The view type the editor manager registers the Recent Files window's factory under. */
  static final String RECENT = "Systemoracle_ideimpl_editor_RecentFiles_VIEW_TYPE";

  /**
   * An instance field, so each test gets its own directory and starts with no saved layout.
   */
  @TempDir
  Path tmp;

  /** Registers the tool-window factory at start-up, as an extension does. */
  public static final class Tools implements Addin
  {
    /**
     * Runs in the child process when the extension loads; the factory answers any view id of type
     * T with a labelled window titled with the id string.
     */
    public void initialize()
    {
      DockStationImpl.getInstance().registerDockableFactory("T", v -> new DockableWindow(v.toString())
      {
        final JComponent c = new JLabel(v.toString());
        public JComponent getHostedComponent() { return c; }
        { setTitleName(v.toString()); }
      });
    }
  }

  /** Shows T.A, T.B and T.C stacked on the west side, minimizes T.B and quits. */
  public static final class Arrange implements IdeRunner
  {
    public void runCommand(IdeStarter starter)
    {
      // Queued on the event dispatch thread; Ide.quit at the end lets the process exit, which main
      // waits for.
      SwingUtilities.invokeLater(() -> {
        DockStationImpl ds = DockStationImpl.getInstance();
        for (String id : new String[] { "T.A", "T.B", "T.C" })
          ds.activateDockable(ds.findDockable(new ViewId(id)));
        // Index 1 is T.B, the second panel activated, which the report then expects as T.B(min).
        ds.getSidePort(0).getDockPanel().getAllTitledPanels()[1].minimize(false, 0);
        Ide.quit();
      });
    }
  }

  /** Floats T.F in its own window, prints the window's bounds and quits. */
  public static final class Floating implements IdeRunner
  {
    public void runCommand(IdeStarter starter)
    {
      SwingUtilities.invokeLater(() -> {
        DockStationImpl ds = DockStationImpl.getInstance();
        ds.activateDockable(ds.findDockable(new ViewId("T.F")));
        // The bounds printed here are the first run's float window, which the second run must
        // reproduce exactly.
        ds.floatPanel(ds.getSidePort(0).getDockPanel().getAllTitledPanels()[0], new Point(200, 100));
        Report.floats();
        Ide.quit();
      });
    }
  }

  /** Shows the product's Recent Files window and quits. */
  public static final class Recent implements IdeRunner
  {
    public void runCommand(IdeStarter starter)
    {
      SwingUtilities.invokeLater(() -> {
        DockStationImpl ds = DockStationImpl.getInstance();
        // The view name is the type with TYPE replaced by NAME, the same derivation the test's
        // expected report line uses.
        ds.activateDockable(ds.findDockable(new ViewId(RECENT, RECENT.replace("TYPE", "NAME"))));
        Ide.quit();
      });
    }
  }

  /** Prints the west side and the float windows as they were read back. */
  public static final class Report implements IdeRunner
  {
    public void runCommand(IdeStarter starter)
    {
      SwingUtilities.invokeLater(() -> {
        StringBuilder west = new StringBuilder("west:");
        // Each entry gets (min) if its first holder is minimized, otherwise (hidden) when the
        // panel is not showing, otherwise no suffix.
        for (TitledPanel tp : DockStationImpl.getInstance().getSidePort(0).getDockPanel().getAllTitledPanels())
          west.append(' ').append(tp.getHolder(0).getDockable().getUniqueName())
              .append(tp.getHolder(0).isMinimized() ? "(min)" : tp.isShowing() ? "" : "(hidden)");
        System.out.println(west);
        floats();
        Ide.quit();
      });
    }

    /**
     * Shared by Floating and Report, so both runs print float lines in the same form and the test
     * can compare them as text.
     */
    static void floats()
    {
      for (DockPanelHost h : DockStationImpl.getInstance().getAllDockPanelHosts())
        if (h instanceof FloatDockWindow)
          System.out.println("float: " + ((FloatDockWindow)h).getGUI().getBounds());
    }
  }

  @BeforeEach
  void extension() throws Exception
  {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    // The manifest imports the IDE extension and names Tools as an addin; the child finds it
    // through the search path main passes.
    Path ext = Files.createDirectories(tmp.resolve("ext/t.layout/META-INF"));
    Files.writeString(ext.resolve("extension.xml"), String.join("\n",
      "<extension xmlns=\"http://jcp.org/jsr/198/extension-manifest\" id=\"t.layout\" version=\"1.0\">",
      "<dependencies><import>oracle.ide</import></dependencies><hooks>",
      "<addins xmlns=\"http://xmlns.oracle.com/jdeveloper/1013/extension\"><addin>" + Tools.class.getName() + "</addin></addins>",
      "</hooks></extension>"));
  }

  @Test
  void arrangementSurvivesARestart() throws Exception
  {
    main(Arrange.class);
    // The layout file is read from under the sys directory main hands to the child process.
    String xml = Files.readString(tmp.resolve("sys/oracle.ide.1.0/windowinglayout.xml"));
    assertTrue(xml.contains("knownDockableFactories") && xml.contains("dockingPositions"), xml);
    assertTrue(main(Report.class).contains("west: T.A T.B(min) T.C\n"));
  }

  @Test
  void floatingWindowComesBackAtItsSizeAndPlace() throws Exception
  {
    // The first float line of the first run is the expected value: it must show 300 by 250, and
    // the second run must print the same line.
    String bounds = main(Floating.class).lines().filter(l -> l.startsWith("float: ")).findFirst().get();
    assertTrue(bounds.contains("width=300,height=250"), bounds);
    assertTrue(main(Report.class).contains(bounds + "\n"));
  }

  @Test
  void recentFilesWindowComesBack() throws Exception
  {
    main(Recent.class);
    assertTrue(main(Report.class).contains("west: " + RECENT + "." + RECENT.replace("TYPE", "NAME") + "\n"));
  }

  private String main(Class<?> runner) throws Exception
  {
    // Under Surefire the test class path comes from its property, otherwise from java.class.path,
    // so the child loads the same classes, including the runners and Tools.
    String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    Process p = new ProcessBuilder(List.of(
      System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
      "-cp", cp, "-Dide.system.dir=" + tmp.resolve("sys"), "-Dide.extension.search.path=" + tmp.resolve("ext"),
      "-Dide.runner.class=" + runner.getName(), Main.class.getName())).redirectErrorStream(true).start();
    // Output is read to the end before waitFor, so a full pipe cannot stall the child; stderr is
    // merged in, and the text doubles as the failure message.
    String out = new String(p.getInputStream().readAllBytes());
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, p.exitValue(), out);
    return out;
  }
}
