package oracle.ide.controls.customtab;

import java.awt.Rectangle;

/**
 * One page of a CustomTab.
 */
public interface CustomTabPage
{
  boolean isEnabled();

  /** The page's tab bounds in the coordinates of the CustomTab showing it. */
  Rectangle getBounds();
}
