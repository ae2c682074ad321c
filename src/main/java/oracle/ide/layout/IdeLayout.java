/*
 * Holds a layout's name and its properties in memory; subclasses reach the protected map directly,
 * and the name doubles as the display text.
 */
package oracle.ide.layout;

import java.util.Properties;

/**
 * A named windowing layout holding its properties in memory.
 */
public class IdeLayout implements Layout
{
  private final String _name;
  protected final Properties _properties = new Properties();

  public IdeLayout(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  public String getProperty(String key, String defaultValue)
  {
    return _properties.getProperty(key, defaultValue);
  }

  public void setProperty(String key, String value)
  {
    // Null clears the key, since Properties cannot store null values; getProperty then returns the
    // caller's default.
    if (value == null)
      _properties.remove(key);
    else
      _properties.setProperty(key, value);
  }

  public String toString()
  {
    return _name;
  }
}
