/*
 * Starts one IDE with a display from a JSR-198 manifest that start() writes into a temporary
 * extension directory, then checks that the javax.ide services reach that running IDE. All four
 * tests share the started IDE, the temporary directory and the static log. The manifest adds an
 * action and a copy-action controller backed by Ctl, places the action in the File menu and the
 * editor popup, and maps the suffix svcdoc to SvcDoc. Ctl appends each action id it handles to
 * log, so the menu test can check which actions ran and in what order.
 */
package oracle.ideimpl.jsr198;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.ide.IDE;
import javax.ide.IDEEvent;
import javax.ide.IDEListener;
import javax.ide.command.Context;
import javax.ide.command.Controller;
import javax.ide.menu.IDEAction;
import javax.ide.model.DocumentFactory;
import javax.ide.model.text.TextDocument;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controller.MenuManager;
import oracle.ide.editor.EditorManager;
import oracle.ideimpl.DefaultIdeCore;
import oracle.ideimpl.DefaultIdeStarter;
import oracle.ideimpl.jsr198.view.ViewAdapter;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The javax.ide services found through META-INF/services once the IDE window is up. */
class JavaxIdeServicesTest
{
  /**
   * The binary name with '$' is the form Class.forName accepts for a nested class, and it is
   * written into the manifest's controller-class and controller elements.
   */
  static final String CTL = JavaxIdeServicesTest.class.getName() + "$Ctl";
  /**
   * Written by Ctl instances the IDE creates and read by the assertions, so it uses a list that is
   * safe to share between threads; only the menu test adds entries, so its exact-list checks hold.
   */
  static final List<String> log = new CopyOnWriteArrayList<String>();

  @TempDir
  static Path tmp;

  /**
   * Records the id of each action it handles and returns true from handleEvent; update returns
   * false.
   */
  public static class Ctl implements Controller
  {
    public boolean handleEvent(IDEAction a, Context c) { log.add(a.getID()); return true; }
    public boolean update(IDEAction a, Context c) { return false; }
  }

  /**
   * Empty on purpose: the manifest's document-hook maps files ending in svcdoc to this class, and
   * a test checks that the factory creates it.
   */
  public static class SvcDoc extends TextDocument
  {
  }

  @BeforeAll
  static void start() throws Exception
  {
    // startIde is called below without -headless, so the class is skipped rather than failed where
    // no display exists.
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    Path meta = Files.createDirectories(tmp.resolve("ext/t.jsr198/META-INF"));
    // Puts t.hello right after the standard Open item in the File menu's open section and in a
    // section of the editor popup, and chains Ctl onto the standard copy action.
    Files.writeString(meta.resolve("extension.xml"), String.join("\n",
      "<extension xmlns='http://jcp.org/jsr/198/extension-manifest' id='t.jsr198' version='1.0'>",
      "<dependencies><import>oracle.ide</import></dependencies><hooks><menu-hook>",
      " <actions><action id='t.hello' label='Hello'><controller-class>" + CTL + "</controller-class></action></actions>",
      " <controllers><controller action-ref='javax.ide.COPY_ACTION_ID'>" + CTL + "</controller></controllers>",
      " <menus><menubar id='javax.ide.view.MAIN_WINDOW_MENUBAR_ID'><menu id='javax.ide.FILE_MENU_ID'>",
      "  <section id='javax.ide.OPEN_SECTION_ID'><item action-ref='javax.ide.OPEN_ACTION_ID'/><item action-ref='t.hello'/></section>",
      " </menu></menubar>",
      " <popup id='javax.ide.view.EDITOR_POPUP_ID'><section id='t.s'><item action-ref='t.hello'/></section></popup></menus>",
      "</menu-hook><document-hook><documents><by-suffix document-class='" + SvcDoc.class.getName() + "'>",
      " <suffix>svcdoc</suffix></by-suffix></documents></document-hook></hooks></extension>"));
    // Both properties must be set before startIde, since the start reads them to find the system
    // directory and the test extension.
    System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
    System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
    String[] args = {};
    new DefaultIdeStarter().startIde(null, args, new DefaultIdeCore(new IdeArgs(args), "oracle.ide"));
  }

  @Test
  void ideServiceNamesTheProductAndFollowsActivation() throws Exception
  {
    IDE ide = IDE.getIDE();
    assertInstanceOf(OracleIDE.class, ide);
    assertEquals("IDE Platform", ide.getProductName()); // the core manifest's product hook
    // The javax.ide main window is an adapter that must wrap the very view object the IDE's own
    // main window returns.
    assertSame(Ide.getMainWindow().getIdeMainWindowView(), ((ViewAdapter) ide.getMainWindow()).getOracleView());
    List<String> events = new CopyOnWriteArrayList<String>();
    ide.addIDEListener(new IDEListener()
    {
      public void activated(IDEEvent e) { events.add("activated"); }
      public void deactivated(IDEEvent e) { events.add("deactivated"); }
    });
    // leaving the IDE for another application, then coming back
    Window frame = (Window) Ide.getMainWindow();
    // Deactivation comes first, so each pass can check that the newest event matches the one just
    // posted.
    for (int id : new int[] { WindowEvent.WINDOW_DEACTIVATED, WindowEvent.WINDOW_ACTIVATED })
    {
      EventQueue q = frame.getToolkit().getSystemEventQueue();
      q.postEvent(new WindowEvent(frame, id));
      // The first empty invokeAndWait returns only after the posted WindowEvent has been
      // dispatched; the second also lets any work queued during that dispatch run before the
      // check.
      SwingUtilities.invokeAndWait(() -> { });
      SwingUtilities.invokeAndWait(() -> { });
      // Only the last event is checked, so extra events raised by the same window event do not
      // fail the test.
      assertEquals(id == WindowEvent.WINDOW_ACTIVATED ? "activated" : "deactivated", events.get(events.size() - 1));
    }
  }

  @Test
  void menuHookItemsJoinTheMenusAndRunTheirControllers() throws Exception
  {
    // Menus, actions and the popup are Swing objects, so all steps and checks run on the event
    // thread.
    SwingUtilities.invokeAndWait(() -> {
      JMenu file = MenuManager.getJMenu("File");
      JMenuItem hello = null;
      // Starts at 1 because each match is compared with the item before it; getItem gives null for
      // entries that are not menu items, such as separators, hence the null check.
      for (int i = 1; i < file.getItemCount(); i++)
        if (file.getItem(i) != null && "Hello".equals(file.getItem(i).getText()))
        {
          assertEquals("Open...", file.getItem(i - 1).getText()); // javax.ide.OPEN_ACTION_ID's place
          hello = file.getItem(i);
        }
      // If no Hello item was found, hello is still null and this line fails the test; doClick runs
      // the action at once, so Ctl logs t.hello before the next check.
      hello.doClick();
      assertEquals(List.of("t.hello"), log);

      // a controller declared for the standard copy action is chained onto the IDE's Copy
      assertTrue(IdeAction.find(IdeActions.COPY).performAction(new oracle.ide.Context()));
      assertEquals(List.of("t.hello", Ide.findCmdName(IdeActions.COPY)), log);

      ContextMenu cm = EditorManager.getEditorManager().getContextMenu();
      // The popup is filled when shown; it is hidden again before the assertion so a failure does
      // not leave it open.
      cm.show(new oracle.ide.Context(), Ide.getMainWindow().getContentPane(), 5, 5);
      JPopupMenu popup = cm.getGUI();
      boolean shown = false;
      for (java.awt.Component c : popup.getComponents())
        shown |= c instanceof JMenuItem && "Hello".equals(((JMenuItem) c).getText());
      popup.setVisible(false);
      assertTrue(shown);
    });
  }

  @Test
  void textDocumentReadsItsFile() throws Exception
  {
    Path a = Files.writeString(tmp.resolve("a.txt"), "hello");
    // The file is not an svcdoc, so it gets the IDE's own text document, whose Swing text model
    // must hold the file's contents.
    TextDocument doc = (TextDocument) DocumentFactory.getDocumentFactory().findOrCreate(a.toUri());
    javax.swing.text.Document text = doc.getTextModel().getDocument();
    assertEquals("hello", text.getText(0, text.getLength()));
  }

  @Test
  void documentOfAnExtensionsTypeReadsItsFile() throws Exception
  {
    Path b = Files.writeString(tmp.resolve("b.svcdoc"), "svc text");
    javax.ide.model.Document doc = DocumentFactory.getDocumentFactory().findOrCreate(b.toUri());
    assertInstanceOf(SvcDoc.class, doc);
    // The file has no line break, so one readLine returns its whole text.
    assertEquals("svc text", new String(new java.io.BufferedReader(doc.getReader()).readLine()));
  }
}
