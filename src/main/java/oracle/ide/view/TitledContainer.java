package oracle.ide.view;

/**
 * A container with a title bar that is painted active while the focus is inside it.
 */
public interface TitledContainer
{
  /**
   * Called with true when the focus enters, false when it leaves.
   */
  void containerActivated(boolean activated);
}
