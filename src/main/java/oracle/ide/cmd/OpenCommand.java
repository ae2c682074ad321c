package oracle.ide.cmd;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;

/**
 * Opens files: doit() asks for files and opens each; openURL opens one file in its default
 * editor (or, without an editor manager, just loads the node).
 */
public class OpenCommand extends Command
{
  public static final int OPEN_CMD_ID = 9;

  public OpenCommand()
  {
    super(OPEN_CMD_ID);
  }

  public int doit() throws Exception
  {
    // With no display for a chooser, the open is cancelled.
    if (GraphicsEnvironment.isHeadless())
      return CANCEL;
    JFileChooser fc = DialogUtil.newURLChooser(null).getFileChooser();
    fc.setMultiSelectionEnabled(true);
    if (fc.showOpenDialog(Ide.getMainWindow()) != JFileChooser.APPROVE_OPTION)
      return CANCEL;
    // Files open in selection order; an exception stops the rest.
    for (File f : fc.getSelectedFiles())
      openURL(URLFactory.newFileURL(f.getCanonicalFile()));
    return OK;
  }

  /** Opens the file at the URL and returns its node. */
  public Node openURL(URL url) throws Exception
  {
    Node node = NodeFactory.findOrCreate(url);
    // Without a command context, a fresh context is used.
    Context context = getContext() != null ? new Context(getContext()) : new Context();
    context.setNode(node);
    EditorManager em = EditorManager.getEditorManager();
    // With no editor manager, the node is loaded but no editor is shown.
    if (em != null)
      em.openDefaultEditorInFrame(context);
    else
      node.open();
    return node;
  }
}
