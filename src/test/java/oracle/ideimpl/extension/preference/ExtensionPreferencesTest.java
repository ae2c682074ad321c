/*
 * Checks, across two child IDE runs, that an extension unticked in preferences and a part unticked
 * through a configure command are saved and left unloaded. The first run uses the nested runner to
 * drive both lists in the UI and prints the saved preference file. The second, headless run prints
 * the load state of both extensions. The public static helpers are shared with the other tests in
 * these packages. They open a preferences page, confirm and decline the restart question, poll for
 * windows, search component trees, and run Main in a child JVM, returning that child's output.
 */
package oracle.ideimpl.extension.preference;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.ide.Addin;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.IdeRunner;
import oracle.ide.IdeStarter;
import oracle.ide.controller.IdeActions;
import oracle.ideimpl.Main;
import oracle.ideimpl.extension.ExtensionManagerImpl;
import oracle.javatools.controls.nicelist.NiceList;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An extension unticked in Tools &gt; Preferences &gt; Extensions, and its part unticked through a
 * ConfigureExtensionCommand, are saved and not loaded by the next start.
 */
public class ExtensionPreferencesTest
{
    @TempDir
    Path tmp;

    /**
     * Declared by t26.opt's manifest; Configure names it as the addin whose extension it
     * configures.
     */
    public static class Owner implements Addin
    {
        public void initialize() { }
    }

    public static final class Configure extends ConfigureExtensionCommand
    {
        /**
         * The int passed to the ConfigureExtensionCommand constructor is 0.
         */
        public Configure() { super(0); }
        protected String getConfigureAddin() { return Owner.class.getName(); }
    }

    public static final class Untick implements IdeRunner
    {
        public void runCommand(IdeStarter starter)
        {
            try
            {
                // Each list is expected to hold one entry, t26.opt on the Extensions page and
                // t27.part in the configure dialog, so index 0 is the one unticked.
                Window prefs = preferences("Extensions");
                untickFirst(find(prefs, ExtensionOptionsPanel.class));
                okAndAnswerNo(prefs);
                // Queued on the event thread without waiting, so this thread can go on to await
                // the window the command opens.
                SwingUtilities.invokeLater(() -> new Configure().doit());
                // The configure window is the first showing window, other than the main window,
                // that holds a NiceList.
                Window conf = await(w -> find(w, NiceList.class) != null);
                untickFirst(conf);
                okAndAnswerNo(conf);
                // Printed after both confirmations so the parent can check that both ids were
                // saved.
                System.out.println(Files.readString(Path.of(Ide.getSystemDirectory(), "ide-extension-prefs.xml")));
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
            System.exit(0);
        }

        /**
         * Prints the list's size and first entry, selects row 0, then runs the list's
         * "niceListToggle" action with a null event, all on the event thread.
         */
        private static void untickFirst(Container page) throws Exception
        {
            SwingUtilities.invokeAndWait(() -> {
                NiceList list = find(page, NiceList.class);
                System.out.println("listed: " + list.getModel().getSize() + " " + list.getModel().getElementAt(0));
                list.setSelectedIndex(0);
                list.getActionMap().get("niceListToggle").actionPerformed(null);
            });
        }
    }

    public static final class Report implements IdeRunner
    {
        public void runCommand(IdeStarter starter)
        {
            ExtensionManagerImpl reg = (ExtensionManagerImpl) ExtensionRegistry.getExtensionRegistry();
            // Prints "<id>: <loaded> <reason>" for each extension, which the parent matches after
            // the headless run.
            for (String id : new String[] { "t26.opt", "t27.part" })
                System.out.println(id + ": " + reg.isLoaded(id) + " " + reg.getDisabledReason(id));
        }
    }

    @Test
    void untickedExtensionsAreSavedAndNotLoadedNextTime() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // t26.opt is optional and declares Owner as an addin; t27.part, below, is an optional part
        // of t26.opt.
        manifest("t26.opt", "<feature optional=\"true\"/><hooks><addins xmlns=\"http://xmlns.oracle.com/jdeveloper/"
            + "1013/extension\"><addin>" + Owner.class.getName() + "</addin></addins></hooks>");
        manifest("t27.part", "<feature optional=\"true\" part-of=\"t26.opt\"/>");
        String out = main(tmp, Main.class, Untick.class);
        // Each listing shows exactly one entry, the Extensions page first and the configure dialog
        // second.
        assertTrue(out.matches("(?s).*listed: 1 t26.opt\n.*listed: 1 t27.part\n.*"), out);
        // The saved file mentions two ids of the form t26 or t27 after its extension-preferences
        // element.
        assertTrue(out.matches("(?s).*<ide:extension-preferences.*t2[67].*t2[67].*"), out);
        out = main(tmp, Main.class, Report.class, "-headless");
        // Both are disabled by the user and not loaded by the next start.
        assertTrue(out.matches("(?s).*t26.opt: false USER_DISABLED\n.*t27.part: false USER_DISABLED.*"), out);
    }

    /**
     * Writes ext/<id>/META-INF/extension.xml with the given body inside an extension element
     * carrying that id and version 1.0.
     */
    private void manifest(String id, String body) throws Exception
    {
        Files.writeString(Files.createDirectories(tmp.resolve("ext/" + id + "/META-INF")).resolve("extension.xml"),
            "<extension xmlns=\"http://jcp.org/jsr/198/extension-manifest\" id=\"" + id + "\" version=\"1.0\">"
            + body + "</extension>");
    }

    /** Opens Tools &gt; Preferences at the page. */
    public static Window preferences(String page) throws Exception
    {
        // The action runs on the event thread without waiting; the dialog titled "Preferences" is
        // then polled for, and the page is picked by value in the dialog's first JList.
        SwingUtilities.invokeLater(() -> IdeActions.getToolsPreferencesAction().actionPerformed(null));
        Window prefs = await(w -> w instanceof Dialog && "Preferences".equals(((Dialog) w).getTitle()));
        SwingUtilities.invokeAndWait(() -> find(prefs, JList.class).setSelectedValue(page, false));
        return prefs;
    }

    /** Clicks OK, then No in the restart question that follows. */
    public static void okAndAnswerNo(Window w) throws Exception
    {
        // Clicks OK on the event thread, waits for a window holding a JOptionPane, and sets its
        // value to NO_OPTION, as if No were pressed.
        SwingUtilities.invokeAndWait(() -> clickOk(w));
        Window ask = await(x -> find(x, JOptionPane.class) != null);
        SwingUtilities.invokeAndWait(() -> find(ask, JOptionPane.class).setValue(JOptionPane.NO_OPTION));
    }

    public static void clickOk(Window w)
    {
        // Clicks every button in the window whose text is exactly "OK".
        for (AbstractButton b : findAll(w, AbstractButton.class))
            if ("OK".equals(b.getText()))
                b.doClick();
    }

    /** Runs Main while a daemon thread answers the first window that matches. */
    public static void mainAnswering(String[] args, Predicate<Window> p, Consumer<Window> answer) throws Exception
    {
        // The thread answers at most one window and only prints what fails; as a daemon it does
        // not keep the JVM alive. Main.main runs on the calling thread.
        Thread t = new Thread(() -> {
            try
            {
                Window w = await(p);
                SwingUtilities.invokeAndWait(() -> answer.accept(w));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
        Main.main(args);
    }

    public static Window await(Predicate<Window> p) throws InterruptedException
    {
        // Checks the windows up to 300 times, 100 ms apart, so it gives up after about 30 seconds.
        // Hidden windows and the main window are skipped; the first match in Window.getWindows
        // order wins.
        for (int i = 0; i < 300; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w != Ide.getMainWindow() && p.test(w))
                    return w;
        // Reached only when no window matched in any pass.
        throw new IllegalStateException("no such window");
    }

    public static <T> T find(Container c, Class<T> k)
    {
        // The first match in findAll's order, which is depth first with a parent before its
        // children; null when nothing matches.
        List<T> all = findAll(c, k);
        return all.isEmpty() ? null : all.get(0);
    }

    public static <T> List<T> findAll(Container c, Class<T> k)
    {
        List<T> all = new ArrayList<T>();
        for (Component x : c.getComponents())
        {
            // A component that matches and is also a container is added before any of its matching
            // descendants.
            if (k.isInstance(x))
                all.add(k.cast(x));
            if (x instanceof Container)
                all.addAll(findAll((Container) x, k));
        }
        return all;
    }

    /** The output of main (Main or a wrapper) run with the runner, tmp/sys and tmp/ext; -D args go to the JVM. */
    public static String main(Path tmp, Class<?> main, Class<?> runner, String... args) throws Exception
    {
        // Child command: the JVM of java.home, the surefire class path if set, else
        // java.class.path, then the tmp system and extension properties and the runner class, and
        // last the main class name.
        List<String> cmd = new ArrayList<String>(List.of(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
            System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
            "-Dide.system.dir=" + tmp.resolve("sys"), "-Dide.extension.search.path=" + tmp.resolve("ext"),
            "-Dide.runner.class=" + runner.getName(), main.getName()));
        // A -D argument is inserted just before the main class name, which stays last, and so
        // keeps its order among the other -D arguments. Any other argument is appended after the
        // class, as a program argument. For example "-headless" goes after "oracle.ideimpl.Main".
        for (String a : args)
            cmd.add(a.startsWith("-D") ? cmd.size() - 1 : cmd.size(), a);
        // Error output is merged into the returned text, so printed stack traces appear in the
        // assertion messages.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Reads until the child closes its output, which is why the runners end with System.exit.
        String out = new String(p.getInputStream().readAllBytes());
        // The child must also end within 90 seconds after its output is closed.
        assertTrue(p.waitFor(90, TimeUnit.SECONDS));
        return out;
    }
}
