/*
 * Wraps a CustomTab in a viewport, with left and right arrow buttons placed to its right, so a row
 * of pages wider than the panel can still be reached. The panel listens to the tab's list-data and
 * selection events. Each change recomputes whether an enabled page lies on either side of the
 * selection, and enables the buttons to match. A button press selects the nearest enabled page in
 * that direction. A selection change shifts the viewport horizontally until the selected page's
 * bounds are inside the visible area. Layout hides both buttons whenever the tab's preferred width
 * fits within the panel.
 */
package oracle.ideimpl.controls;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.ide.controls.ArrowIcon;
import oracle.ide.controls.customtab.AutoRepeatButtonModel;
import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.controls.customtab.CustomTabPage;
import oracle.ide.controls.customtab.DefaultCustomTabPage;

public class ScrollableCustomTab extends JPanel
  implements ActionListener, ListDataListener, ListSelectionListener
{
  
  /**
   * Size passed to each ArrowIcon; the square button size is derived from the icon it produces.
   */
  private static final int SCROLL_ARROW_SIZE                      = 4;

  //---------------------------------------------------------------------------
  // Instance variables
  //---------------------------------------------------------------------------

  private final JViewport       _viewport;
  private final CustomTab       _customTab;

  private final JButton         _scrollLeftButton;
  private final JButton         _scrollRightButton;


  public ScrollableCustomTab( 
        int position )
  {
    // The viewport sits in column 0 with weight 1, so it takes all spare space. The buttons sit in
    // columns 1 and 2 with weight 0 and no fill, so they keep their fixed square size.
    super( new GridBagLayout() );

    // This is the custom tab that the user interacts with. It gets placed
    // in the viewport
    _customTab = new CustomTab( position );
    // These registrations drive everything else: data changes and selection changes both end in
    // updateButtons, and selection changes also scroll the viewport.
    _customTab.addListDataListener( this );
    _customTab.addSelectionListener( this );

    _viewport = new JViewport();
    _viewport.setView( _customTab );

    // Setup scroll buttons
    _scrollLeftButton = new JButton();
    initScrollButton( _scrollLeftButton, "Left", SwingConstants.WEST );
 
 
    // Setup scroll buttons
    _scrollRightButton = new JButton();
    initScrollButton( _scrollRightButton, "Right", SwingConstants.EAST );
 
    Insets insets = new Insets( 0, 0, 0, 0 );

    add( _viewport, new GridBagConstraints( 0, 0, 1, 1, 1, 1,
                                            GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.BOTH,
                                            insets, 0, 0 ) );

    add( _scrollLeftButton, new GridBagConstraints( 1, 0, 1, 1, 0, 0,
                                                    GridBagConstraints.NORTH,
                                                    GridBagConstraints.NONE,
                                                    insets, 0, 0 ) );
   add( _scrollRightButton, new GridBagConstraints( 2, 0, 1, 1, 0, 0,
                                                    GridBagConstraints.NORTH,
                                                    GridBagConstraints.NONE,
                                                    insets, 0, 0 ) );
 }



  private void initScrollButton( AbstractButton button, String toolTip,int arrowDir)
  {

    // Both buttons send their actions to actionPerformed, which tells them apart by comparing the
    // event source with each button.
    button.setModel(new AutoRepeatButtonModel(400, 100));

    button.addActionListener( this );
 
    // Create arrow
    final Icon icon=new ArrowIcon(SCROLL_ARROW_SIZE,arrowDir);
 
 
    // Calculate dim
    int dim = Math.max( icon.getIconWidth() + 8,
                        icon.getIconHeight() + 8 );

    if ( (dim % 2) != 0 )
      dim++;

    // The same size is set as minimum, preferred and maximum. With fill NONE, GridBagLayout
    // therefore keeps the button at exactly this square.
    Dimension size = new Dimension( dim, dim );

    // Setup button
    button.setIcon( icon );
    button.setToolTipText( toolTip );
    button.setMinimumSize( size );
    button.setSize( size );
    button.setMaximumSize( size );
    button.setPreferredSize( size );
    button.setFocusable( false );
    button.setRolloverEnabled( false );
    button.setAlignmentY( JTabbedPane.TOP_ALIGNMENT );
    button.setMargin( new Insets( 0, 0, 0, 0 ) );

    Insets insets = button.getInsets();

    // If the look-and-feel border is thicker than 3 pixels on any side, it would crowd the icon in
    // so small a square. It is swapped for a one-pixel line border.
    if ( (insets.top > 3) || (insets.left > 3) ||
         (insets.bottom > 3) || (insets.right > 3) )
    {
      button.setBorder( BorderFactory.createLineBorder(
        SystemColor.controlDkShadow ) );
    }

 }

  //---------------------------------------------------------------------------
  // Helper methods
  //---------------------------------------------------------------------------

  /**
   * Updates the availability of the scrolling buttons.
   */
  private void updateButtons()
  {

    final int pageCount      = _customTab.getPageCount();
    final int selectedPage   = _customTab.getSelectedPage();
 
    // Left
    boolean isLeftEnabled = false;
    // Scans leftward from the selection and stops at the first enabled page. With no selection
    // (-1), the start is -2, so the loop never runs and Left stays disabled. The right-hand scan
    // then starts at 0, so Right is enabled if any page is enabled. Example: with page 2 selected,
    // page 1 disabled and page 0 enabled, the scan checks 1 and then 0, and Left is enabled.
    for ( int i = (selectedPage - 1); !isLeftEnabled && (i >= 0); i-- )
    {
      final CustomTabPage page = _customTab.getPage( i );
      if ( page.isEnabled() )
        isLeftEnabled = true;
    }

    // Right
    boolean isRightEnabled = false;
    for ( int i = (selectedPage + 1); !isRightEnabled && (i < pageCount); i++ )
    {
      final CustomTabPage page = _customTab.getPage( i );
      if ( page.isEnabled() )
        isRightEnabled = true;
    }

    _scrollLeftButton.setEnabled( isLeftEnabled );
    _scrollRightButton.setEnabled( isRightEnabled );

  }


  //---------------------------------------------------------------------------
  // Implementation of ListDataListener
  //---------------------------------------------------------------------------

  public void contentsChanged( ListDataEvent e )
  {
    // Any model change can add or remove pages, or change which pages are enabled, so button state
    // is recomputed each time.
    updateButtons();
  }
 
  public void intervalAdded( ListDataEvent e )
  {
    updateButtons();
  }


  public void intervalRemoved( ListDataEvent e )
  {
    updateButtons();
  }


  //---------------------------------------------------------------------------
  // Implementation of ActionListener
  //---------------------------------------------------------------------------

  public void actionPerformed( ActionEvent e )
  {

    Object source = e.getSource();
 
    if ( _scrollLeftButton == source )
    {
      // Select previous (enabled) page
      int selectedPage = _customTab.getSelectedPage();
      // Disabled pages are skipped. If no enabled page exists to the left, the selection is left
      // unchanged.
      for ( int i = (selectedPage - 1); i >= 0; i-- )
      {
        CustomTabPage page = _customTab.getPage( i );
        if ( page.isEnabled() )
        {
          _customTab.setSelectedPage( i );
          return;
        }
      } 
    }
    else if ( _scrollRightButton == source )
    {
      // Select next (enabled) page
      int selectedPage = _customTab.getSelectedPage();
      int pageCount = _customTab.getPageCount();
      // Mirrors the left scan. Pressing Right on the last enabled page does nothing.
      for ( int i = (selectedPage + 1); i < pageCount; i++ )
      {
        CustomTabPage page = _customTab.getPage( i );
        if ( page.isEnabled() )
        {
          _customTab.setSelectedPage( i );
          return;
        }
      } 
    }

  }


  //---------------------------------------------------------------------------
  // Implementation of ListSelectionListener
  //---------------------------------------------------------------------------

  public void valueChanged( ListSelectionEvent e )
  {

    // Ensure the selected tab is scrolled into view
    final int selectedPage = _customTab.getSelectedPage();

    // A value of -1 means no page is selected, so there is nothing to scroll to and the button
    // states are not refreshed.
    if ( selectedPage == -1 )
      return;

    // Every page is assumed to be a DefaultCustomTabPage; any other CustomTabPage would make this
    // cast throw.
    final DefaultCustomTabPage page =
      (DefaultCustomTabPage) _customTab.getPage( selectedPage );

    final Dimension prefSize = _customTab.getPreferredSize();
    if ( prefSize != null )
    {

      // Get bounds of page and view
      final Rectangle pageRect = page.getBounds();
      final Rectangle viewRect = _viewport.getViewRect();

      // If the left edge of the page is to the left of the left edge of
      // the view, scroll the page's left edge into view
      if ( pageRect.x < viewRect.x )
      {
        // Scrolling is horizontal only, so the y position is always 0.
        Point point = new Point( pageRect.x, 0 );
        _viewport.setViewPosition( point );
      }

      // If the right edge of the page is to the right of the right edge of
      // the view, scroll the page's right edge into view
      else if ( (pageRect.x + pageRect.width) > (viewRect.x + viewRect.width) )
      {
        Point point = new Point( pageRect.x + pageRect.width - viewRect.width,
                                 0 );
        _viewport.setViewPosition( point );
              }

    }

    // The selection moved, so which sides still have enabled pages may have changed.
    updateButtons();
  }



  //---------------------------------------------------------------------------
  // Overridden methods of JPanel
  //---------------------------------------------------------------------------

  public void doLayout()
  {
    final Dimension prefSize = _customTab.getPreferredSize();
    // Example: a preferred width of 500 in a panel 300 wide shows the buttons. Visibility is set
    // before super.doLayout so that the following GridBagLayout pass, which skips invisible
    // components, gives the viewport the full width when the buttons are hidden.
    final boolean showButtons = (prefSize.width > getWidth());

    _scrollLeftButton.setVisible( showButtons );
    _scrollRightButton.setVisible( showButtons );

    super.doLayout();
  }

  public CustomTab getCustomTab()
  {
    return _customTab;
  }

  
}
