package oracle.ideimpl.docking;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.docking.Dockable;

/**
 * The chain from a DockPanel through a TitledPanel and its tab to the holders of a dockable.
 * Holders are filled innermost first and read outermost first.
 */
public final class DockablePath
{
  private final List<DockableHolderImpl> _holders = new ArrayList<DockableHolderImpl>();
  /**
   * Stays -1 until set; TitledPanelHolder.undock ignores a path whose position is negative or past
   * the last tab.
   */
  private int _pagePos = -1;
  private TitledPanel _titledPanel;
  private DockPanel _dockPanel;

  public DockablePath()
  {
  }

  /**
   * Prepends holder, so index 0 is the outermost holder.
   */
  public void setParentHolder(DockableHolderImpl holder)
  {
    _holders.add(0, holder);
  }

  public List<DockableHolderImpl> getDockableHolders()
  {
    // Returns the live list, so a caller's changes alter this path.
    return _holders;
  }

  public void setPagePos(int pagePos)
  {
    _pagePos = pagePos;
  }

  public int getPagePos()
  {
    return _pagePos;
  }

  public void setTitledPanel(TitledPanel titledPanel)
  {
    _titledPanel = titledPanel;
  }

  public TitledPanel getTitledPanel()
  {
    return _titledPanel;
  }

  public void setDockPanel(DockPanel dockPanel)
  {
    _dockPanel = dockPanel;
  }

  public DockPanel getDockPanel()
  {
    return _dockPanel;
  }

  /**
   * The dockable of the innermost holder, or null for an empty path.
   */
  public Dockable getDockable()
  {
    int n = _holders.size();
    // The last element is the innermost holder because setParentHolder always inserts at the
    // front.
    return n == 0 ? null : _holders.get(n - 1).getDockable();
  }
}
