/*
 * Starts the IDE with a display, then checks two print manager duties without sending anything to
 * a printer. A JPanel becomes a Pageable whose page count grows with the panel's height and whose
 * pages render into an in-memory image. The action held as print stays disabled for a view class
 * until a document print factory is registered for that class.
 */
package oracle.ideimpl.print;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.nio.file.Path;
import javax.swing.JPanel;

import oracle.ide.Context;
import oracle.ide.IdeArgs;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.print.DocumentPrintFactory;
import oracle.ide.print.PrintManager;
import oracle.ide.view.View;
import oracle.ideimpl.DefaultIdeCore;
import oracle.ideimpl.DefaultIdeStarter;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * After a start, the print manager renders a component as a Pageable, and File &gt; Print is enabled
 * only for a view whose class has a document print factory. (No printer here: nothing is sent to one.)
 */
class PrintManagerPageableTest
{
    @TempDir
    Path tmp;

    /**
     * A view with no GUI or controller; only its class matters, as the key for a print factory.
     */
    public static class PrintableView extends View
    {
        public Component getGUI() { return null; }
        public Controller getController() { return null; }
    }

    /**
     * Does nothing when asked to print and reports printing as enabled.
     */
    public static class Factory extends DocumentPrintFactory
    {
        public void create(Context c) { }
        public boolean isPrintingEnabled(Context c) { return true; }
    }

    @Test
    void componentPrintsAsPageableAndPrintFollowsTheViewsFactory() throws Exception
    {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        System.setProperty("ide.system.dir", tmp.resolve("sys").toString());
        System.setProperty("ide.extension.search.path", tmp.resolve("ext").toString());
        String[] args = {};
        new DefaultIdeStarter().startIde(null, args, new DefaultIdeCore(new IdeArgs(args), "oracle.ide"));
        PrintManager pm = PrintManager.getPrintManager();

        JPanel panel = new JPanel();
        // A 200 by 100 panel fits on one page.
        panel.setSize(200, 100);
        Pageable p = pm.createPageableForObject(panel);
        assertEquals(1, p.getNumberOfPages());
        PageFormat pf = p.getPageFormat(0);
        Printable page = p.getPrintable(0);
        // Pages are drawn into this image, so nothing goes to a printer.
        BufferedImage img = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        assertEquals(Printable.PAGE_EXISTS, page.print(img.createGraphics(), pf, 0));
        // Index 1 lies beyond the one page, so the Printable reports NO_SUCH_PAGE.
        assertEquals(Printable.NO_SUCH_PAGE, page.print(img.createGraphics(), pf, 1));
        // At the page's width 2000 pixels of height no longer fit, so the page count must exceed
        // one.
        panel.setSize(200, 2000); // taller than a page at the page's width
        assertTrue(pm.createPageableForObject(panel).getNumberOfPages() > 1);

        Context c = new Context();
        c.setView(new PrintableView());
        // Found by number 16 and checked against a context whose view is PrintableView.
        IdeAction print = IdeAction.find(16);
        print.updateAction(c);
        assertFalse(print.isEnabled());
        // Registration returns true, and the next update then enables the action for this view
        // class.
        assertTrue(pm.registerDocumentPrintFactory(PrintableView.class, Factory.class));
        print.updateAction(c);
        assertTrue(print.isEnabled());
    }
}
