// Stand-in for the shared data library's owner of a root HashStructure of settings.
package oracle.javatools.data;

public interface PropertyStorage {
    HashStructure getProperties();
}
