package oracle.ide.help;

/**
 * Identifies a help topic (for F1 help).
 */
public class HelpInfo
{
  private final String _topicId;

  public HelpInfo(String helpTopicId)
  {
    _topicId = helpTopicId;
  }

  public String getTopicId()
  {
    return _topicId;
  }

  public String toString()
  {
    // The topic id itself, which may be null.
    return _topicId;
  }
}
