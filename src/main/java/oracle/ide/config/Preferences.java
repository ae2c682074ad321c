/*
 * Holds the user preferences as one HashStructure that is read from preferences.xml in the IDE
 * system directory on first access and written back by save(). Option objects read and write the
 * live structure from getProperties(), so changes reach disk only when save() runs. load() reads
 * any other preferences file into a fresh structure and leaves the shared one untouched.
 */
package oracle.ide.config;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.Ide;
import oracle.ide.marshal.xml.HashStructureIO;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

/**
 * The persistent user preferences: one HashStructure keyed by option group, stored as
 * preferences.xml in the system directory.
 */
public class Preferences implements PropertyStorage
{
    public static final String FILE_NAME = "preferences.xml";
    private static final String NS = "http://xmlns.oracle.com/ide/hash";
    private static final String ROOT = "ide:preferences";
    private static Preferences _preferences;

    private final HashStructure _hash = HashStructure.newInstance();
    private final File _file;

    private Preferences(File file)
    {
        _file = file;
        try
        {
            // A read failure is only logged, so construction does not fail when the file is
            // missing or unreadable.
            io().open(url(file), _hash);
        }
        catch (IOException e)
        {
            Logger.getLogger(Preferences.class.getName()).log(Level.WARNING, "Cannot read " + file, e);
        }
    }

    public static synchronized Preferences getPreferences()
    {
        // The method is synchronized, so callers racing on first use all get the same instance.
        if (_preferences == null)
            _preferences = new Preferences(new File(Ide.getSystemDirectory(), FILE_NAME));
        return _preferences;
    }

    public HashStructure getProperties()
    {
        return _hash;
    }

    public File getFile()
    {
        return _file;
    }

    public void save() throws IOException
    {
        io().save(url(_file), _hash);
    }

    /** Reads a preferences file (for example of an older system directory). */
    public static HashStructure load(File file) throws IOException
    {
        return io().load(url(file));
    }

    private static HashStructureIO io()
    {
        return new HashStructureIO(NS, ROOT);
    }

    private static URL url(File f) throws IOException
    {
        return f.toURI().toURL();
    }
}
