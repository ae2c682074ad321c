// Stand-in for the shared UI library's Vector-backed NiceTableModel.
package oracle.javatools.controls.nicetable;

import java.util.Comparator;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class DefaultNiceTableModel extends DefaultTableModel implements NiceTableModel {
    public DefaultNiceTableModel(Vector data, Vector columnNames) {
        super(data, columnNames);
    }

    public int getColumnAlignment(int column) {
        return SwingConstants.LEADING;
    }

    public Comparator getColumnSortComparator(int column) {
        return null;
    }
}
