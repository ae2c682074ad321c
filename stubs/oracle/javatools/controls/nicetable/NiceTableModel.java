// Stand-in for the shared UI library's table model with per-column alignment and sort order.
package oracle.javatools.controls.nicetable;

import java.util.Comparator;

import javax.swing.table.TableModel;

public interface NiceTableModel extends TableModel {
    /** A SwingConstants horizontal alignment for the column's cells. */
    int getColumnAlignment(int column);

    /** The order used to sort the column, or null for the natural (or string) order. */
    Comparator getColumnSortComparator(int column);
}
