package oracle.ide.panels;

/**
 * Thrown by Traversable.onExit to refuse leaving the page; the message is shown to the user.
 */
public class TraversalException extends Exception
{
  /**
   * The message goes straight into an error dialog, so it should be readable text.
   */
  public TraversalException(String message)
  {
    super(message);
  }
}
