// Stand-in for the shared data library's base for typed views over one HashStructure.
package oracle.javatools.data;

public abstract class HashStructureAdapter {
    protected final HashStructure _hash;

    protected HashStructureAdapter(HashStructure hash) {
        _hash = hash;
    }

    /** The structure under key in storage's properties, created when missing. */
    protected static HashStructure findOrCreate(PropertyStorage storage, String key) {
        return storage.getProperties().getOrCreateHashStructure(key);
    }
}
