package oracle.ideimpl.docking;

import javax.swing.JComponent;

import oracle.ide.docking.Dockable;

/**
 * The user object of one tab of a TitledPanel: a dockable with its lazily created component.
 */
public class TitledPanelHolder extends DockableHolderImpl
{
  private final Dockable _dockable;
  /**
   * Null until first requested and again after disposeComponent.
   */
  private JComponent _component;
  private boolean _minimized;
  private Boolean _floatOnTop;

  public TitledPanelHolder(Dockable dockable)
  {
    _dockable = dockable;
  }

  public Dockable getDockable()
  {
    return _dockable;
  }

  public JComponent getComponent()
  {
    return _component;
  }

  /**
   * Fetches the dockable's component on first use; may return null when it cannot be created.
   */
  public JComponent getOrCreateComponent()
  {
    if (_component == null)
      _component = _dockable.getHostedComponent();
    return _component;
  }

  public void disposeComponent()
  {
    // Drops only the reference; the next getOrCreateComponent asks the dockable again.
    _component = null;
  }

  /**
   * Removes this tab from its TitledPanel; an emptied panel leaves its dock panel.
   */
  void undock(DockablePath path, int flags)
  {
    TitledPanel tp = path.getTitledPanel();
    int pos = path.getPagePos();
    // A path with no panel or with an out-of-range tab position is ignored rather than removing
    // the wrong tab.
    if (tp == null || pos < 0 || pos >= tp.getClientCount())
      return;
    tp.removeClientAt(pos, flags);
    // An emptied panel is removed so that no tabless panel stays docked.
    if (tp.getClientCount() == 0)
      DockStationImpl.getInstance().removeTitledPanel(tp);
  }

  public boolean isMinimized()
  {
    return _minimized;
  }

  public void setMinimized(boolean minimized)
  {
    _minimized = minimized;
  }

  /**
   * Null means: follow the global float-on-top option.
   */
  public Boolean getFloatOnTop()
  {
    return _floatOnTop;
  }

  public void setFloatOnTop(Boolean floatOnTop)
  {
    _floatOnTop = floatOnTop;
  }
}
