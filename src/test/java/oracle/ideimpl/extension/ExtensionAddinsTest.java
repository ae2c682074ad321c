/*
 * Starts a headless IDE once over two manifests written in a temporary extension folder. A log
 * handler and a static list shared with the nested addin classes record what the start does. The
 * main manifest declares an eager addin, a lazy one, one without headless="true", a missing class
 * and a duplicate. The second manifest depends on an extension that is not installed. The tests
 * check which addins were created and initialised, what the load set "lazy" adds, and which severe
 * records name the extension and the line of its manifest.
 */
package oracle.ideimpl.extension;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.ide.extension.spi.ExtensionLogRecord;

import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.ide.ExtensionRegistry;
import oracle.ide.IdeArgs;
import oracle.ideimpl.DefaultIdeCore;
import oracle.ideimpl.DefaultIdeStarter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A headless start reads an extension folder from ide.extension.search.path; AddinsHook and
 * AddinManagerImpl load its addins.
 */
class ExtensionAddinsTest
{
    /**
     * Prefix of the nested classes' binary names, for example P + "Eager" ends in
     * "ExtensionAddinsTest$Eager", which is the form the manifest needs to load them.
     */
    static final String P = ExtensionAddinsTest.class.getName() + "$";
    static final String MANIFEST = String.join("\n",
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
        "<extension xmlns=\"http://jcp.org/jsr/198/extension-manifest\" id=\"t5.addins\" version=\"1.0\">",
        "  <dependencies><import>oracle.ide</import></dependencies>",
        "  <hooks>",
        "    <addins xmlns=\"http://xmlns.oracle.com/jdeveloper/1013/extension\">",
        "      <addin headless=\"true\">" + P + "Eager</addin>",
        "      <addin headless=\"true\" loadset=\"lazy\">" + P + "Lazy</addin>",
        "      <addin>" + P + "NeedsUI</addin>",
        "      <addin headless=\"true\">t5.NoSuchAddin</addin>",
        "      <addin headless=\"true\">" + P + "Eager</addin>",
        "    </addins>",
        "  </hooks>",
        "</extension>");
    // found before t5.addins, but depends on an extension that is not installed
    static final String ORPHAN = MANIFEST.replace("t5.addins", "t5.a.orphan").replace(">oracle.ide<", ">t5.absent<");
    /**
     * Each addin's initialize appends its own name here, so the list shows both which addins were
     * initialised and in what order.
     */
    static final List<String> initialized = new ArrayList<String>();
    /**
     * Filled by the handler added in startHeadless; line() searches it in arrival order.
     */
    static final List<LogRecord> records = new ArrayList<LogRecord>();
    // the registry's logger, parent of its manifest logger; held so it keeps the handler
    static final Logger logger = Logger.getLogger("oracle.ide.extension");

    @TempDir
    static Path tmp;

    public static class Eager implements Addin
    {
        public void initialize() { initialized.add("Eager"); }
    }

    public static class Lazy implements Addin
    {
        public void initialize() { initialized.add("Lazy"); }
    }

    public static class NeedsUI implements Addin
    {
        public void initialize() { initialized.add("NeedsUI"); }
    }

    @BeforeAll
    static void startHeadless() throws Exception
    {
        // Two folders under ext, each with META-INF/extension.xml, one for the main manifest and
        // one for the orphan manifest.
        Path ext = Files.createDirectories(tmp.resolve("ext/t5.addins/META-INF"));
        Files.writeString(ext.resolve("extension.xml"), MANIFEST);
        Path orphan = Files.createDirectories(tmp.resolve("ext/t5.a.orphan/META-INF"));
        Files.writeString(orphan.resolve("extension.xml"), ORPHAN);
        System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
        System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
        // Added before the start so the errors logged while manifests are read reach the list.
        logger.addHandler(new Handler()
        {
            public void publish(LogRecord r) { records.add(r); }
            public void flush() { }
            public void close() { }
        });
        // The same array goes to IdeArgs and to startIde; with -headless, addins without
        // headless="true" are not loaded.
        String[] args = { "-headless" };
        new DefaultIdeStarter().startIde(null, args, new DefaultIdeCore(new IdeArgs(args), "oracle.ide"));
    }

    @Test
    void manifestAddinsLoadAtStartAndByLoadSet()
    {
        assertNotNull(ExtensionRegistry.getExtensionRegistry().findExtension("t5.addins"));
        AddinManager am = AddinManager.getAddinManager();
        // declared twice: created and initialised once; the UI addin is skipped headless
        assertEquals(List.of("Eager"), initialized);
        // Lookup by class; the next line checks that the addin is tied to the extension that
        // declared it.
        Eager eager = am.getAddin(Eager.class);
        assertNotNull(eager);
        assertEquals("t5.addins", am.getExtensionForAddin(eager).getID());
        // NeedsUI has no headless attribute, so a headless start creates none.
        assertNull(am.getAddin(NeedsUI.class.getName()));
        assertTrue(am.isRegisteredAddin(Lazy.class.getName()));
        // A lazy addin is registered by name but has no instance until its load set is started.
        assertNull(am.getAddin(Lazy.class.getName()));

        // Starting the "lazy" load set initialises Lazy, appended after Eager.
        am.initAddinLoadset("lazy");
        assertEquals(List.of("Eager", "Lazy"), initialized);
        assertNotNull(am.getAddin(Lazy.class));
    }

    @Test
    void manifestErrorsAreLoggedAtTheirLine()
    {
        // Both errors are found under t5.addins, at the manifest lines of the offending addin
        // elements.
        assertEquals(9, line("Addin t5.NoSuchAddin does not exist."));
        assertEquals(10, line("Duplicate declaration of addin " + P + "Eager."));
    }

    @Test
    void extensionWithMissingDependencyIsNotLoaded()
    {
        ExtensionManagerImpl reg = (ExtensionManagerImpl) ExtensionRegistry.getExtensionRegistry();
        assertNull(reg.findExtension("t5.a.orphan"));
        // The orphan is not registered, and the registry keeps the reason it was left out.
        assertEquals(DisabledReason.MISSING_DEPENDENCIES, reg.getDisabledReason("t5.a.orphan"));
        // its addins are never declared: the ones it shares with t5.addins stay with t5.addins
        assertEquals("t5.addins", ((AddinManagerImpl) AddinManager.getAddinManager()).getAddinInfos().stream()
            .filter(i -> i.getClassName().equals(P + "Lazy")).findFirst().get().getExtension().getID());
        // Errors about the orphan's dependencies are logged for the orphan's manifest with line
        // number 0.
        assertEquals(0, line("t5.a.orphan", "Extension dependency t5.absent does not exist."));
        assertEquals(0, line("t5.a.orphan", "Not loaded: "));
    }

    private static int line(String text)
    {
        return line("t5.addins", text);
    }

    /**
     * Returns the line of the first record whose message starts with text and whose extension has
     * this id. Each such record must be SEVERE and point at that extension's
     * META-INF/extension.xml. Every record is cast to ExtensionLogRecord.
     */
    private static int line(String id, String text)
    {
        for (LogRecord r : records)
        {
            ExtensionLogRecord e = (ExtensionLogRecord) r;
            if (r.getMessage().startsWith(text) && id.equals(e.getExtension().getID()))
            {
                assertEquals(Level.SEVERE, r.getLevel());
                assertTrue(e.getLocator().getSystemId().endsWith(id + "/META-INF/extension.xml"));
                return e.getLocator().getLineNumber();
            }
        }
        // fail always throws; its generic return type only lets this return statement compile, and
        // its message lists every logged message.
        return fail("not logged: " + text + " in " + records.stream().map(LogRecord::getMessage).toList());
    }
}
