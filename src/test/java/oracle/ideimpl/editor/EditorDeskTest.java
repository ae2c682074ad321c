/*
 * Starts the IDE once in this JVM, with three text files on the command line and an extension that
 * declares a second editor for text nodes. Ordered tests then share that one IDE: each starts from
 * the tabs, groups, focus and selection the one before it left. Commands run by id on the event
 * dispatch thread through run. A Robot supplies key and mouse input where the user's input path
 * matters. Reads of UI state go through edt, and settle waits for the UI after each input.
 */
package oracle.ideimpl.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.Pageable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.*;

import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.NodeFactory;
import oracle.ide.print.PrintManager;
import oracle.ideimpl.DefaultIdeCore;
import oracle.ideimpl.DefaultIdeStarter;
import oracle.ideimpl.MainWindowImpl;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor desk as a user drives it: a.txt b.txt c.txt given at start open in tabs, each with the two
 * editors an extension declares for text files; tabs are switched, split, regrouped and closed; the
 * text view copies and prints.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EditorDeskTest
{
    @TempDir
    static Path tmp;
    /**
     * Created once; with autoWaitForIdle, each robot event waits for the event queue to empty
     * before the next one.
     */
    static Robot robot;

    /** A focusable editor page, as an extension declares it. */
    public static class Page extends Editor
    {
        /**
         * Built on first use and then kept, so every call returns the same focusable panel.
         */
        private JPanel gui;
        public Component getGUI()
        {
            if (gui == null)
            {
                gui = new JPanel();
                gui.setFocusable(true);
            }
            return gui;
        }
    }
    /**
     * Only Other is declared in the manifest; current() reports its simple name when that editor's
     * tab is active.
     */
    public static class Other extends Page { }

    @BeforeAll
    static void start() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        robot = new Robot();
        robot.setAutoDelay(60);
        robot.setAutoWaitForIdle(true);
        // The format fills in the id, class and default flag; with default false the built-in text
        // editor opens first, which the first test expects as CodeEditor.
        String ed = "<editor id=\"%s\" editor-class=\"%s\" default=\"%s\" duplicable=\"true\">"
            + "<node-class>oracle.ide.model.TextNode</node-class></editor>";
        Path ext = Files.createDirectories(tmp.resolve("ext/t.ed/META-INF"));
        Files.writeString(ext.resolve("extension.xml"), "<extension xmlns=\"http://jcp.org/jsr/198/extension-manifest\""
            + " id=\"t.ed\" version=\"1.0\"><dependencies><import>oracle.ide</import></dependencies><hooks>"
            + "<editors xmlns=\"http://xmlns.oracle.com/jdeveloper/1013/extension\">"
            + String.format(ed, "other", Other.class.getName(), false)
            + "</editors></hooks></extension>");
        // args first holds the bare names a.txt, b.txt and c.txt for writing the files, then is
        // overwritten with their absolute paths for start-up.
        String[] args = new String[3];
        for (int i = 0; i < 3; i++)
            Files.writeString(tmp.resolve(args[i] = "abc".charAt(i) + ".txt"), "text");
        for (int i = 0; i < 3; i++)
            args[i] = tmp.resolve(args[i]).toString();
        // Both properties are set before startIde, so the IDE reads the extension and keeps its
        // settings under the temporary folder.
        System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
        System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
        new DefaultIdeStarter().startIde(null, args, new DefaultIdeCore(new IdeArgs(args), "oracle.ide"));
        settle();
    }

    @Test @Order(1)
    void filesGivenAtStartOpenInTabsTheLastCurrent() throws Exception
    {
        // One tab group holding three documents, with the last file given as the current one.
        assertEquals("3", edt(EditorDeskTest::groups));
        assertEquals("c.txt CodeEditor", edt(EditorDeskTest::current));
        assertEquals(tmp.resolve("c.txt").toUri().toURL().getPath(),
            edt(() -> em().getCurrentEditor().getContext().getNode().getURL().getPath()));
    }

    @Test @Order(2)
    void bothDeclaredEditorsAreTabsOfOneDocumentAndNextEditorSwitches() throws Exception
    {
        // The current split pane holds one editor state for each editor of the document:
        // CodeEditor and Other.
        assertEquals(2, (int) edt(() -> group().getCurrentTabGroupState().getCurrentSplitPaneState().getEditorStateCount()));
        // Command 40 makes Other current and command 41 brings CodeEditor back, so the pair moves
        // through the document's editors.
        run(40);
        assertEquals("c.txt Other", edt(EditorDeskTest::current));
        run(41);
        assertEquals("c.txt CodeEditor", edt(EditorDeskTest::current));
    }

    @Test @Order(3)
    void ctrlTabHeldShowsTheSwitcherAndReleaseActivatesTheSelection() throws Exception
    {
        // Control stays down across two Tab presses; the popup is looked for before Control is
        // released, because the release activates the selection.
        robot.keyPress(KeyEvent.VK_CONTROL);
        robot.keyPress(KeyEvent.VK_TAB);
        robot.keyRelease(KeyEvent.VK_TAB);
        robot.keyPress(KeyEvent.VK_TAB);
        robot.keyRelease(KeyEvent.VK_TAB);
        settle();
        // Any showing JWindow counts as the switcher popup.
        boolean popup = edt(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JWindow && w.isShowing())
                    return true;
            return false;
        });
        robot.keyRelease(KeyEvent.VK_CONTROL);
        settle();
        assertTrue(popup);
        // most recent first: c, b, a; the second Tab selects the third
        assertEquals("a.txt CodeEditor", edt(EditorDeskTest::current));
    }

    @Test @Order(4)
    void windowsDialogActivatesTheChosenDocument() throws Exception
    {
        // The command is queued rather than awaited, so this thread can go on to operate the
        // dialog it opens even if that dialog blocks the event thread's call.
        SwingUtilities.invokeLater(() -> run0(61));
        settle();
        String chosen = edt(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing())
                {
                    // Index 1 must hold b.txt, as the assertion below checks; Activate applies the
                    // choice and OK closes the dialog.
                    JList<?> list = find(w, JList.class, null);
                    list.setSelectedIndex(1);
                    find(w, JButton.class, "Activate").doClick();
                    find(w, JButton.class, "OK").doClick();
                    return list.getSelectedValue().toString();
                }
            return null;
        });
        settle();
        assertEquals("b.txt", chosen);
        assertEquals("b.txt CodeEditor", edt(EditorDeskTest::current));
    }

    @Test @Order(5)
    void dropDownListActivatesTheChosenDocument() throws Exception
    {
        // The dropdown is opened by command id, then menu clicks the showing item labelled c.txt.
        run(EditorManager.SHOW_DROPDOWN_CMD_ID);
        menu("c.txt");
        assertEquals("c.txt CodeEditor", edt(EditorDeskTest::current));
    }

    @Test @Order(6)
    void scrollLeftTwiceMovesTwoTabs() throws Exception
    {
        // through the menu, which takes the focus from the editor
        menu("Window", "Go To", "Scroll Left");
        menu("Window", "Go To", "Scroll Left");
        // Two steps left from c.txt land on a.txt, which follows from tab order a, b, c.
        assertEquals("a.txt CodeEditor", edt(EditorDeskTest::current));
    }

    @Test @Order(7)
    void splitDocumentShowsTwoPanesUnsplitOne() throws Exception
    {
        // Focus goes back to the editor first, so the split applies to the current document's
        // view.
        edt(() -> { group().focusCurrentEditor(); return null; });
        settle();
        run(EditorManagerImpl.SPLIT_DOCUMENT_CMD_ID);
        assertEquals(2, (int) edt(() -> group().getCurrentTabGroupState().getSplitPaneStateCount()));
        // both panes show the text view of the one document
        assertEquals("text text", edt(() -> {
            TabGroupState s = group().getCurrentTabGroupState();
            return area(s.getSplitPaneState(0).getCurrentEditor()).getText() + " "
                + area(s.getSplitPaneState(1).getCurrentEditor()).getText();
        }));
        run(EditorManagerImpl.UNSPLIT_DOCUMENT_CMD_ID);
        assertEquals(1, (int) edt(() -> group().getCurrentTabGroupState().getSplitPaneStateCount()));
    }

    @Test @Order(8)
    void contextMenuOfTheTextViewHasCutDisabledAndCopyEnabled() throws Exception
    {
        // Right-clicks 20 pixels right of and 5 below the text area's top-left corner to open its
        // context menu.
        Point p = edt(() -> area(em().getCurrentEditor()).getLocationOnScreen());
        robot.mouseMove(p.x + 20, p.y + 5);
        robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        settle();
        String states = edt(() -> {
            JPopupMenu popup = em().getContextMenu().getGUI();
            String r = find(popup, JMenuItem.class, "Cut").isEnabled() + " " + find(popup, JMenuItem.class, "Copy").isEnabled();
            // Hidden again so the popup does not catch later robot input.
            popup.setVisible(false);
            return r;
        });
        assertEquals("false true", states);
    }

    @Test @Order(9)
    void copyInTheTextViewPutsTheSelectionOnTheClipboardAndCutIsDisabled() throws Exception
    {
        // Selecting offsets 1 to 3 of text gives ex.
        edt(() -> { group().focusCurrentEditor(); area(em().getCurrentEditor()).select(1, 3); return null; });
        settle();
        // Runs the copy command, then reads the system clipboard directly, not on the event
        // thread.
        run(IdeActions.COPY);
        assertEquals("ex", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        IdeAction cut = IdeAction.find(IdeActions.CUT);
        // updateAction(null) re-evaluates the enabled state before it is read.
        assertFalse((boolean) edt(() -> { cut.updateAction(null); return cut.isEnabled(); }));
    }

    @Test @Order(10)
    void refreshShowsTheTextChangedOnDisk() throws Exception
    {
        // a.txt has been the current document since the scroll test; command 51 must then reload
        // its new text into the text area.
        Files.writeString(tmp.resolve("a.txt"), "changed outside");
        run(51);
        assertEquals("changed outside", edt(() -> area(em().getCurrentEditor()).getText()));
    }

    @Test @Order(11)
    void printIsEnabledInTheTextViewAndATextNodeGivesItsPages() throws Exception
    {
        // Command 16 must be enabled while the text view is current.
        IdeAction print = IdeAction.find(16);
        assertTrue((boolean) edt(() -> { print.updateAction(null); return print.isEnabled(); }));
        // A separate file of 100 lines, made into a node, gives two pages through the print
        // manager.
        Path f = Files.writeString(tmp.resolve("long.txt"), "line\n".repeat(100));
        Pageable p = PrintManager.getPrintManager().createPageableForObject(NodeFactory.findOrCreate(f.toUri().toURL()));
        assertEquals(2, p.getNumberOfPages());
    }

    @Test @Order(12)
    void tabDraggedToTheRightEdgeFormsASecondGroupThatMaximizesAndRegroups() throws Exception
    {
        // One-element arrays carry the points out of the lambda.
        Point[] from = new Point[1], to = new Point[1];
        edt(() -> {
            TabGroup g = group();
            Point p = g.getLocationOnScreen();
            Desktop d = em().getDesktop();
            Point q = d.getLocationOnScreen();
            // From 25 by 10 pixels inside the current tab group's top-left corner to 8 pixels
            // inside the desktop's right edge, at half its height.
            from[0] = new Point(p.x + 25, p.y + 10);
            to[0] = new Point(q.x + d.getWidth() - 8, q.y + d.getHeight() / 2);
            return null;
        });
        robot.mouseMove(from[0].x, from[0].y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Ten steps give a series of drag events along the path rather than a single jump.
        for (int i = 1; i <= 10; i++)
            robot.mouseMove(from[0].x + (to[0].x - from[0].x) * i / 10, from[0].y + (to[0].y - from[0].y) * i / 10);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        settle();
        // The dragged document forms a second group: two documents stay in the first group and one
        // moves to the new one.
        assertEquals("2 1", edt(EditorDeskTest::groups));
        run(EditorManagerImpl.MAXIMIZE_TAB_GROUP_CMD_ID);
        // After maximizing, the main window reports maximized window type 2 and the desktop shows
        // only one group.
        assertEquals(2, (int) edt(() -> ((MainWindowImpl) Ide.getMainWindow()).getMaximizedWindowType()));
        assertEquals(1, (int) edt(() -> em().getDesktop().getVisibleTabGroupCount()));
        run(EditorManagerImpl.RESTORE_TAB_GROUPS_CMD_ID);
        // Restore comes first, then regroup merges the documents back into one group of three.
        run(EditorManagerImpl.REGROUP_DOCUMENTS_CMD_ID);
        assertEquals("3", edt(EditorDeskTest::groups));
    }

    @Test @Order(13)
    void closeOthersLeavesTheCurrentTabAndCloseClosesIt() throws Exception
    {
        edt(() -> { group().focusCurrentEditor(); return null; });
        settle();
        String kept = edt(EditorDeskTest::current);
        // Close Others leaves one group with one document, the one that was current before.
        run(EditorManagerImpl.CLOSE_OTHERS_CMD_ID);
        assertEquals("1", edt(EditorDeskTest::groups));
        assertEquals(kept, edt(EditorDeskTest::current));
        // Next Window chosen from its menu item with one document open keeps that document
        edt(() -> { IdeAction.find(42).actionPerformed(new ActionEvent(new JMenuItem(), ActionEvent.ACTION_PERFORMED, null)); return null; });
        assertEquals(kept, edt(EditorDeskTest::current));
        run(IdeActions.CLOSE);
        // Closing the last document leaves no tab group, so groups() returns an empty string.
        assertEquals("", edt(EditorDeskTest::groups));
    }

    /**
     * Holds only for the text editor, whose GUI is a scroll pane around a JTextArea.
     */
    static JTextArea area(Editor e) { return (JTextArea) ((JScrollPane) e.getGUI()).getViewport().getView(); }

    static EditorManagerImpl em() { return EditorManagerImpl.getInstance(); }

    /**
     * The tab group at the desktop's current position.
     */
    static TabGroup group() { return em().getDesktop().getTabGroup(em().getDesktop().getCurrentTabGroupPos()); }

    static String current()
    {
        Editor e = em().getCurrentEditor();
        // For example c.txt CodeEditor: the node's short label, then the editor's simple class
        // name.
        return e.getContext().getNode().getShortLabel() + " " + e.getClass().getSimpleName();
    }

    /** Documents per tab group. */
    static String groups()
    {
        Desktop d = em().getDesktop();
        StringBuilder b = new StringBuilder();
        // For example 2 1 for two groups, the first holding two documents; empty when there is no
        // group.
        for (int i = 0; i < d.getTabGroupCount(); i++)
            b.append(' ').append(d.getTabGroup(i).getTabGroupStateCount());
        return b.toString().trim();
    }

    /**
     * Searches depth first and returns the first match; a non-null text is compared through
     * AbstractButton.getText, and a null text matches the first component of the type.
     */
    static <T> T find(Container c, Class<T> type, String text)
    {
        for (Component x : c.getComponents())
        {
            if (type.isInstance(x) && (text == null || text.equals(((AbstractButton) x).getText())))
                return type.cast(x);
            T r = x instanceof Container ? find((Container) x, type, text) : null;
            if (r != null)
                return r;
        }
        return null;
    }

    /** Clicks the showing buttons or menu items with these labels in turn, as a user does. */
    static void menu(String... labels) throws Exception
    {
        for (String label : labels)
        {
            Point p = edt(() -> {
                for (Window w : Window.getWindows())
                {
                    // Only showing windows are searched; the click point is 8 pixels in from the
                    // button's left edge, at half its height.
                    AbstractButton b = w.isShowing() ? find(w, AbstractButton.class, label) : null;
                    if (b != null)
                        return new Point(b.getLocationOnScreen().x + 8, b.getLocationOnScreen().y + b.getHeight() / 2);
                }
                return null;
            });
            robot.mouseMove(p.x, p.y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            settle();
        }
    }

    /** Runs a command as its menu item or key does, on the last active view's context. */
    static void run(int cmdId) throws Exception
    {
        edt(() -> { run0(cmdId); return null; });
        settle();
    }

    static void run0(int cmdId)
    {
        // Enablement is refreshed and asserted first, so a command that is unavailable in the
        // current context fails here rather than at a later assertion.
        IdeAction a = IdeAction.find(cmdId);
        a.updateAction(null);
        assertTrue(a.isEnabled(), a.toString());
        // The main window is the event source, as for a menu item or key of the main window.
        a.actionPerformed(new ActionEvent(Ide.getMainWindow(), ActionEvent.ACTION_PERFORMED, null));
    }

    static <T> T edt(Callable<T> c) throws Exception
    {
        // The result, or any Throwable thrown, is carried out of the event thread; a Throwable is
        // then rethrown on the caller's thread, wrapped in an AssertionError.
        AtomicReference<Object> r = new AtomicReference<Object>();
        SwingUtilities.invokeAndWait(() -> {
            try { r.set(c.call()); } catch (Throwable t) { r.set(t); }
        });
        if (r.get() instanceof Throwable)
            throw new AssertionError((Throwable) r.get());
        // Unchecked cast to the caller's expected type; a mismatch fails where the value is used.
        return (T) r.get();
    }

    static void settle() throws Exception
    {
        // A fixed 700 ms pause, then a wait for the event queue to empty, lets queued UI work
        // finish before the next check.
        robot.delay(700);
        robot.waitForIdle();
    }
}
