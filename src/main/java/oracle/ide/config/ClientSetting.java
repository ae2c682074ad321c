/*
 * Caches one ClientSetting per extension id in a static map; creating one loads that extension's
 * settings file into its value map, and save writes the values back. Values that are
 * HashStructureAdapter instances stay in memory but are skipped when saving. Each value map is
 * guarded by its instance's lock, the cache by the map itself.
 */
package oracle.ide.config;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.Ide;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.util.Copyable;

/**
 * The settings of one extension, by option name. Bean values are kept in
 * &lt;system dir&gt;/&lt;extension id&gt;/client-settings.xml; HashStructure-backed options live in
 * the preferences.
 */
public class ClientSetting
{
    public static final String FILE_NAME = "client-settings.xml";
    private static final Logger LOG = Logger.getLogger(ClientSetting.class.getName());
    /**
     * Insertion-ordered, so saveAll saves the settings in creation order; guarded by synchronizing
     * on this map.
     */
    private static final Map<String, ClientSetting> _settings = new LinkedHashMap<String, ClientSetting>();

    private final String _extensionId;
    private final Map<String, Object> _data = new LinkedHashMap<String, Object>();

    private ClientSetting(String extensionId)
    {
        _extensionId = extensionId;
        // A missing or unreadable file gives an empty map through read, so construction does not
        // fail on file errors.
        _data.putAll(read(new File(new File(Ide.getSystemDirectory(), extensionId), FILE_NAME)));
    }

    public static ClientSetting findOrCreate(String extensionId)
    {
        // The lookup and insert share one lock, so two threads asking for the same id get the same
        // instance and the file is read once.
        synchronized (_settings)
        {
            ClientSetting s = _settings.get(extensionId);
            if (s == null)
            {
                s = new ClientSetting(extensionId);
                _settings.put(extensionId, s);
            }
            return s;
        }
    }

    public String getExtensionId()
    {
        return _extensionId;
    }

    /**
     * The value under key, or null; the IDE's environment options are there once some were stored
     * or migrated.
     */
    public synchronized Object getData(String key)
    {
        Object o = _data.get(key);
        // This applies only to the IDE's own settings under the environment-options key: when
        // nothing is stored locally, the value is built from the preferences, and only if they
        // already hold a non-empty structure under that key.
        if (o == null && IdeSettings.IDE_ID.equals(_extensionId) && EnvironOptions.KEY.equals(key)
            && !Preferences.getPreferences().getProperties().getOrCreateHashStructure(key).keySet().isEmpty())
            o = EnvironOptions.getInstance(Preferences.getPreferences());
        return o;
    }

    public synchronized void putData(String key, Copyable data)
    {
        // A null value removes the key, so the next save leaves it out of the file.
        if (data == null)
            _data.remove(key);
        else
            _data.put(key, data);
    }

    /** Saves the bean values of every client setting. */
    public static void saveAll()
    {
        ArrayList<ClientSetting> all;
        synchronized (_settings)
        {
            // The values are copied under the lock and saved outside it, so saving does not block
            // findOrCreate; each save takes its own instance lock.
            all = new ArrayList<ClientSetting>(_settings.values());
        }
        for (ClientSetting s : all)
            s.save();
    }

    public synchronized void save()
    {
        Map<String, Object> beans = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : _data.entrySet())
        {
            if (!(e.getValue() instanceof HashStructureAdapter))
                beans.put(e.getKey(), e.getValue());
        }
        File f = new File(new File(Ide.getSystemDirectory(), _extensionId), FILE_NAME);
        // With nothing to write and no existing file, no empty file is created. An existing file
        // is rewritten even when empty, so removed keys leave it too.
        if (beans.isEmpty() && !f.exists())
            return;
        f.getParentFile().mkdirs();
        try (XMLEncoder enc = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(f))))
        {
            // A value the encoder cannot write is logged at FINE and skipped instead of ending the
            // save.
            enc.setExceptionListener(e -> LOG.log(Level.FINE, "Setting not saved", e));
            enc.writeObject(beans);
        }
        catch (IOException e)
        {
            LOG.log(Level.WARNING, "Cannot save " + f, e);
        }
    }

    /** The values stored in a settings file (empty if it cannot be read). */
    public static Map<String, Object> read(File f)
    {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        if (!f.isFile())
            return m;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try (XMLDecoder dec = new XMLDecoder(new BufferedInputStream(new FileInputStream(f)), null,
                                             e -> LOG.log(Level.FINE, "Setting not read", e),
                                             cl != null ? cl : ClientSetting.class.getClassLoader()))
        {
            Object o = dec.readObject();
            // Only a Map root is accepted; entries with non-String keys or null values are
            // dropped.
            if (o instanceof Map)
            {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                {
                    if (e.getKey() instanceof String && e.getValue() != null)
                        m.put((String) e.getKey(), e.getValue());
                }
            }
        }
        catch (IOException | RuntimeException e)
        {
            LOG.log(Level.WARNING, "Cannot read " + f, e);
        }
        return m;
    }
}
