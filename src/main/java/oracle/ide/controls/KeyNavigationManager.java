package oracle.ide.controls;

import java.awt.event.KeyEvent;

import javax.swing.JTable;

/**
 * Type-ahead navigation: typed characters build a prefix (reset after a pause) and the first
 * item, from the current one on, whose text starts with it is selected.
 */
public class KeyNavigationManager
{
  /**
   * Milliseconds, measured between event timestamps. A longer pause starts a new prefix.
   */
  private static final long RESET_DELAY = 1000;

  /** Exposes the items of a component to the manager. */
  public interface KeyComponentAdapter
  {
    int getItemCount();

    String getItemText(int index);

    /** The selected item, or -1. */
    int getSelectedIndex();

    void setSelectedIndex(int index);
  }

  /** Adapter for the rows of a table; the text of a row is its first column. */
  public static class TableKeyAdapter implements KeyComponentAdapter
  {
    private final JTable _table;

    public TableKeyAdapter(JTable table)
    {
      _table = table;
    }

    public int getItemCount()
    {
      return _table.getRowCount();
    }

    public String getItemText(int index)
    {
      // A table without columns yields null, which never matches.
      if (_table.getColumnCount() == 0)
        return null;
      Object v = _table.getValueAt(index, 0);
      return v != null ? v.toString() : null;
    }

    public int getSelectedIndex()
    {
      return _table.getSelectedRow();
    }

    public void setSelectedIndex(int index)
    {
      // Selects exactly one row and scrolls it into view.
      _table.setRowSelectionInterval(index, index);
      _table.scrollRectToVisible(_table.getCellRect(index, 0, true));
    }
  }

  private KeyComponentAdapter _adapter;
  private final StringBuilder _prefix = new StringBuilder();
  private long _lastTyped;

  public KeyNavigationManager()
  {
  }

  public void setKeyComponentAdapter(KeyComponentAdapter adapter)
  {
    _adapter = adapter;
  }

  /**
   * Handles typed characters before the component does; a handled event is consumed.
   */
  public void preProcessKeyEvent(KeyEvent e)
  {
    if (_adapter == null || e.getID() != KeyEvent.KEY_TYPED || e.isConsumed())
      return;
    char ch = e.getKeyChar();
    // Control characters and Ctrl, Alt or Meta chords go to the component. Shift is allowed for
    // capitals.
    if (ch == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(ch) ||
        (e.getModifiersEx() & (KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK | KeyEvent.META_DOWN_MASK)) != 0)
      return;
    long now = e.getWhen();
    if (now - _lastTyped > RESET_DELAY)
      _prefix.setLength(0);
    _lastTyped = now;
    // Lower-cased here and compared with lower-cased item text, so matching ignores case.
    _prefix.append(Character.toLowerCase(ch));
    int n = _adapter.getItemCount();
    // With no selection (-1) the search starts at item 0.
    int start = Math.max(0, _adapter.getSelectedIndex());
    // A one-letter prefix moves on to the next match; a longer one may stay on the current item.
    if (_prefix.length() == 1)
      start++;
    for (int k = 0; k < n; k++)
    {
      // Wraps around the list. With n 5 and start 4 it checks items 4, 0, 1, 2, 3.
      int i = (start + k) % n;
      String text = _adapter.getItemText(i);
      if (text != null && text.toLowerCase().startsWith(_prefix.toString()))
      {
        _adapter.setSelectedIndex(i);
        break;
      }
    }
    // Consumed even when nothing matched, so typed letters never reach the component.
    e.consume();
  }

  /**
   * Called after the component handled the event: any other key ends the typed prefix.
   */
  public void postProcessKeyEvent(KeyEvent e)
  {
    // Non-character keys report CHAR_UNDEFINED and so clear the prefix. Shift and space keep it.
    if (e.getID() == KeyEvent.KEY_PRESSED && !Character.isLetterOrDigit(e.getKeyChar()) &&
        e.getKeyCode() != KeyEvent.VK_SHIFT && e.getKeyCode() != KeyEvent.VK_SPACE)
      _prefix.setLength(0);
  }
}
