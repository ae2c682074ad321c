/*
 * Starts a headless IDE once and makes sure HistoryManagerImpl is registered as an addin, keeping
 * it in a field shared by all tests. Each test writes a file under the temporary work folder and
 * saves its text node twice. It then reads the history through the manager and restores older
 * states, checking files, buffers and the state count. Java's temporary directory is moved into
 * the test folder, so one test can check that a file there gets no history.
 */
package oracle.ideimpl.history;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.IdeArgs;
import oracle.ide.history.HistoryManager;
import oracle.ide.history.LocalState;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.TextNode;
import oracle.ide.net.URLFileSystem;
import oracle.ideimpl.DefaultIdeCore;
import oracle.ideimpl.DefaultIdeStarter;
import oracle.javatools.buffer.TextBuffer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HistoryManagerImpl, registered as an addin after a headless start, keeps the saved states of
 * a file in the system directory and restores them.
 */
class LocalHistoryTest
{
    @TempDir
    static Path tmp;
    /**
     * Set once in start and shared by every test, so states recorded by one test stay in the same
     * manager.
     */
    static HistoryManagerImpl hm;

    @BeforeAll
    static void start() throws Exception
    {
        // All three properties are set before the start, so the history is kept under tmp/sys.
        System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
        System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
        // files under java.io.tmpdir get no history: give the JVM one beside the work files
        System.setProperty("java.io.tmpdir", Files.createDirectories(tmp.resolve("jtmp")).toString());
        String[] args = { "-headless" };
        new DefaultIdeStarter().startIde(null, args, new DefaultIdeCore(new IdeArgs(args), "oracle.ide"));
        // the core manifest declares it for UI starts
        AddinManager am = AddinManager.getAddinManager();
        // Registers the addin only when the start did not already create it; registerAddin must
        // report success.
        if (am.getAddin(HistoryManagerImpl.class.getName()) == null)
            assertTrue(am.registerAddin(HistoryManagerImpl.class.getName()));
        // After registration the manager lookup must return the HistoryManagerImpl.
        hm = (HistoryManagerImpl) HistoryManager.getHistoryManager();
    }

    @Test
    void keepsTwoStatesOfAFile() throws Exception
    {
        // each save of a text node records a state
        Path f = Files.createDirectories(tmp.resolve("work")).resolve("a.txt");
        URL url = f.toUri().toURL();
        // The file exists and is empty before its node is created.
        Files.writeString(f, "");
        TextNode node = (TextNode) NodeFactory.findOrCreate(url);
        TextBuffer buffer = node.acquireTextBuffer();
        buffer.insert(0, "v1".toCharArray());
        node.save();
        // Lets the two saves get different dates, so the before() check below can hold.
        Thread.sleep(20);
        // Removes the 2 characters of "v1" from offset 0, so the second save holds just "v2".
        buffer.remove(0, 2);
        buffer.insert(0, "v2".toCharArray());
        node.save();

        assertTrue(hm.hasLocalHistory(url));
        LocalState[] states = hm.getLocalHistory(url);
        assertEquals(2, states.length);
        // States come oldest first: index 0 is the "v1" save.
        assertTrue(states[0].getDate().before(states[1].getDate()));
        assertEquals("v1", read(states[0].getDataURL()));
        // Looked up by the node id of the older state, yet it returns the newer one, dated like
        // states[1].
        LocalState last = hm.getLastState(states[0].getNodeId());
        assertEquals(states[1].getDate(), last.getDate());
        assertEquals("v2", read(last.getDataURL()));
        // The state URL is the file's own URL, compared through URLFileSystem.equals.
        assertTrue(URLFileSystem.equals(url, last.getStateURL()));
        // The saved data lies under the .history folder of the system directory.
        assertTrue(Path.of(last.getDataURL().toURI()).startsWith(tmp.resolve("sys/.history")));
    }

    @Test
    void restoringTheOlderOfTwoStatesPutsItsTextBackAndRecordsIt() throws Exception
    {
        Path f = Files.createDirectories(tmp.resolve("work")).resolve("r.txt");
        URL url = f.toUri().toURL();
        TextBuffer buffer = saveTwice(f);
        // The oldest of the two states holds "v1"; saveTwice left "v1v2" in the file and the
        // buffer.
        hm.restore(new LocalState[] { hm.getLocalHistory(url)[0] }, new Context());
        assertEquals("v1", Files.readString(f));
        assertEquals("v1", buffer.getString(0, buffer.getLength()));
        // The restore adds a third state to the two saves.
        assertEquals(3, hm.getLocalHistory(url).length);
    }

    @Test
    void restoringAStateOfARenamedFileRenamesItBack() throws Exception
    {
        Path f = Files.createDirectories(tmp.resolve("work")).resolve("old.txt");
        saveTwice(f);
        Path g = Files.move(f, f.resolveSibling("new.txt"));
        // The node found by the old URL is told the new one, so the history stays with the moved
        // file.
        NodeFactory.find(f.toUri().toURL()).setURL(g.toUri().toURL());
        // The history is looked up by the new URL; restoring its oldest state writes "v1" back
        // under the old name and the new file is gone.
        hm.restore(new LocalState[] { hm.getLocalHistory(g.toUri().toURL())[0] }, new Context());
        assertEquals("v1", Files.readString(f));
        assertFalse(Files.exists(g));
    }

    /** Saves "v1", then "v1v2", through the file's text node. */
    private static TextBuffer saveTwice(Path f) throws Exception
    {
        Files.writeString(f, "");
        TextNode node = (TextNode) NodeFactory.findOrCreate(f.toUri().toURL());
        TextBuffer buffer = node.acquireTextBuffer();
        buffer.insert(0, "v1".toCharArray());
        node.save();
        Thread.sleep(20);
        // Inserted at offset 2, after "v1", so the second save holds "v1v2".
        buffer.insert(2, "v2".toCharArray());
        node.save();
        return buffer;
    }

    @Test
    void skipsFilesInTheTempDirectory() throws Exception
    {
        // jtmp is java.io.tmpdir, set in start.
        Path f = tmp.resolve("jtmp/b.txt");
        Files.writeString(f, "x");
        URL url = f.toUri().toURL();
        hm.persist(new URL[] { url }, "tmp");
        assertFalse(hm.hasLocalHistory(url));
        // A file without history gives null, not an empty array.
        assertNull(hm.getLocalHistory(url));
    }

    private static String read(URL u) throws Exception
    {
        return Files.readString(Path.of(u.toURI()));
    }
}
