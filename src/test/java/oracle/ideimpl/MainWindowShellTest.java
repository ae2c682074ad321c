/*
 * Starts one IDE with a display after writing two edition manifests, t.edB extending t.edA, and a
 * properties file with saved frame bounds and a default dialog size. Tests then check the window's
 * title, icon and about box, the core menus and main toolbar, file-type recognition, saving of
 * bounds, and how the title, status bar and an editor menu follow the active editor. After start,
 * the event thread registers StatusEditorAddin for DeployableTextNode plus a dynamic menu
 * listener, so each text file opened by openEditor gets a StatusEditor. Every test shares this one
 * start, CELL and the temporary folder; helpers run Swing calls through onEdt and poll with await.
 */
package oracle.ideimpl;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeMainWindow;
import oracle.ide.ProductInformation;
import oracle.ide.controller.MenuManager;
import oracle.ide.controls.StatusBarControl;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.AboutBoxFactory;
import oracle.ide.model.ContentType;
import oracle.ide.model.DeployableTextNode;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Recognizer;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.util.MenuSpec;
import oracle.ide.view.StatusProvider;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One UI start with edition t.edB (extending t.edA) and saved frame bounds; an editor type with
 * status cells and a "&Source" menu id shows what follows the active view.
 */
class MainWindowShellTest
{
    @TempDir
    static Path tmp;
    /**
     * One shared cell instance, so the status-bar test can find it in the bar by identity.
     */
    static final JComponent CELL = new JTextArea("1:1");

    /**
     * Editor whose GUI is a text area; as a StatusProvider it offers CELL as its one custom cell,
     * and it answers '&Source' for the menu_id attribute and null for any other name.
     */
    public static class StatusEditor extends Editor implements StatusProvider
    {
        private final JTextArea _area = new JTextArea();
        public Component getGUI() { return _area; }
        /**
         * Returns a new array on each call, but it always holds the same CELL.
         */
        public JComponent[] getCustomCells() { return new JComponent[] { CELL }; }
        public boolean isExpandable(JComponent cell) { return false; }
        public Object getEditorAttribute(String name) { return "menu_id".equals(name) ? "&Source" : null; }
    }

    /**
     * Addin that makes StatusEditor the default editor for the node classes it is registered with
     * in start.
     */
    public static class StatusEditorAddin extends EditorAddin
    {
        public Class getEditorClass() { return StatusEditor.class; }
        public MenuSpec getMenuSpecification() { return new MenuSpec("Status", null, null, 0); }
        public boolean isDefault() { return true; }
    }

    @BeforeAll
    static void start() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        edition("t.edA", "", "<name>Aye</name><edition-name>Aye Edition</edition-name><copyright>(c) A</copyright>");
        edition("t.edB", " extends=\"t.edA\"", "<name>Bee</name><icon>/oracle/ide/icons/images/print.gif</icon>");
        Files.createDirectories(tmp.resolve("sys"));
        // Saved bounds of 30,40 at 700x500 that the window must take on, and a default dialog size
        // of 2000x300 that the bounds test expects back as 1200x400.
        Files.writeString(tmp.resolve("sys/ide.properties"), "MainWindow.x=30\nMainWindow.y=40\nMainWindow.width=700\n"
            + "MainWindow.height=500\nIde.DefaultDialogWidth=2000\nIde.DefaultDialogHeight=300\n");
        System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
        System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
        // The list's first entry names no extension written here; the brand test shows that t.edB
        // is the edition applied.
        System.setProperty("ide.editions", "t.none,t.edB");
        new DefaultIdeStarter().startIde(null, new String[0], new DefaultIdeCore(new IdeArgs(new String[0]), "oracle.ide"));
        // Registered on the event thread after start; returning null only satisfies Callable.
        onEdt(() -> {
            EditorManager.getEditorManager().register(new StatusEditorAddin(), new Class[] { DeployableTextNode.class });
            // Returns Two before One on purpose: the editor-menu test expects 'One Two', so items
            // are ordered by their menu-weight of 1 and 2, not by array order.
            Ide.getMainWindow().addDynamicMenuListener(c -> new JComponent[] { item("Two", 2f), item("One", 1f) });
            return null;
        });
    }

    @Test
    void brandsTheWindowFromTheEditionAndWhatItExtends() throws Exception
    {
        // The title starts with t.edB's own name rather than t.edA's.
        assertTrue(onEdt(() -> Ide.getMainWindow().getTitle()).startsWith("Bee"));
        assertTrue(ProductInformation.getProductInformation().getIcon().getURL().getPath().endsWith("print.gif"));
        assertEquals("Aye Edition Version 1", AboutBoxFactory.getAboutBoxFactory().getModel().getVersionString());
        assertEquals("(c) A", AboutBoxFactory.getAboutBoxFactory().getModel().getCopyrightMessage());
    }

    @Test
    void coreMenusAndMainToolbar() throws Exception
    {
        // items renders a menu as its item texts, '|' for separators and name{...} for submenus;
        // for example, View's Options submenu holds New View and Freeze View.
        assertEquals("Undo Redo | Cut Copy Copy Path Paste Paste Special... Duplicate Selection Delete"
            + " | Select All Select Wrap | Properties...", onEdt(() -> items(MenuManager.getJMenu("Edit"))));
        assertEquals("Options{New View Freeze View} | Toolbars{Main Toolbar} Status Bar | Refresh",
            onEdt(() -> items(MenuManager.getJMenu("View"))));
        // The middle of the File menu may hold more items, so only its start and end are matched.
        assertTrue(onEdt(() -> items(MenuManager.getJMenu("File"))).matches(
            "Open\\.\\.\\. Reopen\\{\\} \\| Close Close All \\| Save Save As\\.\\.\\. Save All Rename\\.\\.\\. .* \\| Exit"));
        assertEquals("Open... Save Save All | Undo Redo", onEdt(() -> items(Ide.getMainWindow().getToolbar())));
        IdeMainWindow w = Ide.getMainWindow();
        // Clicking Status Bar twice hides the bar and then shows it again, ending as it began so
        // other tests still see it.
        onEdt(() -> { item(MenuManager.getJMenu("View"), "Status Bar").doClick(); return null; });
        assertFalse(onEdt(w::isStatusBarVisible));
        onEdt(() -> { item(MenuManager.getJMenu("View"), "Status Bar").doClick(); return null; });
        assertTrue(onEdt(w::isStatusBarVisible));
    }

    @Test
    void recognisesTheCoreFileTypes() throws Exception
    {
        // The URLs point at files that are never created, so each class or content type here comes
        // from the file name alone.
        assertEquals(DeployableTextNode.class, NodeFactory.findOrCreate(URLFactory.newFileURL("/t/a.txt")).getClass());
        assertEquals(Project.class, NodeFactory.findOrCreate(URLFactory.newFileURL("/t/p.jpr")).getClass());
        assertEquals(ContentType.BINARY, Recognizer.getContentType(URLFactory.newFileURL("/t/x.stf")));
    }

    @Test
    void remembersBoundsAndClampsTheDialogSize() throws Exception
    {
        // These bounds come from the saved properties file.
        assertEquals(new Rectangle(30, 40, 700, 500), onEdt(() -> Ide.getMainWindow().getBounds()));
        assertEquals(new Dimension(1200, 400), TDialogLauncher.getPreferredDefaultInitialSize());
        // Moving and resizing the window must write the new bounds back into the IDE properties;
        // since that may happen later, await polls for it.
        onEdt(() -> { Ide.getMainWindow().setBounds(60, 70, 800, 600); return null; });
        await(() -> "800".equals(Ide.getProperty("MainWindow.width")) && "70".equals(Ide.getProperty("MainWindow.y")));
    }

    @Test
    void titleFollowsWorkspaceProjectAndEditor() throws Exception
    {
        File a = openEditor("title.txt");
        onEdt(() -> {
            // A workspace with only a URL set is enough for its file name to appear in the title.
            Workspace ws = new Workspace();
            ws.setURL(URLFactory.newFileURL("/t/w.jws"));
            Ide.setActiveWorkspace(ws);
            Ide.setActiveProject((Project) NodeFactory.findOrCreate(URLFactory.newFileURL("/t/p.jpr")));
            return null;
        });
        try
        {
            // Expected title: the product name, ' - ', the workspace file name, ' : ', the project
            // file name, ' : ', and the full path of the active editor's file.
            await(() -> Ide.getMainWindow().getTitle().equals("Bee - w.jws : p.jpr : " + a.getPath()));
        }
        finally
        {
            // Cleared afterwards so no active workspace or project leaks into later tests.
            onEdt(() -> { Ide.setActiveProject(null); Ide.setActiveWorkspace(null); return null; });
        }
    }

    @Test
    void statusBarShowsTheActiveViewsCells() throws Exception
    {
        StatusBarControl bar = (StatusBarControl) Ide.getMainWindow().getStatusBar();
        openEditor("status.txt");
        // While the StatusEditor is active the bar shows exactly its one cell; once every editor
        // is closed it shows none.
        await(() -> bar.getStatusCount() == 1 && bar.containsStatusItem(CELL));
        closeEditors();
        await(() -> bar.getStatusCount() == 0);
    }

    @Test
    void editorMenuAppearsWhileItsEditorIsActive() throws Exception
    {
        openEditor("menu.txt");
        // The '&Source' menu id brings up a top-level Source menu filled by the dynamic menu
        // listener; menu returns null once the menu is gone.
        await(() -> "One Two".equals(items(menu("Source"))));
        closeEditors();
        await(() -> menu("Source") == null);
    }

    // ---------------------------------------------------------------- helpers

    private static void edition(String id, String attrs, String body) throws Exception
    {
        // Writes a minimal manifest for extension id that imports the core and holds one product
        // hook with the given attributes and body.
        Path dir = Files.createDirectories(tmp.resolve("ext/" + id + "/META-INF"));
        Files.writeString(dir.resolve("extension.xml"), "<extension xmlns=\"http://jcp.org/jsr/198/extension-manifest\" id=\""
            + id + "\" version=\"1.0\"><dependencies><import>oracle.ide</import></dependencies><hooks>"
            + "<product-hook xmlns=\"http://xmlns.oracle.com/ide/extension\"" + attrs + ">" + body + "</product-hook>"
            + "</hooks></extension>");
    }

    private static File openEditor(String name) throws Exception
    {
        // A .txt file, so its node is a DeployableTextNode and it opens in StatusEditor; the file
        // is returned so callers can build the expected title.
        File f = Files.writeString(tmp.resolve(name), "text").toFile();
        Node node = NodeFactory.findOrCreate(URLFactory.newFileURL(f));
        onEdt(() -> EditorManager.getEditorManager().openDefaultEditorInFrame(Context.newIdeContext(node)));
        return f;
    }

    /** With no editor left the main window's view is the active one. */
    private static void closeEditors() throws Exception
    {
        // Closes all open editors in one call; the null return only satisfies Callable.
        onEdt(() -> { EditorManager.getEditorManager().closeEditors(EditorManager.getEditorManager().getAllEditors()); return null; });
    }

    /**
     * Builds a plain item that carries its weight as the menu-weight client property.
     */
    private static JMenuItem item(String text, float weight)
    {
        JMenuItem item = new JMenuItem(text);
        item.putClientProperty("menu-weight", weight);
        return item;
    }

    /**
     * Finds a direct item of menu by its text; fail throws, so nothing is returned when no item
     * matches.
     */
    private static JMenuItem item(JMenu menu, String text)
    {
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
                return (JMenuItem) c;
        return fail(text);
    }

    /**
     * Searches only the top-level menus of the main window's bar; null means no menu has that
     * text.
     */
    private static JMenu menu(String text)
    {
        for (Component c : Ide.getMainWindow().getJMenuBar().getComponents())
            if (c instanceof JMenu && text.equals(((JMenu) c).getText()))
                return (JMenu) c;
        return null;
    }

    /** Items as text, " | " for separators, submenus as name{items}. */
    private static String items(Container c)
    {
        // Passes null through, so items(menu(...)) gives null while the menu is missing, and
        // await's equals check stays false.
        if (c == null)
            return null;
        StringBuilder sb = new StringBuilder();
        // A JMenu keeps its items in a popup, so getMenuComponents is used for menus and
        // getComponents for toolbars and other containers.
        for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents())
        {
            // Submenus recurse; components that are neither buttons nor separators give null and,
            // like hidden ones, are skipped.
            String s = k instanceof JMenu ? ((JMenu) k).getText() + "{" + items((JMenu) k) + "}"
                : k instanceof AbstractButton ? ((AbstractButton) k).getText() : k instanceof JSeparator ? "|" : null;
            if (s != null && k.isVisible())
                sb.append(sb.length() > 0 ? " " : "").append(s);
        }
        return sb.toString();
    }

    private static <T> T onEdt(Callable<T> call) throws Exception
    {
        // These references carry the result, or any exception, out of the event thread.
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try { result.set(call.call()); } catch (Exception e) { error.set(e); }
        });
        // Rethrows on the caller's thread whatever exception call threw, checked or runtime, just
        // as it was.
        if (error.get() != null)
            throw error.get();
        return result.get();
    }

    private static void await(Callable<Boolean> condition) throws Exception
    {
        // Polls on the event thread up to 100 times, 50 ms apart (about five seconds), then checks
        // once more so a timeout fails the test with the condition still false.
        for (int i = 0; i < 100 && !onEdt(condition); i++)
            Thread.sleep(50);
        assertTrue(onEdt(condition));
    }
}
