/*
 * Writes two extension manifests, t22.new and t22.old, each declaring user data under templates/
 * and three system properties, marks t22.old as already installed, and starts the IDE once without
 * a display. The tests then read system properties and the system folder. A manifest property is
 * set when it is absent, and an existing one is kept unless it is forced. User data is copied only
 * for the extension the installed list did not name.
 */
package oracle.ideimpl;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.ide.IdeArgs;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A headless start applies the manifests' system properties and copies new extensions' user data. */
class ManifestStartTest
{
    @TempDir
    static Path tmp;

    @BeforeAll
    static void start() throws Exception
    {
        for (String id : new String[] { "t22.new", "t22.old" })
        {
            // Each extension gets templates/sub/a.txt containing its own id, so a copied file
            // shows which extension it came from.
            Path dir = Files.createDirectories(tmp.resolve("ext/" + id + "/templates/sub"));
            Files.writeString(dir.resolve("a.txt"), id);
            // dir is templates/sub, so ../../META-INF is the extension's own META-INF folder.
            Files.writeString(Files.createDirectories(dir.resolve("../../META-INF")).resolve("extension.xml"),
                "<extension xmlns='http://jcp.org/jsr/198/extension-manifest' id='" + id + "' version='1.0'>"
                + "<dependencies><import>oracle.ide</import></dependencies><hooks>"
                + "<user-data xmlns='http://xmlns.oracle.com/jdeveloper/1013/extension'><path>templates/</path></user-data>"
                + "<system-properties xmlns='http://xmlns.oracle.com/ide/extension'>"
                + "<property name='" + id + "' value='1'/><property name='t22.kept' value='1'/>"
                + "<property name='t22.forced' value='1' force='true'/></system-properties></hooks></extension>");
        }
        // t22.old was loaded by an earlier start
        Files.createDirectories(tmp.resolve("sys"));
        // Naming t22.old at version 1.0 here is what makes it count as already installed.
        Files.writeString(tmp.resolve("sys/installed-extensions.properties"), "t22.old=1.0\n");
        // Preset to 0 so the tests can tell whether the manifest's value of 1 replaced them.
        System.setProperty("t22.kept", "0");
        System.setProperty("t22.forced", "0");
        System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
        System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
        // -headless lets this start run without a display, unlike the window tests.
        String[] args = { "-headless" };
        new DefaultIdeStarter().startIde(null, args, new DefaultIdeCore(new IdeArgs(args), "oracle.ide"));
    }

    @Test
    void manifestSetsSystemProperties()
    {
        assertEquals("1", System.getProperty("t22.new"));
        // t22.kept keeps its preset 0 because its manifest entry is not forced; t22.forced has
        // force='true' and becomes 1.
        assertEquals("0", System.getProperty("t22.kept"));
        assertEquals("1", System.getProperty("t22.forced"));
    }

    @Test
    void userDataIsCopiedForNewlyInstalledExtensionsOnly() throws Exception
    {
        // User data lands in the system folder under id.version and keeps the folder layout below
        // templates.
        assertEquals("t22.new", Files.readString(tmp.resolve("sys/t22.new.1.0/templates/sub/a.txt")));
        assertFalse(Files.exists(tmp.resolve("sys/t22.old.1.0/templates")));
    }
}
