// Stand-in for the shared UI library's list with check boxes and links in its rows.
package oracle.javatools.controls.nicelist;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.KeyStroke;

/**
 * A click on a row's check box fires CHECKBOX, a click on its link fires HYPERLINK, and so does
 * Space for the check box of the selected row. With setFireCheckboxActionOnSelectionChanged a
 * selection change fires CHECKBOX too. A double-click or Enter fires the ActionListeners.
 */
public class NiceList extends JList {
    private final List<NiceListActionListener> _listListeners = new CopyOnWriteArrayList<NiceListActionListener>();
    private final List<ActionListener> _doubleClickListeners = new CopyOnWriteArrayList<ActionListener>();
    private boolean _fireOnSelection;
    private boolean _selectionFired;

    public NiceList() {
        addListSelectionListener(e -> {
            if (_fireOnSelection && !e.getValueIsAdjusting() && getSelectedIndex() >= 0) {
                _selectionFired = true;
                fire(NiceListActionEvent.Type.CHECKBOX, getSelectedIndex());
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                _selectionFired = false;
            }

            public void mouseClicked(MouseEvent e) {
                if (e.getButton() != MouseEvent.BUTTON1)
                    return;
                int row = rowAt(e.getPoint());
                NiceListActionEvent.Type part = partAt(row, e.getPoint());
                if (e.getClickCount() == 1 && part != null) {
                    if (!(part == NiceListActionEvent.Type.CHECKBOX && _selectionFired))
                        fire(part, row);
                } else if (e.getClickCount() == 2 && row >= 0 && part == null) {
                    fireDoubleClick();
                }
            }

            public void mouseMoved(MouseEvent e) {
                int row = rowAt(e.getPoint());
                boolean link = partAt(row, e.getPoint()) == NiceListActionEvent.Type.HYPERLINK;
                setCursor(link ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "niceListToggle");
        getActionMap().put("niceListToggle", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (getSelectedIndex() >= 0)
                    fire(NiceListActionEvent.Type.CHECKBOX, getSelectedIndex());
            }
        });
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "niceListDoubleClick");
        getActionMap().put("niceListDoubleClick", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (getSelectedIndex() >= 0)
                    fireDoubleClick();
            }
        });
    }

    private int rowAt(Point p) {
        int row = locationToIndex(p);
        Rectangle r = row >= 0 ? getCellBounds(row, row) : null;
        return r != null && r.contains(p) ? row : -1;
    }

    private NiceListActionEvent.Type partAt(int row, Point p) {
        if (row < 0 || !(getCellRenderer() instanceof NiceListRenderer))
            return null;
        Rectangle r = getCellBounds(row, row);
        return ((NiceListRenderer)getCellRenderer()).hitPart(this, row, new Point(p.x - r.x, p.y - r.y), r.width);
    }

    public void setFireCheckboxActionOnSelectionChanged(boolean b) {
        _fireOnSelection = b;
    }

    public void addListActionListener(NiceListActionListener l) {
        _listListeners.add(l);
    }

    public void addDoubleClickActionListener(ActionListener l) {
        _doubleClickListeners.add(l);
    }

    public void removeDoubleClickActionListener(ActionListener l) {
        _doubleClickListeners.remove(l);
    }

    private void fire(NiceListActionEvent.Type type, int row) {
        NiceListActionEvent e = new NiceListActionEvent(this, type, row);
        for (NiceListActionListener l : _listListeners)
            l.listActionPerformed(e);
    }

    private void fireDoubleClick() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "doubleClick");
        for (ActionListener l : _doubleClickListeners)
            l.actionPerformed(e);
    }
}
