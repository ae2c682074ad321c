package oracle.ide.config;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * Per document type settings: the preferred editor of each document class
 * ("document-extensions-options/default-editors": document class name to editor class name).
 */
public class DocumentExtensions extends HashStructureAdapter
{
    public static final String KEY = "document-extensions-options";
    private static final String DEFAULT_EDITORS = "default-editors";

    private DocumentExtensions(HashStructure hash)
    {
        super(hash);
    }

    public static DocumentExtensions getInstance(PropertyStorage storage)
    {
        // Wraps the structure stored under "document-extensions-options", creating it when absent,
        // so changes made through this object land in that storage.
        return new DocumentExtensions(findOrCreate(storage, KEY));
    }

    /** Document class name to editor class name; null when none is set. */
    public Map getDefaultEditorMap()
    {
        HashStructure h = _hash.getHashStructure(DEFAULT_EDITORS);
        if (h == null)
            return null;
        // A fresh map on each call: keys with no string value are left out, and the LinkedHashMap
        // keeps the order keySet gives.
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String k : h.keySet())
        {
            String v = h.getString(k);
            if (v != null)
                m.put(k, v);
        }
        return m;
    }
}
