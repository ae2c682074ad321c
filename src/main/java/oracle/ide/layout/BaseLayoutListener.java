package oracle.ide.layout;

/**
 * Restores its state from a layout (init), saves it (save) and cleans up (close).
 */
public interface BaseLayoutListener
{
  /**
   * Called on the first notifying activation, or at registration if that has already happened.
   */
  void init(Layout layout);

  void save(Layout layout);

  void close(Layout layout);
}
