/*
 * Each test writes an older system directory, then starts the IDE in a separate process through
 * ExtensionPreferencesTest.main with Start as entry point and Report as runner. Start answers the
 * migration dialog with the old directory, and Report prints one line from the migrated
 * preferences and window layout that the test matches against. The first test checks that listed
 * settings and layout entries come across while a navigator and unlisted hashes do not; the second
 * checks an old settings.xml.
 */
package oracle.ideimpl.migration;

import static oracle.ideimpl.extension.preference.ExtensionPreferencesTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextField;

import oracle.ide.IdeRunner;
import oracle.ide.IdeStarter;
import oracle.ide.config.Preferences;
import oracle.ide.util.StructuredPropertyAccess;
import oracle.ideimpl.extension.preference.ExtensionPreferencesTest;
import oracle.ideimpl.layout.LayoutsImpl;
import oracle.javatools.data.HashStructure;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A first start beside an older system directory offers to migrate; pointing the dialog at it
 * brings over the listed settings and the window layout without the navigators.
 */
class MigrationTest
{
    /**
     * Per test, so each starts with no system2.0 directory and a fresh old one.
     */
    @TempDir
    Path tmp;

    /** Starts Main; answers the migration dialog with the old directory (property old.dir). */
    public static final class Start
    {
        /**
         * Waits for a MigrationDialog among the windows, types the old directory from the old.dir
         * property into its first text field, and presses OK.
         */
        public static void main(String[] args) throws Exception
        {
            mainAnswering(args, w -> w instanceof MigrationDialog, w -> {
                find(w, JTextField.class).setText(System.getProperty("old.dir"));
                clickOk(w);
            });
        }
    }

    /**
     * Prints t30, floatOnTop (true when absent), and then four booleans with no spaces between
     * them: whether not-migrated exists, whether LogWindow and SystemNavigatorWindow are known
     * dockable factories, and whether editorPositions exists.
     */
    public static final class Report implements IdeRunner
    {
        public void runCommand(IdeStarter starter)
        {
            HashStructure prefs = Preferences.getPreferences().getProperties();
            LayoutsImpl layouts = LayoutsImpl.getInstance();
            HashStructure env = prefs.getHashStructure("environment-options");
            StructuredPropertyAccess known = layouts.getLayoutInfo("knownDockableFactories");
            System.out.println("migrated: " + env.getString("t30") + " " + env.getBoolean("floatOnTop", true) + " "
                + (prefs.getHashStructure("not-migrated") != null)
                + (known != null && known.getChildNode("LogWindow") != null)
                + (known != null && known.getChildNode("SystemNavigatorWindow") != null)
                + (layouts.getLayoutInfo("editorPositions") != null));
            // Ends the child process so the test gets its output once the line is printed.
            System.exit(0);
        }
    }

    @Test
    void migratesSettingsAndLayoutFromTheOldSystemDirectory() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // preferences.xml sits in system1.0 and the layout in its oracle.ide.1.0 folder; old.dir
        // names system1.0 and the new start uses system2.0.
        Path old = Files.createDirectories(tmp.resolve("system1.0/oracle.ide.1.0"));
        Files.writeString(old.getParent().resolve("preferences.xml"),
            "<ide:preferences xmlns:ide=\"http://xmlns.oracle.com/ide/hash\">"
            + "<ide:hash n=\"environment-options\"><ide:value n=\"t30\" v=\"old\"/></ide:hash>"
            + "<ide:hash n=\"not-migrated\"><ide:value n=\"t30\" v=\"old\"/></ide:hash></ide:preferences>");
        Files.writeString(old.resolve("windowinglayout.xml"), "<LayoutInfo><knownDockableFactories>"
            + "<SystemNavigatorWindow/><LogWindow/></knownDockableFactories><editorPositions/></LayoutInfo>");
        String out = ExtensionPreferencesTest.main(tmp, Start.class, Report.class,
            "-Dide.system.dir=" + tmp.resolve("system2.0"), "-Dold.dir=" + old.getParent());
        // Traced: t30 "old", floatOnTop absent so true, not-migrated false, LogWindow true,
        // SystemNavigatorWindow false, editorPositions false, giving "old true
        // falsetruefalsefalse".
        assertTrue(out.contains("migrated: old true falsetruefalsefalse"), out);
    }

    @Test
    void migratesTheEnvironmentOptionsOfAnOldSettingsXml() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Path old = Files.createDirectories(tmp.resolve("system1.0/oracle.ide.1.0"));
        Files.writeString(old.resolve("settings.xml"), "<settings><environment-options class="
            + "\"oracle.ide.config.EnvironOptions\"><floatOnTop>false</floatOnTop></environment-options></settings>");
        String out = ExtensionPreferencesTest.main(tmp, Start.class, Report.class,
            "-Dide.system.dir=" + tmp.resolve("system2.0"), "-Dold.dir=" + old.getParent());
        // Only the environment options of settings.xml come over: t30 is null and floatOnTop is
        // false; the check stops after the not-migrated flag, which is false.
        assertTrue(out.contains("migrated: null false false"), out);
    }
}
