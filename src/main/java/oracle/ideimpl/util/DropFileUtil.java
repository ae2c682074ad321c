/*
 * Opens files dragged in from the operating system. The shared listener accepts a drag only when
 * it carries a Java file list and hands the drop to drop, which reads the list and opens an editor
 * for each entry that is not a directory.
 */
package oracle.ideimpl.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.net.URL;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;
import oracle.ideimpl.editor.EditorManagerImpl;

/**
 * Drag and drop of operating-system files into the IDE: each dropped file opens in an editor.
 */
public final class DropFileUtil
{
  /**
   * Built on the first request and reused for every drop target that asks for it.
   */
  private static DropTargetListener _listener;

  private DropFileUtil()
  {
  }

  /**
   * A listener that takes drags carrying a file list and rejects all others.
   */
  public static synchronized DropTargetListener getDefaultDropFileListener()
  {
    if (_listener == null)
    {
      _listener = new DropTargetAdapter()
      {
        public void dragEnter(DropTargetDragEvent e)
        {
          check(e);
        }

        public void dragOver(DropTargetDragEvent e)
        {
          check(e);
        }

        public void dropActionChanged(DropTargetDragEvent e)
        {
          check(e);
        }

        private void check(DropTargetDragEvent e)
        {
          // Checked on enter, over and action change, so a drag is accepted as a copy only while
          // it carries a file list.
          if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
            e.acceptDrag(DnDConstants.ACTION_COPY);
          else
            e.rejectDrag();
        }

        public void drop(DropTargetDropEvent e)
        {
          if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
            DropFileUtil.drop(e);
          else
            e.rejectDrop();
        }
      };
    }
    return _listener;
  }

  /**
   * Accepts a file-list drop and opens every dropped file in an editor.
   */
  public static void drop(DropTargetDropEvent e)
  {
    boolean ok = false;
    try
    {
      // The drop must be accepted before getTransferData is called, so this step comes first.
      e.acceptDrop(DnDConstants.ACTION_COPY);
      List files = (List) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
      for (Object o : files)
      {
        File f = (File) o;
        // Directories are skipped, and a file for which no node can be made opens nothing.
        if (f.isDirectory())
          continue;
        URL url = URLFactory.newFileURL(f.getAbsolutePath());
        Node node = NodeFactory.findOrCreate(url);
        if (node != null)
          EditorManagerImpl.getInstance().openEditor(new OpenEditorOptions(Context.newIdeContext(node)));
      }
      ok = true;
    }
    catch (Exception ex)
    {
      // Any exception stops the remaining files and leaves ok false.
      ex.printStackTrace();
    }
    finally
    {
      // Runs on every path, so the drag source learns the outcome, which is true only after the
      // whole list was handled.
      e.dropComplete(ok);
    }
  }
}
