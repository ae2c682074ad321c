/*
 * Builds one drawer row. Its title bar holds a handle icon, a title label with a rotating arrow,
 * and a toolbar of buttons, and the hosted component fills the grid row below. Presses, drags and
 * releases on the handle or title are passed to the parent DrawerPanelImpl, and so are title
 * clicks and Minimize or Maximize action commands. The element keeps a size ratio and a separate
 * expansion ratio running from 0 (collapsed) to 1 (expanded). getRatio multiplies the two, and
 * setExpansionRatio also turns the arrow. The active flag picks the title bar's gradient colours.
 */
package oracle.ideimpl.docking;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import oracle.ide.IdeUIManager;
import oracle.ide.controls.RotatingIcon;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DrawerElement;
import oracle.ide.resource.IdeIcons;
import oracle.ide.view.TitledContainer;

/**
 * A drawer element containing a dockable window. The drawer element 
 * has a title bar containing a handle, followed by the title of the
 * dockable with a rotating arrow, which indicates the expanded/collapsed
 * state, and then a set of buttons on the right side of the title bar.
 */
class DrawerElementImpl extends DrawerElement
                        implements TitledContainer
{
  /**
   * Hosted content, placed by setComponent in grid row 1 below the title bar; paintComponent and
   * containerActivated read its bounds to find the title bar's extent.
   */
  private Component _component;
  /**
   * Share of space the element asks for when fully expanded; it starts at 1.
   */
  private double _ratio;
  /**
   * 0 means collapsed and 1 fully expanded; values in between scale both getRatio and the arrow
   * angle.
   */
  private double _expansionRatio;


  // buttons and listeners
  private final JLabel _title;

  /**
   * Right-hand toolbar filled through addButton; it is transparent so the title gradient shows
   * through it.
   */
  private final Toolbar _buttons;
  private Listeners    _listeners = new Listeners();

  /**
   * Set by containerActivated; paintComponent uses it to choose the active or inactive gradient
   * colours.
   */
  private boolean _active;

  /**
   * One shared listener serves both the handle and the title and forwards their events to the
   * parent drawer panel.
   */
  private final class Listeners implements 
    MouseListener, MouseMotionListener, ActionListener
  {
    /**
     * Registers for both mouse and mouse-motion events, since dragging needs the motion stream.
     */
    public void add(Component c) 
    {
      c.addMouseListener(this);
      c.addMouseMotionListener(this);
    }

    public void mouseClicked(MouseEvent ev) 
    {
      Object src = ev.getSource();
      // Only clicks on the title toggle the element; clicks on the handle are ignored here, though
      // its presses and drags still reach the panel.
      if (_title == src) {
        whenClickTitle(ev);
      }
    }

    public void mousePressed(MouseEvent e) 
    {
      DrawerPanelImpl dockableDrawerPanel = getDrawerComponent();
      dockableDrawerPanel.mousePressed(DrawerElementImpl.this, e);
    }
    
    public void mouseReleased(MouseEvent e) 
    {
      DrawerPanelImpl dockableDrawerPanel = getDrawerComponent();
      dockableDrawerPanel.mouseReleased(DrawerElementImpl.this,e);
    }
    public void mouseEntered(MouseEvent ev) {}

    public void mouseExited(MouseEvent ev) {}
    
    public void mouseDragged(MouseEvent e) 
    {
      DrawerPanelImpl dockableDrawerPanel = getDrawerComponent();
      dockableDrawerPanel.mouseDragged(DrawerElementImpl.this,e);
    }
  
    public void mouseMoved(MouseEvent e) {}

    public void actionPerformed(ActionEvent e) 
    {
      String action = e.getActionCommand();
      // The action command string alone decides the action; any other command is ignored.
      if ("Minimize".equals(action)) {
        whenMinimize();
      } else if ("Maximize".equals(action)) {
        whenMaximize();
      }
    }
  }

  public DrawerElementImpl(String title, Component component) 
  {
    super(new GridBagLayout());
    _ratio = 1f;
    _expansionRatio = 0f; // initially collapsed.

    // handle, title, buttons
    JComponent sb = new JLabel(IdeIcons.getIcon(11));
    sb.setRequestFocusEnabled(false);
    _listeners.add(sb);

    Icon arrow = new RotatingIcon(IdeIcons.getIcon(15));
    _title = new JLabel(title, arrow, SwingConstants.LEADING);
    _title.setRequestFocusEnabled(false);
    _listeners.add(_title);

    _buttons = new Toolbar();
    _buttons.setOpaque(false);
    _buttons.setBorderPainted(false);

    Insets insets = new Insets(2, 2, 2, 2);
    add(sb,      new GridBagConstraints(0, 0, 1, 1, 0f, 0f, GridBagConstraints.CENTER, 
                                        GridBagConstraints.NONE, insets, 0, 0));
    // Weight x of 1 with HORIZONTAL fill gives the title all spare width, which pushes the toolbar
    // to the right edge.
    add(_title,  new GridBagConstraints(1, 0, 1, 1, 1f, 0f, GridBagConstraints.WEST, 
                                        GridBagConstraints.HORIZONTAL, insets, 0, 0));
    add(_buttons, new GridBagConstraints(2, 0, 1, 1, 0f, 0f, GridBagConstraints.CENTER, 
                                         GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));

    // Adds the content to grid row 1 under the title bar.
    setComponent(component);

    Color bg = UIManager.getColor("TextField.background");
    setBackground(bg);
  }

  public String getLabel() 
  {
    return _title.getText();
  }

  /**
   * The cast requires the direct parent to be a DrawerPanelImpl; every forwarded mouse event and
   * button action depends on this.
   */
  private DrawerPanelImpl getDrawerComponent() 
  {
    return (DrawerPanelImpl)this.getParent();
  }

  public Component getComponent() 
  {
    return _component;
  }

  public void setComponent(Component comp) 
  {
    // The old component is removed first, so only one component occupies grid row 1.
    if (_component != null) {
      remove(_component);
    }
    _component = comp;
    if (_component != null) {
      // A grid width of 99 spans every title-bar column, and weights of 1.0 with BOTH fill give
      // the content all leftover space.
      add(_component, new GridBagConstraints(0, 1, 99, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    }
  }

  protected void addButton(JComponent button) 
  {
    // Buttons do not take the focus when clicked.
    button.setRequestFocusEnabled(false);
    _buttons.add(button);
  }

  public void removeButton(Component button) 
  {
    _buttons.remove(button);
  }

  /**
   * Preferred height minus the visible child's preferred height; for example, a preferred height
   * of 220 with a 200-high child gives 20. With no child, or a hidden one, the whole preferred
   * height counts.
   */
  int getTitlebarHeight() 
  {
    Dimension dim = getPreferredSize();
    int ret = dim.height;
    
    Component c = this.getComponent();
    if(c != null && c.isVisible()) 
    {
      Dimension dimChild = c.getPreferredSize();
      // The titlebar height is the total height minus the visible
      // child component height
      ret -= dimChild.height;  
    }
    
    return ret;
  }

  /**
   * The ratio without the expansion ratio applied.
   */
  double getRealRatio() 
  {
    return _ratio;
  }

  /**
   * The ratio times the expansion ratio.
   */
  public double getRatio() 
  {
    // For example, a ratio of 0.5 at expansion 0.5 gives 0.25; a collapsed element always reports
    // 0.
    double real_ratio = _ratio * _expansionRatio;
    return real_ratio;
  }

  /**
   * Sets the ratio being used to constrain the view.
   */
  public void setRatio(double d) 
  {
    _ratio = d;
  }

  /**
   * @return 0 when collapsed.
   */
  public double getExpansionRatio() 
  {
    return _expansionRatio;
  }

  public void setExpansionRatio(double expansionRatio) 
  {
    _expansionRatio = expansionRatio;
    // Update arrow
    RotatingIcon arrow = (RotatingIcon)_title.getIcon();
    // The angle is a quarter turn scaled by the ratio: 0 gives no rotation, 0.5 gives π/4, and 1
    // gives π/2.
    arrow.setRotation(Math.PI * expansionRatio / 2);
  }

  public void setExpanded(boolean b) 
  {
    // Jumps straight to either end of the range, with no intermediate values.
    setExpansionRatio(b ? 1 : 0);
  }

  public boolean isExpanded() 
  {
    // Any positive ratio counts as expanded, including a partly opened element.
    return _expansionRatio > 0;
  }

  protected void paintComponent(Graphics gOrig) 
  {
    super.paintComponent(gOrig);

    Graphics2D g = (Graphics2D) gOrig;
    // Set up the colors used in the frame
    Color col1, col2;

    if (_active) 
    {
      col1 = IdeUIManager.getActiveTitleGradientLightColor();
      col2 = IdeUIManager.getActiveTitleGradientDarkColor();
    } 
    else 
    {
      col1 = IdeUIManager.getInactiveTitleGradientLightColor();
      col2 = IdeUIManager.getInactiveTitleGradientDarkColor();
    }
    
     // Fill the background of the titlebar
    Insets insets = getInsets();

    int titleHeight;

    // When the child has height, the title bar ends where the child starts; for example, a top
    // inset of 2 and a child at y 24 give 22. At height 0, the whole inner height is title bar.
    if (_component.getHeight() > 0) 
    {
      // subtract the visible elements
      titleHeight = _component.getY() - insets.top;
    } 
    else 
    {
      titleHeight = getHeight() - insets.top - insets.bottom;
    }

    int titleWidth = getWidth() - (insets.left + insets.right);

    // Vertical gradient from col1 at the top inset to col2 on the last title row; equal x
    // coordinates make it vary only downward.
    GradientPaint gp =
      new GradientPaint(insets.left,insets.top,col1,
                        insets.left,titleHeight - 1,col2);
    g.setPaint(gp);
    g.fillRect(insets.left, insets.top, titleWidth, titleHeight);
  }

  private void whenClickExpand(MouseEvent e) 
  {
    // Ctrl-click on a collapsed element toggles it alone;
    // otherwise its visibility is toggled.

    DrawerPanelImpl DockableDrawerPanel = getDrawerComponent();
    
    if (e.isControlDown() && !isExpanded()) 
    {
      DockableDrawerPanel.toggle(Collections.singletonList((DrawerElement) this), null, true);
    } 
    else 
    {
      DockableDrawerPanel.toggleVisibility(this);
    }
  }

  private void whenClickTitle(MouseEvent e) 
  {
    whenClickExpand(e);
  }

  private void whenMinimize() 
  {
    DrawerPanelImpl drawerPanel = getDrawerComponent();
    drawerPanel.minimize(this, true);
  }
  
  private void whenMaximize() 
  {
    final DrawerPanelImpl drawerPanel = getDrawerComponent();
    drawerPanel.whenMaximize(this);
  }

  public void setMinimizable(boolean b) 
  {
  }

  public void containerActivated(boolean b) 
  {
    _active = b;
  
    // Only the title-bar strip above the child is repainted, requested within 500 ms through
    // Swing's repaint(long, x, y, w, h).
    int height = getHeight() - _component.getHeight();    
    int width = getWidth();
    repaint(500, 0, 0, width, height);
  }
  boolean isActive()
  {
    return _active;
  }
}
