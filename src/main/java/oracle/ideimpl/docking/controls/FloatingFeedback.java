/*
 * Shows an undecorated, non-focusable outline window at a screen rectangle while a dockable is
 * dragged, and removes it afterwards. show builds the window on its first call and only moves it
 * on later calls; hideFloatPanel disposes it and clears the field, so the next show builds a fresh
 * window.
 */
package oracle.ideimpl.docking.controls;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.UIManager;

import oracle.ide.IdeConstants;

/**
 * Outline window showing where a dragged dockable would float.
 */
public class FloatingFeedback
{
  private JWindow _window;

  public FloatingFeedback()
  {
  }

  /**
   * Shows or moves the outline to the given screen rectangle.
   */
  public void show(Rectangle screenBounds)
  {
    if (_window == null)
    {
      _window = new JWindow();
      JPanel p = new JPanel();
      Color border = IdeConstants.DRAG_FEEDBACK_OUTLINE;
      p.setBorder(BorderFactory.createLineBorder(border != null ? border : Color.darkGray, 2));
      p.setBackground(UIManager.getColor("window"));
      _window.setContentPane(p);
      // Not focusable, so showing the outline does not pull keyboard focus away from the window
      // being dragged from.
      _window.setFocusableWindowState(false);
    }
    _window.setBounds(screenBounds);
    if (!_window.isVisible())
      _window.setVisible(true);
  }

  public void hideFloatPanel()
  {
    if (_window != null)
    {
      _window.setVisible(false);
      _window.dispose();
      // Clearing the reference makes the next show create a new window rather than reuse a
      // disposed one.
      _window = null;
    }
  }
}
