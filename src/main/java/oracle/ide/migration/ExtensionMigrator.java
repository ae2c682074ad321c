/*
 * Copies one extension's settings from an older system directory into the running IDE. Subclasses
 * supply the extension ID and the setting keys to copy. The class offers a single settings
 * category, selected by default, that callers can describe, test and toggle before calling
 * migrate. migrate first merges those keys from the old preferences file into the current
 * preferences, then takes matching entries from the old client settings file. Read failures are
 * collected as messages instead of being thrown.
 */
package oracle.ide.migration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.config.ClientSetting;
import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.util.Copyable;

/**
 * The default settings migration: copies the listed setting keys of an extension from the old
 * preferences (preferences.xml in the old system directory) and from the old client settings
 * of the extension (its folder in the old system directory) into the current ones.
 */
public abstract class ExtensionMigrator implements Migrator
{
    /**
     * The only category offered; every method here treats any other value as unknown.
     */
    private static final int SETTINGS_CATEGORY = 0;
    private boolean _selected = true;

    protected ExtensionMigrator()
    {
    }

    protected abstract List getSettingKeys();

    protected abstract String getExtensionID();

    public int[] getMigrationCategories()
    {
        return new int[] { SETTINGS_CATEGORY };
    }

    public String getDescription(int category)
    {
        return category == SETTINGS_CATEGORY ? "Settings of " + getExtensionID() : null;
    }

    public boolean canMigrate(int category, File sourceDir)
    {
        // Either source is enough: a preferences.xml found by oldPreferences, or the client
        // settings file directly in sourceDir.
        return category == SETTINGS_CATEGORY && sourceDir != null
            && (oldPreferences(sourceDir).isFile() || new File(sourceDir, ClientSetting.FILE_NAME).isFile());
    }

    public void setSelected(int category, boolean selected)
    {
        if (category == SETTINGS_CATEGORY)
            _selected = selected;
    }

    public boolean isSelected(int category)
    {
        return category == SETTINGS_CATEGORY && _selected;
    }

    public String[] migrate(File sourceDir, File destDir)
    {
        // Only the selection flag is checked, not a category; a null result means success, as it
        // also does for an empty key list below.
        if (!_selected || sourceDir == null)
            return null;
        List<String> errors = new ArrayList<String>();
        List keys = getSettingKeys();
        if (keys == null || keys.isEmpty())
            return null;

        File prefsFile = oldPreferences(sourceDir);
        if (prefsFile.isFile())
        {
            try
            {
                HashStructure old = Preferences.load(prefsFile);
                HashStructure cur = Preferences.getPreferences().getProperties();
                for (Object k : keys)
                {
                    String key = (String) k;
                    // A key holding a whole structure replaces the current one, which is removed
                    // first so no stale entries survive the copy. A key holding only a string
                    // overwrites that string, and a key with neither is skipped.
                    HashStructure h = old.getHashStructure(key);
                    if (h != null)
                    {
                        cur.remove(key);
                        h.copyTo(cur.getOrCreateHashStructure(key));
                    }
                    else if (old.getString(key) != null)
                    {
                        cur.putString(key, old.getString(key));
                    }
                }
            }
            catch (IOException e)
            {
                // The failure is recorded and the client settings below are still migrated.
                errors.add("Cannot read " + prefsFile + ": " + e.getMessage());
            }
        }

        ClientSetting setting = ClientSetting.findOrCreate(getExtensionID());
        File beans = new File(sourceDir, ClientSetting.FILE_NAME);
        for (java.util.Map.Entry<String, Object> e : ClientSetting.read(beans).entrySet())
        {
            // Only entries whose key is listed and whose value is Copyable are taken over.
            if (keys.contains(e.getKey()) && e.getValue() instanceof Copyable)
                setting.putData(e.getKey(), (Copyable) e.getValue());
        }
        return errors.isEmpty() ? null : errors.toArray(new String[0]);
    }

    // preferences.xml of the old system directory (sourceDir itself or its parent)
    private static File oldPreferences(File sourceDir)
    {
        File f = new File(sourceDir, Preferences.FILE_NAME);
        // Falls back to the parent directory; the returned file may still not exist, which callers
        // test with isFile.
        if (!f.isFile() && sourceDir.getParentFile() != null)
            f = new File(sourceDir.getParentFile(), Preferences.FILE_NAME);
        return f;
    }
}
