// Stand-in for the shared data library's change event; the source is the changed HashStructure.
package oracle.javatools.data;

import java.util.EventObject;

public class StructureChangeEvent extends EventObject {
    public StructureChangeEvent(HashStructure source) {
        super(source);
    }
}
