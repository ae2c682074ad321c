/*
 * Starts Main in a child JVM with temporary system and extension directories and the runner class
 * named by ide.runner.class, captures its merged output and exit code, and checks what the runner
 * printed. ExitThroughMenu needs a display and exits through the File menu. ListAddins runs
 * headless and prints the loaded addins, the main window and a recognized node class.
 */
package oracle.ideimpl;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.IdeRunner;
import oracle.ide.IdeStarter;
import oracle.ide.model.Recognizer;
import oracle.ide.net.URLFactory;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the IDE as a user does, through Main in a JVM of its own; the runner that Main calls
 * once the IDE is up reports what it sees and quits.
 */
class MainStartTest
{
    @TempDir
    Path tmp;

    /** Prints the menu bar's menus, then clicks File &gt; Exit. */
    public static final class ExitThroughMenu implements IdeRunner
    {
        public void runCommand(IdeStarter starter)
        {
            // The Swing work runs on the event thread, after runCommand has returned.
            SwingUtilities.invokeLater(() -> {
                JMenuBar bar = Ide.getMainWindow().getJMenuBar();
                StringBuilder menus = new StringBuilder("menus:");
                JMenuItem exit = null;
                for (int i = 0; i < bar.getMenuCount(); i++)
                {
                    JMenu m = bar.getMenu(i);
                    menus.append(' ').append(m.getText());
                    // Only items directly inside each top-level menu are searched for the text
                    // Exit.
                    for (int j = 0; j < m.getItemCount(); j++)
                        if (m.getItem(j) != null && "Exit".equals(m.getItem(j).getText()))
                            exit = m.getItem(j);
                }
                System.out.println(menus);
                System.out.println("visible: " + Ide.getMainWindow().isVisible());
                // The test expects this click to end the child with exit code 0 and to leave
                // windowinglayout.xml and preferences.xml in the system directory.
                exit.doClick();
            });
        }
    }

    /** Prints which of the core manifest's addins were loaded. */
    public static final class ListAddins implements IdeRunner
    {
        public void runCommand(IdeStarter starter)
        {
            StringBuilder loaded = new StringBuilder("loaded:");
            // Names are appended in array order, which the expected line of the headless test
            // relies on.
            for (String addin : new String[] { "CoreIdeAddin", "controller.DeclarativeActionsAddin",
                   "window.WindowManagerImpl", "print.PrintManagerImpl", "history.HistoryManagerImpl",
                   "viewers.ImageViewerAddin", "extension.WarnAboutDisabledExtensionsAddin", "NewMainWindow" })
                if (AddinManager.getAddinManager().getAddin("oracle.ideimpl." + addin) != null)
                    loaded.append(' ').append(addin);
            System.out.println(loaded);
            System.out.println("window: " + Ide.getMainWindow());
            System.out.println("a.txt: " + Recognizer.findNodeClass(URLFactory.newFileURL("a.txt")));
        }
    }

    @Test
    void opensTheMainWindowAndExitsThroughFileExit() throws Exception
    {
        // Skipped, not failed, on a machine without a display.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Run run = main(ExitThroughMenu.class);
        // run.out is the failure message, so the child's whole output shows when an assertion
        // fails.
        assertEquals(0, run.exit, run.out);
        assertTrue(run.out.contains("menus: File Edit Search View Navigate Tools Window Help"), run.out);
        assertTrue(run.out.contains("visible: true"), run.out);
        assertTrue(Files.isRegularFile(tmp.resolve("sys/oracle.ide.1.0/windowinglayout.xml")));
        assertTrue(Files.isRegularFile(tmp.resolve("sys/preferences.xml")));
    }

    @Test
    void headlessStartLoadsOnlyHeadlessAddins() throws Exception
    {
        Run run = main(ListAddins.class, "-headless");
        assertEquals(0, run.exit, run.out);
        // The trailing newline makes the match exact: these four addins and no others, so the
        // other four in the list must stay unloaded in a headless start.
        assertTrue(run.out.contains("loaded: CoreIdeAddin controller.DeclarativeActionsAddin history.HistoryManagerImpl "
            + "extension.WarnAboutDisabledExtensionsAddin\n"), run.out);
        assertTrue(run.out.contains("window: null"), run.out);
        assertTrue(run.out.contains("a.txt: class oracle.ide.model.DeployableTextNode"), run.out);
    }

    private Run main(Class<?> runner, String... args) throws Exception
    {
        // Under Surefire the test class path comes from surefire.test.class.path, otherwise from
        // java.class.path.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // The child uses the java binary of this JVM and the temporary directories, so its
        // settings are written under tmp.
        List<String> cmd = new ArrayList<String>(List.of(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", cp, "-Dide.system.dir=" + tmp.resolve("sys"),
            "-Dide.extension.search.path=" + tmp.resolve("ext"),
            "-Dide.runner.class=" + runner.getName(), Main.class.getName()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        Run run = new Run();
        // Reading all output before waitFor keeps the child from blocking on a full pipe;
        // readAllBytes returns at end of stream, which normally comes when the child exits.
        run.out = new String(p.getInputStream().readAllBytes());
        // Fails if the child has not ended within 60 seconds after its output closed.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        run.exit = p.exitValue();
        return run;
    }

    private static final class Run
    {
        String out;
        int exit;
    }
}
