// Stand-in for the shared UI library's sortable table.
package oracle.javatools.controls.nicetable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The table wraps each model in a sorting view, so getModel() returns rows in display order.
 * A column sorts with the NiceTableModel's comparator, or else in natural order for comparable
 * values and string order otherwise. A click on a header sorts NiceTableModels by that column.
 */
public class NiceTable extends JTable {
    private JScrollPane _scrollPane;

    public NiceTable() {
        this(null);
    }

    public NiceTable(TableModel model) {
        super(model);
        setDefaultRenderer(Object.class, new NiceTableCellRenderer());
        getTableHeader().setDefaultRenderer(new NiceTableHeaderRenderer());
        getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                SortedModel m = sorted();
                int col = columnAtPoint(e.getPoint());
                if (m == null || !(m._model instanceof NiceTableModel) || col < 0)
                    return;
                col = convertColumnIndexToModel(col);
                setSortColumn(col, m._column != col || !m._ascending);
            }
        });
    }

    public void setModel(TableModel model) {
        super.setModel(model == null || model instanceof SortedModel ? model : new SortedModel(model));
    }

    private SortedModel sorted() {
        return getModel() instanceof SortedModel ? (SortedModel)getModel() : null;
    }

    int sortColumn() {
        SortedModel m = sorted();
        return m == null ? -1 : m._column;
    }

    boolean sortAscending() {
        SortedModel m = sorted();
        return m == null || m._ascending;
    }

    /** A scroll pane showing this table, made on the first call. */
    public JScrollPane getScrollPaneForTable() {
        if (_scrollPane == null) {
            _scrollPane = new JScrollPane(this);
            _scrollPane.getViewport().setBackground(getBackground());
        }
        return _scrollPane;
    }

    public void setSortColumn(int column, boolean ascending) {
        SortedModel m = sorted();
        if (m != null && column < m.getColumnCount()) {
            m._column = column;
            m._ascending = ascending;
            m.resort();
            m.fireTableDataChanged();
            getTableHeader().repaint();
        }
    }

    /** Sizes each column to its widest cell or header. */
    public void autoSizeColumnsToFit() {
        int gap = getIntercellSpacing().width + 4;
        for (int c = 0; c < getColumnCount(); c++) {
            TableColumn column = getColumnModel().getColumn(c);
            TableCellRenderer hr = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
                : getTableHeader().getDefaultRenderer();
            int width = hr.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, -1, c)
                .getPreferredSize().width;
            for (int r = 0; r < getRowCount(); r++) {
                Component comp = prepareRenderer(getCellRenderer(r, c), r, c);
                width = Math.max(width, comp.getPreferredSize().width);
            }
            column.setPreferredWidth(width + gap);
            column.setWidth(width + gap);
        }
        revalidate();
    }

    /** Rows of the wrapped model in sort order. */
    private static final class SortedModel extends AbstractTableModel implements NiceTableModel, TableModelListener {
        final TableModel _model;
        int[] _rows = new int[0];
        int _column = -1;
        boolean _ascending = true;

        SortedModel(TableModel model) {
            _model = model;
            model.addTableModelListener(this);
            resort();
        }

        void resort() {
            int n = _model.getRowCount();
            Integer[] rows = new Integer[n];
            for (int i = 0; i < n; i++)
                rows[i] = i;
            if (_column >= 0 && _column < _model.getColumnCount()) {
                final Comparator cmp = getColumnSortComparator(_column) != null ? getColumnSortComparator(_column) : DEFAULT_ORDER;
                Arrays.sort(rows, (a, b) -> {
                    Object x = _model.getValueAt(a, _column), y = _model.getValueAt(b, _column);
                    int r = x == null ? (y == null ? 0 : -1) : y == null ? 1 : cmp.compare(x, y);
                    return _ascending ? r : -r;
                });
            }
            int[] result = new int[n];
            for (int i = 0; i < n; i++)
                result[i] = rows[i];
            _rows = result;
        }

        private int modelRow(int row) {
            return row < _rows.length ? _rows[row] : row;
        }

        public void tableChanged(TableModelEvent e) {
            resort();
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
                fireTableStructureChanged();
            else
                fireTableDataChanged();
        }

        public int getRowCount() {
            return _model.getRowCount();
        }

        public int getColumnCount() {
            return _model.getColumnCount();
        }

        public String getColumnName(int column) {
            return _model.getColumnName(column);
        }

        public Class<?> getColumnClass(int column) {
            return _model.getColumnClass(column);
        }

        public Object getValueAt(int row, int column) {
            return _model.getValueAt(modelRow(row), column);
        }

        public boolean isCellEditable(int row, int column) {
            return _model.isCellEditable(modelRow(row), column);
        }

        public void setValueAt(Object value, int row, int column) {
            _model.setValueAt(value, modelRow(row), column);
        }

        public int getColumnAlignment(int column) {
            return _model instanceof NiceTableModel ? ((NiceTableModel)_model).getColumnAlignment(column)
                : SwingConstants.LEADING;
        }

        public Comparator getColumnSortComparator(int column) {
            return _model instanceof NiceTableModel ? ((NiceTableModel)_model).getColumnSortComparator(column) : null;
        }
    }

    /** Locale order for strings, natural order for other mutually comparable values, else string order. */
    private static final Comparator<Object> DEFAULT_ORDER = new Comparator<Object>() {
        private final Collator _collator = Collator.getInstance();

        public int compare(Object a, Object b) {
            if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String))
                return ((Comparable)a).compareTo(b);
            return _collator.compare(a.toString(), b.toString());
        }
    };
}
