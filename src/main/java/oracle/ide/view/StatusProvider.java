package oracle.ide.view;

import javax.swing.JComponent;

/**
 * A view that supplies the status bar cells shown while it is active.
 */
public interface StatusProvider
{
  /** The cells to show, or null for none. */
  JComponent[] getCustomCells();

  /** True when the cell takes the extra width of the status bar. */
  boolean isExpandable(JComponent cell);
}
