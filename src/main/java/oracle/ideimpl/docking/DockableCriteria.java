package oracle.ideimpl.docking;

import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableHolder;

/**
 * A search key for dockable paths: 1 a TitledPanel, 2 a dockable (by equals), 3 an exact holder.
 */
public final class DockableCriteria
{
  /**
   * Set only by the constructors: 1 TitledPanel, 2 dockable, 3 holder; the type of _criteria
   * always matches it.
   */
  private final int _searchFor;
  private final Object _criteria;

  public DockableCriteria(DockableHolder holder)
  {
    _searchFor = 3;
    _criteria = holder;
  }

  public DockableCriteria(TitledPanel titledPanel)
  {
    _searchFor = 1;
    _criteria = titledPanel;
  }

  public DockableCriteria(Dockable dockable)
  {
    _searchFor = 2;
    _criteria = dockable;
  }

  public int getSearchFor()
  {
    return _searchFor;
  }

  public Object getCriteria()
  {
    return _criteria;
  }
}
