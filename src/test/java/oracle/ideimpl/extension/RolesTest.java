/*
 * Checks role choice across two child IDE runs, with a role file in its own search folder that
 * disables a second extension. The first run starts through a wrapper that answers the startup
 * role chooser, printing its preselected role and unticking its checkbox. The runner then selects
 * the test role under Tools > Preferences > Roles and prints where roleprefs.xml was saved and
 * what it holds. The second, headless run prints the active role, the startup-prompt setting and
 * why the disabled extension was left out.
 */
package oracle.ideimpl.extension;

import static oracle.ideimpl.extension.preference.ExtensionPreferencesTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.IdeRunner;
import oracle.ide.IdeStarter;
import oracle.ideimpl.Main;
import oracle.javatools.controls.nicelist.NiceList;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The first start with roles asks for one; a role picked later in Tools &gt; Preferences &gt; Roles
 * is saved in roleprefs.xml, and the next start makes it active and leaves out what it disables.
 */
class RolesTest
{
    @TempDir
    Path tmp;

    /** Starts Main; unticks "prompt at startup" in the startup role chooser and confirms. */
    public static final class Start
    {
        /**
         * Starts Main while a daemon thread waits for the first window holding a
         * RoleSelectionPanel and answers it on the event thread; the first JCheckBox found in it
         * is unticked.
         */
        public static void main(String[] args) throws Exception
        {
            mainAnswering(args, w -> find(w, RoleSelectionPanel.class) != null, w -> {
                System.out.println("chooser: " + find(w, RoleSelectionPanel.class).getSelectedRole().getName());
                find(w, JCheckBox.class).setSelected(false);
                ((JDialog) w).getRootPane().getDefaultButton().doClick();
            });
        }
    }

    public static final class PickRole implements IdeRunner
    {
        /**
         * Runs in the first child after the start; all output goes to stdout for the parent, and
         * System.exit ends the child even if a step throws.
         */
        public void runCommand(IdeStarter starter)
        {
            try
            {
                Window prefs = preferences("Roles");
                SwingUtilities.invokeAndWait(() -> {
                    // Moves the list's selection to index 0, 1, 2 and so on until the panel's
                    // selected role has the id t28.role.
                    RoleSelectionPanel panel = find(prefs, RoleSelectionPanel.class);
                    for (int i = 0; !"t28.role".equals(panel.getSelectedRole().getId()); i++)
                        find(panel, NiceList.class).setSelectedIndex(i);
                });
                // Confirms the page and declines the restart question that follows.
                okAndAnswerNo(prefs);
                // Walks the whole system directory, because roleprefs.xml lies in a subfolder;
                // prints its relative path and then its content.
                try (var files = Files.walk(Path.of(Ide.getSystemDirectory())))
                {
                    Path f = files.filter(p -> p.endsWith("roleprefs.xml")).findFirst().get();
                    System.out.println(Path.of(Ide.getSystemDirectory()).relativize(f) + " " + Files.readString(f));
                }
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
            System.exit(0);
        }
    }

    public static final class Report implements IdeRunner
    {
        public void runCommand(IdeStarter starter)
        {
            // Printed values, in order: the ide.role property, the active role's name, whether
            // t28.role is loaded, whether the startup role prompt is on, and why t28.x is not
            // loaded.
            ExtensionManagerImpl reg = (ExtensionManagerImpl) ExtensionRegistry.getExtensionRegistry();
            RoleManagerImpl roles = (RoleManagerImpl) reg.getRoleManager();
            System.out.println("role: " + System.getProperty("ide.role") + " " + roles.getActiveRole().getName() + " "
                + reg.isLoaded("t28.role") + " " + roles.getRolePreferences().isStartupRoleUIEnabled()
                + "; t28.x: " + reg.getDisabledReason("t28.x"));
        }
    }

    @Test
    void chosenRoleIsActiveAtTheNextStart() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // A manifest with no body; the role file names it among its disabled extensions.
        Files.writeString(Files.createDirectories(tmp.resolve("ext/t28.x/META-INF")).resolve("extension.xml"),
            "<extension xmlns=\"http://jcp.org/jsr/198/extension-manifest\" id=\"t28.x\" version=\"1.0\"/>");
        Files.writeString(Files.createDirectories(tmp.resolve("roles")).resolve("tester.xml"),
            "<role xmlns=\"http://xmlns.oracle.com/ide/roles\" id=\"t28.role\" version=\"1.0\"><name>Tester</name>"
            + "<disabled-extensions><extension refid=\"t28.x\"/></disabled-extensions></role>");
        // Starts with -D, so the main helper passes it to the child JVM, not to Main.
        String roles = "-Dide.extension.role.search.path=" + tmp.resolve("roles");
        // First run, with Start as main class and PickRole as runner; the chooser shows "Default
        // Role" before anything is picked.
        String out = main(tmp, Start.class, PickRole.class, roles);
        assertTrue(out.contains("chooser: Default Role"), out);
        // (?s) lets .* cross line breaks; the file must lie in a folder whose name begins with
        // _oracle.ide.rolemgr. and its content must mention t28.role.
        assertTrue(out.matches("(?s).*_oracle\\.ide\\.rolemgr\\.[^/]+/roleprefs\\.xml .*t28\\.role.*"), out);
        // Second run, headless, with the same role search path and system directory.
        out = main(tmp, Main.class, Report.class, roles, "-headless");
        // false shows the chooser's unticked prompt was saved; t28.x is left out because the
        // active role disables it.
        assertTrue(out.contains("role: t28.role Tester true false; t28.x: ROLE_DISABLED"), out);
    }
}
