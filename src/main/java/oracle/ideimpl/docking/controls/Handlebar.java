package oracle.ideimpl.docking.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import oracle.ide.IdeUIManager;
import oracle.ide.controls.ButtonsLayoutManager;
import oracle.ide.controls.SmallSquareButton;
import oracle.ide.util.BitField;
import oracle.javatools.controls.GradientPanel;
import oracle.javatools.util.SwingUtils;

public final class Handlebar extends GradientPanel implements SwingConstants
{
  public Handlebar()
  {
    // The 5 matches the gradient direction that setOrientation uses for HORIZONTAL.
    super(5);
    initFields();
    // The layout must be installed before setOrientation and adjustColors, which cast getLayout()
    // to ButtonsLayoutManager.
    setLayout(new ButtonsLayoutManager(1));
    setOrientation(SwingConstants.HORIZONTAL);
    adjustColors();
    setFont(UIManager.getFont("Label.font"));
  }

  private void initFields()
  {
    _nOrient = SwingConstants.HORIZONTAL;
    _sTitle = "";
    _flags = FLAG_BUTTONS_VISIBLE;
  }

  /**
   * Gets the Handlebar title.
   *
   * @return the title
   */
  public String getTitle()
  {
    return _sTitle;
  }

  /**
   * Sets the Handlebar title.
   *
   * @param sTitle the new title
   */
  public void setTitle(String sTitle)
  {
    // A null title is stored as "" so bounds and painting always have a string, but the accessible
    // name gets the raw argument.
    _sTitle = (sTitle != null) ? sTitle : "";
    getAccessibleContext().setAccessibleName(sTitle);
    // Drops the cached preferred size and title bounds so both are recomputed for the new title.
    invalidateUI();
  }

  private Icon getIcon()
  {
    return _icon;
  }

  /**
   * Sets the Handlebar icon.
   *
   * @param icon the new icon
   */
  public void setIcon(Icon icon)
  {
    _icon = icon;
    invalidateUI();
  }

  private boolean isButtonsVisible()
  {
    return BitField.isSet(_flags, FLAG_BUTTONS_VISIBLE);
  }

  private void setButtonsVisible(boolean show)
  {
    if (show)
      _flags = BitField.set(_flags, FLAG_BUTTONS_VISIBLE);
    else
      _flags = BitField.unset(_flags, FLAG_BUTTONS_VISIBLE);
  }

  /**
   * Adds a button with a specific position.
   *
   * @param button the new button
   * @param pos one of the pre-defined constants delared in {@link ButtonsLayoutManager}
   * @see ButtonsLayoutManager
   */
  public void addButton(SmallSquareButton button, int pos)
  {
    button.setRolloverEnabled(false);
    // New buttons take the current state's color; adjustColors recolors them on later state
    // changes.
    button.setForeground(isActive() ? IdeUIManager.getActiveTitleButtonColor() :
                                      IdeUIManager.getInactiveTitleButtonColor());
    // The Integer constraint is the position key that getButton and removeButton look up.
    add(button, Integer.valueOf(pos));
  }

  /**
   * Removes the button at the specified position.
   *
   * @param pos position of the button to remove
   * @see #addButton
   */
  public void removeButton(int pos)
  {
    ButtonsLayoutManager layoutManager = (ButtonsLayoutManager)getLayout();
    Component button = layoutManager.getButton(pos);
    if (button != null)
      remove(button);
  }

  /**
   * Changes the active state.
   * If active, the title bar will be drawn in its active state. Otherwise, it will be drawn
   * in its inactive state.
   */
  public void setActive(boolean bActive)
  {
    // Toggling is only correct because the state is known to differ here.
    if (isActive() != bActive)
    {
      _flags = BitField.toggle(_flags, FLAG_ACTIVE);
      adjustColors();
    }
  }

  /**
   * @return <code>true</code> if in active state
   *
   * @see #setActive
   */
  public boolean isActive()
  {
    return BitField.isSet(_flags, FLAG_ACTIVE);
  }

  /**
   * Sets the colors to the corresponding colors for the window
   * state (active or inactive).
   */
  private void adjustColors()
  {
    boolean bActive = isActive();
    setGradientStartColor(bActive ?
                          IdeUIManager.getActiveTitleGradientLightColor() :
                          IdeUIManager.getInactiveTitleGradientLightColor());
    setBackground(bActive ?
                  IdeUIManager.getActiveTitleGradientDarkColor() :
                  IdeUIManager.getInactiveTitleGradientDarkColor());
    setForeground(bActive ?
                  IdeUIManager.getActiveTitleForegroundColor() :
                  IdeUIManager.getInactiveTitleForegroundColor());

    ButtonsLayoutManager layout = (ButtonsLayoutManager)getLayout();
    for (int i = layout.getButtonCount(); i-- > 0;)
    {
      Component button = layout.getButton(i);
      button.setForeground(bActive ? IdeUIManager.getActiveTitleButtonColor() :
                                     IdeUIManager.getInactiveTitleButtonColor());
    }

    if (isShowing())
      repaint();
  }

  /**
   * @return rotation in units of 90 degrees (0 or -1)
   */
  private int getRotation()
  {
    // Any orientation other than HORIZONTAL rotates a quarter turn counter-clockwise.
    return (_nOrient == SwingConstants.HORIZONTAL) ? ROT_NONE : ROT_LEFT;
  }
  
  /**
   * Sets whether or not the title is to be truncated.
   */
  public void setTruncateTitle(boolean b) {
    if (isTruncateTitle() != b) {
      _flags = BitField.toggle(_flags, FLAG_TRUNCATE_TITLE);
      if (isShowing())
        invalidateUI();
    }
  }

  /**
   * Invalidates the component after the UI state or size has changed.
   */
  private void invalidateUI()
  {
    // Clearing the preferred size, including one set by a caller, makes getPreferredSize measure
    // again.
    setPreferredSize(null);
    clearCachedInfo();
    repaint();
  }

  /**
   * Returns whether or not the title is to be truncated.
   */
  private boolean isTruncateTitle() 
  {
    return BitField.isSet(_flags, FLAG_TRUNCATE_TITLE);
  }
  
  private ButtonsLayoutManager getButtonLayout()
  {
    return (ButtonsLayoutManager)getLayout();
  }

  /**
   * Gets the orientation.
   *
   * @return HORIZONTAL or VERTICAL
   *
   * @see #setOrientation
   */
  public int getOrientation()
  {
    return _nOrient;
  }

  /**
   * Sets the orientation.
   *
   * Using <code>HORIZONTAL</code> will paint the title horizontally.
   * Any other value paints the title rotated by 90 degrees
   * counter-clockwise.
   *
   * @param nOrient HORIZONTAL or VERTICAL
   * @see #getOrientation
   *
   */
  public void setOrientation(int nOrient)
  {
    getButtonLayout().setOrientation(nOrient);
    _nOrient = nOrient;
    setGradientDirection((nOrient == HORIZONTAL) ? 5 : 3);
    setPreferredSize(null);
    revalidate();
  }

  protected void paintComponent(Graphics gAWT)
  {
    super.paintComponent(gAWT);
    
    Graphics2D g = (Graphics2D)gAWT;

    // Calculate the space left for the title.
    ButtonsLayoutManager blm = getButtonLayout();
    // The title gets what the buttons leave, less the insets. With 100 left over and insets of 2
    // on each side, it is 96 wide.
    Rectangle r = blm.getSpaceLeft();
    Dimension d = getSize();
    Insets i = getInsets();
    int x = i.left;
    int y = i.top;
    int nTitleWidth = r.width - (i.left + i.right);
    int nTitleHeight = r.height - (i.top + i.bottom);

    paint(g, x, y, nTitleWidth, nTitleHeight,
          d.width, d.height);
  }

  public void setBounds(int x, int y, int width, int height)
  {
    super.setBounds(x, y, width, height);
    adaptButtonsBasedOnSize();
  }

  /**
   * This routine is called once the bounds has been set.  It's results
   * should override any temporary setting put in place.
   */
  private void adaptButtonsBasedOnSize()
  {
    boolean bShowButtons;
    // VERTICAL measures height, and any other orientation measures width. A horizontal bar 50 wide
    // hides its buttons, and one 51 wide shows them. The flag starts set, so buttons are hidden
    // only after a small enough setBounds.
    if (getOrientation() == VERTICAL)
      bShowButtons = getHeight() > MINIMUM_SIZE_TO_SHOW_BUTTONS;
    else
      bShowButtons = getWidth() > MINIMUM_SIZE_TO_SHOW_BUTTONS;
    if (isButtonsVisible() != bShowButtons)
    {
      setButtonsVisible(bShowButtons);
      ButtonsLayoutManager layout = (ButtonsLayoutManager)getLayout();
      int n = layout.getButtonCount();
      for (int i = 0; i < n; i++)
      {
        Component button = layout.getButton(i);
        button.setVisible(bShowButtons);
      }
    }
  }

  public boolean isFocusable()
  {
    return false;
  }

  public Dimension getPreferredSize()
  {
    Dimension d;
    if (isPreferredSizeSet())
    {
      // the preferred size has been set, so obey it
      d = super.getPreferredSize();
    }
    else
    {
      // calculate the handle bar size
      Graphics2D g = (Graphics2D)getGraphics();
      // There is no Graphics until the component is displayable. The computed size is stored, so
      // it is reused until invalidateUI clears it.
      if (g != null)
      {
        d = getPreferredSize(g);
        setPreferredSize(d);
      }
      else
      {
        // can't compute it at this time because we don't
        // have a Graphics context yet
        d = getMinimumSize();
      }
    }

    return d;
  }

  private void clearCachedInfo()
  {
    _rectTitle = null;
  }

  public Dimension getMinimumSize()
  {
    return MINIMUM_SIZE;
  }

  /**
   * Gets the preferred size.
   *
   * The preferred size is determined to be the size needed
   * to paint the handle bar title and any child components.
   *
   * @param g the graphics context
   *
   * @return the preferred size
   */
  private Dimension getPreferredSize(Graphics2D g)
  {
    Dimension d;

    Rectangle2D bounds = getTitleRect(g);
    double titleWidth = bounds.getWidth();
    double titleHeight = bounds.getHeight();

    Icon icon = getIcon();
    int iconWidth = ((icon == null) ?
                     0 : icon.getIconWidth());
    int iconHeight = ((icon == null) ?
                      0 : icon.getIconHeight());

    // Determine height of sub-components

    int componentHeight = 0;
    for (int i = getComponentCount(); i-- > 0;)
    {
      Component c = getComponent(i);
      // Uses the children's minimum heights, which are the buttons added through addButton.
      componentHeight = Math.max(componentHeight, c.getMinimumSize().height);
    }
    
    // With a 60 by 14 title, a 16 by 16 icon and 12-high buttons, this is 3+16+60+3 = 82 wide and
    // 1+16+1 = 18 high.
    double labelWidth = GAP_BEFORE_TITLE + iconWidth + titleWidth + GAP_AFTER_TITLE;
    double labelHeight = GAP_ABOVE + Math.max(iconHeight, Math.max(titleHeight, componentHeight)) + GAP_BELOW;

    if (getRotation() != ROT_NONE)
    {
      // swap sizes, because title is rotated by 90 degrees
      double tmp = labelWidth;
      labelWidth = labelHeight;
      labelHeight = tmp;
    }

    Insets insets = getInsets();
    double width = insets.left + labelWidth + insets.right;
    double height = insets.top + labelHeight + insets.bottom;

    // The cast drops fractions, so a 81.7 wide title area becomes 81.
    d = new Dimension((int)width, (int)height);
    return d;
  }

  private void paint(Graphics2D g, int x, int y, int nTitleWidth, int nTitleHeight,
                     int nWindowWidth, int nWindowHeight)
  {
    // Restored afterwards so later painting on the same Graphics is not rotated or shifted.
    AffineTransform at = g.getTransform();

    g.translate(x, y);

    if (adaptTransform(g, nWindowHeight))
    {
      // swap dimensions if we are rotated!
      int i = nTitleWidth;
      nTitleWidth = nTitleHeight;
      nTitleHeight = i;
    }

    paintTitle(g, nTitleWidth, nTitleHeight);

    if (at != null)
      g.setTransform(at);
  }

  /**
   * Gets the bounding rectangle of the title, if it were drawn at (0, 0)
   * using double precision.
   *
   * @param g Graphics2D handle
   */
  private Rectangle2D getTitleRect(Graphics2D g)
  {
    // Measured once and reused until clearCachedInfo runs.
    if (_rectTitle == null)
    {
      FontRenderContext frc = g.getFontRenderContext();
      _rectTitle = getFont().getStringBounds(getTitle(), frc);
    }
    return _rectTitle;
  }

  private void paintTitle(Graphics2D g, int width, int height)
  {
    int pos = GAP_BEFORE_TITLE;

    // 1. Paint the icon
    Icon icon = getIcon();
    int iconWidth = (icon == null) ? 0 : (icon.getIconWidth() + GAP_ICON);
    // The icon is painted only if it fits. At width 20 with a 16 wide icon, 3 + 17 is not below
    // 20, so it is skipped and the text starts at 3.
    if ((icon != null) && (pos + iconWidth < width))
    {
      int y = (height - GAP_ABOVE - GAP_BELOW - icon.getIconHeight()) / 2 + GAP_ABOVE;
      icon.paintIcon(this, g, pos, y);
      pos += iconWidth;
    }

    // 2. Paint the text
    Rectangle2D bounds = getTitleRect(g);
    // bounds.getY() is the negative ascent, so subtracting it puts the baseline below the top.
    // With height 18, text height 14 and y of -11, this is (16-14)/2 + 11 + 1 = 13.
    float dY = (float)((height - GAP_ABOVE - GAP_BELOW - bounds.getHeight()) / 2.0 -
                       bounds.getY()) +
               GAP_ABOVE;
    Color fg = getForeground();
    Font font = getFont();

    g.setColor(fg);
    g.setFont(font);

    String sTitle = getTitle();
    Shape oldClip = g.getClip();

    // The clip keeps GAP_AFTER_TITLE free on the right. Text past it is cut, so the tooltip
    // carries the full title.
    g.setClip(pos, 0, width - pos - GAP_AFTER_TITLE, height);
    SwingUtils.drawString(g, sTitle, pos, dY);
    g.setClip(oldClip);

    // set the tooltip to be the same as the title text in case it
    // is truncated
    setToolTipText(sTitle);
  }

  /**
   * Transforms the graphics context based on the requested orientation.
   *
   * @param g a graphics context
   * @param nWindowHeight the current content pane window height
   *
   * @return <code>true</code> if the x and y dimensions have been swapped.
   * (This occurs when a 90 degree rotation is performed).
   */
  private boolean adaptTransform(Graphics2D g, int nWindowHeight)
  {
    boolean bRet = false;
    int rotation = getRotation();
    if (rotation != ROT_NONE)
    {
      // A rotation of -90 degrees about the origin, followed by shifting x by the component
      // height, maps a point (u, v) to (v, height - u). The title then reads bottom to top from
      // the lower edge.
      g.rotate((double)rotation * Math.PI / 2.0, 0.0, 0.0);
      g.translate(-nWindowHeight, 0);
      bRet = true;
    }

    return bRet;
  }

  private Rectangle2D _rectTitle;
  
  private int _nOrient;

  private String _sTitle;
  private Icon _icon;
  private int _flags;

  private static final int FLAG_ACTIVE = (1 << 0);
  private static final int FLAG_TRUNCATE_TITLE = (1 << 1);
  private static final int FLAG_BUTTONS_VISIBLE = (1 << 2);

  
  private static final int ROT_LEFT = -1;
  private static final int ROT_NONE = 0;

  private static final int GAP_BELOW = 1;
  private static final int GAP_BEFORE_TITLE = 3;
  private static final int GAP_AFTER_TITLE = 3;
  private static final int GAP_ABOVE = 1;
  private static final int GAP_ICON = 1;

  private static final Dimension MINIMUM_SIZE = new Dimension(3, 3);
  // at or below this size along the title direction, the buttons are hidden
  private static final int MINIMUM_SIZE_TO_SHOW_BUTTONS = 50;

  private static final boolean USE_ANTIALIAS = false;
}
