package oracle.ide.controls;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import oracle.ide.controller.IdeAction;

/**
 * A tool button for a main action, with a small arrow. Clicking runs the main action and then
 * drops down the menu of further actions, if there are any.
 */
public class MenuToolButton extends JButton
{
  private static final int ARROW = 3;

  private final JPopupMenu _popup = new JPopupMenu();
  /**
   * Size 3 gives an arrow 5 wide and 3 high.
   */
  private final Icon _arrow = new ArrowIcon(ARROW, SwingConstants.SOUTH);

  public MenuToolButton(IdeAction action)
  {
    if (action != null)
      setAction(action);
    // The text is hidden only when the action supplied an icon.
    setHideActionText(getIcon() != null);
    setFocusable(false);
    setRequestFocusEnabled(false);
  }

  /** Adds an item for the action to the drop-down menu; null is ignored. */
  public void addPopupItem(IdeAction action)
  {
    if (action != null)
      _popup.add(new JMenuItem(action));
  }

  @Override
  protected void fireActionPerformed(ActionEvent event)
  {
    // The main action runs before the menu drops down.
    super.fireActionPerformed(event);
    if (_popup.getComponentCount() > 0 && isShowing())
      _popup.show(this, 0, getHeight());
  }

  @Override
  public Dimension getPreferredSize()
  {
    Dimension d = super.getPreferredSize();
    if (!isPreferredSizeSet())
      d.width += _arrow.getIconWidth() + 2;
    return d;
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    // Drawn over the content, 2 pixels in from the right and centred vertically.
    _arrow.paintIcon(this, g, getWidth() - _arrow.getIconWidth() - 2,
                     (getHeight() - _arrow.getIconHeight()) / 2);
  }
}
