package oracle.ideimpl.docking.shutter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.border.Border;

import oracle.bali.ewt.graphics.GraphicUtils;
import oracle.ide.Ide;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableHolder;
import oracle.ide.docking.TitleChangeEvent;
import oracle.ide.docking.TitleChangeListener;
import oracle.ide.editor.Editor;
import oracle.ide.util.BitField;
import oracle.ide.view.ActiveViewEvent;
import oracle.ide.view.ActiveViewListener;
import oracle.ide.view.View;
import oracle.ideimpl.controls.RolloverButton;
import oracle.ideimpl.docking.DockPanel;
import oracle.ideimpl.docking.DockStationImpl;
import oracle.ideimpl.docking.TitledPanel;
import oracle.ideimpl.docking.TitledPanelHolder;
import oracle.ideimpl.util.DropFileUtil;
import oracle.ideimpl.window.WindowingConstants;
import oracle.javatools.util.ModelUtil;

/**
 * ShutterTab is an UI presentation of a TitledPanel in a docking station
 * stripe.
 *
 */
public final class ShutterTab extends RolloverButton implements DropTargetListener, MouseListener, MouseMotionListener, TitleChangeListener
{
    private static final Border[] BORDER_SCHEME = {
        RolloverButton.BORDER_DOWN,
        RolloverButton.BORDER_LINE,
        RolloverButton.BORDER_UP };

    private static final int LPAD_SELECTED      = 6;
    private static final int RPAD_SELECTED      = 18;

    private static final int LPAD_UNSELECTED    = 6;
    private static final int RPAD_UNSELECTED    = 6;

    private static final int GAP_ICON_TEXT      = 2;

    private final TitledPanel _titledPanel;

    // Calculated only when necessary
    private transient Dimension  _maxItemSize;
    private transient Dimension[] _iconSizes;
    private transient Rectangle[] _textRects;
    private transient Rectangle[] _itemBounds;
    
    // To support context-specific dropping.
    private transient DropTargetListener _dropTargetListener;
    private boolean forAutoExpansion;
    private boolean dockableInSelectedTab;
    private TitledPanel dockedTitledPanel;

    /**
     * The dock panel used to get the panel orientation when showing the
     * shutter panel.
     */
    private DockPanel dockPanelForOrientation;

    /*
     * Notified when the shutter panel is hidden by this tab.
     */
    private ShutterTabListener shutterTabListener;

    /**
     * An ActiveViewListener shared among all instances of ShutterTab. It is
     * replaced each time a panel is raised.
     */
    private static ActiveViewListener shutterPanelDismisser = null;

    /*
     * Sets the dock panel used to calculate the orientation.<BR>
     * If set to null, orientation 0 is used.<BR>
     * <P>By default this value is null.
     */
    public void dockPanelForOrientation(DockPanel newValue )
    {
      dockPanelForOrientation = newValue ;
    }


    /**
     *  Constructs ShutterTab and sets the auto-expansion flag.
     * @param titledPanel non-null
     * @param forAutoExpansion whether this shutter tab is used for auto-expansion.
     */
    public ShutterTab(TitledPanel titledPanel, boolean forAutoExpansion)
    {
        this(titledPanel);
        this.forAutoExpansion = forAutoExpansion;
    }    
    
    /**
     * titledPanel must be non-null, since most methods call it without checking.
     */
    public ShutterTab (TitledPanel titledPanel)
    {
        _titledPanel = titledPanel;
        setBorderScheme (BORDER_SCHEME);
        setOpaque (true);

        addMouseListener (this);
        addMouseMotionListener (this);

        // The tab registers itself as a drop target for move actions. The drops are delegated per
        // item to the listeners chosen below.
        new DropTarget (this, DnDConstants.ACTION_MOVE, this);
    }

    /**
     * Returns this ShutterTab's orientation, taken from the parent
     * ShutterMargin.
     * @see ShutterMargin
     * @return the orientation, or null if there is no parent ShutterMargin
     */
    String getOrientation()
    {
        ShutterMargin shutterMarginPanel = getShutterMargin();
        return ( ( shutterMarginPanel != null ) ? shutterMarginPanel.getOrientation() : null);
    }

    TitledPanel getTitledPanel() { return _titledPanel; }

    boolean isClient(Dockable dockable) { return _titledPanel.isClient(dockable); }

    void setSelectedHolder (DockableHolder holder)
    {
        Dockable dockable = holder.getDockable ();
        int newPos = _titledPanel.getClientPos(dockable);
        setSelectedIndex (newPos);

        MouseActivationController controller = ShutterManager.getInstance ().
            getMouseActivationController ();
        // The point (5, 5) falls inside the first item's bounds when items exist. Otherwise
        // getDockableHolder returns the selected holder.
        controller.raiseInHolder (this, getDockableHolder (new Point (5, 5)));
    }

    void refresh ()
    {
        revalidate ();
    }

    public void setDockableInSelectedTab(boolean dockableInSelectedTab)
    {
        this.dockableInSelectedTab = dockableInSelectedTab;
    }

    public void setDockedTitledPanel(TitledPanel dockedTitledPanel)
    {
      this.dockedTitledPanel = dockedTitledPanel;
    }
    /**
     * Raise or lower a TitledPanelHolder.
     */
    void raisePanel (TitledPanelHolder holder, int flags)
    {
        if (holder == null) return;

        // If the ShutterTab has a ShutterMargin as its parent then the 
        // panel is raised through the margin. Otherwise it is shown
        // in the shared ShutterPanel.
        ShutterMargin margin = getShutterMargin();
        // Inside a ShutterMargin the margin shows the float panel, and a nonzero flags value marks
        // the tab selected. Outside a margin the shared ShutterPanel is used.
        if (margin != null) {
            setSelectedHolder (holder);
            margin.raiseFloatPanel (holder, flags);
            setSelected (flags != 0);
        }
        else
        {
          ShutterPanel shutterPanel = ShutterManager.getInstance().getShutterPanel();

          // If the holder is already accessible in the ShutterPanel, do nothing.
          if(shutterPanel.isClientAccessible(holder))
          {
            return;
          }

            setSelectedHolder(holder);
          int orientation = 0;
          if(dockPanelForOrientation != null)
          {

            DockStationImpl ddm = DockStationImpl.getInstance();
            orientation = ddm.getPanelOrientation(dockPanelForOrientation);
          }


            // The shown event is not fired when auto-expanding a dockable
            // that is already in the selected tab.
            boolean fireDockableShownEvent = !(forAutoExpansion && dockableInSelectedTab);
            // beforeAutoExpanding is called before showPanel so the dockable is prepared before it
            // is displayed.
            if(forAutoExpansion)
            {
              holder.getDockable().beforeAutoExpanding();
            }
            
          shutterPanel.showPanel(holder, orientation, flags, fireDockableShownEvent, forAutoExpansion,dockedTitledPanel);
        }

       // Replace the shared dismisser with one for the newly raised holder.
       if (shutterPanelDismisser != null) {
          Ide.getMainWindow ().removeActiveViewListener (shutterPanelDismisser);
       }
       shutterPanelDismisser = new ShutterPanelDismisser (holder);
       Ide.getMainWindow ().addActiveViewListener(shutterPanelDismisser);
      
    }

    /**
     * Returns the containing DockPanel, if there is one.
     */
    private DockPanel findDockPanel (Component component)
    {
        if (component == null) return null;

        Container parent = component.getParent ();
        if (parent instanceof DockPanel) return (DockPanel) parent;

        return findDockPanel (parent);
    }

    public void retractPanel (int flags)
    {
        ShutterPanel shutterPanel = ShutterManager.getInstance().getShutterPanel();
        // The hidden event is fired only when this tab is not used for auto-expansion.
        boolean fireDockableHiddenEvent = !(forAutoExpansion);
        // With auto-expansion, the hidden event is suppressed, mirroring the shown event that
        // raisePanel suppresses.
        shutterPanel.hidePanel(flags,fireDockableHiddenEvent);
        setSelected (false);

        if(shutterTabListener != null)
        {
          shutterTabListener.shutterPanelHidden(shutterPanel.getSize(), shutterPanel.isResizedByUser(), 
            flags, shutterPanel.getOrientation());
        }
    }

    //------------------------------------------------------------------
    // Override of JComponent methods
    //------------------------------------------------------------------

    public Dimension getPreferredSize ()
    {
        // The computed size is stored with setPreferredSize, so the measurement runs only once
        // until invalidate clears it.
        if (!isPreferredSizeSet())
        {
            Graphics2D g = (Graphics2D) getGraphics ();
            Font font = getFont ();

            if ((g == null) || (font == null))
            {
                // Fallback size when no graphics or font is available.
                return new Dimension (10, 10);
            }

            _maxItemSize = calculateItemDimensions (g, font);
            _itemBounds = calculateItemBounds ();
            Dimension d = getDefaultSize ();
            setPreferredSize (d);
            return d;
        }
        else
        {
            return super.getPreferredSize ();
        }
    }

    public Dimension getMinimumSize ()
    {
        // We'll always try to have this size.
        return getPreferredSize ();
    }

    /**
     * invalidate is also triggered by title changes and revalidate. Clearing the preferred size
     * makes the next getPreferredSize measure names and icons again.
     */
    public void invalidate ()
    {
        super.invalidate ();
        // Ensure the preferred size gets recalculated.
        setPreferredSize (null);
    }

    /**
     * Draws on a copy of the Graphics so the rotation and translation below never leak into the
     * caller's context or into other children painted with it.
     */
    protected void paintComponent (Graphics g_)
    {
        Graphics2D g = (Graphics2D) g_.create ();
        int width = getWidth ();
        int height = getHeight ();
        // Must run before painting: if the layout gave this tab a size other than its preferred
        // size, the item bounds are rebuilt from the actual size so the separators and the hit
        // testing in getDockableHolder match what is drawn.
        updateItemBounds (width, height);

        Insets insets = getInsets ();

        if (isOpaque ())
        {
            g.setColor (getBackground ());
            g.fillRect (0, 0, width, height);
        }

        boolean vertical = isVertical ();
        int useHeight;
        if (vertical)
        {
            // In a West or East margin the content is laid out horizontally and then rotated 90
            // degrees clockwise. After the translate, the x axis runs down the component and the
            // usable height is the component's width.
            g.rotate (Math.toRadians (90.));
            g.translate (0, -width);
            useHeight = width;
        }
        else
        {
            useHeight = height;
        }

        Font font = getFont();
        g.setFont (font);

        for (int ii = 0; ii < _titledPanel.getClientCount (); ii++)
        {
            if (!_titledPanel.isClientVisible (ii)) continue;

            DockableHolder holder = _titledPanel.getHolder (ii);
            Dockable dockable = holder.getDockable ();

            Rectangle itemRect = _itemBounds[ii];
            // _itemBounds were swapped for vertical tabs in calculateItemBounds, so the position
            // along the strip is the y coordinate there.
            int x = vertical ? itemRect.y : itemRect.x;
            // Only the first visible item starts at 0 in calculateItemBounds, since hidden items
            // have zero width. Every later item begins with a one-pixel separator that is drawn
            // and then skipped.
            if (x == 0)
            {
                // Padding for first item
                x += vertical ? insets.top : insets.left;
            }
            else
            {
                // Show separator
                g.setColor (WindowingConstants.CONTROL_SHADOW_COLOR);
                g.drawLine (x, 0, x, useHeight);
                x++;
            }

            boolean selected = (ii == getSelectedIndex ());

            Dimension iconSize = _iconSizes[ii];

            if (selected)
            {
                x += LPAD_SELECTED;
            }
            else
            {
                x += LPAD_UNSELECTED;
            }

            // A zero icon width means the dockable had no icon when sizes were calculated. The
            // icon is fetched again here, so it is assumed to still be present.
            if (iconSize.width > 0)
            {
                Icon icon = dockable.getTabIcon ();
                icon.paintIcon (this, g, x, (useHeight - iconSize.height) / 2);
                x += iconSize.width;
            }

            if (selected)
            {
                // Draw the label, too.
                if (iconSize.width > 0) x += GAP_ICON_TEXT;

                Rectangle textRect = _textRects[ii];
                String text = dockable.getTabName();
                g.setColor (getForeground());
                // textRect.x and textRect.y are the string bounds relative to the baseline.
                // Subtracting y (usually negative) moves the baseline so the text box is
                // vertically centred in useHeight.
                GraphicUtils.drawString( (Graphics)g, text,
                    x + textRect.x,
                    (useHeight - textRect.height) / 2 - textRect.y);
            }
        }
    }


   //-----------------------------------------------------------------
    // Implementation of DropTargetListener interface
    //-----------------------------------------------------------------

    public void dragEnter(DropTargetDragEvent dtde)
    {
        MouseActivationController controller = ShutterManager.getInstance().getMouseActivationController ();
        TitledPanelHolder holder = getDockableHolder (dtde.getLocation ());
        controller.dragEnter (this, holder);
        // Remembered so that dragExit, and later listener changes in dragOver, reach the listener
        // that received this dragEnter.
        _dropTargetListener = getDropTargetListener (holder);
        if (_dropTargetListener != null)
        {
            _dropTargetListener.dragEnter (dtde);
        }
        else
        {
            dtde.rejectDrag ();
        }
    }

    public void dragExit(DropTargetEvent dte)
    {
        if (_dropTargetListener != null)
        {
            _dropTargetListener.dragExit (dte);
            _dropTargetListener = null;
        }
    }

    public void dragOver(DropTargetDragEvent dtde)
    {
        TitledPanelHolder holder = getDockableHolder (dtde.getLocation ());

        MouseActivationController controller = ShutterManager.getInstance ().
            getMouseActivationController ();
        controller.dragOver (this, holder);
        _dropTargetListener = getDropTargetListener (holder, dtde);
        if (_dropTargetListener != null)
            _dropTargetListener.dragOver (dtde);
        else
            dtde.rejectDrag ();
    }

    public void drop(DropTargetDropEvent dtde)
    {
        DockableHolder holder = getDockableHolder (dtde.getLocation ());

        _dropTargetListener = getDropTargetListener (holder);
        if (_dropTargetListener != null)
        {
            _dropTargetListener.drop (dtde);
        }
        else
        {
            dtde.rejectDrop ();
        }
    }

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
        DockableHolder holder = getDockableHolder (dtde.getLocation ());

        _dropTargetListener = getDropTargetListener (holder, dtde);
        if (_dropTargetListener != null)
        {
            _dropTargetListener.dropActionChanged (dtde);
        }
        else
        {
            dtde.rejectDrag ();
        }
    }

    //-----------------------------------------------------------------
    // Implementation of MouseListener interface
    //-----------------------------------------------------------------

    public void mouseEntered(MouseEvent me)
    {
        // Refrain from activating when the first button is held down.
        int modifiers = me.getModifiers ();
        // Hovering with button 1 held, for example during a drag, does not activate the panel.
        if (!BitField.isSet (modifiers, MouseEvent.BUTTON1_MASK))
        {
            MouseActivationController controller = ShutterManager.getInstance ().
                getMouseActivationController ();
            controller.mouseEntered (this, getDockableHolder (me.getPoint ()));
        }
    }

    public void mouseExited(MouseEvent me)
    {
        MouseActivationController controller = ShutterManager.getInstance ().
            getMouseActivationController ();
        controller.mouseExited (this);
    }

    public void mouseClicked(MouseEvent me) { }
    
    public void mousePressed(MouseEvent me)
    {
        MouseActivationController controller = ShutterManager.getInstance ().
            getMouseActivationController ();
        controller.mousePressed (this, getDockableHolder (me.getPoint ()));
    }
    
    public void mouseReleased(MouseEvent me) { }

    //-----------------------------------------------------------------
    // Implementation of MouseMotionListener interface
    //-----------------------------------------------------------------

    public void mouseMoved(MouseEvent me)
    {
        MouseActivationController controller = ShutterManager.getInstance ().
            getMouseActivationController ();
        controller.mouseMoved (this, getDockableHolder (me.getPoint ()));
    }

    public void mouseDragged(MouseEvent me) { }

    //-----------------------------------------------------------------
    // Implementation of TitleChangeListener interface
    //-----------------------------------------------------------------

    public void titleChange (TitleChangeEvent titleChangeEvent)
    {
        invalidate ();
    }

    //------------------------------------------------------------------
    // Private implementation
    //------------------------------------------------------------------

    private boolean isVertical()
    {
        String orientation = this.getOrientation();
        // Reference comparison: this matches only when the margin returns these exact literal
        // instances, such as interned constants. A null orientation counts as horizontal.
        return (orientation == "West" || orientation == "East");
    }

    private int getSelectedIndex ()
    {
        return _titledPanel.getSelectedIndex ();
    }

    private void setSelectedIndex (int remSelPos)
    {
        // Revalidates only on a real change, because the selected item's width differs from the
        // others'.
        if(remSelPos != getSelectedIndex())
        {
        _titledPanel.setSelectedIndex(remSelPos);
        revalidate ();
    }
    }

    /**
     * <code>getShutterMargin</code> returns this shutter tab's parent shutter
     * margin if there is one, otherwise it returns <code>null</code>.
     *
     * @return the parent shutter margin or null.
     * @see ShutterMargin
     */
    private ShutterMargin getShutterMargin ()
    {
        Container parent = getParent ();
        return (parent instanceof ShutterMargin) ? (ShutterMargin) parent
                                                 : null;
    }

    /**
     * <code>getDropTargetListener</code> returns the drop target listener
     * associated with the given holder's dockable. If the dockable
     * does not provide a drop target listener, then the default drop file
     * listener is returned.
     *
     * @param holder a non-null docking holder.
     *
     * @return the dockable's drop target listener or the default drop file
     *         listener.
     * @see Dockable#getTabDropListener()
     */
    private DropTargetListener getDropTargetListener (DockableHolder holder)
    {
        DropTargetListener dropTargetListener =
            holder.getDockable ().getTabDropListener ();

        return (dropTargetListener != null) ? dropTargetListener
                                            : DropFileUtil.getDefaultDropFileListener ();
    }

    /**
     * <code>getDropTargetListener</code> returns the drop target listener
     * associated with the given holder. If the dockable does not provide a
     * drop target listener, the default drop file listener is returned.
     * <code>dragEnter</code> and/or <code>dragExit</code> will be called on
     * old and new drop target listeners when this shutter tab's drop target
     * listener changes.
     *
     * @param holder a non-null docking holder.
     * @param dtde a drag and drop event.
     *
     * @return the dockable's drop target listener or the default drop file
     *         listener.
     * @see Dockable#getTabDropListener()
     */
    private DropTargetListener getDropTargetListener (
        DockableHolder holder, DropTargetDragEvent dtde)
    {
        DropTargetListener listener = getDropTargetListener (holder);
        if (listener != _dropTargetListener)
        {
            if (_dropTargetListener != null)
                _dropTargetListener.dragExit (dtde);
            if (listener != null)
                listener.dragEnter (dtde);
        }

        return listener;
    }

    /**
     * Returns the holder whose item contains the point. Hidden items have zero-width bounds and
     * never match. Outside all items, or before the bounds are computed, the selected holder is
     * used.
     */
    private TitledPanelHolder getDockableHolder(Point pt)
    {
        if (_itemBounds != null)
        {
            for (int ii = 0; ii < _itemBounds.length; ii++)
            {
                Rectangle r = _itemBounds[ii];
                if ((r != null) && r.contains (pt))
                    return _titledPanel.getHolder (ii);
            }
        }
        return _titledPanel.getSelectedHolder ();
    }

    /**
     * Adds a one-pixel separator between visible items and then swaps width and height for
     * vertical orientation before adding the insets, because the insets are already in component
     * coordinates.
     */
    private Dimension getDefaultSize ()
    {
        int clientCount = _titledPanel.getClientCount ();
        int width = 0;
        int height = _maxItemSize.height;
        for (int ii = 0; ii < clientCount; ii++)
        {
            if (_titledPanel.isClientVisible (ii))
            {
                if (width != 0)
                    width ++; // Separator
                width += getItemWidth (ii);
            }
        }
        boolean vertical = isVertical ();
        if (vertical)
        {
            int swap = width;
            width = height;
            height = swap;
        }
        Insets insets = getInsets ();
        width += insets.left + insets.right;
        height += insets.top + insets.bottom;
        return new Dimension (width, height);
    }

    /**
     * The selected item always reserves the largest visible icon-plus-text width plus its padding,
     * so the tab width does not depend on which item is selected. An unselected item shows only
     * its icon, or a square of the row height when it has no icon. Example: an icon 16 wide gives
     * 6+16+6=28.
     */
    private int getItemWidth (int index)
    {
        if (index == getSelectedIndex ())
        {
            return LPAD_SELECTED + _maxItemSize.width + RPAD_SELECTED;
        }
        else
        {
            Dimension iconSize = _iconSizes[index];
            return LPAD_UNSELECTED +
                   ((iconSize.width > 0) ?
                    iconSize.width : _maxItemSize.height) +
                   RPAD_UNSELECTED;
        }
    }

    /**
     * Any difference between the actual and preferred size is added to _maxItemSize, so the
     * selected item (whose width uses _maxItemSize.width) absorbs the extra or missing space. For
     * example, preferred 100x20 laid out at 120x20 grows _maxItemSize.width by 20. Unselected
     * items without an icon use _maxItemSize.height, so a height change alters their width too.
     */
    private void updateItemBounds (int width, int height)
    {
        // Calling getPreferredSize here also fills _maxItemSize, _iconSizes and _itemBounds when
        // the preferred size is not yet set. If there is no graphics or font yet it returns 10x10
        // without filling them, and the dereferences below then depend on an earlier successful
        // call.
        Dimension current = getPreferredSize ();
        if ((current.width != width) || (current.height != height))
        {
            // Since the button size can be adjusted for a layout,
            //   update paint data for the current layout.
            current = getDefaultSize ();
            _maxItemSize.width += width - current.width;
            _maxItemSize.height += height - current.height;
            _itemBounds = calculateItemBounds ();
        }
    }

    /**
     * Builds one rectangle per client, including hidden ones. Hidden clients get zero width at the
     * running start, so array indexes stay aligned with the TitledPanel's client indexes. The
     * first visible item also takes the leading inset and the last visible item the trailing
     * inset, so the rectangles together cover the whole component. Example, horizontal with insets
     * 2/2, two visible unselected icon items of width 16: the first is 2+6+16+6=30 wide at x=0,
     * and the second is 1+28+2=31 wide at x=30.
     */
    private Rectangle[] calculateItemBounds ()
    {
        int clientCount = _titledPanel.getClientCount ();
        boolean vertical = isVertical ();
        Insets insets = getInsets ();

        // Index of the last visible client, which receives the trailing inset. It stays -1 when
        // nothing is visible.
        int lastExtant = -1;
        for (int ii = 0; ii < clientCount; ii++)
            if (_titledPanel.isClientVisible (ii))
                lastExtant = ii;

        Rectangle[] itemBounds = new Rectangle[clientCount];
        int minHeight = vertical ?
            insets.left + _maxItemSize.height + insets.right :
            insets.top + _maxItemSize.height + insets.bottom;

        int start = 0;
        for (int ii = 0; ii < clientCount; ii++)
        {
            int width = 0;
            if (_titledPanel.isClientVisible (ii))
            {
                if (start == 0)
                {
                    width += vertical ? insets.top : insets.left;
                }
                else
                {
                    // Leave room for separator.
                    width++;
                }
                width += getItemWidth (ii);
                if (ii == lastExtant)
                {
                    width += vertical ? insets.bottom : insets.right;
                }
            }

            itemBounds[ii] = new Rectangle (start, 0, width, minHeight);
            start += width;
        }
        // Positions were computed along the x axis. For vertical tabs each rectangle is transposed
        // to match the rotated painting and the component's real coordinates.
        if (vertical) // Swap and we're done
        {
            for (int ii = 0; ii < itemBounds.length; ii++)
            {
                Rectangle r = itemBounds[ii];

                int swap = r.x;
                r.x = r.y;
                r.y = swap;

                swap = r.width;
                r.width = r.height;
                r.height = swap;
            }
        }
        return itemBounds;
    }

    /**
     * Also fills the cached _iconSizes and _textRects for every client, including hidden ones. The
     * returned maximum width and height consider only visible clients, and the widest visible
     * icon-plus-text sets the width every selected tab uses.
     */
    private Dimension calculateItemDimensions (Graphics2D g, Font font)
    {
        int tabCount = _titledPanel.getClientCount ();

        _iconSizes = new Dimension[tabCount];
        _textRects = new Rectangle[tabCount];

        FontRenderContext frc = g.getFontRenderContext ();
        int width = 0;
        int height = 0;
        for (int ii = 0; ii < tabCount; ii++)
        {
            // Calculate the size
            DockableHolder holder = _titledPanel.getHolder (ii);
            Dockable dockable = holder.getDockable ();
            Icon icon = dockable.getTabIcon ();
            Dimension iconSize = new Dimension ();
            if (icon != null)
            {
                iconSize.width = icon.getIconWidth ();
                iconSize.height = icon.getIconHeight ();
            }
            _iconSizes[ii] = iconSize;
            String text = dockable.getTabName ();
            Rectangle textRect;
            // An empty or null name yields an empty rectangle, so it adds no width and no
            // icon-text gap.
            if (ModelUtil.hasLength (text))
            {
                  Rectangle2D rText = font.getStringBounds (text, frc);
                textRect = rText.getBounds ();
            }
            else
            {
                textRect = new Rectangle ();
            }
            _textRects[ii] = textRect;

            if (_titledPanel.isClientVisible (ii))
            {
                int tabWidth = iconSize.width + textRect.width;
             if ((iconSize.width > 0) && (textRect.width > 0))
                    tabWidth += GAP_ICON_TEXT;
             width = Math.max (tabWidth, width);
             height = Math.max (iconSize.height, height);
             height = Math.max (textRect.height, height);
            }
        }

        return new Dimension (width, height);
      }

    // Retracts the shutter panel when the active view changes from the
    // hosted dockable to an editor.
    final class ShutterPanelDismisser implements ActiveViewListener
      {
          private final Dockable hostedDockable;
          
        public ShutterPanelDismisser (TitledPanelHolder holder)
        {
          assert (holder != null);  
          this.hostedDockable = holder.getDockable ();
        }
              
          public void activeViewChanged (ActiveViewEvent e)
        {
          View oldView = e.getOldView ();
              // Retracts only when focus moves from the hosted dockable to an editor. The listener
              // then unregisters whichever dismisser is current in the shared static field.
              if (hostedDockable.equals (oldView) && e.getNewView() instanceof Editor) {
                          retractPanel (0);
                          ShutterManager.getInstance ().
                              getMouseActivationController().
                              reset ();
                          Ide.getMainWindow().
                              removeActiveViewListener (shutterPanelDismisser);
          }
        }
    }


    public void setShutterTabListener(ShutterTabListener newshutterTabListener)
    {
      shutterTabListener = newshutterTabListener  ;
    }

    public ShutterTabListener getShutterTabListener()
    {
      return shutterTabListener;
    }


}
