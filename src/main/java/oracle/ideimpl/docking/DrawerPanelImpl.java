/*
 * Lays out a vertical stack of drawer elements, one for each model entry in the VISIBLE state,
 * with a tray icon placed at the bottom right. A list-data listener turns model insertions and
 * removals into components, while minimize, hide, show and restore change an entry's state and add
 * or remove its component. doLayout shares the height left over after the titlebars among the
 * expanded drawers by their ratios, and writes the resulting ratios back whenever no expand or
 * collapse animation is in progress. Expanding and collapsing go through toggle, which animates
 * expansion ratios and can move keyboard focus from a collapsing drawer to an expanding one. A
 * mouse drag on a drawer either resizes the neighbouring drawers while it stays inside the panel,
 * or passes the drawer to the dock station's drag context, which calls back here as a drop target
 * to reorder entries behind a gap used as feedback.
 */
package oracle.ideimpl.docking;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Animator;
import oracle.ide.controls.MenuToolButton;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableDragContext;
import oracle.ide.docking.DockableDragSource;
import oracle.ide.docking.DockableDropTarget;
import oracle.ide.docking.DockableWindow;
import oracle.ide.docking.DrawerDockableWindow;
import oracle.ide.docking.DrawerElement;
import oracle.ide.docking.DrawerEntry;
import oracle.ide.docking.DrawerModel;
import oracle.ide.docking.DrawerPanel;
import oracle.ide.resource.IdeIcons;
import oracle.ide.util.DefaultStructuredPropertyAccess;
import oracle.ide.util.GraphicsUtils;
import oracle.ide.util.StructuredPropertyAccess;

/**
 * Highly animated docking drawer.
 * Parent of the DrawerElements.  A DrawerElement shows a single
 * Dockable.
 * Manages creating and removing the DrawerElements when being
 * informed of changes to the model.
 */
public final class DrawerPanelImpl
  extends DrawerPanel
  implements DockableDropTarget
{
  /**
   * Minimum content height in pixels for an expanded drawer after a resize drag. On mouse release,
   * any expanded drawer whose content area (height minus titlebar) is smaller than this is
   * collapsed.
   */
  private static final int COLLAPSE_SMALL_DRAWERS_THRESHOLD = 20;

  /**
   * Static, so the drawer actions are registered with IdeAction only once for all panels created
   * in this class loader.
   */
  private static boolean _actionsCreated;

  /**
   * Supplies the drawer model and maps drawer elements back to their dockables. It is fixed at
   * construction.
   */
  private final DrawerDockableWindow _drawerDockableWindow;
  /**
   * Icon label placed by doLayout in the bottom-right corner. Clicking it opens the tray of
   * minimized entries.
   */
  private final JComponent _bottomComponent;
  /**
   * Snapshot of every visible drawer's ratio, in getDrawers() order, taken in mousePressed and
   * cleared in mouseReleased. insideDrag reads it by position, so the snapshot has to exist and
   * the visible order must not change during the drag.
   */
  private ArrayList<Double> _drawerRatios;

  /**
   * Index of the drawer before which doLayout opens a FEEDBACK_HEIGHT gap. The value drawerCount
   * means after the last drawer, and -1 means no gap.
   */
  private int _dropFeedbackPos;


  {
    // Instance initializers run after super() and before the constructor body, so the fields are
    // ready before any listener can fire.
    initFields();
  }

  private void initFields()
  {
    // -1 means no drop gap; doLayout only reserves space for the gap when this is zero or more.
    _dropFeedbackPos = -1;

    // Callback object handed to the dock station's drag context, so cancelling a drag can reset
    // this panel's drag state.
    _listeners = new Listeners();
  }

  /**
   * @param drawerDockableWindow the window owning the drawer model
   */
  public DrawerPanelImpl( final DrawerDockableWindow drawerDockableWindow )
  {
    // The drawer actions are registered before addDrawerElement looks them up by id to build each
    // element's menu button.
    super();
    createActions();

    _drawerDockableWindow = drawerDockableWindow;

    // The label is a plain child of this panel, but doLayout sets its bounds itself instead of
    // treating it as a drawer.
    _bottomComponent = new JLabel( IdeIcons.getIcon( 6 ) );
    // Clicking the tray icon should not take keyboard focus away from the drawer contents.
    _bottomComponent.setRequestFocusEnabled( false );
    _bottomComponent.setBorder( BorderFactory.createEmptyBorder( 2, 0, 2, 0 ) );
    _bottomComponent.addMouseListener( new MouseAdapter()
      {
        @Override
        public void mouseClicked( final MouseEvent e )
        {
          whenTrayClicked();
        }
      } );
    add( _bottomComponent );

    // F6 and Shift+F6 cycle the expanded drawer forward and backward. Because they are bound with
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, they work whenever focus is anywhere inside the panel.
    AbstractAction prevPanelAction = new AbstractAction()
    {
      public void actionPerformed( final ActionEvent e )
      {
        whenPrevPanel();
      }
    };
    AbstractAction nextPanelAction = new AbstractAction()
    {
      public void actionPerformed( final ActionEvent e )
      {
        whenNextPanel();
      }
    };

    // Shift+F6  F6
    InputMap inputMap = getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_F6,
                                          InputEvent.SHIFT_MASK ),
                  prevPanelAction );
    inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_F6, 0 ), nextPanelAction );

    ActionMap actionMap = getActionMap();
    // The action object itself is used as the key in both the input map and the action map, which
    // links each keystroke to its action.
    actionMap.put( prevPanelAction, prevPanelAction );
    actionMap.put( nextPanelAction, nextPanelAction );

    // Areas not covered by drawers, such as the drop gap and the row next to the tray icon, show
    // this background.
    setBackground( Color.WHITE );

    // The listener is attached before existing entries are replayed, so entries present at
    // construction and entries added later go through the same addDrawerElement path.
    DrawerModelImpl model = getModel();
    Listener listener = new Listener();
    model.addListDataListener( listener );

    if( model.size() > 0 )
    {
      // Synthetic event covering indices 0 to size-1. With three entries, intervalAdded gets 0..2
      // and creates and adds all three elements.
      ListDataEvent e = new ListDataEvent( model,
                                           ListDataEvent.INTERVAL_ADDED,
                                           0,
                                           model.size() - 1 );
      listener.intervalAdded( e );
    }
  }

  /**
   * Builds the element's drop-down menu of window actions bound to the entry's dockable and
   * registers the dockable as a view with the main window. The element is added to the panel and
   * the dock station cache only when the entry is VISIBLE, so minimized or hidden entries get a
   * component but stay off screen.
   */
  private void addDrawerElement( final DrawerEntryImpl drawerEntry, int index )
  {
    DrawerElementImpl drawerElement = drawerEntry.getOrCreateComponent();
    DockableWindow dockable = drawerEntry.getDockable();

    // Add action buttons to the top component
    MenuToolButton menuToolButton =
        new MenuToolButton( IdeAction.newLocalAction( DrawerDockableWindow.DROP_DOWN_ACTION_ID, dockable ) );
    menuToolButton.setBorder( BorderFactory.createEmptyBorder() );

    menuToolButton.addPopupItem( IdeAction.newLocalAction( DrawerDockableWindow.RESTORE_ACTION_ID, dockable ) );
    menuToolButton.addPopupItem( IdeAction.newLocalAction( DrawerDockableWindow.MOVE_ACTION_ID, dockable ) );
    menuToolButton.addPopupItem( IdeAction.newLocalAction( DrawerDockableWindow.SIZE_ACTION_ID, dockable ) );
    menuToolButton.addPopupItem( IdeAction.newLocalAction( DrawerDockableWindow.FLOAT_ACTION_ID, dockable ) );
    menuToolButton.addPopupItem( IdeAction.newLocalAction( DrawerDockableWindow.MINIMIZE_ACTION_ID, dockable ) );
    menuToolButton.addPopupItem( IdeAction.newLocalAction( DrawerDockableWindow.MAXIMIZE_ACTION_ID, dockable ) );

    menuToolButton.setOpaque( false );
    menuToolButton.setBorderPainted( false );
    drawerElement.addButton( menuToolButton );

    // Registration happens for every entry whatever its state; removeDrawerElement unregisters it
    // the same way.
    Ide.getMainWindow().registerView( dockable );

    if( DrawerModel.State.VISIBLE.equals( drawerEntry.getState() ) )
    {
      addDrawer( index, drawerElement );
      DockStationImpl.getInstance().addToCache( dockable );
    }
  }

  /**
   * Undoes addDrawerElement: the dockable is removed from the dock station cache and unregistered
   * from the main window. The component is removed only if one was ever created for the entry.
   */
  private void removeDrawerElement( final DrawerEntryImpl drawerEntry )
  {
    DockableWindow dockableWindow = drawerEntry.getDockable();
    DockStationImpl.getInstance().removeFromCache( dockableWindow );
    Ide.getMainWindow().unregisterView( dockableWindow );

    DrawerElement drawerElement = drawerEntry.getComponent();
    if( drawerElement != null )
    {
      removeDrawer( drawerElement );
    }
  }

  /**
   * Prints the ratios of the visible drawers to standard output.
   */
  public void dumpDrawerSizes()
  {
    // Debug output. For each visible drawer it prints the label, then the real ratio, then the
    // stored ratio.
    System.out.println( "======================================" );
    List<DrawerElementImpl> drawers = getDrawers();
    for( DrawerElementImpl drawerElement : drawers )
    {
      System.out.println( drawerElement.getLabel() + ":" + drawerElement.getRealRatio() + "/" +
                          drawerElement.getRatio() );
    }
  }


  /**
   * Add a drawer to the container.
   *
   * @param pos Where to add drawer
   * @param drawerElement Drawer to add (attaches)
   */
  public void addDrawer( final int pos, final DrawerElement drawerElement )
  {
    // The pos argument isn't used here; doLayout orders drawers by the model through getDrawers(),
    // not by container child order.
    add( drawerElement );
    whenVisibleDrawerCountChanges();

    List<DrawerElementImpl> drawers = getDrawers();
    // When this is the only visible drawer it is expanded, so a single drawer always shows its
    // content.
    if( drawers.size() == 1 )
    {
      DrawerElementImpl drawerElementImpl = (DrawerElementImpl)drawerElement;
      drawerElementImpl.setExpanded( true );
    }
  }

  /**
   * Remove a drawer from the container.
   *
   * @param drawerElement Drawer to remove
   */
  public void removeDrawer( final DrawerElement drawerElement )
  {
    // Removing a child can change whether the remaining drawers may be minimized, so the
    // minimizable flags are recomputed.
    remove( drawerElement );
    whenVisibleDrawerCountChanges();
  }

  protected final void addDropFeedback( int pos )
  {
    // Sets the gap index and lays out at once so doLayout opens or closes the gap right away. For
    // example, pos 2 moves the drawers at index 2 and below down by FEEDBACK_HEIGHT.
    _dropFeedbackPos = pos;

    invalidate();
    validate();
  }

  protected final void removeDropFeedback()
  {
    // Clearing the feedback is the same as setting position -1, which doLayout treats as no gap.
    addDropFeedback( -1 );
  }

  /**
   * Returns a new list each call, so callers may remove items from it without touching the model.
   * It holds the components of the model's VISIBLE entries in model order, and
   * getOrCreateComponent builds a component for any visible entry that doesn't have one yet.
   */
  public List<DrawerElementImpl> getDrawers()
  {
    DrawerModelImpl model = getModel();
    List<DrawerEntryImpl> entries = model.getEntries();

    ArrayList<DrawerElementImpl> drawerElements = new ArrayList<DrawerElementImpl>();
    for( DrawerEntry entry : entries )
    {
      if( entry.getState() == DrawerModel.State.VISIBLE )
      {
        DrawerElementImpl drawerElement = (DrawerElementImpl)entry.getOrCreateComponent();
        drawerElements.add( drawerElement );
      }
    }

    return drawerElements;
  }

  /**
   * Called to layout the components, calculate and set new object bounds.
   * We always have a single label on the bottom that gets placed by ourselves.
   * The drawers are laid out below each other.
   */
  @Override
  public void doLayout()
  {
    Insets insets = getInsets();
    int width = getWidth();

    int availableWidth = width - ( insets.left + insets.right );

    int height = getHeight();

    // We always place the bottom component, so get its possitioning out of the
    // way.
    Dimension bottomPrefSize = _bottomComponent.getPreferredSize();
    int bottomPrefHeight = bottomPrefSize.height;
    int bottomPrefWidth = bottomPrefSize.width;
    _bottomComponent
      .setBounds( width - insets.right - bottomPrefWidth,
                  height - insets.bottom - bottomPrefHeight,
                  bottomPrefWidth,
                  bottomPrefHeight );

    // First, get the total non-resizeable vertical space the titlebars
    // need.  Next determine the total area remaining for the
    // expanded drawers' contents.
    List<DrawerElementImpl> drawers = getDrawers();
    int titlebarHeights = 0;
    double totalRatio = 0;
    int expandedCount = 0;
    // Collapsed drawers still take their titlebar height; only expanded drawers add to totalRatio.
    for( DrawerElementImpl drawerElement : drawers )
    {
      if( drawerElement.isExpanded() )
      {
        double ratio = drawerElement.getRatio();
        totalRatio += ratio;
        expandedCount++;
      }
      int titlebarHeight = drawerElement.getTitlebarHeight();
      titlebarHeights += titlebarHeight;
    }
    // Example: height 500, zero insets, tray icon 20 high and three 20-pixel titlebars give
    // availableHeight 480 and allocatableHeight 420.
    int availableHeight = height - ( insets.top + bottomPrefHeight + insets.bottom );
    int allocatableHeight = availableHeight - titlebarHeights;
    int remainingHeight = allocatableHeight;

    // Determine the space for a potential drop-feedback
    if( _dropFeedbackPos >= 0 )
    {
      // While a drop gap is shown, only remainingHeight shrinks. allocatableHeight stays the same,
      // so ratios are still measured against the full content height.
      remainingHeight -= FEEDBACK_HEIGHT;
    }

    // Compute the drawer contents sizes, layout the drawer panels as we go.
    int expandedLeft = expandedCount;
    double y = insets.top;
    boolean isAnimating = false;
    int drawerCount = drawers.size();
    double[] newRatios = new double[drawerCount];
    for( int i = 0; i < drawerCount; i++ )
    {
      DrawerElementImpl drawerElement = drawers.get( i );

      if( i == _dropFeedbackPos )
      {
        // The gap is opened above the drawer at _dropFeedbackPos. A position equal to drawerCount
        // needs no shift, since the free space then ends up below the last drawer.
        y += FEEDBACK_HEIGHT;
      }

      // Collapsed drawers keep newRatio 1 and a height of just their titlebar.
      double newRatio = 1;
      int drawerHeight = drawerElement.getTitlebarHeight();
      if( drawerElement.isExpanded() )
      {
        // Check for any remaining expanded drawers
        --expandedLeft;
        // Each expanded drawer except the last gets its share of what is still unassigned, and its
        // ratio is taken out of totalRatio. This keeps the later shares proportional even after
        // rounding.
        if( expandedLeft != 0 )
        {
          double ratio = drawerElement.getRatio();
          if( totalRatio > 0 )
          {
            // The content of each expanded drawer gets its proportional
            // amount of the remaining height.
            int componentHeight = (int)Math.round( remainingHeight * ratio /
                                                   totalRatio );
            drawerHeight += componentHeight;
            remainingHeight -= componentHeight;
            totalRatio -= ratio;
            if( allocatableHeight > 0 )
            {
              newRatio = (double)componentHeight / allocatableHeight;
            }
          }
        }
        else
        {
          // We are on the last expanded drawer, if any, give them all the
          // remaining vertical space.
          newRatio = (double)remainingHeight / allocatableHeight;
          drawerHeight += remainingHeight;

        }

        // An expansion ratio other than 1 means an expand or collapse animation is under way.
        if( drawerElement.getExpansionRatio() != 1.0 )
        {
          // We are animating
          isAnimating = true;
        }
      }

      // y is kept as a double and rounded up only when bounds are set.
      drawerElement.setBounds( insets.left,
                               (int)Math.ceil( y ),
                               availableWidth,
                               drawerHeight );
      y += drawerHeight;

      newRatios[i] = newRatio;
    }

    // Ratios are written back only when no drawer is animating. Sizes in the middle of an
    // animation are never stored as lasting ratios.
    if( !isAnimating )
    {
      for( int i = 0; i < drawerCount; i++ )
      {
        double newRatio = newRatios[i];
        DrawerElementImpl drawerElement = drawers.get( i );
        drawerElement.setRatio( newRatio );
      }
    }
  }

  public void expand( final DrawerElementImpl drawerElement )
  {
    // Expands one drawer, animated, without collapsing any other.
    toggle( Collections.singletonList( drawerElement ), null, true );
  }

  /**
   * Toggle drawer.
   *
   * @param drawerElement Drawer to toggle.
   */
  void toggleVisibility( final DrawerElementImpl drawerElement )
  {
    // type is fixed at 2, so every call takes the close-one-at-a-time path.
    int type = 2;

    switch( type )
    {
      case 1:
        toggleVisibility_multipleOpen( drawerElement );
        break;
      case 2:
        toggleVisibility_closeOneAtATime( drawerElement );
        break;
      case 3:
        toggleVisibility_keepOne( drawerElement );
        break;
      default:
        break;
    }
  }

  /**
   * Flips one drawer on its own and leaves the others as they are.
   */
  private void toggleVisibility_multipleOpen( final DrawerElementImpl drawerElement )
  {
    List<DrawerElementImpl> singleton = Collections.singletonList( drawerElement );

    if( drawerElement.isExpanded() )
    {
      toggle( null, singleton, true );
    }
    else
    {
      toggle( singleton, null, true );
    }
  }

  /**
   * Expanding a drawer collapses every other expanded drawer. Collapsing is ignored when the
   * drawer is the only expanded one, so at least one drawer stays open.
   */
  private void toggleVisibility_closeOneAtATime( final DrawerElementImpl drawerElement )
  {
    if( drawerElement.isExpanded() )
    {
      List<DrawerElementImpl> expandedDrawers = getDrawers( true );
      if( expandedDrawers.size() > 1 )
      {
        toggle( null, Collections.singletonList( drawerElement ), true );
      }
    }
    else
    {
      List<DrawerElementImpl> expand = Collections.singletonList( drawerElement );
      List<DrawerElementImpl> collapse = getDrawers( true );
      toggle( expand, collapse, true );
    }
  }

  /**
   * Clicking an expanded drawer collapses every other expanded drawer and keeps this one open.
   * Clicking a collapsed drawer expands it and collapses all the others.
   */
  private void toggleVisibility_keepOne( final DrawerElementImpl drawerElement )
  {
    if( drawerElement.isExpanded() )
    {
      List<DrawerElementImpl> expanded = getDrawers( true );
      expanded.remove( drawerElement );
      if( !expanded.isEmpty() )
      {
        toggle( null, expanded, true );
      }
    }
    else
    {
      List<DrawerElementImpl> collapse = getDrawers( true );
      toggle( Collections.singletonList( drawerElement ), collapse, true );
    }
  }

  /**
   * Expands and collapses the given drawers, optionally animated.
   *
   * @param expand Drawers to expand, may be null
   * @param collapse Drawers to collapse, may be null
   * @param animate Whether to animate the change
   */
  public void toggle( final List<? extends DrawerElement> expand,
                      final List<? extends DrawerElement> collapse, boolean animate )
  {
    // Focus is moved only when drawers are both expanded and collapsed and the current focus owner
    // is inside one of the collapsing drawers. Focus then goes to the first drawer in the expand
    // list.
    DrawerElementImpl oldFocused = null;
    DrawerElementImpl newFocused = null;
    if( expand != null && !expand.isEmpty() && collapse != null && !collapse.isEmpty() )
    {
      KeyboardFocusManager focusManager =
        KeyboardFocusManager.getCurrentKeyboardFocusManager();
      Component focusOwner = focusManager.getFocusOwner();
      if( focusOwner != null && SwingUtilities.isDescendingFrom( focusOwner, this ) )
      {
        for( int i = 0; newFocused == null && i < collapse.size(); i++ )
        {
          DrawerElementImpl drawerElement = (DrawerElementImpl)(DrawerElement)collapse.get( i );
          if( SwingUtilities.isDescendingFrom( focusOwner, drawerElement ) )
          {
            oldFocused = drawerElement;
            newFocused = (DrawerElementImpl)(DrawerElement)expand.get( 0 );
          }
        }
      }
    }

    if( animate )
    {
      // When animate is set but the panel isn't showing, no expansion ratios are changed at all.
      if( isShowing() )
      {
        // The final focus transfer requires a 'final' variable.
        final DrawerElementImpl oldFocused2 = oldFocused;
        final DrawerElementImpl newFocused2 = newFocused;

        // For each animation step, the animator's new value becomes the expansion ratio of the
        // expanding drawers, and one minus that value becomes the ratio of the collapsing drawers,
        // so the two sides grow and shrink together.
        PropertyChangeListener propertyChangeListener = new PropertyChangeListener()
          {
            public void propertyChange( final PropertyChangeEvent evt )
            {
              // Grow and shrink
              double expansionRatio = (Double)evt.getNewValue();

              if( expand != null )
              {
                for( DrawerElement drawerElement : expand )
                {
                  DrawerElementImpl element = (DrawerElementImpl)drawerElement;
                  element.setExpansionRatio( expansionRatio );
                }
              }
              if( collapse != null )
              {
                for( DrawerElement drawerElement : collapse )
                {
                  DrawerElementImpl element = (DrawerElementImpl)drawerElement;
                  element.setExpansionRatio( 1 - expansionRatio );
                }
              }

              // Validating synchronously runs doLayout with the new expansion ratios before
              // painting.
              invalidate();
              validate();

              // When expanding drawers, try to give focus to the drawer.
              // But do this after validating: that if a component gets focus
              // it must be visible (and thus sized).
              if( newFocused2 != null )
              {
                oldFocused2.containerActivated( false );
                newFocused2.containerActivated( true );
                Component firstComponent = newFocused2.getComponent();
                JComponent focusable =
                  GraphicsUtils.getFocusableComponentOrChild( firstComponent,
                                                              true );
                focusable.requestFocus();
              }

              // Get a Graphics to paint the components immediately.
              Graphics g = getGraphics();
              paint( g );
              g.dispose();
            }
          };

        Animator.animate( 30, 400, 10, 0.6, 0.14, propertyChangeListener );
      }
    }
    else
    {
      // Without animation the end state is applied directly: 1 for expanded drawers and 0 for
      // collapsed ones.
      if( expand != null )
      {
        for( DrawerElement drawerElement : expand )
        {
          DrawerElementImpl element = (DrawerElementImpl)drawerElement;
          element.setExpansionRatio( 1 );
        }
      }
      if( collapse != null )
      {
        for( DrawerElement drawerElement : collapse )
        {
          DrawerElementImpl element = (DrawerElementImpl)drawerElement;
          element.setExpansionRatio( 0 );
        }
      }
      invalidate();
      validate();
    }
  }

  // Called during a drag to compute changes in drawer ratios.
  protected final void insideDrag( final DrawerElementImpl drawer1,
                                   final DrawerElementImpl drawer2, int delta,
                                   final DrawerElementImpl drawerElement )
  {
    // Calculate the remaining size to resize the two drawers' ratios
    int height = getHeight();
    Insets insets = getInsets();
    List<DrawerElementImpl> drawers = getDrawers();
    int titlebarHeights = 0;

    for( DrawerElementImpl element : drawers )
    {
      int titlebarHeight = element.getTitlebarHeight();
      titlebarHeights += titlebarHeight;
    }
    int availableHeight = height - ( insets.top + insets.bottom );
    double allocatableHeight = availableHeight - titlebarHeights;

    double newRatio1 = calcNewRatio( allocatableHeight, drawer1, delta );
    double newRatio2 = calcNewRatio( allocatableHeight, drawer2, -delta );

    // A drawer that would shrink below one pixel is collapsed. Its current ratio is handed to the
    // other drawer, and its ratio from the press-time snapshot is restored if that was positive,
    // so it reopens at its earlier size.
    if( ( newRatio1 * allocatableHeight ) < 1.0 )
    {
      double smallRatio = drawer1.getRatio();
      newRatio2 += smallRatio;
      drawer1.setExpanded( false );
      int pos = drawers.indexOf( drawer1 );
      Double ratio = _drawerRatios.get( pos );
      if( ratio > 0.0 )
      {
        drawer1.setRatio( ratio );
      }
    }
    if( ( newRatio2 * allocatableHeight ) < 1.0 )
    {
      double smallRatio = drawer2.getRatio();
      newRatio1 += smallRatio;
      int pos = drawers.indexOf( drawer2 );
      Double ratio = _drawerRatios.get( pos );
      drawer2.setExpanded( false );
      if( ratio > 0.0 )
      {
        drawer2.setRatio( ratio );
      }
    }

    // The new ratios are applied, and both drawers kept expanded, only when neither drawer fell
    // below one pixel.
    if( ( newRatio1 * allocatableHeight ) >= 1.0 && ( newRatio2 * allocatableHeight ) >= 1.0 )
    {
      drawer1.setRatio( newRatio1 );
      drawer1.setExpanded( true );
      drawer2.setRatio( newRatio2 );
      drawer2.setExpanded( true );
    }

    invalidate();
    validate();
  }

  /**
   * Converts a pixel delta into a ratio change: 0.25 + 40/400 = 0.35.
   */
  private double calcNewRatio( double allocatableHeight, DrawerElementImpl drawerElement,
                               int delta )
  {
    double ret = drawerElement.getRatio() + ( (double)delta / allocatableHeight );
    return ret;
  }

  /**
   * The ratio snapshot is taken before the press is handled, so a later resize drag can restore a
   * drawer it collapses.
   */
  void mousePressed( final DrawerElementImpl drawerElement, final MouseEvent e )
  {
    // Keep a log of current drawer ratios
    List<DrawerElementImpl> drawers = getDrawers();
    int drawerCount = drawers.size();
    _drawerRatios = new ArrayList<Double>( drawerCount );
    for( int i = 0; i < drawerCount; i++ )
    {
      DrawerElementImpl drawerElement_i = drawers.get( i );
      double ratio = drawerElement_i.getRatio();
      _drawerRatios.add( ratio );
    }

    whenMousePressed( drawerElement, e );
  }

  void mouseDragged( final DrawerElementImpl drawerElement, final MouseEvent e )
  {
    whenMouseDragged( drawerElement, e );
  }

  /**
   * After the drag ends, any drawer left too small is collapsed and the snapshot is dropped.
   */
  void mouseReleased( final DrawerElementImpl drawerElement, final MouseEvent e )
  {
    whenMouseReleased( drawerElement, e );
    closeSmallDrawers();
    _drawerRatios = null;
  }

  /**
   * Collects every expanded drawer whose content is under the threshold, then collapses them all
   * in one animated toggle.
   */
  private void closeSmallDrawers()
  {
    ArrayList<DrawerElementImpl> collapse = new ArrayList<DrawerElementImpl>();
    List<DrawerElementImpl> drawers = getDrawers( true );
    for( DrawerElementImpl drawerElement : drawers )
    {
      int titlebarHeight = drawerElement.getTitlebarHeight();
      int height = drawerElement.getHeight();

      int componentHeight = height - titlebarHeight;
      if( componentHeight < COLLAPSE_SMALL_DRAWERS_THRESHOLD )
      {
        collapse.add( drawerElement );
      }
    }
    if( !collapse.isEmpty() )
    {
      toggle( null, collapse, true );
    }
  }

  /**
   * This method is called when the minimize button is pressed.
   * It removes that element from the drawer stack.
   *
   * @param drawerElement Element to be minimized
   */
  public void minimize( final DrawerElement drawerElement, boolean animate )
  {
    DrawerElementImpl expandDrawerElement = null;

    // When the drawer being minimized is expanded, the drawer just above it is chosen to be
    // expanded afterwards. For the first drawer the index stays 0.
    if( drawerElement.isExpanded() )
    {
      List<DrawerElementImpl> drawers = getDrawers();
      int thisPos = drawers.indexOf( drawerElement );
      expandDrawerElement = drawers.get( thisPos > 0 ? thisPos - 1 : thisPos );
    }

    if( animate )
    {
      final Rectangle sourceBounds = drawerElement.getBounds();
      final Rectangle destBounds = _bottomComponent.getBounds();

      PropertyChangeListener propertyChangeListener = new PropertyChangeListener()
        {
          public void propertyChange( final PropertyChangeEvent evt )
          {
            // r mixes the two rectangles: 0 gives the drawer's own bounds and 1 the tray icon's.
            // For example, x values 10 and 200 at r = 0.5 give 105.
            double r = (Double)evt.getNewValue();
            drawerElement.setBounds( (int)( sourceBounds.x +
                                            ( destBounds.x - sourceBounds.x ) * r ),
                                     (int)( sourceBounds.y +
                                            ( destBounds.y - sourceBounds.y ) * r ),
                                     (int)( sourceBounds.width +
                                            ( destBounds.width - sourceBounds.width ) * r ),
                                     (int)( sourceBounds.height +
                                            ( destBounds.height - sourceBounds.height ) * r ) );
            Graphics g = getGraphics();
            paint( g );
            g.dispose();
          }
        };
      Animator.animate( 30, 600, 10, 0.6, 0.14, propertyChangeListener );
    }

    // ...and remove it
    remove( drawerElement );
    // The entry is found through the model's index of this element and marked MINIMIZED, which
    // also drops it from getDrawers() results.
    getModel().getEntry( getModel().indexOf( drawerElement ) ).setState( DrawerModel.State.MINIMIZED );
    if( expandDrawerElement != null )
    {
      expand( expandDrawerElement );
    }

    whenVisibleDrawerCountChanges();
    invalidate();
    revalidate();
  }

  /**
   * Drawers can be minimized only while more than one is visible, so the last visible drawer
   * cannot be minimized.
   */
  private void whenVisibleDrawerCountChanges()
  {
    List<DrawerElementImpl> drawers = getDrawers();
    boolean minimizable = drawers.size() > 1;
    
    for( DrawerElementImpl drawerElement : drawers )
    {
      drawerElement.setMinimizable( minimizable );
    }
  }

  /**
   * A new tray is built on every click from the MINIMIZED entries in model order. It is shown only
   * when at least one exists.
   */
  private void whenTrayClicked()
  {
    DrawerModelImpl model = getModel();
    List<DrawerEntryImpl> entries = model.getEntries();
    MinimizedTray minimizedTray = new MinimizedTray( this );
    for( DrawerEntry entry : entries )
    {
      if( DrawerModel.State.MINIMIZED == entry.getState() )
      {
        minimizedTray.addEntry( (DrawerEntryImpl)entry );
      }
    }

    if( ! minimizedTray.isEmpty() )
    {
      minimizedTray.expand( this );
    }
  }

  /**
   * Restore click in tray.
   *
   * @param entry Entry to be restored
   */
  public void restore( final DrawerEntry entry, boolean animate )
  {
    // The restored drawer starts out collapsed and is laid out once, so the expand animation
    // starts from titlebar height.
    DrawerElement drawerElement = entry.getOrCreateComponent();
    add( drawerElement );
    entry.setState( DrawerModel.State.VISIBLE );
    drawerElement.setExpanded( false );
    validate();

    // Taken after the restored drawer was set collapsed, so this list holds only the other
    // expanded drawers.
    List<DrawerElementImpl> collapse = getDrawers( true );
    toggle( Collections.singletonList( drawerElement ), collapse, animate );
    whenVisibleDrawerCountChanges();
  }

  /**
   * Makes the entry visible with its current expansion flag; no other drawer is collapsed.
   */
  public void show( final DrawerEntry entry )
  {
    DrawerElementImpl drawerElement = (DrawerElementImpl)entry.getOrCreateComponent();
    add( drawerElement );
    entry.setState( DrawerModel.State.VISIBLE );
    whenVisibleDrawerCountChanges();
    invalidate();
    revalidate();
  }

  /**
   * Only entries that already have a component are changed. If the hidden drawer was the only
   * expanded one, the nearest drawer above it whose isVisible() is true is chosen to expand, and
   * if there is none, the nearest one below.
   */
  public void hide( final DrawerEntry entry )
  {
    DrawerElementImpl expandDrawerElement = null;
    DrawerElementImpl hiddenDrawerElement = (DrawerElementImpl)entry.getComponent();
    if( hiddenDrawerElement != null )
    {
      List<DrawerElementImpl> expandedDrawers = getDrawers( true );
      expandedDrawers.remove( hiddenDrawerElement );
      if( expandedDrawers.isEmpty() )
      {
        List<DrawerElementImpl> drawers = getDrawers();
        int index = drawers.indexOf( hiddenDrawerElement );
        for( int i = index - 1; expandDrawerElement == null && i >= 0; --i )
        {
          DrawerElementImpl element = drawers.get( i );
          if( element.isVisible() )
          {
            expandDrawerElement = element;
          }
        }
        for( int i = index + 1; expandDrawerElement == null && i < drawers.size(); ++i )
        {
          DrawerElementImpl element = drawers.get( i );
          if( element.isVisible() )
          {
            expandDrawerElement = element;
          }
        }
      }

      remove( hiddenDrawerElement );
      // The state changes to HIDDEN after removal, so the getDrawers() calls that follow no longer
      // include this drawer.
      entry.setState( DrawerModel.State.HIDDEN );

      if( expandDrawerElement != null )
      {
        expand( expandDrawerElement );
      }

      whenVisibleDrawerCountChanges();
      invalidate();
      revalidate();
    }
  }


  /**
   * Collapses every other expanded drawer. The drawer itself is expanded only if it was collapsed,
   * otherwise it is left as it is.
   */
  public void whenMaximize( final DrawerElementImpl drawerElement )
  {
    List<DrawerElementImpl> collapse = getDrawers( true );
    collapse.remove( drawerElement );
    List<DrawerElementImpl> expand = drawerElement.isExpanded() ?
                                     null :
                                     Collections.singletonList( drawerElement );
    toggle( expand, collapse, true );
  }

  /**
   * A null argument returns all visible drawers; TRUE or FALSE keeps only the expanded or only the
   * collapsed ones. The result is a new list that callers may change.
   */
  private List<DrawerElementImpl> getDrawers( Boolean expanded )
  {
    List<DrawerElementImpl> ret = new ArrayList<DrawerElementImpl>();
    List<DrawerElementImpl> drawers = getDrawers();
    for( DrawerElementImpl drawerElement : drawers )
    {
      if( expanded != null && drawerElement.isExpanded() != expanded )
      {
        continue;
      }
      ret.add( drawerElement );
    }
    return ret;
  }

  /**
   * Returns the visible drawer that contains the current focus owner, or null when focus is
   * outside every drawer.
   */
  private DrawerElementImpl getFocusedDrawerPos()
  {
    KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    Component focusOwner = focusManager.getFocusOwner();
    for( DrawerElementImpl drawerElement : getDrawers() )
    {
      if( SwingUtilities.isDescendingFrom( focusOwner, drawerElement ) )
      {
        return drawerElement;
      }
    }
    return null;
  }

  private void whenPrevPanel()
  {
    whenNextPrevPanel( -1 );
  }

  private void whenNextPanel()
  {
    whenNextPrevPanel( +1 );
  }

  /**
   * Wraps around at either end: with three drawers, focus in drawer 0 and direction -1, (0 - 1 +
   * 3) % 3 = 2 picks the last one. Nothing happens unless focus is inside a drawer.
   */
  private void whenNextPrevPanel( int direction )
  {
    DrawerElementImpl focusedDrawerElement = getFocusedDrawerPos();
    if( focusedDrawerElement != null )
    {
      List<DrawerElementImpl> drawers = getDrawers();
      int focusedDrawerPos = drawers.indexOf( focusedDrawerElement );
      int activateDrawerPos = ( focusedDrawerPos + direction + drawers.size() ) %
                              drawers.size();
      DrawerElementImpl activateDrawerElement = drawers.get( activateDrawerPos );

      // Max this one and activate it
      List<DrawerElementImpl> expandedDrawers = getDrawers( true );
      // The target is taken out of the collapse list so it is not both expanded and collapsed in
      // one toggle.
      expandedDrawers.remove( activateDrawerElement );
      toggle( Collections.singletonList( activateDrawerElement ), expandedDrawers, true );

      activateDrawerElement.getComponent().requestFocus();
    }
  }

  // ----------------------------- Dragging -----------------------------------

  // For dragging inside a drawer.
  // Set in mousePressed(), when dragging starts. Used to determine
  // size changes in mouse drags.
  private Point _relativeStartPoint;

  // Non-null while a drawer is being dragged.
  private DockableDragContext _dockableDragContext;
  /**
   * Created in initFields; passed to the dock station whenever a drag context is created.
   */
  private Listeners _listeners;


  /**
   * Looks up the dockable for a drawer through the owning window, which is the dockable placed in
   * the drag context.
   */
  private Dockable getDockable( final DrawerElementImpl drawerElement )
  {
    return _drawerDockableWindow.getDockable( drawerElement );
  }

  // Customize the drawer view's normal drag-source behavior.
  // 1) mousePressed
  //    Init the relative start point - the location of the click in the
  //    drawer.
  //    At this point, we don't create the _dockableDragContext yet; that
  //    happens once the user is really dragging this view.
  protected void whenMousePressed( final DrawerElementImpl drawerElement, final MouseEvent e )
  {
    // Stored in the drawer's own coordinates, so isDropReorder can compare it with later pointer
    // positions converted the same way.
    _relativeStartPoint = SwingUtilities.convertPoint( e.getComponent(), e.getPoint(), drawerElement );
  }

  // 2) mouseDragged():
  //    - If this is the first time through, create the _dockableDragContext.
  //    - Pass the current screen position on to the _dockableDragContext.
  protected void whenMouseDragged( final DrawerElementImpl drawerElement, final MouseEvent e )
  {
    // Drag events are ignored until a press has set the start point.
    if( _relativeStartPoint != null )
    {
      // Have we started taking drag events already ?
      Point ptScreen = e.getPoint(); // point object is allocated by getPoint()
      SwingUtilities.convertPointToScreen( ptScreen, e.getComponent() );
      if( _dockableDragContext == null )
      {
        // This is the first time through;
        // get the _dockableDragContext for this drag from the dockstation.
        DockStation dockStation = DockStation.getDockStation();
        // The context is created lazily on the first drag event, so a plain click never starts a
        // dock drag.
        _dockableDragContext = dockStation.createDockableDragContext( _listeners );
        Dockable dockable = getDockable( drawerElement );
        Dockable[] dockables = { dockable };
        _dockableDragContext.setDockables( dockables );
        _dockableDragContext.setStartPoint( ptScreen );
        Dimension drawerSize = drawerElement.getSize();
        // The drawer's current size is passed as both preferred sizes.
        _dockableDragContext.setPreferredSizes( drawerSize, drawerSize );
      }
      _dockableDragContext.mouseMoved( ptScreen, e.getModifiers() );
    }
  }

  // 3) mouseReleased():
  //    - If a drag was started, end it at the current screen position.
  protected void whenMouseReleased( final DrawerElementImpl drawerElement, final MouseEvent e )
  {
    if( _dockableDragContext != null )
    {
      Point ptScreen = e.getPoint(); // point object is allocated by getPoint()
      SwingUtilities.convertPointToScreen( ptScreen, e.getComponent() );
      _dockableDragContext.endDrag( ptScreen, e.getModifiers() );
      // Clearing the context means the next drag creates a new one.
      _dockableDragContext = null;
    }
  }

  /**
   * Called through Listeners when the dock station cancels the drag. It resets both pieces of drag
   * state so the next press starts fresh.
   */
  private void whenDragCanceled()
  {
    _relativeStartPoint = null;
    _dockableDragContext = null;
  }

  public boolean dragEnter( final DockableDragContext dockableDragContext, final Point ptScreen )
  {
    return dragOver( dockableDragContext, ptScreen );
  }

  public boolean dragOver( final DockableDragContext dockableDragContext,
                           final Point ptScreen )
  {
    return dragOrAccept( dockableDragContext, ptScreen, false );
  }

  public void dragExit( final DockableDragContext dockableDragContext )
  {
    // Leaving the panel closes any drop gap.
    removeDropFeedback();
  }

  public void acceptDrop( final DockableDragContext dockableDragContext, final Point ptScreen )
  {
    dragOrAccept( dockableDragContext, ptScreen, true );
  }

  /**
   * Only the first dragged dockable is used, and only when it is a DockableWindow already in this
   * model; anything else is refused. A drag that started in this panel and can resize neighbours
   * resizes them. Otherwise the pointer picks an insert position, and hovering shows a gap there
   * while accepting moves the entry in the model.
   */
  private boolean dragOrAccept( final DockableDragContext dockableDragContext,
                                final Point ptScreen, boolean accept )
  {
    boolean ret = false;
    // Only the first dragged dockable is considered
    Dockable[] dockables = dockableDragContext.getDockables();
    if( dockables[0] instanceof DockableWindow )
    {
      DockableWindow draggedDockable = (DockableWindow)dockables[0];
      DrawerModelImpl model = getModel();
      int index = model.indexOf( draggedDockable );

      if( index != -1 )
      {
        DrawerEntryImpl entry = model.getEntry( index );
        DrawerElementImpl draggedDrawerElement = entry.getOrCreateComponent();

        if( dockableDragContext == _dockableDragContext && isDropReorder( ptScreen, draggedDrawerElement ) )
        {
          // Drawers already resized in isDropReorder()
          removeDropFeedback();

          Dimension drawerSize = draggedDrawerElement.getSize();
          // Only drags that started in this panel reach this line; others go to the reorder path.
          dockableDragContext.setPreferredSizes( drawerSize, drawerSize );
          ret = true;
        }
        else
        {
          int dropInsertPosition = getDropInsertPosition( ptScreen );
          if( dropInsertPosition >= 0 )
          {
            List<DrawerElementImpl> drawers = getDrawers();
            int sourcePos = drawers.indexOf( draggedDrawerElement );
            // Moves that would leave the order unchanged give zero or less and only clear the gap.
            int visibleDistance = getVisibleDistance( sourcePos, dropInsertPosition );

            if( visibleDistance > 0 )
            {
              // On hover the gap is left as it is when it is already at this position. On accept
              // the entry is moved in either case.
              if( isDraggedOverFeedback( dropInsertPosition ) )
              {
                if( accept )
                {
                  dragAccept( entry, dropInsertPosition );
                }
              }
              else if( accept )
              {
                dragAccept( entry, dropInsertPosition );
              }
              else
              {
                addDropFeedback( dropInsertPosition );
              }
            }
            else
            {
              removeDropFeedback();
            }
            ret = true;
          }
        }
      }
    }
    return ret;
  }

  private boolean isDraggedOverFeedback( int dropInsertPosition )
  {
    System.out.println( "DockableDrawerPanel.isDraggedOverFeedback : " +
                        dropInsertPosition + " == " + _dropFeedbackPos );
    // True when the pointer's insert position equals the gap already shown.
    return dropInsertPosition == _dropFeedbackPos;
  }

  /**
   * Counts how far an insert position really moves a drawer. From 2 to 1: 2 - 1 = 1. From 2 to 3
   * (just after itself): 3 - 2 - 1 = 0. From 2 to 2: -1. Only positive results count as a move.
   */
  private int getVisibleDistance( int from, int to )
  {
    int ret;
    if( from > to )
    {
      ret = from - to;
    }
    else
    {
      ret = to - from - 1;
    }
    return ret;
  }

  /**
   * The reorder happens in the model only; this panel takes its order from the model in
   * getDrawers().
   */
  private void dragAccept( DrawerEntryImpl entry, int dropInsertPosition )
  {
    DrawerModelImpl model = getModel();
    model.move( entry, dropInsertPosition );
  }

  /**
   * The cast assumes the owning window's model is a DrawerModelImpl.
   */
  private DrawerModelImpl getModel()
  {
    return (DrawerModelImpl)_drawerDockableWindow.getModel();
  }

  // Called during the drag; resizes the adjacent drawers if the drawer is
  // being dragged inside this panel.
  private boolean isDropReorder( final Point ptScreen,
                                 final DrawerElementImpl drawerElement )
  {
    boolean ret = false;
    // Resizing is only possible while the pointer is inside this panel.
    if( containsScreenPoint( ptScreen ) )
    {
      Point pt = new Point( ptScreen );
      SwingUtilities.convertPointFromScreen( pt, drawerElement );

      // So now we have relative locations to the source, and the current
      // relative position.

      // Then we find out the display adjecent drawers to the source drawer.
      List<DrawerElementImpl> drawers = getDrawers();
      int pos = drawers.indexOf( drawerElement );

      DrawerElementImpl previous = null;
      DrawerElementImpl next = null;
      // Pointer movement since the press, in the dragged drawer's coordinates. Negative means
      // upward.
      int delta = pt.y - _relativeStartPoint.y;
      // Dragging up pairs the nearest expanded drawer above with the dragged drawer, so the one
      // above shrinks and the dragged one grows. Dragging down pairs the drawer just above with
      // the first expanded drawer from the dragged one downward.
      if( delta < 0 )
      {
        // Dragging upwards
        for( int i = pos - 1; previous == null && i >= 0; --i )
        {
          DrawerElementImpl drawerElement_i = drawers.get( i );
          if( drawerElement_i.isExpanded() )
          {
            previous = drawerElement_i;
          }
        }
        next = drawerElement;
      }
      else
      {
        // Dragging downwards
        if( pos > 0 )
        {
          previous = drawers.get( pos - 1 );
        }

        int modelSize = drawers.size();
        for( int i = pos; next == null && i < modelSize; ++i )
        {
          DrawerElementImpl drawerElement_i = drawers.get( i );
          if( drawerElement_i.isExpanded() )
          {
            next = drawerElement_i;
          }
        }
      }

      // If either neighbour is missing, no resize happens and false sends the caller down the
      // reorder path.
      if( previous != null && next != null )
      {
        insideDrag( previous, next, delta, drawerElement );
        ret = true;
      }
    }
    return ret;
  }

  /**
   * Converts the screen point to panel coordinates before testing containment.
   */
  private boolean containsScreenPoint( final Point ptScreen )
  {
    Point pt = new Point( ptScreen );
    SwingUtilities.convertPointFromScreen( pt, this );
    return contains( pt );
  }

  /**
   * Returns the insert index for the drawer under the pointer: its index in the upper half and the
   * next index in the lower half. Example: bounds y 100 and height 60 give i at y 120 and i + 1 at
   * y 140. A drawer without a component always gives i. A pointer over no drawer gives -1.
   */
  private int getDropInsertPosition( final Point ptScreen )
  {
    List<DrawerElementImpl> drawers = getDrawers();
    Rectangle bounds = new Rectangle();
    Point pt = new Point( ptScreen );
    SwingUtilities.convertPointFromScreen( pt, this );

    for( int i = 0; i < drawers.size(); ++i )
    {
      DrawerElementImpl element = drawers.get( i );
      element.getBounds( bounds );
      if( bounds.contains( pt ) )
      {
        Component component = element.getComponent();
        if( component != null )
        {
          if( pt.y < bounds.y + bounds.height / 2 )
          {
            return i;
          }
          return i + 1;
        }
        return i;
      }
    }

    return -1;
  }

  /**
   * Writes one "Drawer" child per visible drawer, in order. Expanded is written only when true, so
   * a missing flag reads back as collapsed.
   */
  protected void saveLayout( final StructuredPropertyAccess layout )
  {
    List<DrawerElementImpl> drawerElements = getDrawers();
    for( DrawerElementImpl drawerElement : drawerElements )
    {
      double ratio = drawerElement.getRatio();
      boolean expanded = drawerElement.isExpanded();

      DefaultStructuredPropertyAccess propertyAccess =
        new DefaultStructuredPropertyAccess( "Drawer" );

      propertyAccess.setProperty( "Ratio", Double.toString( ratio ) );
      if( expanded )
      {
        propertyAccess.setBooleanProperty( "Expanded", true );
      }

      layout.appendChild( propertyAccess );
    }
  }

  /**
   * Pairs saved children with the visible drawers by position; extra children or extra drawers are
   * ignored. A missing Ratio reads as "0", and a non-numeric one makes parseDouble throw
   * NumberFormatException.
   */
  protected void loadLayout( final StructuredPropertyAccess layout )
  {
    List<DrawerElementImpl> drawers = getDrawers();
    Iterator childNodes = layout.getChildNodes( "Drawer" );
    for( int i = 0; i < drawers.size() && childNodes.hasNext(); ++i )
    {
      DrawerElementImpl drawerElement = drawers.get( i );
      StructuredPropertyAccess propertyAccess = (StructuredPropertyAccess)childNodes.next();
      String property = propertyAccess.getProperty( "Ratio", "0" );
      double ratio = Double.parseDouble( property );
      boolean expanded = propertyAccess.getBooleanProperty( "Expanded", false );
      drawerElement.setRatio( ratio );
      drawerElement.setExpanded( expanded );
    }
  }

  /**
   * Receives drag-source callbacks from the dock station's drag context.
   */
  private class Listeners
    implements DockableDragSource
  {
    public void canceled()
    {
      DrawerPanelImpl.this.whenDragCanceled();
    }
  }

  /**
   * Keeps the panel's components in step with insertions and removals in the model.
   */
  private class Listener
    implements ListDataListener
  {
    public void intervalAdded( final ListDataEvent e )
    {
      int index0 = e.getIndex0();
      int index1 = e.getIndex1();
      DrawerModelImpl model = DrawerPanelImpl.this.getModel();
      // Index ranges are inclusive, so index0 2 and index1 4 handle three entries.
      for( int i = 0; i <= index1 - index0; ++i )
      {
        DrawerEntryImpl entry = model.getEntry( index0 + i );
        DrawerPanelImpl.this.addDrawerElement( entry, index0 + i );
      }
    }

    public void intervalRemoved( final ListDataEvent e )
    {
      int index0 = e.getIndex0();
      int index1 = e.getIndex1();
      DrawerModelImpl model = DrawerPanelImpl.this.getModel();
      // Each entry at the reported indices is looked up in the model and its element torn down.
      for( int i = 0; i <= index1 - index0; ++i )
      {
        DrawerEntryImpl drawerEntry = model.getEntry( index0 + i );
        DrawerPanelImpl.this.removeDrawerElement( drawerEntry );
      }
    }

    /**
     * Content-change events are not handled; any such event throws.
     */
    public void contentsChanged( final ListDataEvent e )
    {
      throw new IllegalStateException();
    }
  }

  // Height of the gap shown when a dockable entry is dragged over the drawerpanel.
  private static final int FEEDBACK_HEIGHT = 100;

  /**
   * The drop-down action gets an icon; the six window actions get only a label. The static flag
   * stops this from running again for later panels.
   */
  private static void createActions()
  {
    if( !_actionsCreated )
    {
      IdeAction.get( DrawerDockableWindow.DROP_DOWN_ACTION_ID,
                     null, "Menu", null, null, IdeIcons.getInstance(),
                     (short)28, null, true );
      IdeAction.get( DrawerDockableWindow.RESTORE_ACTION_ID, null, "Restore", null, null, null, null, true );
      IdeAction.get( DrawerDockableWindow.MOVE_ACTION_ID, null, "Move", null, null, null, null, true );
      IdeAction.get( DrawerDockableWindow.SIZE_ACTION_ID, null, "Size", null, null, null, null, true );
      IdeAction.get( DrawerDockableWindow.FLOAT_ACTION_ID, null, "Float", null, null, null, null, true );
      IdeAction.get( DrawerDockableWindow.MINIMIZE_ACTION_ID, null, "Minimize", null, null, null, null, true );
      IdeAction.get( DrawerDockableWindow.MAXIMIZE_ACTION_ID, null, "Maximize", null, null, null, null, true );

      _actionsCreated = true;
    }
  }

}
