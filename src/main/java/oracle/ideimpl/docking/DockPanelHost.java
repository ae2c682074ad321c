package oracle.ideimpl.docking;

/**
 * Anything that owns a DockPanel drop area: the four sides and every floating window.
 */
interface DockPanelHost
{
  /**
   * The station walks every dock panel through this: the sides first, then the floats.
   */
  DockPanel getDockPanel();
}
