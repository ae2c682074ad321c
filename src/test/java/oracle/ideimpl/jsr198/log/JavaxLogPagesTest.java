/*
 * Writes a manifest whose log-hook declares Page, starts the IDE headless with that extension, and
 * drives the javax.ide LogManager. It checks that only declared pages open, that opening selects a
 * page, that the reserved message-page name maps onto the IDE's own message page, that text logged
 * there reaches it, and that closing removes the page.
 */
package oracle.ideimpl.jsr198.log;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.ide.log.LogManager;
import javax.ide.log.LogPage;
import javax.ide.view.GUIPanel;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import oracle.ide.IdeArgs;
import oracle.ide.log.DefaultLogPage;
import oracle.ideimpl.DefaultIdeCore;
import oracle.ideimpl.DefaultIdeStarter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Log pages an extension declares in its log-hook, opened through the javax.ide log service. */
class JavaxLogPagesTest
{
  /**
   * Per-test directory, created fresh for this one test; it holds both the extension and the
   * system directory.
   */
  @TempDir
  Path tmp;

  /**
   * Declared by class name in the manifest; openPage must return an instance of this class.
   */
  public static class Page extends LogPage
  {
    public GUIPanel getGUI() { return new GUIPanel(new JLabel("page")); }
  }

  @Test
  void declaredPageOpensSelectedAndCloses() throws Exception
  {
    String page = Page.class.getName();
    Path meta = Files.createDirectories(tmp.resolve("ext/t.log/META-INF"));
    Files.writeString(meta.resolve("extension.xml"),
      "<extension xmlns='http://jcp.org/jsr/198/extension-manifest' id='t.log' version='1.0'><dependencies>"
      + "<import>oracle.ide</import></dependencies><hooks><log-hook><log-page>" + page
      + "</log-page></log-hook></hooks></extension>");
    System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
    System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
    // -headless lets this test run without a display.
    String[] args = { "-headless" };
    new DefaultIdeStarter().startIde(null, args, new DefaultIdeCore(new IdeArgs(args), "oracle.ide"));

    LogManager lm = LogManager.getLogManager();
    // A class name no manifest declares opens nothing and returns null.
    assertNull(lm.openPage(null, "t.NotDeclared"));
    LogPage opened = lm.openPage(null, page);
    assertInstanceOf(Page.class, opened);
    assertSame(opened, lm.findPage(page));
    assertSame(opened, lm.getSelectedPage());

    // This reserved name opens no declared class but an adapter around the IDE's message page, and
    // it becomes the selected page.
    LogPage msg = lm.openPage(null, "__jsr198MessagePage");
    oracle.ide.log.LogPage ideMsg = oracle.ide.log.LogManager.getLogManager().getMsgPage();
    assertSame(ideMsg, ((LogAdapter) msg).getOraclePage());
    assertSame(ideMsg, ((LogAdapter) lm.getSelectedPage()).getOraclePage());
    msg.log("t.logged");
    // The logged text is read only after pending event-thread work has run.
    SwingUtilities.invokeAndWait(() -> { });
    assertTrue(((DefaultLogPage) ideMsg).getText().contains("t.logged"));

    lm.closePage(opened);
    assertNull(lm.findPage(page));
  }
}
