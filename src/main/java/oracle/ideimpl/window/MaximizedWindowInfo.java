package oracle.ideimpl.window;

import javax.swing.JComponent;

/**
 * A window that can take over the whole content area of the main window and give it back.
 */
public interface MaximizedWindowInfo
{
  /**
   * The component shown in place of the main window content while maximized.
   */
  JComponent getMaximizeComponent();

  /**
   * maximize and restore form a pair: restore gives back the content area that maximize took.
   */
  void maximize();

  void restore();

  /**
   * 1 for a dockable, 2 for the editor tab groups.
   */
  int getWindowType();
}
