/*
 * Writes a manifest whose commands hook binds action id t21.act to the class name t21.Cmd, starts
 * the IDE without a display, and asks the addin manager for the command bound to that id and to an
 * unbound one.
 */
package oracle.ideimpl.cmd;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ideimpl.DefaultIdeCore;
import oracle.ideimpl.DefaultIdeStarter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A manifest's &lt;commands&gt; binds a command class to an action id for the addin manager. */
class CommandsHandlerTest
{
    @TempDir
    Path tmp;

    @Test
    void manifestCommandIsTheActionsCommand() throws Exception
    {
        Path ext = Files.createDirectories(tmp.resolve("ext/t21/META-INF"));
        // The action-ref text has spaces around the id, so the lookup of t21.act matches only if
        // they are trimmed.
        Files.writeString(ext.resolve("extension.xml"),
            "<extension xmlns='http://jcp.org/jsr/198/extension-manifest' id='t21' version='1.0'>"
            + "<dependencies><import>oracle.ide</import></dependencies><hooks>"
            + "<commands xmlns='http://xmlns.oracle.com/jdeveloper/1013/extension'><command>"
            + "<action-ref> t21.act </action-ref><command-class>t21.Cmd</command-class>"
            + "</command></commands></hooks></extension>");
        System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
        System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
        String[] args = { "-headless" };
        new DefaultIdeStarter().startIde(null, args, new DefaultIdeCore(new IdeArgs(args), "oracle.ide"));

        // Default class name passed to getCommand and expected back for an id with no bound
        // command.
        String none = "oracle.ide.cmd.NotImplementedCommand";
        AddinManager am = AddinManager.getAddinManager();
        // t21.Cmd exists nowhere in this test; only its name is compared.
        assertEquals("t21.Cmd", am.getCommand(Ide.findOrCreateCmdID("t21.act"), none));
        assertEquals(none, am.getCommand(Ide.findOrCreateCmdID("t21.other"), none));
    }
}
