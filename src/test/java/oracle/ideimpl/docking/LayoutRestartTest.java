package oracle.ideimpl.docking;

import java.awt.GraphicsEnvironment;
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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tool windows arranged in one run of the IDE come back in the next: the layout is written to
 * windowinglayout.xml on File &gt; Exit and read when the main window opens.
 */
class LayoutRestartTest
{
  @TempDir
  Path tmp;

  /** Registers the tool-window factory at start-up, as an extension does. */
  public static final class Tools implements Addin
  {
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
      SwingUtilities.invokeLater(() -> {
        DockStationImpl ds = DockStationImpl.getInstance();
        for (String id : new String[] { "T.A", "T.B", "T.C" })
          ds.activateDockable(ds.findDockable(new ViewId(id)));
        ds.getSidePort(0).getDockPanel().getAllTitledPanels()[1].minimize(false, 0);
        Ide.quit();
      });
    }
  }

  /** Prints the west side as it was read back. */
  public static final class Report implements IdeRunner
  {
    public void runCommand(IdeStarter starter)
    {
      SwingUtilities.invokeLater(() -> {
        StringBuilder west = new StringBuilder("west:");
        for (TitledPanel tp : DockStationImpl.getInstance().getSidePort(0).getDockPanel().getAllTitledPanels())
          west.append(' ').append(tp.getHolder(0).getDockable().getUniqueName())
              .append(tp.getHolder(0).isMinimized() ? "(min)" : tp.isShowing() ? "" : "(hidden)");
        System.out.println(west);
        Ide.quit();
      });
    }
  }

  @Test
  void arrangementSurvivesARestart() throws Exception
  {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    Path ext = Files.createDirectories(tmp.resolve("ext/t.layout/META-INF"));
    Files.writeString(ext.resolve("extension.xml"), String.join("\n",
      "<extension xmlns=\"http://jcp.org/jsr/198/extension-manifest\" id=\"t.layout\" version=\"1.0\">",
      "<dependencies><import>oracle.ide</import></dependencies><hooks>",
      "<addins xmlns=\"http://xmlns.oracle.com/jdeveloper/1013/extension\"><addin>" + Tools.class.getName() + "</addin></addins>",
      "</hooks></extension>"));
    main(Arrange.class);
    String xml = Files.readString(tmp.resolve("sys/oracle.ide.1.0/windowinglayout.xml"));
    assertTrue(xml.contains("knownDockableFactories") && xml.contains("dockingPositions"), xml);
    assertTrue(main(Report.class).contains("west: T.A T.B(min) T.C\n"));
  }

  private String main(Class<?> runner) throws Exception
  {
    String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    Process p = new ProcessBuilder(List.of(
      System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
      "-cp", cp, "-Dide.system.dir=" + tmp.resolve("sys"), "-Dide.extension.search.path=" + tmp.resolve("ext"),
      "-Dide.runner.class=" + runner.getName(), Main.class.getName())).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, p.exitValue(), out);
    return out;
  }
}
