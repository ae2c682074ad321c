/*
 * Gives About-box pages a shared table view. Subclasses build a table model, and this class wraps
 * it in a bordered, scrolling table, sorts it by the first column and sizes the columns. It can
 * also dump the contents as tab-separated text. getComponent creates the table, so it must run
 * before populate or dump, which both use it. Key events on the table go through a key navigation
 * manager before and after normal handling.
 */
package oracle.ideimpl.help;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import oracle.ide.controls.KeyNavigationManager;
import oracle.ide.help.AboutBoxPage;
import oracle.javatools.controls.nicetable.NiceTable;

public abstract class AboutTablePage extends AboutBoxPage {
  
  private static final Border PANEL_BORDER = 
                                BorderFactory.createEmptyBorder(10, 10, 10, 10);
  private NiceTable _table;
  private JScrollPane _scrollPane;
  private Component _component;
  
  protected abstract TableModel buildTableModel();
  
  public final Component getComponent() {
    // The component is built once and reused on later calls.
    if (_component == null) {
      Box component = new Box(BoxLayout.Y_AXIS);
      component.setBorder(PANEL_BORDER);
      
      _table = new KeyNavigableNiceTable();      
      // Auto-resize is off so that autoSizeColumnsToFit in populate sets the widths rather than
      // the viewport.
      _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      _scrollPane = _table.getScrollPaneForTable();
      component.add(_scrollPane);
      setInitialFocus(_table);
      _component = component;
    }
    return _component;
  }
  
  /**
   * Perform any targeted configuration of the specified table.
   * 
   * @param   table  The NiceTable instance which has had its state
   *                 set already
   */
  protected void configureTable(NiceTable table) {
    // nothing by default
  }
  
  public final void populate() {
    TableModel model = buildTableModel();
    _table.setModel(model);
    // Sorts ascending on column 0 before subclass configuration, so configureTable can change the
    // sort.
    _table.setSortColumn(0, true);
    configureTable(_table);
    _table.autoSizeColumnsToFit();
  }
  
  /**
   * Return a human-readable dump of the table data 
   */
  public String dump() {
    StringBuilder sb = new StringBuilder();
    
    TableModel model = _table.getModel();
    
    StringBuilder headers = new StringBuilder();
    StringBuilder underlines = new StringBuilder();

    for (int c = 0; c < model.getColumnCount(); c++) {
      String colName = model.getColumnName(c);
      String title = colName == null ? "" : colName;
      
      headers.append(String.valueOf(title));
      if (c < model.getColumnCount() - 1) {
        headers.append('\t');
      }
      
      // Each underline matches its title length, with at least one '=' so an empty title still
      // gets a mark; a column titled Value gets =====.
      int titleLength = Math.max(1, title.length());
      for (int i = 0; i < titleLength; i++) {
        underlines.append('=');
      }
      if (c < model.getColumnCount() - 1) {
        underlines.append('\t');
      }
    }
    
    sb.append(headers);
    sb.append('\n');
    sb.append(underlines);
    sb.append('\n');
    
    for (int r = 0; r < model.getRowCount(); r++) {
      for (int c = 0; c < model.getColumnCount(); c++) {
        
        // Each cell is rendered as it would appear unselected and unfocused, so the dump holds the
        // displayed text, such as a formatted value, rather than the raw model object.
        TableCellRenderer renderer = _table.getCellRenderer(r, c); 

        Object modelValue = model.getValueAt(r, c);
        Component rc  = renderer.getTableCellRendererComponent(_table, 
                                                               modelValue,
                                                               false, /*not selected*/
                                                               false, /*not focused*/
                                                               r,     /*row*/
                                                               c);     /*column*/
        
        // take the text from a label renderer, otherwise fall back to
        //   the value from the table model
        if (rc instanceof JLabel) {
          sb.append(((JLabel)rc).getText());
        } else if (modelValue == null) {
          sb.append("");
        } else {
          sb.append(String.valueOf(modelValue));
        }
        
        if (c < model.getColumnCount() - 1) {
          sb.append('\t');
        }
      }
      
      sb.append('\n');
    }
    
    return sb.toString();
  }
  
  
  /**
   * The manager field is set only after the NiceTable constructor returns, so key events arriving
   * during super() see it as null; the null checks in processKeyEvent cover that window.
   */
  private final static class KeyNavigableNiceTable extends NiceTable
  { 
    public KeyNavigableNiceTable() { 
      super();
      _knm.setKeyComponentAdapter(new KeyNavigationManager.TableKeyAdapter(this));
    }
    
    protected void processKeyEvent(KeyEvent e) {
      if (_knm != null) {
        _knm.preProcessKeyEvent(e);
      }
      
      super.processKeyEvent(e);
      
      if (_knm != null) {
        _knm.postProcessKeyEvent(e);
      }
    }
    
    private KeyNavigationManager _knm = new KeyNavigationManager();  
  }

}
