/*
 * Keeps the cells in insertion order in a list and the expandable ones in a set; each change
 * rebuilds the whole cell grid in relayout. The outer panel puts the grid in the center, the
 * toolbar to the east and a strut to the west.
 */
package oracle.ide.controls;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The status bar: an ordered row of status cells, where expandable cells share the extra
 * width, followed by the status toolbar.
 */
public class StatusBarControl implements StatusBar
{
  private final JPanel _gui = new JPanel(new BorderLayout());
  private final JPanel _cells = new JPanel(new GridBagLayout());
  private final Toolbar _toolbar = new Toolbar();
  /**
   * List order is the left-to-right column order.
   */
  private final List<JComponent> _items = new ArrayList<JComponent>();
  /**
   * May hold cells that were never added; relayout only looks up cells taken from the list.
   */
  private final Set<JComponent> _expandable = new HashSet<JComponent>();

  public StatusBarControl()
  {
    _gui.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
    _cells.setOpaque(false);
    _toolbar.setOpaque(false);
    _toolbar.setBorderPainted(false);
    _gui.add(_cells, BorderLayout.CENTER);
    _gui.add(_toolbar, BorderLayout.EAST);
    // Keeps one text line of height while there are no cells.
    _gui.add(Box.createVerticalStrut(new JLabel(" ").getPreferredSize().height + 4), BorderLayout.WEST);
    relayout();
  }

  public JComponent getGUI()
  {
    return _gui;
  }

  public Toolbar getToolbar()
  {
    return _toolbar;
  }

  public int getStatusCount()
  {
    return _items.size();
  }

  public boolean containsStatusItem(JComponent c)
  {
    return _items.contains(c);
  }

  /** Removes all status cells. */
  public void resetStatus()
  {
    _items.clear();
    _expandable.clear();
    relayout();
  }

  public void add(JComponent cell)
  {
    // Null and repeated cells are ignored.
    if (cell != null && !_items.contains(cell))
    {
      _items.add(cell);
      relayout();
    }
  }

  public void setExpandable(JComponent cell, boolean expandable)
  {
    // Set.add and Set.remove report whether the set changed, so relayout runs only when the flag
    // actually flips.
    if (expandable ? _expandable.add(cell) : _expandable.remove(cell))
      relayout();
  }

  public void dispose()
  {
    resetStatus();
    _toolbar.dispose();
  }

  private void relayout()
  {
    _cells.removeAll();
    boolean anyExpandable = false;
    int x = 0;
    for (JComponent c : _items)
    {
      boolean exp = _expandable.contains(c);
      anyExpandable |= exp;
      // Expandable cells get weightx 1 and fill both ways, so they split the extra width equally;
      // the rest keep their preferred width, stretch only vertically and have a 4 px gap on the
      // right.
      _cells.add(c, new GridBagConstraints(x++, 0, 1, 1, exp ? 1 : 0, 1, GridBagConstraints.WEST,
                                           exp ? GridBagConstraints.BOTH : GridBagConstraints.VERTICAL,
                                           new Insets(0, 0, 0, 4), 0, 0));
    }
    // With no expandable cell, a glue in the next column takes the extra width and keeps the cells
    // packed at the left; e.g. after three cells it sits in column 3.
    if (!anyExpandable)
    {
      Component filler = Box.createHorizontalGlue();
      _cells.add(filler, new GridBagConstraints(x, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
                                                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
    _cells.revalidate();
    _cells.repaint();
  }
}
