/*
 * Shows a modal list of recent files and returns once it is closed. Enter or a double click closes
 * the dialog with the selection kept; Escape clears the selection and then closes it. The dialog
 * is application-modal, so runDialog blocks in setVisible until one of these happens or the window
 * is closed.
 */
package oracle.ideimpl.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.ide.editor.RecentFile;
import oracle.ideimpl.resource.IdeImplArb;

/**
 * The modal recent-files list: Enter or a double-click opens the chosen file, Escape cancels.
 */
final class LastUsedFiles
{
  private LastUsedFiles()
  {
  }

  static void runDialog(Component owner, RecentFile[] files)
  {
    // Nothing is shown for a null or empty array; null entries are skipped when the model is
    // filled.
    if (files == null || files.length == 0)
      return;
    // The owner may be a window itself or a component inside one; with neither, the dialog has no
    // owner and setLocationRelativeTo centres it on the screen.
    Window w = owner instanceof Window ? (Window) owner : owner != null ? SwingUtilities.getWindowAncestor(owner) : null;
    // The title is the resource string with every "&" and "..." removed.
    final JDialog dialog = new JDialog(w, IdeImplArb.getString(IdeImplArb.OIF_NAVIGATE_LRU_FILES)
                                       .replace("&", "").replace("...", ""), JDialog.ModalityType.APPLICATION_MODAL);
    DefaultListModel model = new DefaultListModel();
    for (RecentFile rf : files)
      if (rf != null)
        model.addElement(rf);
    final JList list = RecentFilesDockableWindow.createList(model);
    list.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2)
          dialog.dispose();
      }
    });
    list.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          dialog.dispose();
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
          list.clearSelection();
          dialog.dispose();
        }
      }
    });
    // the list itself opens the entry; index 1 is the previous file, as in a task switcher
    list.setSelectedIndex(model.getSize() > 1 ? 1 : 0);
    JScrollPane sp = new JScrollPane(list);
    sp.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    dialog.getContentPane().add(sp, BorderLayout.CENTER);
    dialog.setSize(new Dimension(400, 300));
    dialog.setLocationRelativeTo(w);
    // Blocks here until a listener disposes the dialog or the user closes it.
    dialog.setVisible(true);
  }
}
