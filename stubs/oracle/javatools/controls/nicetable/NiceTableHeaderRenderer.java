// Stand-in for the shared UI library's NiceTable column header with a sort indicator.
package oracle.javatools.controls.nicetable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class NiceTableHeaderRenderer extends DefaultTableCellRenderer {
    public NiceTableHeaderRenderer() {
        setHorizontalAlignment(SwingConstants.LEADING);
        setHorizontalTextPosition(SwingConstants.LEADING);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setIcon(null);
        JTableHeader header = table == null ? null : table.getTableHeader();
        if (header != null) {
            setFont(header.getFont());
            setForeground(header.getForeground());
            setBackground(header.getBackground());
        }
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        if (table instanceof NiceTable) {
            NiceTable nt = (NiceTable)table;
            if (nt.sortColumn() >= 0 && nt.sortColumn() == table.convertColumnIndexToModel(column))
                setIcon(UIManager.getIcon(nt.sortAscending() ? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
        }
        return this;
    }
}
