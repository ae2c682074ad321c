/*
 * Builds a jar-packed extension whose manifest names a missing addin on its third line. It runs
 * Main in a child JVM through the shared helper, with the nested runner in place of the usual
 * start command. The runner prints the text of the manifest log page, double-clicks that page's
 * second tree row, and prints the caret line and the selected text of the editor that opens. The
 * test then checks both printouts in the child's output.
 */
package oracle.ideimpl.extension;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.ide.IdeRunner;
import oracle.ide.IdeStarter;
import oracle.ide.editor.EditorManager;
import oracle.ide.log.DefaultLogPage;
import oracle.ide.log.LogManager;
import oracle.ide.log.LogPage;
import oracle.ideimpl.Main;
import oracle.ideimpl.extension.preference.ExtensionPreferencesTest;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A manifest error shows in the Extensions log page under its jar's extension id; a double
 * click on it opens the manifest at the error's line.
 */
class ManifestLogPageTest
{
    @TempDir
    Path tmp;

    /**
     * Named as the child's ide.runner.class; the start calls runCommand, and all of its work is
     * queued on the event thread.
     */
    public static final class OpenFromLog implements IdeRunner
    {
        public void runCommand(IdeStarter starter)
        {
            SwingUtilities.invokeLater(() -> {
                try
                {
                    // Picks the log page whose view type is "ManifestExtensionLogPage" among all
                    // pages of the log manager.
                    for (LogPage p : LogManager.getLogManager().getPages())
                        if ("ManifestExtensionLogPage".equals(p.getViewId().getType()))
                        {
                            // Printed so the parent can check the page holds the extension id with
                            // the error indented beneath it.
                            System.out.print("page:\n" + ((DefaultLogPage) p).getText());
                            JTree tree = ((DefaultLogPage) p).getTree();
                            // Row 1 is the second visible row; the click lands 2 pixels inside its
                            // top-left corner, with click count 2 and button 1, so it acts as a
                            // double click.
                            Rectangle r = tree.getRowBounds(1);
                            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0,
                                r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
                        }
                    // The current editor's GUI is cast to a scroll pane whose view is a JTextArea;
                    // the caret and the selection show where the manifest was opened.
                    JTextArea text = (JTextArea) ((JScrollPane) EditorManager.getEditorManager()
                        .getCurrentEditor().getGUI()).getViewport().getView();
                    // getLineOfOffset counts from 0, so 1 is added to match the manifest's line
                    // numbers; the selected text is trimmed of its indentation.
                    System.out.println("line: " + (text.getLineOfOffset(text.getCaretPosition()) + 1)
                        + " " + text.getSelectedText().trim());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Runs even after an exception, so the child JVM ends and the parent's read of its
                // output returns.
                System.exit(0);
            });
        }
    }

    @Test
    void manifestErrorOpensAtItsLine() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Files.createDirectories(tmp.resolve("ext"));
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(tmp.resolve("ext/t24.log.1.0.jar"))))
        {
            jar.putNextEntry(new JarEntry("META-INF/extension.xml"));
            jar.write(String.join("\n",
                "<extension xmlns=\"http://jcp.org/jsr/198/extension-manifest\" id=\"t24.log\" version=\"1.0\"><hooks>",
                "  <addins xmlns=\"http://xmlns.oracle.com/jdeveloper/1013/extension\">",
                "    <addin>t24.NoSuchAddin</addin>",
                "  </addins>",
                "</hooks></extension>").getBytes("UTF-8"));
        }
        // Main is the child's main class and OpenFromLog its runner.
        String out = ExtensionPreferencesTest.main(tmp, Main.class, OpenFromLog.class);
        assertTrue(out.contains("page:\nt24.log\n  Error: Addin t24.NoSuchAddin does not exist.\n"), out);
        assertTrue(out.contains("line: 3 <addin>t24.NoSuchAddin</addin>"), out);
    }
}
