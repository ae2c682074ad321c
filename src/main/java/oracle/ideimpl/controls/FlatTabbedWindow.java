/*
 * Shows a set of components as tabbed pages: a tab strip, plus a panel that brings one page's
 * component to the front. All page state lives in the SwitchablePanel. Its CustomTab holds pages
 * with labels, icons, tooltips and user data, and the panel maps each component to its page. The
 * window listens to the tab strip's selection; on each change whose active page has data, it
 * passes that data to TabbedWindowListener objects. Adding a page also makes it active, and pages
 * can be closed by a tab close button or by ctrl-click.
 */
package oracle.ideimpl.controls;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.ide.controls.TabbedWindow;
import oracle.ide.controls.TabbedWindowEvent;
import oracle.ide.controls.TabbedWindowListener;
import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.controls.customtab.CustomTabPage;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.log.LogPage;

/**
 * A group of components stacked one on top of another.
 */
public final class FlatTabbedWindow
    extends TabbedWindow
    implements ListSelectionListener
{
    /**
     * Builds the panel that owns both the tab strip and the stacked components. It must run before
     * the constructor touches the tab strip.
     */
    private void initFields() { _switchablePanel = new SwitchablePanel(); }

    /**
     * Creates a new <CODE>FlatTabbedWindow</CODE> for which each tab
     * shows a close button
     */
    public FlatTabbedWindow()
    {
        this(true);
    }

    /**
     * Creates a new <CODE>FlatTabbedWindow</CODE>
     *
     * @param showCloseButtonOnTabs true to show a close button
     *        on each tab, false to not show it.
     */
    public FlatTabbedWindow(boolean showCloseButtonOnTabs)
    {
        super();

        initFields();
        // Registering this window as selection listener is what routes tab switches to
        // valueChanged and on to TabbedWindowListener objects.
        _switchablePanel.getCustomTab().addSelectionListener(this);
        _switchablePanel.getCustomTab().setMinTabWidth(30);
        if (showCloseButtonOnTabs) {

          // The close button and ctrl-click both end in TabCloseAction, which removes the clicked
          // page.
          _switchablePanel.getCustomTab().setCloseAction(new TabCloseAction());
          _switchablePanel.getCustomTab().setCtrlClickCloseEnabled(true);
        }

        setLayout(new BorderLayout());
        add(_switchablePanel, BorderLayout.CENTER);
    }

    /**
     * adds a page and makes it the active one.
     */
    public final void add(String name, Icon icon, Component gui,
                    String tooltip, Object data)
    {
        // Delegates with takeFocus true, so the new page becomes active and requests focus.
        add(name,icon,gui,tooltip,data,true);
    }

    public final void add(String name, Icon icon, Component gui,
                    String tooltip, Object data, boolean takeFocus)
    {
        _switchablePanel.addPage(name,icon,gui,tooltip,data);
        // Every added page becomes the active one; takeFocus only decides whether focus moves to
        // it.
        setActive(gui,takeFocus);
    }

    /**
     * removes the page containing the component <CODE>component</CODE>.
     */
    public void removeComponent(Component component)
    {
        DefaultCustomTabPage tabPage = _switchablePanel.getTabPageForComponent(component);
        _switchablePanel.removePage(tabPage);
    }

    /**
     * Sets the component which is visible.
     */
    public void setActive(Component component)
    {
      setActive(component, true);
    }
    public void setActive(Component component, boolean takeFocus)
    {
        // Selecting the page's index in the tab strip and moving its component to the front are
        // separate steps, and both are needed to keep the strip and the panel in step.
        DefaultCustomTabPage tabPage = _switchablePanel.getTabPageForComponent(component);
        CustomTab customTab = _switchablePanel.getCustomTab();
        customTab.setSelectedPage(customTab.searchPage(tabPage));
        _switchablePanel.moveToFront(tabPage,takeFocus);
    }

    /**
     * Returns the object associated with the currently active page, or null if there
     * is no current page.
     */
    public Object getActiveData()
    {
        CustomTab customTab = _switchablePanel.getCustomTab();
        if (customTab != null)
        {
            int index = customTab.getSelectedPage();
            // A selected index of -1 means no page is selected, and null is returned then, as it
            // is for a page whose user object is null.
            if (index > -1)
            {
                DefaultCustomTabPage tabPage = (DefaultCustomTabPage)customTab.getPage(index);
                return tabPage.getUserObject();
            }
        }
        return null;
    }

      /**
       * gets number of components
       */
    public int getCount()
    {
        return _switchablePanel.getPageCount();
    }

    /**
     * navigates to page to the left of current page
     */
    public void navigateLeft()
    {
        CustomTab customTab = _switchablePanel.getCustomTab();
        if (customTab != null)
        {
            int index = customTab.getSelectedPage();
            // Stays on the first page rather than wrapping. With no selection the index is -1 and
            // this check also fails.
            if (index-1 >= 0)
            {
                customTab.setSelectedPage(index - 1);
            }
        }
    }

    /**
     * navigates to page to the right of current page
     */
    public void navigateRight()
    {
        CustomTab customTab = _switchablePanel.getCustomTab();
        if (customTab != null)
        {
            int index = customTab.getSelectedPage();
            // With three pages, index 2 gives 3 <= 2, so the last page stays selected. With no
            // selection, index -1 gives 0 <= 2, so the first page is selected.
            if (index+1 <= getCount() -1)
            {
                customTab.setSelectedPage(index + 1);
            }
        }
    }

    /**
     * Displays a popup list containing the components in the
     * window.
     */
    public void displayDropdownMenu()
    {
        _switchablePanel.displayDropdownMenu();
    }

    public void highlightPage(LogPage page)
    {
        CustomTab customTab = _switchablePanel.getCustomTab();
        int pageCount = customTab.getPageCount();
        for (int i = 0; i < pageCount; i++)
        {
            CustomTabPage tabPage = customTab.getPage(i);
            if (tabPage instanceof DefaultCustomTabPage)
            {
                Object userObject = ((DefaultCustomTabPage)tabPage).getUserObject();
                // Pages are matched by the identity of their user object, and only the first match
                // is highlighted before returning.
                if (userObject instanceof LogPage)
                   if (userObject == page)
                      {
                      customTab.setHighlighted(i, true);
                      return;
                   }
            }
        }
    }

    public void highlightPage(Component component)
    {
        CustomTab customTab = _switchablePanel.getCustomTab();
        // The component's tab page is looked up once, then compared by identity with each page in
        // tab order.
        DefaultCustomTabPage componentTabPage = _switchablePanel.getTabPageForComponent(component);
        int pageCount = customTab.getPageCount();
        for (int i = 0; i < pageCount; i++)
        {
            CustomTabPage tabPage = customTab.getPage(i);
            if (tabPage == componentTabPage)
            {
                customTab.setHighlighted(i, true);
                break;
            }
        }
    }

    public CustomTabPage getTabPageForComponent(Component component)
    {
        return _switchablePanel.getTabPageForComponent(component);
    }

    public TabbedWindow.PageInfo[] getPages()
    {
        // Builds a snapshot in tab order. Each page must be a DefaultCustomTabPage or the cast
        // fails.
        int pageCount = getCount();
        TabbedWindow.PageInfo pages[] = new TabbedWindow.PageInfo[pageCount];
        for (int i = 0; i < pageCount; i++)
        {
            CustomTab customTab = _switchablePanel.getCustomTab();
            DefaultCustomTabPage tabPage = (DefaultCustomTabPage)customTab.getPage(i);
            TabbedWindow.PageInfo pageInfo = new TabbedWindow.PageInfo(tabPage.getLabel(),tabPage.getIcon(),_switchablePanel.getComponentForPage(tabPage),tabPage.getTooltip(),tabPage.getUserObject());
            pages[i] = pageInfo;
        }
        return pages;
    }

    public void addTabbedWindowListener(TabbedWindowListener l)
    {
        // Listeners are kept under the TabbedWindowListener class key in the inherited listener
        // list that _fireTabbedWindowListener reads.
        listenerList.add(TabbedWindowListener.class,l);
    }

    /**
     * remove a TabbedWindowListener
     */
    public void removeTabbedWindowListener(TabbedWindowListener l)
    {
        listenerList.remove(TabbedWindowListener.class,l);
    }

    public void addMouseListener(MouseListener listener)
    {
        // Mouse listeners are attached to the inner panel rather than to this window, and
        // removeMouseListener detaches them from that same panel.
        _switchablePanel.addMouseListener(listener);
    }

    public void removeMouseListener(MouseListener listener)
    {
        _switchablePanel.removeMouseListener(listener);
    }

    /**
     * returns the custom tab used by the class.
     */
     public CustomTab getCustomTab()
     {
         return _switchablePanel.getCustomTab();
     }


    // --------------------------------------------
    // extended methods for changing the tab labels
    // --------------------------------------------

    /**
     * sets the tooltip
     *
     * @param component that was used to create the tab.
     */
    public void setTabTooltip(Component component, String tooltip)
    {
        DefaultCustomTabPage tabPage = _switchablePanel.getTabPageForComponent(component);
        tabPage.setTooltip(tooltip);
    }

    /**
     * sets the the name of a tab associated with a component
     * @param component component that was used to create the tab.
     */
    public void setTabName(Component component, String name)
    {
        DefaultCustomTabPage tabPage = _switchablePanel.getTabPageForComponent(component);
        tabPage.setLabel(name);
        // Re-lays out and repaints the panel so that the tab strip shows the new label, whose
        // width may differ from the old one.
        _switchablePanel.validate();
        _switchablePanel.invalidate();
        _switchablePanel.repaint();
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Events with a first index of -1 carry no selection and are ignored. Pages without user
        // data fire no event either.
        if (e.getFirstIndex() == -1)
            return;
        Object data = getActiveData();
        if (data != null)
        {
            _fireTabbedWindowListener(data);
        }
    }

    // --------------------------------------------
    // private methods
    // --------------------------------------------

    private void _fireTabbedWindowListener(Object data)
    {
        Object[] listeners = listenerList.getListenerList();
        TabbedWindowEvent e = null;
        // The listener list stores class and listener in alternating slots, so stepping by two
        // from the end visits the last-added listener first. A single event is created lazily and
        // shared by all of them.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == TabbedWindowListener.class)
            {
                if (e == null)
                    e = new TabbedWindowEvent(this,data);
                ((TabbedWindowListener)listeners[i + 1]).activeChanged(e);
            }
        }
    }


    private final class TabCloseAction extends AbstractAction
    {
      public TabCloseAction()
      {
        super();
      }

      public void actionPerformed(ActionEvent e)
      {
        // Clears any open menu path before the page is removed. The event source must be the tab
        // page being closed.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        DefaultCustomTabPage tabPage = (DefaultCustomTabPage)e.getSource();
        _switchablePanel.removePage(tabPage);
      }
    }

    // --------------------------------------------
    // private fields
    // --------------------------------------------

    /**
     * panel for displaying pages
     */
    private SwitchablePanel _switchablePanel;
}
