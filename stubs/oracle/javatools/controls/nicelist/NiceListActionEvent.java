// Stand-in for the shared UI library's NiceList event: which part of which row was activated.
package oracle.javatools.controls.nicelist;

import java.util.EventObject;

public class NiceListActionEvent extends EventObject {
    public enum Type { CHECKBOX, HYPERLINK }

    private final Type _type;
    private final int _row;

    public NiceListActionEvent(Object source, Type type, int row) {
        super(source);
        _type = type;
        _row = row;
    }

    /** The row, or -1 when the action is not tied to a row. */
    public int getRow() {
        return _row;
    }

    public Type getType() {
        return _type;
    }
}
