/*
 * Starts a full UI IDE once for both tests. The start is given a temporary extension folder whose
 * manifest hooks the nested listener into the "editor" context-menu site, and two freshly written
 * PNG paths as start arguments. One test reads the editor manager's recent-file list on the event
 * thread. The other shows the shared editor context menu on the event thread and collects the
 * texts of its menu items in order.
 */
package oracle.ideimpl.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.RecentFile;
import oracle.ideimpl.DefaultIdeCore;
import oracle.ideimpl.DefaultIdeStarter;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Files opened at start enter the recent files list; the shared editor context menu shows its edit items, then declared listeners' items. */
class RecentFilesAndContextMenuTest
{
    @TempDir
    static Path tmp;

    /** Declared for the "editor" site in an extension manifest. */
    public static class Extra implements ContextMenuListener
    {
        /**
         * Adds one item at weight 99f on every show; the menu test expects it to come after the
         * four edit items.
         */
        public void menuWillShow(ContextMenu m) { m.add(new JMenuItem("Extra"), 99f); }
        public void menuWillHide(ContextMenu m) { }
        public boolean handleDefaultAction(Context c) { return false; }
    }

    @BeforeAll
    static void start() throws Exception
    {
        // Skips the whole class without a display, since the start builds the main window and the
        // menu test shows a popup over it.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The extension folder is ext/t.cm, and its manifest goes in META-INF/extension.xml; the
        // start finds ext through ide.extension.search.path.
        Path ext = Files.createDirectories(tmp.resolve("ext/t.cm/META-INF"));
        Files.writeString(ext.resolve("extension.xml"), "<extension xmlns=\"http://jcp.org/jsr/198/extension-manifest\""
            + " id=\"t.cm\" version=\"1.0\"><dependencies><import>oracle.ide</import></dependencies><hooks>"
            + "<context-menu-listeners xmlns=\"http://xmlns.oracle.com/jdeveloper/1013/extension\"><site idref=\"editor\">"
            + "<listener-class>" + Extra.class.getName() + "</listener-class></site></context-menu-listeners></hooks></extension>");
        List<String> args = new ArrayList<String>();
        for (String n : new String[] { "a.png", "b.png" })
        {
            // Writes a real 3 by 2 RGB PNG for each name, so every path passed as a start argument
            // names an existing image file.
            ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", tmp.resolve(n).toFile());
            args.add(tmp.resolve(n).toString());
        }
        // Both properties are set before startIde so the start uses the temporary system directory
        // and extension folder.
        System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
        System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
        String[] a = args.toArray(new String[0]);
        // The paths go both to IdeArgs and to startIde, in the order a.png then b.png.
        new DefaultIdeStarter().startIde(null, a, new DefaultIdeCore(new IdeArgs(a), "oracle.ide"));
    }

    @Test
    void recentFilesListTheLastOpenedFirst() throws Exception
    {
        List<String> names = new ArrayList<String>();
        // Read on the event thread; names keeps only the part after the last slash, for example
        // "/tmp/x/b.png" gives "b.png".
        SwingUtilities.invokeAndWait(() -> {
            for (RecentFile f : EditorManagerImpl.getInstance()._recentFilesLRU.getRecentFiles())
                names.add(f.getNodeURL().getPath().replaceAll(".*/", ""));
        });
        // b.png was opened after a.png, so it heads the list.
        assertEquals(List.of("b.png", "a.png"), names);
    }

    @Test
    void editorContextMenuShowsEditItemsThenDeclaredListeners() throws Exception
    {
        List<String> items = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            // what an editor does on right-click
            ContextMenu menu = EditorManager.getEditorManager().getContextMenu();
            // Shown with an empty Context at (10, 10) over the main window's content pane, so
            // listeners run their menuWillShow before the items are read.
            menu.show(new Context(), Ide.getMainWindow().getContentPane(), 10, 10);
            JPopupMenu popup = menu.getGUI();
            // Only JMenuItem children are collected, so separators and other components are
            // skipped.
            for (Component c : popup.getComponents())
                if (c instanceof JMenuItem)
                    items.add(((JMenuItem) c).getText());
            assertTrue(popup.isVisible());
            // Hides the popup again once its visibility has been checked.
            popup.setVisible(false);
        });
        // The four edit items come first, then the "Extra" item added by the listener declared in
        // the manifest.
        assertEquals(List.of("Cut", "Copy", "Paste", "Select All", "Extra"), items);
    }
}
