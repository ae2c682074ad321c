package oracle.ide.controls;

import javax.swing.JComponent;

/**
 * The main window's status bar: status cells and a toolbar for extra controls.
 */
public interface StatusBar
{
  /**
   * The component to place in the window; it holds both the cells and the toolbar.
   */
  JComponent getGUI();

  Toolbar getToolbar();
}
