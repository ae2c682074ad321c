package oracle.ide.docking;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * One drawer: a title bar above a body that can be expanded or collapsed.
 */
public abstract class DrawerElement extends JPanel
{
  protected DrawerElement(LayoutManager layout)
  {
    super(layout);
  }

  public abstract boolean isExpanded();

  public abstract void setExpanded(boolean expanded);
}
