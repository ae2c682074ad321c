package oracle.ide.config;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.javatools.data.HashStructure;

/**
 * The IDE's settings bundle: option objects by key. Objects put here win; otherwise the IDE's
 * client setting and the preferences supply them, and "environment-options" always has a value.
 */
public class IdeSettings
{
    public static final String IDE_ID = "oracle.ide";
    private final Map<String, Object> _legacy = new LinkedHashMap<String, Object>();
    private boolean _askExit;

    public IdeSettings()
    {
    }

    /**
     * Lookup order: objects put here, then the "oracle.ide" client setting, then the preferences.
     * Document extensions come from the preferences only when that group already exists there.
     * Environment options are always created, so that key never gives null.
     */
    public Object getData(String key)
    {
        Object o;
        // The lock covers only the map. The fallbacks run outside it.
        synchronized (_legacy)
        {
            o = _legacy.get(key);
        }
        if (o == null)
            o = ClientSetting.findOrCreate(IDE_ID).getData(key);
        if (o == null && DocumentExtensions.KEY.equals(key)
            && Preferences.getPreferences().getProperties().getHashStructure(key) != null)
            o = DocumentExtensions.getInstance(Preferences.getPreferences());
        if (o == null && EnvironOptions.KEY.equals(key))
            o = EnvironOptions.getInstance(Preferences.getPreferences());
        return o;
    }

    /** Stores an options object; the values of a HashStructure-backed one go to the preferences. */
    public void putLegacyData(String key, Object data)
    {
        if (data instanceof ChangeEventSource)
        {
            HashStructure src = ((ChangeEventSource) data).hash();
            HashStructure dst = Preferences.getPreferences().getProperties().getOrCreateHashStructure(key);
            // Skipped when the object already wraps the preferences' own structure, which would
            // otherwise be copied onto itself.
            if (src != dst)
                src.copyTo(dst);
        }
        synchronized (_legacy)
        {
            _legacy.put(key, data);
        }
    }

    public void removeLegacyData(String key)
    {
        synchronized (_legacy)
        {
            _legacy.remove(key);
        }
    }

    /** Whether a changed setting needs the IDE to exit or restart. */
    public boolean isAskExit()
    {
        return _askExit;
    }

    public void setAskExit(boolean askExit)
    {
        _askExit = askExit;
    }
}
