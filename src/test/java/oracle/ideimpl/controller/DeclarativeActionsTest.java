/*
 * Writes a manifest declaring three actions, compiles a command class into the extension's folder,
 * starts the IDE once with a display, and then drives the installed actions. t20.hello shows an
 * &-marked name becoming a name plus a mnemonic, and its command running. t20.bye shows a
 * conditional command whose condition receives its parameter through a setter, and a label format
 * applied when the action is enabled. t20.own shows an item hooked into the File menu that runs a
 * class found only in the extension's folder.
 */
package oracle.ideimpl.controller;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import oracle.ide.Condition;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.controller.Command;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ideimpl.DefaultIdeCore;
import oracle.ideimpl.DefaultIdeStarter;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Actions declared in a manifest's &lt;actions&gt; are installed at start and run their commands. */
class DeclarativeActionsTest
{
    /**
     * Binary-name prefix for the nested classes, so P + "Hello" names Hello with the '$' separator
     * the manifest needs.
     */
    static final String P = DeclarativeActionsTest.class.getName() + "$";
    /**
     * Simple class names of the commands, in the order they ran.
     */
    static final List<String> ran = new ArrayList<String>();

    public static class Hello extends Command
    {
        public Hello() { super(0); }
        /**
         * Logs the runtime class, so Bye, which inherits doit, logs 'Bye'.
         */
        public int doit() { ran.add(getClass().getSimpleName()); return OK; }
    }

    public static class Bye extends Hello { }

    public static class Wanted implements Condition
    {
        /**
         * Filled from the manifest's want parameter through setWant; the condition holds only for
         * 'yes'.
         */
        private String _want;
        public void setWant(String want) { _want = want; }
        public boolean evaluate(Context c) { return "yes".equals(_want); }
    }

    @TempDir
    Path tmp;

    @Test
    void declaredActionsAreInstalledAndRun() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Path ext = Files.createDirectories(tmp.resolve("ext/t20/META-INF"));
        Files.writeString(ext.resolve("extension.xml"),
            "<extension xmlns='http://jcp.org/jsr/198/extension-manifest' id='t20' version='1.0'>"
            + "<dependencies><import>oracle.ide</import></dependencies><hooks>"
            + "<actions xmlns='http://xmlns.oracle.com/jdeveloper/1013/extension'>"
            + "<action id='t20.hello'><properties><property name='Name'>&amp;Hello</property></properties>"
            + "<command-class>" + P + "Hello</command-class></action>"
            + "<action id='t20.bye'><properties><property name='Name'>Bye</property></properties>"
            + "<commands><command><condition classname='" + P + "Wanted'><parameter name='want' value='yes'/>"
            + "</condition><command-class>" + P + "Bye</command-class></command></commands>"
            + "<label-updater><when-enabled format='{1} now'/></label-updater></action>"
            + "<action id='t20.own'><properties><property name='Name'>Own</property></properties>"
            + "<command-class>t20.Own</command-class></action></actions>"
            + "<menu-hook xmlns='http://jcp.org/jsr/198/extension-manifest'><menus>"
            + "<menubar id='javax.ide.view.MAIN_WINDOW_MENUBAR_ID'><menu id='javax.ide.FILE_MENU_ID'>"
            + "<section id='t20.s'><item action-ref='t20.own'/></section></menu></menubar></menus></menu-hook>"
            + "</hooks></extension>");
        // a command class found only in the extension's folder
        Path own = Files.writeString(tmp.resolve("Own.java"), "package t20; public class Own extends "
            + "oracle.ide.controller.Command { public Own() { super(0); } "
            + "public int doit() { System.setProperty(\"t20.own\", \"ran\"); return OK; } }");
        // Compiles into the extension's folder, so package t20 places Own.class in a t20 subfolder
        // there rather than on the test class path; 0 means the compile succeeded. The class path
        // is surefire's when set, else java.class.path.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", ext.getParent().toString(),
            "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), own.toString()));
        System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
        System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
        SwingUtilities.invokeAndWait(() -> { }); // the event thread runs before the start, as from Main
        String[] args = { "-noreopen" };
        new DefaultIdeStarter().startIde(null, args, new DefaultIdeCore(new IdeArgs(args), "oracle.ide"));

        IdeAction hello = IdeAction.find(Ide.findCmdID("t20.hello"));
        // '&Hello' yields the name Hello and the mnemonic H, the letter after '&', as its int key
        // code.
        assertEquals("Hello", hello.getValue(Action.NAME));
        assertEquals((int) 'H', hello.getValue(Action.MNEMONIC_KEY));
        assertTrue(hello.performAction(new Context()));

        IdeAction bye = IdeAction.find(Ide.findCmdID("t20.bye"));
        // Disabled first, so the update must enable it; Wanted holds because want is yes.
        bye.setEnabled(false);
        bye.updateAction(new Context());
        assertTrue(bye.isEnabled());
        // The format '{1} now' with {1} filled by the name Bye gives 'Bye now'.
        assertEquals("Bye now", bye.getValue(Action.NAME));
        assertTrue(bye.performAction(new Context()));
        // Only Hello and Bye have logged; Own sets a system property instead.
        assertEquals(List.of("Hello", "Bye"), ran);

        // Clicks the Own item in the File menu; getItem returns null for entries that are not menu
        // items, such as separators, hence the null check.
        SwingUtilities.invokeAndWait(() -> {
            JMenu file = MenuManager.getJMenu("File");
            for (int i = 0; i < file.getItemCount(); i++)
                if (file.getItem(i) != null && "Own".equals(file.getItem(i).getText()))
                    file.getItem(i).doClick();
        });
        // The property set by Own's doit shows that the class loaded from the extension folder
        // ran.
        assertEquals("ran", System.getProperty("t20.own"));
    }
}
