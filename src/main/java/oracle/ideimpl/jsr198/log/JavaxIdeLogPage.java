/*
 * Adapts a JSR-198 log page so the IDE's log window can host it as an AbstractLogPage. The
 * constructor builds the view id from the wrapped page's class name and short title, and turns its
 * icon URL into an ImageIcon. Requests for the GUI, title and tooltip go straight to the wrapped
 * page.
 */
package oracle.ideimpl.jsr198.log;

import java.awt.Component;

import javax.ide.log.LogPage;
import javax.ide.util.MissingIconException;
import javax.swing.ImageIcon;

import oracle.ide.layout.ViewId;
import oracle.ide.log.AbstractLogPage;

public class JavaxIdeLogPage
        extends AbstractLogPage {
    private final javax.ide.log.LogPage _javaxIdeLogPage;

    JavaxIdeLogPage(LogPage eventLogWindow)
            throws MissingIconException {
        // A page whose getIcon() is null gets a null icon. Otherwise getIcon() is called a second
        // time to read the URL, which can throw MissingIconException out of the constructor.
        super(new ViewId(eventLogWindow.getClass().getName(),
                         eventLogWindow.getShortTitle()),
              eventLogWindow.getIcon() == null ? null :
              new ImageIcon(eventLogWindow.getIcon().getURL()), false);
        _javaxIdeLogPage = eventLogWindow;
    }

    public javax.ide.log.LogPage getJavaxIdeLogPage() {
        return _javaxIdeLogPage;
    }

    @Override
    public Component getGUI() {
        // The root component is cast to an AWT Component, so a page whose GUI root is not one
        // fails here with ClassCastException.
        return (Component)_javaxIdeLogPage.getGUI().getRootComponent();
    }

    @Override
    public String getTitleName() {
        return getJavaxIdeLogPage().getLongTitle();
    }

    @Override
    public String getToolTip() {
        return getJavaxIdeLogPage().getToolTip();
    }

    LogPage getJavaxPage() { return _javaxIdeLogPage; }

}
