/*
 * Decides when one dockable's titled panel should slide out in its shutter tab, driven by mouse
 * events on a tab strip, on the dockable's toolbar and, through mouseMovedFromAWTEventListener, on
 * the dockable's hosted component. Each hover path recomputes dockableInSelectedTab and the dock
 * panel used for orientation, then calls showShutterTabWithDelay. That method prepares the titled
 * panel and shutter tab and leaves the timing of the raise to the MouseActivationController. When
 * the shutter panel is hidden, dockableInSelectedTab decides whether the titled panel goes back
 * into its holder. dispose detaches the listeners and nulls every field, so the object must not be
 * used afterwards.
 */
package oracle.ideimpl.docking;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import oracle.ide.controls.Toolbar;
import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.controls.customtab.CustomTabPage;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.docking.Dockable;
import oracle.ide.view.View;
import oracle.ideimpl.docking.shutter.MouseActivationController;
import oracle.ideimpl.docking.shutter.ShutterTab;
import oracle.ideimpl.docking.shutter.ShutterTabListener;

public final class AutoExpandListener extends MouseAdapter 
    implements MouseMotionListener, ShutterTabListener {
  /**
   * Reads the controller, not the raiseDelay field, so it reports 1 while a showShutterTab call is
   * in effect, until shutterPanelHidden puts the configured value back.
   */
  public int raiseDelay() {
    return activationController.raiseDelay();
  }
  
  /**
   * The value is kept in a field as well because showShutterTab overwrites the controller's delay
   * with 1 and shutterPanelHidden needs the configured value to restore it.
   */
  public void raiseDelay( int newValue ) {
    raiseDelay = newValue;
    updateActivationControllerRaiseDelay();
  }
  
  private void updateActivationControllerRaiseDelay() {
    activationController.raiseDelay( raiseDelay );
  }
  
  Dockable dockable() {
    return dockable;
  }

  /**
   * The tab strip always gets this listener; the dockable's toolbar gets it only when the dockable
   * is a View with a non-null toolbar.
   */
  AutoExpandListener( ShutterTab shutterTab, TitledPanel titledPanel,
                      TitledPanelHolder titledPanelHolder, CustomTab tabs,
                      Dockable dockable ) {
    this.shutterTab         = shutterTab;
    this.titledPanelHolder  = titledPanelHolder;
    activationController    = new MouseActivationController( true );
    this.titledPanel        = titledPanel;

    addTo( tabs );
    addTo( dockable );
  }

  private void addTo( CustomTab tabs ) {
    this.tabs = tabs;
    addThisListenerTo( this.tabs );
  }

  private void addTo( Dockable dockable ) {
    this.dockable = dockable;
    addThisListenerTo( toolbarFrom( this.dockable ) );
  }
  
  /**
   * Non-View dockables yield null, which addThisListenerTo and removeThisListenerFrom both ignore,
   * so such dockables are reached only through the tab strip and the hosted-component path.
   */
  private Toolbar toolbarFrom( Dockable dockable ) {
    if ( !( dockable instanceof View ) )
      return null;

    View  view  = (View)dockable;
    return view.getToolbar();
  }
  private void addThisListenerTo( JComponent component ) {
    if ( component == null )
      return;
    
    component.addMouseListener( this );
    component.addMouseMotionListener( this );
  }

  // MouseMotionListener
  public void mouseDragged( MouseEvent e ) {
  }
  
  /**
   * Handles moves on the tab strip or toolbar; only a move over this dockable's own tab starts the
   * delayed show.
   */
  public void mouseMoved( MouseEvent e ) {
    if ( !shouldProcessEvent( e) )
      return;
    
    if ( !dockableTabHovered( e ) )
      return;
    
    showShutterTabWithDelay();
  }
  
  /**
   * Unlike mouseMoved, this tests the pointer against the dockable's hosted component rather than
   * its tab.
   */
  public void mouseMovedFromAWTEventListener( MouseEvent e ) {
    if ( !shouldProcessEvent( e) )
      return;
    
    if ( !dockableHovered( e ) )
      return;
    
    showShutterTabWithDelay();
  }

  public void mouseEntered( MouseEvent e ) {

  }
  
  /**
   * Motion events report NOBUTTON, so this mainly gates on auto-expansion being enabled for the
   * dockable.
   */
  private boolean shouldProcessEvent( MouseEvent e ) {
    return e.getButton() == MouseEvent.NOBUTTON &&
          dockable.isAutoExpandableEnabled();
  }

  /**
   * Only a left press on this dockable's tab opens the panel, and only when that tab is the
   * selected page; dockableTabHovered sets dockableInSelectedTab just before the check, so a press
   * on an unselected tab does nothing here.
   */
  public void mousePressed( MouseEvent e ) {
    if ( e.getButton() != MouseEvent.BUTTON1 || 
          !dockable.isAutoExpandableEnabled() )
      return;

    if ( !dockableTabHovered( e ) )
      return;

    if ( !dockableInSelectedTab )
      return;

    showShutterTab();
  }
  
  /**
   * Forces a raise delay of 1 and marks the dockable as in the selected tab whatever the actual
   * selection; shutterPanelHidden later restores the configured delay. Called from mousePressed
   * and from AutoExpander.autoExpand.
   */
  void showShutterTab() {
    updateDockPanel();
    dockableInSelectedTab = true;
    activationController.raiseDelay( 1 );
    showShutterTabWithDelay();
  }

  public void mouseExited( MouseEvent e ) {
    activationController.mouseExited( shutterTab );
  }

  /**
   * A floating titled panel never auto-expands. The shutter tab must receive the selected-tab flag
   * and the panel before the controller schedules the raise.
   */
  private void showShutterTabWithDelay() {
    if ( titledPanel.isFloating() )
      return;

    titledPanel.beTransparent();
    shutterTab.setDockableInSelectedTab( dockableInSelectedTab );
    shutterTab.setDockedTitledPanel( titledPanel );
    activationController.mouseMoved( shutterTab, titledPanelHolder );
  }
  
  /**
   * Called by AutoExpander to retract this dockable's expanded panel.
   */
  void hideShutterTab() {
    shutterTab.retractPanel( 0 );
  }

  /**
   * convertMouseEvent returns a copy of the event with its point in tab-strip coordinates, so
   * getPoint below must read that copy; events already from the tab strip are converted to the same
   * coordinates.
   */
  private boolean dockableTabHovered( MouseEvent e ) {
    Object  source  = e.getSource();
    if ( source instanceof Component )
      e = SwingUtilities.convertMouseEvent( (Component)source, e, tabs );

    Point   point             = e.getPoint();
    // A negative index means the point is over no tab.
    int     hoveredTabIndex   = tabs.getPageAt( point );
    if ( hoveredTabIndex < 0 )
      return false;
    
    if ( !isDockableTab( (CustomTabPage)tabs.getPage( hoveredTabIndex ) ) )
      return false;
    
    updateDockPanel();
    
    // Recomputed on every hover of this dockable's tab, so the flag follows the current selection.
    dockableInSelectedTab = hoveredTabIndex == tabs.getSelectedPage();

    return true;
  }

  /**
   * Only a DefaultCustomTabPage can belong to this dockable; null and every other page type give
   * false.
   */
  private boolean isDockableTab( CustomTabPage tab ) {
    if ( tab == null )
      return false;

    if ( tab instanceof DefaultCustomTabPage )
      return isDockableTab( (DefaultCustomTabPage)tab );

    return false;
  }

  private boolean isDockableTab( DefaultCustomTabPage tab ) {
    Object  userObject  = tab.getUserObject();

    if ( !( userObject instanceof TitledPanelHolder ) )
      return false;

    TitledPanelHolder tabTitledPanelHolder=
      (TitledPanelHolder)userObject;

    // Identity comparison: the tab must hold this exact Dockable instance.
    return dockable == tabTitledPanelHolder.getDockable();
  }

  /**
   * Passes the nearest DockPanel ancestor of the titled panel, or null when there is none, so the
   * shutter tab can choose its orientation.
   */
  private void updateDockPanel() {
    DockPanel dockPanel = findDockPanel( titledPanel );
    shutterTab.dockPanelForOrientation( dockPanel );
  }

  /**
   * Walks up from the parent; the component passed in is never itself tested.
   */
  private DockPanel findDockPanel( Component c ) {
    if ( c == null )
      return null;

    Container parent = c.getParent();

    if ( parent instanceof DockPanel )
      return (DockPanel)parent;

    return findDockPanel( parent );
  }

  private boolean dockableHovered( MouseEvent e ) {
    boolean dockableHovered = dockableHovered(e.getSource(),e.getPoint() );
    if ( !dockableHovered )
      return false;
    
    updateDockPanel();    
    int selectedTabIndex  = tabs.getSelectedPage();
    // With no selected page the index is negative and dockableInSelectedTab keeps its previous
    // value.
    if ( selectedTabIndex >= 0 )
      dockableInSelectedTab = isDockableTab (
                                (CustomTabPage)tabs.getPage( selectedTabIndex ) );
    
    return dockableHovered;
  }

  private boolean dockableHovered( Object mouseEventSource, 
                                   Point mouseEventPoint ) {

    if ( !( mouseEventSource instanceof Component ) )
      return false;

    JComponent  dockableGUI = dockableGUI();
    if ( dockableGUI == null || !dockableGUI.isShowing() )
      return false;

    Rectangle   rectangle   = dockableGUI.getBounds();
    if ( rectangle == null )
      return false;

    // The source must be a strict descendant of the hosted component: if the source is the hosted
    // component itself, isInDockable climbs past it and returns false.
    return rectangle.contains( mouseEventPoint ) &&
          isInDockable((Component)mouseEventSource, dockableGUI );
  }
  
  private boolean isInDockable( Component c, JComponent dockableGUI ) {
    Container parent  = c.getParent();
    if ( parent == dockableGUI )
      return true;
    
    if ( parent == null )
      return false;
    
    return isInDockable( parent, dockableGUI );
  }

  private JComponent dockableGUI() {
    if ( dockable == null )
      return null;

    return dockable.getHostedComponent();
  }

  /**
   * Restores opacity and reports the side, size and resize flag to the dockable on every hide. The
   * titled panel goes back into its holder, and the configured delay is restored, only when the
   * dockable was in the selected tab.
   */
  public void shutterPanelHidden( Dimension shutterPanelSize, 
                                  boolean userResized,
                                  int      flags, 
                                  int sideInWhichShown ) {

    titledPanel.beOpaque();

    dockable.afterRestoringFromAutoExpansion( sideInWhichShown, 
                                              shutterPanelSize,
                                              userResized );

    if ( !dockableInSelectedTab )
      return;

    titledPanel.restoreHolder( titledPanelHolder );
    
    updateActivationControllerRaiseDelay();
  }

  /**
   * Listeners are removed before the fields are nulled, because removal reads tabs and dockable.
   * The shutter tab's listener is cleared so it stops calling back into this object.
   */
  void dispose() {
    removeThisListenerFrom( tabs );
    removeThisListenerFrom( dockable );
    activationController  = null;
    dockable              = null;
    if ( shutterTab != null )
      shutterTab.setShutterTabListener( null );
    shutterTab            = null;
    tabs                  = null;
    titledPanel           = null;
    titledPanelHolder     = null;
  }
  
  private void removeThisListenerFrom( Dockable dockable ) {
    Toolbar  toolbar = toolbarFrom( dockable );
    if ( toolbar == null )
      return;
    
    removeThisListenerFrom( toolbar );
  }

  private void removeThisListenerFrom( JComponent component ) {
    if ( component == null )
      return;
    
    component.removeMouseListener( this );
    component.removeMouseMotionListener( this );
  }

  private TitledPanel               titledPanel;
  private Dockable                  dockable;
  /**
   * Set by the hover, press and show paths; read when showing and when the shutter panel is
   * hidden.
   */
  private boolean                   dockableInSelectedTab;
  private ShutterTab                shutterTab;
  private CustomTab                 tabs;
  private MouseActivationController activationController;
  private TitledPanelHolder         titledPanelHolder;
  
  /**
   * Stays 0 until raiseDelay(int) is called, and that value is what shutterPanelHidden restores.
   */
  private int                       raiseDelay;
}
