/*
 * Adapts a list of Object[] rows and an array of column names into a table model, reading each
 * cell as the row array's element at the column index.
 */
package oracle.ideimpl.extension;

import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.javatools.controls.nicetable.NiceTableModel;

class SimpleTableModel extends AbstractTableModel implements NiceTableModel {
    private List _rowData;
    private String[] _colNames;

    public SimpleTableModel(List data, String[] colNames) {
        _rowData = data;
        _colNames = colNames;
    }

    public int getRowCount() {
        return _rowData.size();
    }

    public int getColumnCount() {
        return _colNames.length;
    }

    public Object getValueAt(int row, int column) {
        // Each row must be an Object[] with an entry for every column, or this throws
        // ClassCastException or ArrayIndexOutOfBoundsException.
        Object[] data = (Object[])_rowData.get(row);
        return data[column];
    }

    public String getColumnName(int column) {
        return _colNames[column];
    }

    public int getColumnAlignment(int column) {
        return 2;
    }

    public Comparator getColumnSortComparator(int column) {
        return null;
    }
}
