/*
 * Shows a sortable table of every declared addin with the load statistics recorded in its
 * AddinInfo. buildTableModel turns the manager's declaration list into one row per addin, with the
 * AddinInfo itself in the first column. The cell renderer uses that object to print the class name
 * and to gray out cells of addins not yet loaded.
 */
package oracle.ideimpl.extension;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

import oracle.ide.AddinManager;
import oracle.ideimpl.help.AboutTablePage;
import oracle.javatools.controls.nicetable.NiceTable;
import oracle.javatools.controls.nicetable.NiceTableCellRenderer;

public final class AddinsAboutPage extends AboutTablePage
{
  /**
   * Column indexes shared by the row arrays, header names, model overrides and renderer; COL_COUNT
   * sizes each row and the header array.
   */
  private static final int COL_INFO = 0;

  private static final int COL_TIME = 1;

  private static final int COL_CLASSES = 2;

  private static final int COL_EXTENSION_ID = 3;

  private static final int COL_LOADSET = 4;

  private static final int COL_HEADLESS = 5;

  private static final int COL_COUNT = 6;

  public AddinsAboutPage()
  {
    setName("Addins");
  }

  @Override
  protected void configureTable(NiceTable table)
  {
    table.setDefaultRenderer(Object.class, new CellRenderer());
    // The table opens sorted on the load time column.
    table.setSortColumn(COL_TIME, false);
  }

  @Override
  protected TableModel buildTableModel()
  {
    // The cast relies on the installed manager being AddinManagerImpl, since getAddinInfos exists
    // only there.
    AddinManagerImpl am = (AddinManagerImpl)AddinManager.getAddinManager();
    List infos = am.getAddinInfos();

    List data = new ArrayList();
    Iterator i = infos.iterator();
    while (i.hasNext())
    {
      AddinInfo info = (AddinInfo)i.next();
      Object[] row = new Object[COL_COUNT];
      row[COL_INFO] = info;
      // Time and class counts autobox to Long, matching getColumnClass below, so they sort as
      // numbers rather than text.
      row[COL_TIME] = info.getTimeToLoad();
      row[COL_CLASSES] = info.getClassesLoaded();
      row[COL_EXTENSION_ID] = info.getExtension().getID();
      row[COL_LOADSET] = info.getLoadSet();
      // The Headless column shows the inverse of hasUI, so an addin needing a UI shows false.
      row[COL_HEADLESS] = (!info.hasUI());

      data.add(row);
    }

    // create the table model
    String[] colNames = new String[COL_COUNT];
    colNames[COL_INFO] = "Class";
    colNames[COL_TIME] = "Time (ms)";
    colNames[COL_CLASSES] = "Classes";
    colNames[COL_EXTENSION_ID] = "Extension ID";
    colNames[COL_LOADSET] = "Loadset";
    colNames[COL_HEADLESS] = "Headless";

    return new SimpleTableModel(data, colNames)
    {
      public Class getColumnClass(int column)
      {
        // Time and class columns report Long and right alignment; every other column keeps the
        // base model's behavior.
        if ((column == COL_TIME) || (column == COL_CLASSES))
          return Long.class;
        return super.getColumnClass(column);
      }

      public int getColumnAlignment(int column)
      {
        if ((column == COL_TIME) || (column == COL_CLASSES))
          return SwingConstants.RIGHT;
        return super.getColumnAlignment(column);
      }
    };
  }

  private final class CellRenderer extends NiceTableCellRenderer
  {
    @SuppressWarnings(value =
    {"synthetic-access"})
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column)
    {
      Component label =
          super.getTableCellRendererComponent(table, value, isSelected,
                                              hasFocus, row, column);

      TableModel model = table.getModel();
      // The AddinInfo is fetched from the first column for every cell, so each cell of an unloaded
      // addin's row turns gray, not just the class name.
      AddinInfo info = (AddinInfo)model.getValueAt(row, COL_INFO);
      if (info != null && !info.isLoaded())
        label.setForeground(Color.GRAY);

      // Only the first column holds an AddinInfo; its text becomes the bare class name instead of
      // toString output.
      if (value instanceof AddinInfo)
        setText(((AddinInfo)value).getClassName());

      return label;
    }
  }
}
