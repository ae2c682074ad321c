package oracle.ide.docking;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The saved place of a dockable: its docked size and its floating geometry.
 */
public class Site
{
  /**
   * Public and mutable; DockableWindow reads and replaces size directly.
   */
  public Dimension size = new Dimension();
  public Rectangle geometry = new Rectangle();
}
