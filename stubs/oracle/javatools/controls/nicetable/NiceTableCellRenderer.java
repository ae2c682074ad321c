// Stand-in for the shared UI library's default NiceTable cell look.
package oracle.javatools.controls.nicetable;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/** Pads the cells and aligns them as the NiceTableModel says. */
public class NiceTableCellRenderer extends DefaultTableCellRenderer {
    private static final Border PADDING = BorderFactory.createEmptyBorder(1, 4, 1, 4);

    public NiceTableCellRenderer() {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        TableModel model = table == null ? null : table.getModel();
        setHorizontalAlignment(model instanceof NiceTableModel
            ? ((NiceTableModel)model).getColumnAlignment(table.convertColumnIndexToModel(column))
            : SwingConstants.LEADING);
        if (!hasFocus)
            setBorder(PADDING);
        return this;
    }
}
