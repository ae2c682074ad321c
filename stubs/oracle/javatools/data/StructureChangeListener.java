// Stand-in for the shared data library's listener for value changes in a HashStructure.
package oracle.javatools.data;

import java.util.EventListener;

public abstract class StructureChangeListener implements EventListener {
    /** Called after a value of the structure, or of a structure nested in it, changed. */
    public abstract void structureValuesChanged(StructureChangeEvent e);
}
