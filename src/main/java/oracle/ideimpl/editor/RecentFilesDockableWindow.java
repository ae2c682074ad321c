/*
 * Shows the editor manager's recent-file entries in a single-selection JList inside a scroll pane.
 * The constructor adds the window to that recent-files list and fills the model. updateGUI
 * rebuilds the model from getRecentFiles. Each row shows the last path segment of the entry's URL,
 * with the full URL as its tooltip. A double click or Enter passes the selected entry to open,
 * which asks the editor manager for an editor, building a context from the URL when the entry
 * carries none.
 */
package oracle.ideimpl.editor;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.ide.Context;
import oracle.ide.docking.DockableWindow;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.editor.RecentFile;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ideimpl.resource.IdeImplArb;

/**
 * A view listing the recent files, newest first. It is rebuilt whenever the list changes;
 * activating an entry opens that file in an editor.
 */
final class RecentFilesDockableWindow extends DockableWindow
{
  private final DefaultListModel _model = new DefaultListModel();
  private final JList _list;
  private final JScrollPane _scroller;

  RecentFilesDockableWindow(String id)
  {
    super(id);
    // Every "&" and every "..." is removed from the resource text, so a text such as "&Recent
    // Files..." becomes the title "Recent Files".
    String title = IdeImplArb.getString(IdeImplArb.OIF_NAVIGATE_LRU_FILES).replace("&", "").replace("...", "");
    setTitleName(title);
    setTabName(title);
    _list = createList(_model);
    _scroller = new JScrollPane(_list);
    EditorManagerImpl emi = EditorManagerImpl.getInstance();
    // When the editor manager or its recent-files list does not exist yet, the window is not added
    // to it and starts empty, because updateGUI hits the same null check and returns.
    if (emi != null && emi._recentFilesLRU != null)
      emi._recentFilesLRU.addWindow(this);
    updateGUI();
  }

  public JComponent getHostedComponent()
  {
    return _scroller;
  }

  void updateGUI()
  {
    // Clearing first makes each call a full rebuild, so removed entries disappear and the row
    // order always matches the current getRecentFiles result.
    _model.clear();
    EditorManagerImpl emi = EditorManagerImpl.getInstance();
    if (emi == null || emi._recentFilesLRU == null)
      return;
    for (RecentFile rf : emi._recentFilesLRU.getRecentFiles())
      if (rf != null)
        _model.addElement(rf);
  }

  // A list of RecentFile entries that opens the chosen entry on double-click or Enter.
  static JList createList(DefaultListModel model)
  {
    final JList list = new JList(model);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setCellRenderer(new DefaultListCellRenderer()
    {
      public Component getListCellRendererComponent(JList l, Object value, int index,
                                                    boolean sel, boolean focus)
      {
        // A value that is not a RecentFile falls back to its string form. When there is no '/',
        // lastIndexOf gives -1 and substring(0) keeps the whole text. For example, the path
        // "/src/A.java" is shown as "A.java".
        URL url = value instanceof RecentFile ? ((RecentFile) value).getNodeURL() : null;
        String path = url != null ? url.getPath() : String.valueOf(value);
        super.getListCellRendererComponent(l, path.substring(path.lastIndexOf('/') + 1), index, sel, focus);
        // A null URL clears the tooltip, so a reused renderer never shows the URL of another row.
        setToolTipText(url != null ? url.toString() : null);
        return this;
      }
    });
    list.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // getSelectedValue is null when nothing is selected, and open returns at once for null.
        if (e.getClickCount() == 2)
          open((RecentFile) list.getSelectedValue());
      }
    });
    list.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          open((RecentFile) list.getSelectedValue());
      }
    });
    return list;
  }

  /**
   * The entry's stored context is used when it has a node. Otherwise the node is found or created
   * from the URL, and an entry with neither opens nothing. Any exception is printed and swallowed,
   * so a failed open never escapes the Swing listener.
   */
  static void open(RecentFile rf)
  {
    if (rf == null)
      return;
    try
    {
      Context context = rf.getContext();
      if (context == null || context.getNode() == null)
      {
        Node node = rf.getNodeURL() != null ? NodeFactory.findOrCreate(rf.getNodeURL()) : null;
        if (node == null)
          return;
        context = Context.newIdeContext(node);
      }
      EditorManagerImpl.getInstance().openEditor(new OpenEditorOptions(context));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
