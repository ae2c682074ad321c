package oracle.ide.controls;

import java.awt.event.ItemEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A toggle button that shows a popup menu while it is selected. Item listeners may fill the
 * menu on SELECTED; the menu shows after them. Closing the menu deselects the button.
 */
public class DropDownMenuButton extends JToggleButton
{
  private final JPopupMenu _popup = new JPopupMenu();
  /**
   * When the popup last hid. A new selection within 250 ms of this is ignored.
   */
  private long _closedAt;

  public DropDownMenuButton()
  {
    setModel(new ToggleButtonModel()
    {
      @Override
      public void setSelected(boolean b)
      {
        // A press that closed the popup must not reopen it at once.
        if (b && !isSelected() && System.currentTimeMillis() - _closedAt < 250)
          return;
        super.setSelected(b);
      }
    });
    _popup.addPopupMenuListener(new PopupMenuListener()
    {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
        _closedAt = System.currentTimeMillis();
        // once hidden: a chosen item's action runs first, and the menu is not hidden twice
        SwingUtilities.invokeLater(() -> setSelected(false));
      }

      public void popupMenuCanceled(PopupMenuEvent e)
      {
      }
    });
  }

  public void addPopupItem(JMenuItem item)
  {
    _popup.add(item);
  }

  public void addPopupSeparator()
  {
    _popup.addSeparator();
  }

  public void removeAllPopupItems()
  {
    _popup.removeAll();
  }

  @Override
  protected void fireItemStateChanged(ItemEvent e)
  {
    // Item listeners run first so they can fill the menu before it is shown.
    super.fireItemStateChanged(e);
    if (e.getStateChange() == ItemEvent.SELECTED)
    {
      // An empty menu or an unshown button deselects at once, so the button never stays selected
      // with nothing open.
      if (_popup.getComponentCount() > 0 && isShowing())
        _popup.show(this, 0, getHeight());
      else
        setSelected(false);
    }
    else if (_popup.isVisible())
    {
      // Deselecting hides an open menu. Its own later setSelected(false) then finds the button
      // already deselected.
      _popup.setVisible(false);
    }
  }
}
