package oracle.ideimpl.controls;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.ide.controls.ScrollableTabBar;
import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.controls.customtab.CustomTabPage;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.util.GraphicsUtils;

/**
 * A layered pane with the tab bar one layer above DEFAULT_LAYER. Page components are stacked in
 * DEFAULT_LAYER with equal bounds, and the one at position 0 is the front, visible page.
 */
public final class SwitchablePanel extends JLayeredPane
  implements ListSelectionListener {

  private ScrollableTabBar _tabBar;
  /**
   * Maps each page to its component. The page count comes from this map, not from the tab model.
   */
  private HashMap          _map;
  /**
   * Set while removeAllPages runs so that removePage skips refocusing after each removal.
   */
  private boolean          _removingAllPages;

  private void initMap() {
    _map = new HashMap();
  }

  public SwitchablePanel() {
    initMap();
    _tabBar=new ScrollableTabBar();
    _tabBar.getTabs().setPosition( SwingConstants.BOTTOM);
    _tabBar.getTabs().addSelectionListener( this);
    _tabBar.getTabs().setCompressible( true);
    // getModel() casts to DefaultListModel and relies on this model staying installed.
    _tabBar.getTabs().setModel( new DefaultListModel());
    // One layer above DEFAULT_LAYER keeps the tab bar over the page components.
    add( _tabBar, JLayeredPane.DEFAULT_LAYER.intValue() + 1, -1);
  }

  public void displayDropdownMenu() {
    _tabBar.showDropDownMenu();
  }

  public void ensureTabVisible() {
    _tabBar.ensureSelectedTabVisible();
  }
  //---------------------------------------------------------------------------
  // Overridden methods of JLayeredPane
  //---------------------------------------------------------------------------

  public void doLayout() {
    // Tab bar height is capped at the pane height. For pane height 300 and bar height 24: TOP puts
    // pages at top+24 with height 276; otherwise pages get height 276 and the bar sits at top+276.
    final Insets insets=getInsets();
    final int paneWidth=getWidth() - (insets.left + insets.right);
    final int paneHeight=getHeight() - (insets.top + insets.bottom);
    final Dimension psTabBar=_tabBar.getPreferredSize();
    final int tabBarHeight=Math.min( psTabBar.height, paneHeight);
    final Rectangle tabBarRect;
    final Rectangle componentRect;

    if ( getCustomTab().getPosition() == SwingConstants.TOP) {
      tabBarRect=new Rectangle( insets.left, insets.top, paneWidth, tabBarHeight);
      componentRect=new Rectangle( insets.left, insets.top + tabBarHeight, paneWidth, paneHeight - tabBarHeight);
    }
    else {
      componentRect=new Rectangle( insets.left, insets.top, paneWidth, paneHeight - tabBarHeight);
      tabBarRect=new Rectangle( insets.left, insets.top + componentRect.height, paneWidth, tabBarHeight);
    }
    // Layout the tab bar
    _tabBar.setBounds( tabBarRect);
    // Layout the contents
    final Component[] compsInLayer=getComponentsInLayer( JLayeredPane.DEFAULT_LAYER);

    // Every page gets the full content area; only the front one is visible.
    for( int i=0;i < compsInLayer.length;i++) {
      Component comp=compsInLayer[i];
      comp.setBounds( componentRect);
    }
  }


  /**
   * Adds the page and its component, unless the page is already present.
   *
   * @param page
   * @param component
   */
  public void addPage(CustomTabPage page,Component component) {
    // A page already present is ignored. Position -1 puts the new component at the back of its
    // layer, so the current front page stays in front.
    if(!_map.containsKey( page)) {
      _map.put( page, component);
      getModel().addElement( page);
      add( component, JLayeredPane.DEFAULT_LAYER, -1);
            // Keyboard focus traversal cycles within the page's component.
            if (component instanceof Container) {
                ((Container)component).setFocusCycleRoot(true);
            }
    }
  }

  /**
   * Even when the page already existed, it is still moved to index. The index must not exceed the
   * model size after the removal.
   */
  public void addPage( CustomTabPage page,Component component,int index) {
    addPage(page,component);
    getModel().removeElement( page);
        getModel().add(index, page);
  }

  public DefaultListModel getModel() {
    return(DefaultListModel)_tabBar.getTabs().getModel();
  }

  public void addPage( String name, Icon icon, Component gui,String tooltip,Object data) {
    CustomTabPage tabPage=null;
    tabPage=new DefaultCustomTabPage( icon, name, data);
    ((DefaultCustomTabPage)tabPage).setTooltip(tooltip);
    addPage( tabPage, gui);
  if(gui.getAccessibleContext()!=null){
    gui.getAccessibleContext().setAccessibleName(name);
  }
  }

  /**
   * An unknown page has no effect. The map and tab model change at once, but the child is only
   * moved to the back and removed later on the event queue.
   */
  public void removePage( CustomTabPage page) {
    final Component comp=(Component)_map.get( page);
    boolean hadFocus=false;

    if(comp!=null) {
      final Component focusedComp=GraphicsUtils.getFocusedChildComponent( comp);
      int selPage=0;

      if(focusedComp!=null) {
        hadFocus=true;
      }
      moveToBack( comp);
      SwingUtilities.invokeLater( new Runnable() {
        public void run() {
          remove( comp);
        }
      });
      getModel().removeElement( page);
      _map.remove( page);
      // If page was removed, ensure that the selected page
      // is visible and assigned focus
      if ( (getModel().getSize() > 0) && !_removingAllPages) {
                Component newComp = null;

        // Get selection
        selPage = getCustomTab().getSelectedPage();

        if ( selPage != -1 ) {
          CustomTabPage tabPage=getCustomTab().getPage( selPage);
          newComp=getComponentForPage(tabPage);
          // Ensure component is visible
          newComp.setVisible( true);
        }

        // Ensure component has focus
        if ( hadFocus && (newComp != null) )
            GraphicsUtils.focusComponentOrChild( newComp, true);
        }
      }
    }

  /**
     * Removes all pages from the SwitchablePanel.
     */
  public void removeAllPages() {
    // avoid setting focus constantly
    _removingAllPages = true;

    // Iterate over a copy of the keys, as removePage modifies the map
    int numElem = _map.size();
    // The keys are copied first because removePage removes entries from the map during the loop.
    CustomTabPage[] pageArr = (CustomTabPage[])_map.keySet()
            .toArray(new CustomTabPage[numElem]);
        for ( int i = 0; i < pageArr.length; i++ )
    {
      removePage((CustomTabPage)pageArr[i]);
        }

    _removingAllPages = false;

    } // end-method
    
  /**
   * Removes the component from the switchable components list. 
   * If the component does not exist, then has no effect
   * 
   * @param comp Component to be removed
   */
  public void removeComponent( Component comp )
  {
         // Removes only the first map entry holding this exact instance. The page stays in the tab
         // model and the component stays a child.
         for(Iterator itr = _map.entrySet().iterator(); itr.hasNext(); ){
          Map.Entry mapEntry = (Map.Entry)itr.next();
          if ( mapEntry.getValue() == comp ) {
            itr.remove();
            return;
          }
         }
  }

  /**
   * Returns the number of pages.
   *
   * @return number of pages.
   */
  public int getPageCount() {
    return _map.size();
  }

  /**
   * Gets the component linked to the specified page descriptor
   *
   * @param page
   */
  public Component getComponentForPage(CustomTabPage page) {
    return (Component)_map.get( page);
  }

  /**
   * Gets the page descriptor linked to the specified component, if it exists
   *
   * @param comp a component
   * @return the page descriptor if an entry exists, null otherwise
   */
  public DefaultCustomTabPage getTabPageForComponent( Component comp) {
      DefaultCustomTabPage tabPage;

      for( Iterator itr=_map.entrySet().iterator();itr.hasNext();) {
          final Map.Entry mapEntry=(Map.Entry)itr.next();

          // Matches by identity, and only for keys that are DefaultCustomTabPage.
          if( (mapEntry.getValue()==comp)&&(mapEntry.getKey() instanceof DefaultCustomTabPage)) {   
              tabPage=(DefaultCustomTabPage)mapEntry.getKey();
              return tabPage;
          }
      }
      return null;
  }

  /**
   * Returns the underlying tab model/view
   */
  public CustomTab getCustomTab() {
    return _tabBar.getTabs();
  }

  /**
   * Returns the ScrollableTabBar for this container
   *
   * @return ScrollableTabBar contained
   */
  public ScrollableTabBar getTabBar() {
    return _tabBar;
  }

  /**
   * Activates the specified component.
   *
   * @param comp the component to bring to the front
   * @param takeFocus takes focus if set to true
   */
  public void moveToFront( Component comp, boolean takeFocus) {
    // If this page already on top, just ensure focus only
    if ( getPosition( comp) != 0 ) {
      // Read before super.moveToFront, so comps[0] is still the old front page that must be
      // hidden.
      Component[] comps=super.getComponentsInLayer( JLayeredPane.DEFAULT_LAYER);
      Component oldComp=comps[0];

      super.moveToFront( comp);
      // Hide old page
      oldComp.setVisible( false);
      // Ensure page contents are visible
      comp.setVisible( true);
      validate();
      _tabBar.ensureSelectedTabVisible();
    }

    // First set the focus
    if(takeFocus) {
      // The focused child takes the page component's accessible name.
      final Component focusComp=GraphicsUtils.focusComponentOrChild( comp, true);
        if(focusComp!=null && focusComp.getAccessibleContext()!=null) {
          focusComp.getAccessibleContext().setAccessibleName(comp.getAccessibleContext().getAccessibleName());
        }
      }
  } // end-method

    public void moveToFront(CustomTabPage page, boolean takeFocus)
    {
        Component comp = getComponentForPage(page);
        if (comp != null)
            moveToFront(comp, takeFocus);
       }
  
  /**
   * The tab bar is placed last in the returned array, so indices below the page count reach page
   * components.
   */
  public Component getComponent( int index) {
    final Component[] comps=getComponents();

    if(index<0||index>=comps.length) {
      throw new ArrayIndexOutOfBoundsException( "No such child: " + index);
    }
    // Swap the tab bar to the end of the array so that index-based
    // access reaches the page components first.
    for( int i=0;i<comps.length;i++) {
      final Component comp=comps[i];

      if(comp==_tabBar) {
        if(i<comps.length-1) {
          final Component c=comps[comps.length - 1];

          comps[i]=c;
          comps[comps.length - 1]=_tabBar;
        }
        break;
      }
    }
    return comps[index];
  }

  // Implementation of ListSelectionListener interface
  public void valueChanged( ListSelectionEvent e) {
    // -1 means there is no page to bring forward.
    if ( e.getFirstIndex() == -1 ) {
      return;
    }
    CustomTabPage selectedPage=getCustomTab().getPage( e.getFirstIndex());
    Component comp=getComponentForPage(selectedPage);

    if ( comp != null ) {
      if ( getPosition( comp) != 0 ) {
        // Focus moves with the page only if this panel already held it.
        final boolean panelContainsFocus=GraphicsUtils.isAncestorOfFocusedComponent( this);

        // Now set this panel on top, providing focus iff this panel
        // contained the focused component
        moveToFront( comp, panelContainsFocus);
      }
    }
  } // end-method
}
