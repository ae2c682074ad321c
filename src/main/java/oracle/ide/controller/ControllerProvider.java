package oracle.ide.controller;

/**
 * Supplies the controller of a component or view in the controller chain.
 */
public interface ControllerProvider
{
  /**
   * May return null, in which case the action skips this provider.
   */
  Controller getController();
}
