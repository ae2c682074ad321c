/*
 * Slides one dockable's titled content out as an overlay panel beside a dock station shutter
 * margin, and hides it again when focus leaves, when the desktop background is clicked, or on
 * close, restore or float. showPanel swaps in a TitledPanelHolder and calls setOrientation to
 * place the handlebar and divider. It then sizes the bounds from the margin rectangle and a
 * remembered size per orientation, shows the panel and fires dockable events; hidePanel and
 * detachDockable undo these steps in reverse. The _allowDetachPanel flag keeps deactivation from
 * hiding the panel during a replace, a drag or a hide. When a system property turns animation on,
 * the shared PanelAnimator timer resizes the panel while a CardLayout shows a CapturePanel
 * snapshot in place of the live content.
 */
package oracle.ideimpl.docking.shutter;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

import oracle.ide.Ide;
import oracle.ide.IdeConstants;
import oracle.ide.controls.DragComponentEvent;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableEvent;
import oracle.ide.docking.DockableHolder;
import oracle.ide.docking.TitleChangeEvent;
import oracle.ide.docking.TitleChangeListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.util.GraphicsUtils;
import oracle.ide.util.IdeUtil;
import oracle.ide.view.View;
import oracle.ideimpl.controls.OneLineBorder;
import oracle.ideimpl.controls.dockLayout.DockLayoutUtil;
import oracle.ideimpl.docking.AbstractTitledPanel;
import oracle.ideimpl.docking.DividerControlledPanel;
import oracle.ideimpl.docking.DockStationImpl;
import oracle.ideimpl.docking.DockableCriteria;
import oracle.ideimpl.docking.DockablePath;
import oracle.ideimpl.docking.TitledPanel;
import oracle.ideimpl.docking.TitledPanelHolder;
import oracle.ideimpl.docking.controls.Divider;
import oracle.ideimpl.docking.controls.DividerEvent;
import oracle.ideimpl.docking.controls.DividerListener;
import oracle.ideimpl.editor.EditorManagerImpl;
import oracle.ideimpl.window.WindowingConstants;
import oracle.javatools.ui.border.ShadowBorder;

public final class ShutterPanel extends AbstractTitledPanel
  implements ComponentListener, DividerListener, TitleChangeListener
{
  /**
   * True once the divider has resized the panel since the last showPanel call, which resets it to
   * false.
   */
  public boolean isResizedByUser() {
    return resizedByUser;
  }
    
  /**
   * Boolean.getBoolean reads a system property, so animation stays off unless the property is set
   * to "true"; when it is off, showing and hiding only set the bounds and the visibility.
   */
  private final static boolean SHUTTER_PANEL_ANIMATION =
    Boolean.getBoolean("jdev.docking.shutter_animation");
  
  /**
   * Smallest extent the divider can shrink the panel to; dividerMoved also keeps this many pixels
   * free before the opposite shutter margin.
   */
  private final static int MIN_SIZE = 30;
  
  private View _lastActiveView;
  private TitledPanelHolder _holder;
  private Divider _divider;
  private OneLineBorder _dividerBorder;
  private ShutterPanelDragListener _tabDragListener;
  private boolean _allowDetachPanel = true;
  private DesktopBackgroundMouseListener _desktopBackgroundMouseListener;
  /**
   * Remembered extent in pixels for each orientation, indexed by the orientation value 0 to 3, so
   * each side keeps its own size between showings.
   */
  private int[] _sizes = {180,180,180,180};
  /**
   * Size of the docked TitledPanel given to showPanel for auto-expansion; dividerMoved never
   * shrinks the panel below it. Null when there is no docked panel.
   */
  private Dimension minimumSize;
  private boolean resizedByUser; 
  
  /**
   * -1 means no orientation yet, so the first setOrientation call always lays out the handlebar
   * and divider. Code that indexes _sizes with it needs an orientation first.
   */
  private int _orientation = -1;  

  //--------
  private static final String TITLED_PANEL_CARD = "titledPanel";
  private static final String CAPTURE_PANEL_CARD = "capturePanel";  
  /**
   * Two cards: the live titled content and a CapturePanel that shows a snapshot of it while
   * PanelAnimator changes the bounds.
   */
  private CardLayout _cardLayout = new CardLayout();
  private JPanel _titledPanel = new JPanel(new BorderLayout());
  private CapturePanel _capturePanel = new CapturePanel();
  
  ShutterPanel()
  {
    super();
    init();
  }

  protected TitledPanelHolder getSelectedHolder()
  {
    return getHolder();
  }


  void setFloatingSize(int orientation, int size)
  {
    _sizes[orientation] = size;
  }

  int getFloatingSize(int orientation)
  {
    return _sizes[orientation];
  }

  int getFloatingSize()
  {
    return getFloatingSize(getOrientation());
  }

  int getOrientation()
  {
    return _orientation;
  }


  private Dockable getDockable()
  {
    return getHolder().getDockable();
  }


  private void init()
  {
    // An outer empty margin and a shadow wrap the flat border; because the panel is not opaque,
    // paintComponent fills only the area inside these insets.
    Border border = BorderFactory.createCompoundBorder(
      BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(4,4,4,4),
        new ShadowBorder(10, 3, 3, 10, .5)),
      WindowingConstants.FLAT_COMPOUND_BORDER);
    setBorder(border);
    setOpaque(false);
    
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    setLayout(_cardLayout);

    // The titled card is added first, so CardLayout shows it until capture switches cards.
    add(_titledPanel, TITLED_PANEL_CARD);
    add(_capturePanel, CAPTURE_PANEL_CARD);
    
    // Starts hidden; the parent is still null here, so setVisible does not touch the desktop
    // background listener.
    setVisible(false);

    createTitle();
    createUIMap();

    _dividerBorder = new OneLineBorder(4, IdeConstants.COLOR_IDE_LINES);


    // The divider starts on EAST; setOrientation later moves it to the side that matches the
    // orientation and sets its border sides.
    _divider = new Divider(0, 4);
    _divider.setOpaque(false);

    _divider.setBorder(_dividerBorder);
    _divider.addDividerListener(this);
    _titledPanel.add(_divider, BorderLayout.EAST);
    setFocusCycleRoot(true);  // Restrict focus traversal within the Panel
  }


  /**
   * Fills only the content rectangle inside the insets with the background colour and leaves the
   * border area, including the shadow, unpainted.
   */
  @Override
  protected void paintComponent(Graphics g)
  {
    Insets insets = getInsets();
    Color background = getBackground();
    g.setColor(background);
    g.fillRect(insets.left, insets.top,
               getWidth() - insets.left - insets.right,
               getHeight() - insets.top - insets.bottom);
  }

  @Override
  public void setBorder(Border border)
  {
    super.setBorder(border);
  }



  protected void createTitle()
  {
    super.createTitle();
    // Marks the handlebar active once the title is built; PanelAnimator.start later sets this to
    // match raising or hiding.
    setActive(true);
  }


  public void setVisible( boolean aFlag )
  {
    // The listener is registered or removed only on a real change of visibility, so repeated calls
    // do not stack listeners on the desktop background.
    if( isVisible() != aFlag ) { 
        super.setVisible( aFlag );

        Container parent = getParent();
        if( parent != null ) {
            EditorManagerImpl editorManager =
              (EditorManagerImpl)EditorManager.getEditorManager();
            
            JComponent desktopBackground = editorManager.getDesktopBackground();
            // While the panel is visible, a click on the desktop background hides it through
            // whenDesktopBackgroundMouseClicked.
            if( aFlag ) {
                _desktopBackgroundMouseListener = new DesktopBackgroundMouseListener();
                desktopBackground.addMouseListener(_desktopBackgroundMouseListener);
            }
            else {
                desktopBackground.removeMouseListener(_desktopBackgroundMouseListener);
                _desktopBackgroundMouseListener = null;
            }
        }
    }
  }


  private void whenDesktopBackgroundMouseClicked()
  {
    // Hides with mode 4 and then lets IdeUtil pick a focus owner, since the click landed on the
    // background and not on a view.
    detachPanel();
    IdeUtil.tryToRestoreFocus(null);
  }


  void showPanel(TitledPanelHolder holder,
                 int orient,
                 int mode)
  {
    // Short form: fires the shown event, is not an auto-expansion and has no docked panel.
    showPanel(holder, orient, mode, true, false, null);
  }
  
  private TitledPanel dockedTitledPanel;

  void showPanel(TitledPanelHolder holder,
                 final int orient, 
                 int mode,
                 boolean fireDockableShownEvent,                 
                 boolean forAutoExpansion,
                 TitledPanel dockedTitledPanel)
  {
    // Each showing clears the user-resize state and the minimum size. A docked panel, when given,
    // supplies the minimum that dividerMoved enforces and is the fallback target for whenClose.
    this.resizedByUser = false;
    this.minimumSize = null;
    this.dockedTitledPanel = dockedTitledPanel;  // remember TitledPanel on which this auto-expansion happens
    if (dockedTitledPanel != null) {
      this.minimumSize = dockedTitledPanel.getSize();
    }
    DockableHolder previousHolder = getHolder();
    boolean isReplace = previousHolder != null;
    // Read before setOrientation changes _orientation.
    boolean isSameOrient = orient == _orientation;

    if( isReplace )
    {
      // Detach on deactivation is off during the swap, so focus changes cannot hide the panel
      // halfway through a replace; the last line turns it back on.
      listenFocus( false );
      _titledPanel.remove( previousHolder.getComponent() );
      DockStationImpl dockStation = DockStationImpl.getInstance();
      // getDockable still reads the previous holder, because setHolder runs later, so this event
      // reports the dockable being replaced.
      DockableEvent event = new DockableEvent( getDockable(),
                                               1,
                                               mode );
      dockStation.fireDockableEvent( event );
    }
    else
    {
      // Only a first showing records the view to refocus on hide; a replacement keeps the view
      // recorded earlier.
      _lastActiveView = Ide.getMainWindow().getLastActiveView();
    }

    setOrientation( orient );
    setHolder( holder );

    final ShutterMargin margin = getShutterMargin( orient );
    // The panel follows its margin: componentResized realigns the bounds when the margin is
    // resized, and detachDockable removes this listener.
    margin.addComponentListener( this );

    final Dockable newDockable = getDockable();
    if (fireDockableShownEvent) {
      // The hosted component is made visible before the event is fired for the new dockable.
      JComponent gui = newDockable.getHostedComponent();
      if( gui != null ) {
        gui.setVisible( true );
      }
      DockStationImpl dockStation = DockStationImpl.getInstance();
      DockableEvent event = new DockableEvent(newDockable, 0, mode);
      dockStation.fireDockableEvent( event );
    }

    final JComponent component = holder.getOrCreateComponent();
    _titledPanel.add( component, BorderLayout.CENTER );
    adjustTitle( newDockable );
    adjustButtons(newDockable);
    // The pin button is hidden for auto-expanded panels and shown otherwise.
    _buttonPin.setVisible( !forAutoExpansion );

    if( SHUTTER_PANEL_ANIMATION )
    {
      PanelAnimator.raisePanel(this);
    }
    else
    {
      // adapt size of panel, when triggered from Autoexpansion:
      if (forAutoExpansion) {
        // Auto-expansion can widen or heighten the panel to the docked panel's size or to the
        // dockable's own size; see rightWidth and rightHeight.
        adaptSize(dockedTitledPanel, newDockable);
      } else {
        adaptSize();
      }

      setVisible(true);
    }

    // Focus and afterAutoExpanding run later on the event thread, after the panel has been shown
    // and laid out. afterAutoExpanding runs only when no shown event was fired.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        GraphicsUtils.focusComponentOrChild(component, true);

        if (!fireDockableShownEvent) {
          newDockable.afterAutoExpanding();
        }
      }
    });

    // When the orientation is unchanged, setOrientation re-adds nothing, so the new component is
    // repainted explicitly.
    if( isReplace && isSameOrient )
    {
      component.repaint();
    }

    listenFocus( true );
  }


  public TitledPanelHolder getHolder()
  {
    return _holder;
  }


  /**
   * Moves the title listener from the old dockable to the new one, so titleChange reacts only to
   * the dockable currently shown.
   */
  private void setHolder( TitledPanelHolder dockableHolder )
  {
    if( getHolder() != null )
    {
      Dockable dockable = getHolder().getDockable();
      dockable.removeTitleChangeListener( this );
    }


    _holder = dockableHolder;

    if( getHolder() != null )
    {
      Dockable dockable = getHolder().getDockable();
      dockable.addTitleChangeListener( this );
    }
  }


  private void listenFocus( boolean bListen )
  {
    // The flag only gates containerActivated; no focus listener is added or removed here.
    _allowDetachPanel = bListen;
  }


  void hidePanel(int mode)
  {
    hidePanel(mode, true);
  }

  void hidePanel(int mode, boolean fireDockableHiddenEvent)
  {
    DockableHolder holder = getHolder();

    if( holder != null )
    {
      // Read before detaching, because detachDockable clears the holder.
      Dockable detachedDockable = holder.getDockable();
      detachDockable( mode );

      // Needs a parent; validating lays out the area the panel covered.
      getParent().validate();

      if (fireDockableHiddenEvent) {
        DockStationImpl dockStation = DockStationImpl.getInstance();
        DockableEvent event = new DockableEvent( detachedDockable,
                                                 1,
                                                 mode );
        dockStation.fireDockableEvent( event );
      }
    }
  }


  private void detachDockable(int mode)
  {
    // Turned off first, so a deactivation that arrives while the panel hides does not call
    // detachPanel again.
    listenFocus( false );

    // Only mode 0 is animated. Other modes hide at once and stop any running animation, so its
    // timer can no longer resize or reshow the panel.
    if( SHUTTER_PANEL_ANIMATION && mode == 0 )
    {
      PanelAnimator.hidePanel(this);
    }
    else
    {
      setVisible(false);
  
      if( SHUTTER_PANEL_ANIMATION )
      {
        PanelAnimator.cancel();
      }
    }
    
    // In the animated case, PanelAnimator.start usually takes a snapshot first, so removing the
    // live component does not change what the animation paints.
    Component c = getHolder().getComponent();
    if( c != null )
    {
      _titledPanel.remove( c );
    }

    setHolder( null );

    // _orientation still names the side that was shown, which matches the margin that showPanel
    // registered on.
    ShutterMargin margin = getShutterMargin( _orientation );
    margin.removeComponentListener( this );


    // Focus goes back to the view that was active before the panel first appeared; whenRestore
    // clears this field to skip that step.
    if( _lastActiveView != null )
    {
      GraphicsUtils.focusComponentOrChild( _lastActiveView.getGUI(), true );
      _lastActiveView = null;
    }
  }


  private static ShutterMargin getShutterMargin( int nOrient )
  {
    // Looks up the shutter margin of the dock station's divider-controlled panel for the given
    // orientation; the margin belongs to the dock station, not to this panel.
    DockStationImpl dockStation = DockStationImpl.getInstance();
    DividerControlledPanel dividerControlledPanel = dockStation.getDividerControlledPanel( nOrient );
    ShutterMargin shutterMargin = dividerControlledPanel.getShutterMargin();
    return shutterMargin;
  }

  private void setOrientation( int orientation )
  {
    if( _orientation != orientation )
    {
      _orientation = orientation;

      int handleBarOrient; // orientation of the Handlebar - is always opposite
      // to the Dividerbar's
      Object handleBarPos;
      int dividerOrient;
      Object dividerPos;
      int dividerBorderSides;

      // Orientations 0 and 1 put the handlebar at NORTH with the divider on EAST or WEST; 2 and 3
      // put it at WEST with the divider on SOUTH or NORTH. Any other value takes the layout of 3.
      switch( orientation )
      {
        case 0:

          handleBarOrient = 0;
          handleBarPos = BorderLayout.NORTH;
          dividerOrient  = 1;
          dividerPos = BorderLayout.EAST;
          dividerBorderSides = 4;
          break;

        case 1:

          handleBarOrient = 0;
          handleBarPos = BorderLayout.NORTH;
          dividerOrient  = 1;
          dividerPos = BorderLayout.WEST;
          dividerBorderSides = 8;
          break;

        case 2:

          handleBarOrient = 1;
          handleBarPos = BorderLayout.WEST;  // => left
          dividerOrient  = 0;
          dividerPos = BorderLayout.SOUTH;
          dividerBorderSides = 1;
          break;

        case 3:  // the default case

        default:

          handleBarOrient = 1;
          handleBarPos = BorderLayout.WEST;   // => left
          dividerOrient  = 0;
          dividerPos = BorderLayout.NORTH;
          dividerBorderSides = 2;
          break;
      }

      // Container.add first removes a component from its current parent, so re-adding the
      // handlebar and divider moves them to their new BorderLayout slots.
      _titledPanel.add( _handlebar, handleBarPos );
      _handlebar.setOrientation( handleBarOrient );

      OneLineBorder border = (OneLineBorder)_handlebar.getBorder();
      // The handlebar border sides depend only on the handlebar orientation.
      final int sides = ( handleBarOrient == 1 ) ? 8 : 2;    
      border.setSides( sides );   

      _titledPanel.add( _divider, dividerPos );
      _divider.setOrientation( dividerOrient );
      _dividerBorder.setSides(dividerBorderSides);

    }
  }


  private void adaptSize()
  {
    adaptSize(null, null);
  }

  /**
   * Places the panel against the outer edge of its shutter margin, using the remembered size along
   * the open axis and the margin's extent along the other. Example: a margin at x=0 with width 10,
   * orientation 0 and size 180 gives x=10, width 180; for orientation 1, a margin at x=800 gives
   * x=620, width 180.
   */
  private void adaptSize(TitledPanel dockedTitledPanel, Dockable dockable)
  {
    int mySize = _sizes[_orientation];
    ShutterMargin shutterMargin = getShutterMargin( _orientation );
    Rectangle marginBounds = shutterMargin.getBounds();
    // The margin bounds are in its own parent's coordinates; converting them to this panel's
    // parent lets setBounds use them directly.
    Rectangle myBounds = SwingUtilities.convertRectangle(
      shutterMargin.getParent(), marginBounds, getParent() );

    switch( _orientation )
    {
      case 0:
        // when auto-expanding, use at least the width of the docked TitledPanel
        if (dockable != null) {
          // The widened size is used only for these bounds; _sizes is not updated.
          mySize = rightWidth(mySize, dockedTitledPanel, dockable);
        }
        setBounds(myBounds.x + myBounds.width,
                  myBounds.y, mySize, myBounds.height);
        break;

      case 1:
        // when auto-expanding, use at least the width of the docked TitledPanel
        if (dockable != null) {
          mySize = rightWidth(mySize, dockedTitledPanel, dockable);
        }

        setBounds(myBounds.x - mySize,
                  myBounds.y, mySize, myBounds.height);
        break;

      case 2:
        // when auto-expanding, use at least the height of the docked TitledPanel
        if (dockable != null) {
          mySize = rightHeight(mySize, dockedTitledPanel, dockable);
        }

        setBounds(myBounds.x, myBounds.y + myBounds.height,
                  myBounds.width, mySize);
        break;

      case 3:
        // when auto-expanding, use at least the height of the docked TitledPanel
        if (dockable != null) {
          mySize = rightHeight(mySize, dockedTitledPanel, dockable);
        }

        setBounds(myBounds.x, myBounds.y - mySize,
                  myBounds.width, mySize);
        break;
      // With any other orientation the bounds are left as they are, but validate still runs.
      default:
    }

    validate();
  }


  /**
   * Takes the larger of the dockable's width and the docked panel's width, falling back to the
   * remembered size when the dockable gives no size. Example: remembered 180, docked width 250 and
   * no dockable size give 250.
   */
  private int rightWidth(int current, TitledPanel dockedTitledPanel, Dockable dockable)
  {
    // get original dock panel size for the autoExpand panel (don't use the size of the shutter panel)
    int dockedTitledPanelWidth = dockedTitledPanel.getSize().width;

    Dimension forAutoExpansion = autoExpandSizeFromDockable(dockedTitledPanel, dockable);

    if(forAutoExpansion != null) {
      return Math.max(forAutoExpansion.width, dockedTitledPanelWidth);
    } else {
      return Math.max(current, dockedTitledPanelWidth);
    }
  }


  /**
   * Same rule on heights: a dockable size of 300x120 and a docked height of 200 give 200.
   */
  private int rightHeight(int current, TitledPanel dockedTitledPanel, Dockable dockable)
  {
    // get original dock panel size for the autoExpand panel (don't use the size of the shutter panel)
    int dockedTitledPanelHeight = dockedTitledPanel.getSize().height;

    Dimension forAutoExpansion = autoExpandSizeFromDockable(dockedTitledPanel, dockable);

    if(forAutoExpansion != null) {
      return Math.max(forAutoExpansion.height, dockedTitledPanelHeight);
    } else {
      return Math.max(current, dockedTitledPanelHeight);
    }
  }


  /**
   * May return null when the dockable defines neither a preferred nor a computed size; the callers
   * then use the remembered size.
   */
  private Dimension autoExpandSizeFromDockable(TitledPanel dockedTitledPanel, Dockable dockable)
  {
    // 1. always use Dockable's preferred size, when defined:
    Dimension forAutoExpansion = dockable.getAutoExpansionPreferredSize(_orientation);
    if (forAutoExpansion != null) {
      return forAutoExpansion;
    }

    // 2. otherwise ask Dockable, how size should be calculated:
    return dockable.getAutoExpansionSize(_orientation, dockedTitledPanel);
  }

  //---------------------------------------------------------------------------
  // Item that differ from default action
  //---------------------------------------------------------------------------


  protected boolean isMinimized()
  {
    // Fixed answers for the base class: always minimized and minimizable, never maximized,
    // floating, movable or sizable.
    return true;
  }



  protected boolean isMinimizable()
  {
    return true;
  }


  protected boolean isMaximized()
  {
    return false;
  }


  protected boolean isMaximizable()
  {
    return false;
  }


  protected boolean isFloating()
  {
    return false;
  }


  protected boolean canMove()
  {
    return false;
  }


  protected boolean canSize()
  {
    return false;
  }


  protected JPopupMenu getTitleContextMenu()
  {
    // The system menu is built for the single holder currently shown.
    DockableHolder holder = getHolder();
    return createSystemMenu( holder );
  }



  /**
   * Nothing to do, since isMinimized already reports true.
   */
  protected void whenMinimize( int mode )
  {
  }


  protected void whenMaximize( int mode )
  {
  }


  /**
   * Finds the docked TitledPanel holding the selected holder. Only when it is found does this hide
   * the panel and restore that docked panel; otherwise nothing happens.
   */
  protected void whenRestore( int mode, DockableHolder selectedHolder )
  {
    DockStationImpl dockStation = DockStationImpl.getInstance();
    DockablePath path = new DockablePath();
    if( dockStation.getDockablePath( path, 
                                     new DockableCriteria( selectedHolder ))) {
      TitledPanel titledPanel = path.getTitledPanel();
      _lastActiveView = null;  // Don't make previous view active if raised
      hidePanel( mode );
      titledPanel.restore( mode );
    }
  }


  protected void whenSystemMenuClose( TitledPanelHolder selectedHolder )
  {
    // A system-menu close passes the fixed mode 20.
    whenClose( 20, selectedHolder );
  }


  protected void whenClose( int mode )
  {
    whenClose( mode, getHolder() );
  }


  /**
   * The event context is pushed for the whole close and popped in finally, so it stays balanced
   * even if closing throws. If the dock station no longer finds the holder, the docked panel from
   * auto-expansion is used; with neither, nothing is closed.
   */
  private void whenClose( int mode, TitledPanelHolder holder )
  {
    DockStationImpl dockStation = DockStationImpl.getInstance();
    dockStation.addDockableEventContext( mode );

    try {
      DockablePath path = new DockablePath();
      if (dockStation.getDockablePath(path,
                                      new DockableCriteria(holder))) {
        close( mode, holder, path.getTitledPanel());
      } else if ((dockedTitledPanel != null)) {
        // auto-expanded TitledPanel to access it
        close( mode, holder, dockedTitledPanel);
      }
    } finally {
      dockStation.removeDockableEventContext( mode );
    }
  }


  /**
   * Order matters: hide first with mode 0 (the animated mode when animation is on), then let the
   * titled panel close the client, then dispose the holder component, then restore focus.
   */
  private void close( int mode, TitledPanelHolder holder, TitledPanel titledPanel)
  {
    // hide the panel before closing the client
    hidePanel( 0 );
    titledPanel.closeClient(holder, mode);
    holder.disposeComponent();
    
    IdeUtil.tryToRestoreFocus(null);
  }


  protected void titleMousePressed(MouseEvent e)
  {
    if( e.isPopupTrigger() )
    {
      showTitleContextMenu(e);
    }
    else
    {
      // Start point for the drag-threshold test in titleMouseDragged.
      _ptStart.setLocation(e.getPoint());
    }
  }

  protected void titleMouseDragged(MouseEvent e)
  {
    // Drag points are converted to screen coordinates relative to the client component, which
    // needs a current holder.
    JComponent c = getHolder().getComponent();
    // A drag begins once the squared distance from the press point reaches DRAGSTART while the
    // left button is down; detach on deactivation is suspended for the drag.
    if( !_bDraging && SwingUtilities.isLeftMouseButton(e) &&
        _ptStart.distanceSq(e.getPoint()) >= DRAGSTART )
    {
      _bDraging = true;
      listenFocus( false );
      _tabDragListener = new ShutterPanelDragListener(getHolder());

      Point pt = e.getPoint();
      SwingUtilities.convertPointToScreen(pt, c);
      _tabDragListener.start(
        new DragComponentEvent(c, pt,
                               1,
                               e.getModifiers()));
    }

    // The event that starts a drag also produces the first move, so the listener gets start and
    // then move for the same point.
    if( _bDraging )
    {
      Point pt = e.getPoint();
      SwingUtilities.convertPointToScreen(pt, c);
      _tabDragListener.move(
        new DragComponentEvent(c, pt,
                               2,
                               e.getModifiers()));
    }
  }

  protected void titleMouseReleased(MouseEvent e)
  {
    if( _bDraging )
    {
      Point pt = e.getPoint();

      JComponent jcClientComponent = getHolder().getComponent();

      SwingUtilities.convertPointToScreen(pt, jcClientComponent);

      _tabDragListener.end(
        new DragComponentEvent(jcClientComponent, pt,
                               3,
                               e.getModifiers()));

      _bDraging = false;
      _tabDragListener = null;

      // The drag may leave this panel without a holder; detach on deactivation comes back only
      // when a holder remains.
      if( getHolder() != null )
      {
        listenFocus( true );
      }
    }
    else if( e.isPopupTrigger() )
    {
      // The popup trigger is checked on both press and release, because platforms differ in which
      // event carries it.
      showTitleContextMenu(e);
    }

  }

  protected void systemMenuSizeDocked()
  {
    // nothing
  }


  protected void whenSystemMenuFloat(DockableHolder selectedHolder)
  {
    // Restores with mode 4 first, so the holder sits in a docked TitledPanel again; the path is
    // then looked up anew and that panel floated with the point (10,10).
    whenRestore(4, selectedHolder);
    DockStationImpl dockStation = DockStationImpl.getInstance();
    DockablePath path = new DockablePath();
    if( dockStation.getDockablePath(path,
                                    new DockableCriteria(selectedHolder))) {
      TitledPanel titledPanel = path.getTitledPanel();
      dockStation.floatPanel(titledPanel, new Point(10,10));
    }
  }

  //---------------------------------------------------------------------------
  // ComponentListener
  //---------------------------------------------------------------------------

  public void componentResized(ComponentEvent e)
  {
    // Fires for the shutter margin registered in showPanel and realigns the panel to the margin's
    // new bounds.
    adaptSize();
  }


  public void componentMoved(ComponentEvent e)
  {
  }


  public void componentShown(ComponentEvent e)
  {
  }


  public void componentHidden(ComponentEvent e)
  {
  }


  @Override
  public void containerActivated(boolean isActive)
  {
    super.containerActivated(isActive);

    // Losing activation hides the panel, unless a replace, a drag or a hide has turned the flag
    // off.
    if( !isActive && _allowDetachPanel )
    {
      detachPanel();
    }
  }


  private void detachPanel()
  {
    DockStationImpl dockStation = DockStationImpl.getInstance();
    // Same balanced push and pop of the event context as whenClose, here with mode 4.
    dockStation.addDockableEventContext(4);
    try
    {
      hidePanel( 4 );
    }
    finally
    {
      dockStation.removeDockableEventContext(4);
    }
  }

  //---------------------------------------------------------------------------
  // Client access
  //---------------------------------------------------------------------------

  public int getClientCount()
  {
    // This panel holds at most one client.
    return getHolder() == null ? 0 : 1;
  }


  public Dockable getClient( int i )
  {
    // Ignores the index and returns the single client; it needs a holder.
    return getHolder().getDockable();
  }


  public boolean isClientAccessible( Dockable dockable )
  {
    return getHolder() != null && getHolder().getDockable() == dockable;
  }


  public boolean isClientAccessible(DockableHolder holder)
  {
    // Compares by identity.
    return getHolder() != null && getHolder() == holder;
  }


  //---------------------------------------------------------------------------
  // DividerListener
  //---------------------------------------------------------------------------

  // In order to "stretch" the shutter panel, the delta has to be
  // inverted for panels that are not before the editor area.
  public void dividerMoved(DividerEvent e)
  {

    // The new size is the old size plus the divider delta, clamped below by MIN_SIZE and
    // minimumSize and above by the free space between the two opposite margins minus MIN_SIZE.
    int minLimit = MIN_SIZE;
    int delta = e.getDelta();

    Container parent = getParent();

    boolean horizontal = DockLayoutUtil.isHorz(_orientation);
    int maxLimit;
    if( horizontal )
    {
      ShutterMargin westMargin = getShutterMargin( 0 );
      Rectangle westBounds = SwingUtilities.convertRectangle(westMargin.getParent(),
                                                             westMargin.getBounds(),
                                                             parent);
      int west = westBounds.x + westBounds.width;

      ShutterMargin eastMargin = getShutterMargin( 1 );
      Point eastOrigin = SwingUtilities.convertPoint(eastMargin.getParent(),
                                                     eastMargin.getLocation(),
                                                     parent);
      // maxLimit, is the size limit for this dockWindow
      maxLimit = ((eastOrigin.x - west) - MIN_SIZE);
    }
    else
    {
      ShutterMargin northMargin = getShutterMargin( 2 );
      Rectangle northBounds = SwingUtilities.convertRectangle(northMargin.getParent(),
                                                              northMargin.getBounds(),
                                                              parent);
      int north = northBounds.y + northBounds.height;

      ShutterMargin southMargin = getShutterMargin( 3 );
      Point southOrigin = SwingUtilities.convertPoint(southMargin.getParent(),
                                                      southMargin.getLocation(),
                                                      parent);
      maxLimit = ((southOrigin.y - north) - MIN_SIZE);
    }

    if( !DockLayoutUtil.isBefore( _orientation ))
      delta = -delta;

    // Example: size 180 and delta +20 on a side where isBefore is false gives -20 and 160; a
    // minimumSize width of 200 lifts this to 200; margins ending at 10 and starting at 610 give
    // maxLimit 570, so 200 is stored. The upper limit is applied last, so it wins when space is
    // short.
    int min = Math.max( _sizes[_orientation] + delta, minLimit );


    if (minimumSize != null) {
      if (horizontal) {
        min = Math.max( min, minimumSize.width);
      }
      else {
        min = Math.max( min, minimumSize.height);
      }
    }

    // never allow AutoPanel to take more space than possible
    _sizes[_orientation] = Math.min( min, maxLimit );

    // The size is stored before adaptSize reads it from _sizes.
    resizedByUser = true;
    adaptSize();
  }


  //---------------------------------------------------------------------------
  // TitleChangeListener
  //---------------------------------------------------------------------------

  public void titleChange(TitleChangeEvent e)
  {
    // Needs a holder; setHolder registers this listener only while one is set.
    Dockable dockable = getHolder().getDockable();
    adjustTitle(dockable);
  }

  //---------------------------------------------------------------------------
  // Support for animated Panel display
  //---------------------------------------------------------------------------

  void capture()
  {
    // Raise the ShutterPanel, so the orientation can be calculated.
    // The ShutterPanel is an overlay panel at this point, and doesn't change
    // the layout of the main IDE window.
    setVisible( true );
    adaptSize();

    // The live card is shown while painting, so the snapshot comes from laid-out content; the
    // capture card then shows that image while PanelAnimator changes the bounds.
    _cardLayout.show(this, TITLED_PANEL_CARD);
    _capturePanel.capture(_titledPanel, getOrientation() );
    _cardLayout.show(this, CAPTURE_PANEL_CARD);
  }

  void uncapture()
  {
    // Returns to the live content and drops the snapshot image.
    _cardLayout.show(this, TITLED_PANEL_CARD);
    _capturePanel.uncapture();
  }

  int getCaptureOrientation()
  {
    // CapturePanel keeps its orientation after uncapture, so this reports the last captured
    // orientation.
    return _capturePanel.getOrientation();
  }

  void setActive(boolean isActive)
  {
    _handlebar.setActive(isActive);
  }


  //---------------------------------------------------------------------------
  // Inner classes
  //---------------------------------------------------------------------------

  class DesktopBackgroundMouseListener extends MouseAdapter
  {
    public void mouseClicked(MouseEvent e)
    {
      // Any click on the desktop background hides the panel.
      whenDesktopBackgroundMouseClicked();
    }
  } // DesktopBackgroundMouseListener


  /**
   * A single shared instance runs at most one animation at a time on a Swing Timer: raising grows
   * the panel from 0 to its floating size, and hiding shrinks it to 0, while the snapshot card is
   * shown.
   */
  private static final class PanelAnimator implements ActionListener
  {
    private final static PanelAnimator INSTANCE = new PanelAnimator();

    // Time delay before starting the animation of the ShutterPanel
    private final static int ANIMATE_DELAY_MSEC = 240;

    // Animation effects
    private final static int ANIMATE_RAISE_STEP_MSEC   = 16;
    /**
     * Pixels per timer period; each actual step scales with the time that really passed.
     */
    private final static int ANIMATE_RAISE_STEP_PIXELS = 6;
    private final static int ANIMATE_HIDE_STEP_MSEC    = 16;
    private final static int ANIMATE_HIDE_STEP_PIXELS  = 8;

    /**
     * Compared by identity in start.
     */
    private static final Object RAISE_ACTION = "raise";
    private static final Object HIDE_ACTION = "hide";



    private Timer        _timer;
    private long         _curTime;

    private ShutterPanel _panel;
    private boolean      _isRaising;


    static void raisePanel(ShutterPanel panel) {
      INSTANCE.start(panel, RAISE_ACTION);
    }

    static void hidePanel(ShutterPanel panel) {
      INSTANCE.start(panel, HIDE_ACTION);
    }

    static void cancel() {
      INSTANCE.done();
    }


    /**
     * Step = elapsed * pixels / delay. For a raise with delay 16, the first tick comes after the
     * 240 ms initial delay: 240*6/16 = 90 pixels; later ticks near 16 ms give about 6. It ends at
     * the floating size or at 0, sets the final visibility and uncaptures.
     */
    public final void actionPerformed(ActionEvent e)
    {
      // Read on each tick, so a divider change during the animation moves the target.
      int mySize = _panel.getFloatingSize();
      long when = e.getWhen();
      long elapsed = when - _curTime;
      int pixels = (_isRaising ? ANIMATE_RAISE_STEP_PIXELS :
                                 ANIMATE_HIDE_STEP_PIXELS);
      int delta = (int) (elapsed * pixels / _timer.getDelay());

      adjustPanelSize( (_isRaising ? delta : -delta) );
      _panel.validate();
      _curTime = when;

      int newSize = getPanelSize();
      if( _isRaising ? (newSize >= mySize) : newSize <= 0)
      {
        _panel.setVisible(_isRaising);
        done();
      }
    }



    private void start( ShutterPanel panel, Object action )
    {
      boolean isRaising = action == RAISE_ACTION;
      if( _timer != null )
      {
        // When both the running and the requested animation are hides, the request is ignored.
        if( (isRaising || _isRaising) == false)
        {
          // Immediate hide not supported.
          return;
        }

        _timer.stop();
        _timer = null;

        // Size and capture orientation come from the panel still animating, before _panel is
        // replaced.
        int oldSize = getPanelSize();
        int captureOrientation = _panel.getCaptureOrientation();

        _panel = panel;
        _panel.setActive(isRaising);
        // capture resets the bounds to full size through adaptSize, so the size is cut back below.
        _panel.capture();

        // Same orientation: a delta of old size minus floating size keeps the panel at its old
        // size, e.g. floating 180 and old 70 give -110.
        if( _panel.getOrientation() == captureOrientation )
        {
          // Keep animating in the same direction, but now use a different
          // capture.
          adjustPanelSize( -panel.getFloatingSize() + oldSize);
        }
        else
        {
          // Different orientation: a raise restarts from 0 and a hide starts from full size.
          adjustPanelSize( isRaising ? -panel.getFloatingSize() : 0);
        }
      }
      else
      {
        // The orientation is compared with the last captured one, which CapturePanel keeps after
        // uncapture.
        if( isRaising &&
            panel.isVisible() &&
            (panel.getOrientation() == panel.getCaptureOrientation()))
        {
          // Raising animation is not necessary.
          // Just make sure ShutterPanel is displayed properly.
          panel.adaptSize();
          return;
        }

        _panel = panel;
        _panel.setActive(isRaising);
        _panel.capture();
        if( isRaising )
        {
          // A raise starts from zero extent; a hide starts from the full bounds that capture set.
          adjustPanelSize(-_panel.getFloatingSize());
        }
      }

      _isRaising = isRaising;

      // Measured from here, the first tick's elapsed time includes the initial delay.
      _curTime = System.currentTimeMillis();

      // At this time, the Panel is displaying its final bounds according to
      // layout.  All we have to do is shave off the proper pixels.
      _timer = new Timer(_isRaising ? ANIMATE_RAISE_STEP_MSEC :
                                      ANIMATE_HIDE_STEP_MSEC, this);
      _timer.setInitialDelay(ANIMATE_DELAY_MSEC);
      _timer.start();
    }


    private void done()
    {
      // Can be called while idle, since each part checks for null; afterwards the next start takes
      // the no-timer path.
      if( _timer != null )
      {
        _timer.stop();
        _timer = null;
      }

      if( _panel != null )
      {
        _panel.uncapture();
        _panel = null;
      }

      _curTime = 0;
      _isRaising = false;
    }


    private int getPanelSize()
    {
      // Width for orientations 0 and 1, height for 2 and 3, and 0 for any other value.
      switch( _panel.getOrientation() )
      {
        case 0:
        case 1:
          return _panel.getWidth();

        case 2:
        case 3:
          return _panel.getHeight();
      }

      return 0;
    }



    /**
     * Changes the extent by delta, clamped to the range 0 to the floating size. Orientations 0 and
     * 2 keep x or y; 1 and 3 move the near edge so the far edge stays fixed.
     */
    private void adjustPanelSize(int delta)
    {
      int x      = _panel.getX();
      int y      = _panel.getY();
      int width  = _panel.getWidth();
      int height = _panel.getHeight();

      int mySize = _panel.getFloatingSize();
      int newWidth = Math.min( Math.max( width + delta, 0), mySize );
      int newHeight = Math.min( Math.max( height + delta, 0), mySize );

      switch( _panel.getOrientation() )
      {
        case 0:
          _panel.setBounds(x, y, newWidth, height);
          break;

        case 1:
          // Example: x=620, width 180 and floating 180 with delta -180 give width 0 and x=max(620,
          // 800)=800; a later +12 gives width 12 and x=max(620, 788)=788.
          _panel.setBounds(Math.max(x + (width - mySize), x - delta),
                          y, newWidth, height);
          break;

        case 2:
          _panel.setBounds(x, y, width, newHeight);
          break;

        case 3:
          _panel.setBounds(x, Math.max(y + (height - mySize), y - delta),
                          width, newHeight);
          break;
      }
    }
  } // PanelAnimator


  //--------

  private static final class CapturePanel extends JPanel
  {
    BufferedImage _image;
    /**
     * Orientation of the last capture; uncapture does not clear it.
     */
    int _orientation;
    boolean _isTrailing;
    
    CapturePanel()
    {
      // Null layout: there are no children to lay out, only the painted image.
      super(null);
    }
    
    void capture( Component c, int orientation)
    {
      _image = captureComponentImage(c);
      _orientation = orientation;
      // _isTrailing is updated only when an image was taken.
      if( _image != null )
      {
        _isTrailing = (_orientation == 0) ||
                      (_orientation == 2);
      }
    }
    
    void uncapture()
    {
      _image = null;
      _isTrailing = false;
    }
    
    int getOrientation()
    {
      return _orientation;
    }
 
    protected void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      
      if( _image != null )
      {
        int x, y;
        // For orientations 0 and 2 the image's right and bottom edges line up with the panel's, so
        // a narrower panel shows the image's far end; otherwise the image starts at the origin.
        x = _isTrailing ? (getWidth() - _image.getWidth()) : 0;
        y = _isTrailing ? (getHeight() - _image.getHeight()) : 0;
        g.drawImage(_image, x, y, null);
      }
    }
    
    /**
     * A component with zero width or height gives null, and the panel then paints only its
     * background. paintAll draws the component and its children into an offscreen ARGB image.
     */
    private BufferedImage captureComponentImage(Component c)
    {
      final int width = c.getWidth();
      final int height = c.getHeight();
      if( (width == 0) || (height == 0) ) return null;
      
      BufferedImage image = new BufferedImage(width, height,
                                              BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = image.createGraphics();
      c.paintAll(g2);
      
      g2.dispose();
      return image;
    }
  }
} // ShutterPanel
