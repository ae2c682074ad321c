/*
 * Single shared entry point that connects dockables to auto-expansion. Its constructor registers
 * one AWT listener for mouse and mouse-motion events with the default toolkit. Each attached
 * dockable gets an AutoExpandListener that is both the listener of a new ShutterTab and a delegate
 * of that AWT listener. Later calls look the delegate up by dockable to show, hide or dispose it,
 * and they ask the ShutterManager's shutter panel which dockable is currently expanded.
 */
package oracle.ideimpl.docking;

import java.awt.AWTEvent;
import java.awt.Toolkit;

import javax.swing.JComponent;

import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.docking.Dockable;
import oracle.ideimpl.controls.TabbedHeader;
import oracle.ideimpl.docking.shutter.ShutterManager;
import oracle.ideimpl.docking.shutter.ShutterPanel;
import oracle.ideimpl.docking.shutter.ShutterTab;

public final class AutoExpander {
  
  private void initFields() {
    autoExpandEventListener = new AutoExpandEventListener();
  }
  
  /**
   * Private: the one instance is built by AutoExpanderHolder when instance() first loads that
   * class.
   */
  private AutoExpander() {
    super();

    initFields();
    Toolkit.getDefaultToolkit().addAWTEventListener(
      autoExpandEventListener, AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
  }

  /**
   * Returns without attaching when the header is null or has no custom tab. The ShutterTab gets a
   * new TitledPanel holding the dockable's hosted component, separate from the titledPanel
   * argument.
   */
  public void attachListenerToDockableAndTab( TitledPanel  titledPanel, 
                                              TabbedHeader tabbedHeader, 
                                              Dockable     dockable ) {
    CustomTab tabs = customTabFrom( tabbedHeader );
    if ( tabs == null )
      return;
    
    ShutterTab shutterTab = new ShutterTab( titledPanelFor( dockable ), true );
    
    AutoExpandListener autoExpandListener = 
      new AutoExpandListener( shutterTab,
                              titledPanel, 
                              new TitledPanelHolder( dockable ), 
                              tabs, 
                              dockable );
    
    shutterTab.setShutterTabListener( autoExpandListener);
    autoExpandEventListener.addDelegate( autoExpandListener );

    // Attaching a dockable retracts any expanded dockable of exactly the same runtime class.
    checkIfDockableOfSameTypeIsAutoExtended( dockable );
  }

  /**
   * Does nothing if the dockable is null or not auto-expandable, if the shutter panel is already
   * showing, or if no listener is attached for it.
   */
  public void autoExpand( Dockable dockable ) {
    if ( dockable == null || !dockable.isAutoExpandableEnabled() )
      return;

    ShutterPanel shutterPanel = ShutterManager.getInstance().getShutterPanel();

    if ( shutterPanel.isShowing() )
      return;

    AutoExpandListener    autoExpandListener=autoExpandEventListener.delegateFrom(dockable);
    if ( autoExpandListener == null )
      return;

    autoExpandListener.showShutterTab();
  }

  private void checkIfDockableOfSameTypeIsAutoExtended( Dockable newDockable ) {
    ShutterPanel  shutterPanel=ShutterManager.getInstance().getShutterPanel();
    if ( !shutterPanel.isShowing() )
      return;

    TitledPanelHolder holder = shutterPanel.getHolder();
    if ( holder == null )
      return;

    Dockable  autoExtendedDockable  = holder.getDockable();
    if ( autoExtendedDockable == null )
      return;

    // Exact class equality, so a subclass does not count as the same type.
    if ( !newDockable.getClass().equals( autoExtendedDockable.getClass() ) )
      return;

    AutoExpandListener    autoExpandListener=
      autoExpandEventListener.delegateFrom( autoExtendedDockable );
    if ( autoExpandListener == null )
      return;

    autoExpandListener.hideShutterTab();
  }

  public void hideAutoExpanded( Dockable dockable ) {
    if ( dockable == null )
      return;

    ShutterPanel shutterPanel = ShutterManager.getInstance().getShutterPanel();
    if ( !shutterPanel.isShowing() )
      return;

    AutoExpandListener  autoExpandListener=autoExpandEventListener.delegateFrom( dockable );
    if ( autoExpandListener == null )
      return;

    // Hides only when the given dockable is the one currently in the shutter panel's holder; a
    // request for any other dockable leaves the expanded one alone.
    if ( dockable == dockableFromShutterPanel() )
      autoExpandListener.hideShutterTab();
  }

  private Dockable dockableFromShutterPanel() {
    ShutterPanel    shutterPanel= ShutterManager.getInstance().getShutterPanel();
    TitledPanelHolder holder      = shutterPanel.getHolder();

    if ( holder == null )
      return null;
    
    return holder.getDockable();
  }

  private TitledPanel titledPanelFor( Dockable dockable ) {
    TitledPanel           newTitledPanel  = new TitledPanel();
    JComponent dockableGUI   = dockable.getHostedComponent();

    // Swing's add moves the hosted component out of any container it was in before.
    newTitledPanel.add( dockableGUI );

    return newTitledPanel;
  }

  /**
   * The delegate is disposed, which clears its listeners and fields, before it is removed from the
   * AWT listener's delegates.
   */
  public void removeListener( Dockable dockable ) {
    AutoExpandListener    autoExpandListener=
      autoExpandEventListener.delegateFrom( dockable );
    
    if ( autoExpandListener == null )
      return;

    autoExpandListener.dispose();
    autoExpandEventListener.removeDelegate( autoExpandListener );
  }
  
  public boolean hasListenerAttached( Dockable dockable ) {
    return ( autoExpandEventListener.delegateFrom( dockable ) != null );
  }

  private CustomTab customTabFrom( TabbedHeader tabbedHeader ) {
    if ( tabbedHeader == null )
      return null;

    return tabbedHeader.getCustomTab();
  }
  
  public static AutoExpander instance() {
    return AutoExpanderHolder.get();
  }

  /**
   * Holder-class idiom: the JVM creates the instance during class initialization, which is lazy
   * and done once.
   */
  private
  static class AutoExpanderHolder {
    static AutoExpander get() {
      return instance;
    }

    private static AutoExpander instance = new AutoExpander();
  }

  private AutoExpandEventListener   autoExpandEventListener;
}
