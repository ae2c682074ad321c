/*
 * Checks that Main reads logging levels from jdev-logging.conf in the directory of the file named
 * by ide.conf.
 */
package oracle.ideimpl;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Main configures logging from the file beside the launcher's conf file before it starts. */
class MainLoggingTest
{
    @TempDir
    Path tmp;

    @Test
    void loadsTheLoggingConfBesideIdeConf() throws Exception
    {
        Path bin = Files.createDirectories(tmp.resolve("a/b/bin"));
        // Only the logging file is written; the test creates no jdev.conf itself.
        Files.writeString(bin.resolve("jdev-logging.conf"), "t4.probe.level = FINER\n");
        System.setProperty("ide.conf", bin.resolve("jdev.conf").toString());
        System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
        System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
        // -headless lets the start run without a display; the level is then read back from the
        // named logger.
        Main.main(new String[] { "-headless" });
        assertEquals(Level.FINER, Logger.getLogger("t4.probe").getLevel());
    }
}
