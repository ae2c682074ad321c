/*
 * Starts a UI IDE with one system property whose name contains "Password". It clicks the first
 * item of the main window's Help menu and polls for the dialog that opens. On the event thread it
 * reads the tab titles, clicks Copy, then OK. The test then checks the tab order and the system
 * clipboard: the copied text names the core addin, the Java version and the java.vm.name property,
 * but not the password property.
 */
package oracle.ideimpl.help;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Path;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ideimpl.DefaultIdeCore;
import oracle.ideimpl.DefaultIdeStarter;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Help &gt; About shows the Addins, Version and Properties pages; Copy dumps them, without password properties. */
class AboutBoxPagesTest
{
    @TempDir
    Path tmp;

    @Test
    void helpAboutShowsThePagesAndCopiesTheirText() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
        System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
        // Set before the start so it is among the properties the Properties page could show; the
        // last assertion checks it was left out of the copied text.
        System.setProperty("t.Password.file", "secret");
        String[] args = {};
        new DefaultIdeStarter().startIde(null, args, new DefaultIdeCore(new IdeArgs(args), "oracle.ide"));
        SwingUtilities.invokeLater(() -> {
            // The eighth menu must be Help; its first item opens the About dialog.
            JMenu help = Ide.getMainWindow().getJMenuBar().getMenu(7);
            assertEquals("Help", help.getText());
            help.getItem(0).doClick();
        });
        JDialog about = null;
        // Checks up to 100 times, 100 ms apart; within a pass the last showing JDialog in
        // Window.getWindows order is kept.
        for (int i = 0; i < 100 && about == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    about = (JDialog) w;
        assertNotNull(about);
        // A final copy so the lambda below can use the dialog.
        JDialog d = about;
        StringBuilder tabs = new StringBuilder();
        SwingUtilities.invokeAndWait(() -> {
            // The first JTabbedPane found; Copy is clicked before OK, so the text is on the
            // clipboard before the dialog is closed.
            JTabbedPane t = (JTabbedPane) find(d, JTabbedPane.class, null);
            for (int i = 0; i < t.getTabCount(); i++)
                tabs.append(t.getTitleAt(i)).append(' ');
            ((AbstractButton) find(d, AbstractButton.class, "Copy")).doClick();
            ((AbstractButton) find(d, AbstractButton.class, "OK")).doClick();
        });
        // Each title is followed by a space, hence the trailing one.
        assertEquals("Addins Version Properties ", tabs.toString());
        // Clipboard contents read as a String through stringFlavor, after invokeAndWait has
        // returned.
        String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(text.contains("oracle.ideimpl.CoreIdeAddin"), text);
        assertTrue(text.contains(System.getProperty("java.version")), text);
        assertTrue(text.contains("java.vm.name"), text);
        assertFalse(text.contains("t.Password.file"), text);
    }

    /**
     * Depth-first search that returns the first component of the type, with a parent checked
     * before its children. When text is non-null, the match is cast to AbstractButton and must
     * carry exactly that text. The loop variable is reused to hold a match found deeper down.
     */
    private static java.awt.Component find(java.awt.Container c, Class<?> type, String text)
    {
        for (java.awt.Component k : c.getComponents())
        {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
                return k;
            if (k instanceof java.awt.Container && (k = find((java.awt.Container) k, type, text)) != null)
                return k;
        }
        return null;
    }
}
