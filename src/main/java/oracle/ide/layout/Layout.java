package oracle.ide.layout;

/**
 * A named set of persisted layout properties.
 */
public interface Layout
{
  /**
   * The name is the key under which Layouts stores the layout.
   */
  String getName();

  String getProperty(String key, String defaultValue);

  void setProperty(String key, String value);
}
