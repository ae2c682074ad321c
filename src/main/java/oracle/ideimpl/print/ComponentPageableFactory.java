package oracle.ideimpl.print;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.RepaintManager;

import oracle.ide.print.PageableFactory;


/**
 * This class prints a component scaled to the page's imageable width and split into vertical
 * strips, one strip per page. The same instance serves as factory, Pageable and Printable.
 */
public class ComponentPageableFactory
  implements Printable, Pageable, PageableFactory
{
    private Component _component;
    private PageFormat _pageFormat;
    /**
     * This value is static, so it is shared by every instance. getNumberOfPages sets it from
     * the component's height, and print returns NO_SUCH_PAGE past the last strip.
     */
    private static int _numberOfPages = 1;

    public Pageable create(Object object, PageFormat pageFormat) {
      // create keeps the component and format on this instance and returns the instance itself, so
      // a later create call replaces them. The object must be a Component, or the cast throws
      // ClassCastException.
      _component = (Component)object;
      _pageFormat = pageFormat;
      return this;
    }

    // Implements Printable
    public int print(Graphics graphics,
               PageFormat pageFormat,
               int pageIndex) throws PrinterException {
        int response = Printable.PAGE_EXISTS;
        Graphics2D g2 = (Graphics2D)graphics;

        // Disable double buffering while painting the component for printing.
        disableDoubleBuffering(_component);
        
        Dimension d = _component.getSize();
        double compWidth = d.width;
        double compHeight = d.height;

        double pageHeight = pageFormat.getImageableHeight();
        double pageWidth = pageFormat.getImageableWidth();

        // The scale makes the component's width fit the page. For example, an 800 wide component
        // on a 400 wide page gives scale 0.5; a height of 3000 then takes 1500 page units, and
        // with a 700 high page that is ceil(2.14) = 3 pages.
        double scale = pageWidth / compWidth;
        int totalNumPages = (int)Math.ceil(scale * compHeight / pageHeight);

        // Make sure not printing empty pages
        if (pageIndex >= totalNumPages) {
            response = Printable.NO_SUCH_PAGE;
            // Double buffering is turned back on in both branches, since it was turned off before
            // the page count was known.
            enableDoubleBuffering(_component);
        }
        else {
            // Shift Graphic to line up with beginning of print-imageable region
            g2.translate(pageFormat.getImageableX(),
                         pageFormat.getImageableY());
            // Translate the graphics accordingly, translate() is a cumulative 
            // operation for the graphics context, hence negative direction.
            g2.translate(0f, -pageIndex * pageHeight);
            // Finally, scale the graphics so the component fits the page width.
            g2.scale(scale, scale);
            
            // Paint the component.
            _component.paint(g2);
            
            // Reenable double buffering for the component.
            enableDoubleBuffering(_component);
        }
        
        return response;        
    }
    
    /**
     * Disables double buffering on the repaint manager of the component.
     * 
     * @param c The component whose repaint manager has double buffering disabled
     */
    private static void disableDoubleBuffering(Component c) {
    	RepaintManager currentManager = RepaintManager.currentManager(c);
    	// This affects the RepaintManager for the component's thread and context, not just this
    	// component, which is why it must always be turned back on.
    	currentManager.setDoubleBufferingEnabled(false);
    }
    
    /**
     * Re-enables double buffering on the repaint manager of the component.
     * 
     * @param c The component whose repaint manager has double buffering enabled
     */
    private static void enableDoubleBuffering(Component c) {
    	RepaintManager currentManager = RepaintManager.currentManager(c);
    	currentManager.setDoubleBufferingEnabled(true);
    }

    // Implements Pageable
    public int getNumberOfPages() {
        Dimension d = _component.getSize();
        double scale = _pageFormat.getImageableWidth() / d.width;
        _numberOfPages = (int)Math.ceil(scale * d.height / _pageFormat.getImageableHeight());
        return _numberOfPages;
    }

    // Implements Pageable
    public PageFormat getPageFormat(int pageIndex) 
                                throws IndexOutOfBoundsException {
        if ((pageIndex < 0) || (pageIndex > _numberOfPages)) {
            //Don't have this page
            throw new IndexOutOfBoundsException();
        }
        return _pageFormat;
    }

    // Implements Pageable
    public Printable getPrintable(int pageIndex) 
                              throws IndexOutOfBoundsException {
        if ((pageIndex < 0) || (pageIndex > _numberOfPages)) {
            //Don't have this page
            throw new IndexOutOfBoundsException();
        }
        return this;
    }

}
