package oracle.ide.panels;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.data.PropertyStorage;

/**
 * The shared data of a traversal dialog: the settings objects being edited, by key (for
 * example "ide-options"), and the property storage of the pages.
 */
public class TraversableContext
{
  /**
   * Keys are free strings; put replaces an existing value, and find returns null for an absent
   * key.
   */
  private final Map<String, Object> _data = new HashMap<String, Object>();
  /**
   * Null after the no-argument constructor until setPropertyStorage is called.
   */
  private PropertyStorage _storage;

  public TraversableContext()
  {
  }

  public TraversableContext(PropertyStorage storage)
  {
    _storage = storage;
  }

  public Object find(String key)
  {
    return _data.get(key);
  }

  public void put(String key, Object value)
  {
    _data.put(key, value);
  }

  public PropertyStorage getPropertyStorage()
  {
    return _storage;
  }

  public void setPropertyStorage(PropertyStorage storage)
  {
    _storage = storage;
  }
}
