package oracle.ide.controls;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToolBar;

import oracle.ide.controller.IdeAction;

/**
 * The IDE toolbar: buttons bound to IdeActions plus any other components.
 */
public class Toolbar extends JToolBar
{
  public Toolbar()
  {
    setFloatable(false);
    setRollover(true);
  }

  /** Adds a button bound to the action. */
  public JButton add(IdeAction action)
  {
    JButton b = super.add(action);
    // Toolbar buttons never take focus, so clicking one leaves focus where it was.
    b.setFocusable(false);
    return b;
  }

  /** Unbinds the buttons from their actions and removes all components. */
  public void dispose()
  {
    for (Component c : getComponents())
      if (c instanceof AbstractButton)
        ((AbstractButton)c).setAction(null);
    removeAll();
  }
}
