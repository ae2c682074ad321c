package oracle.ideimpl.condition;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One declarative condition: an id or a class name plus its parameters, in declaration order.
 */
public class ConditionSpec
{
  private String _id;
  private String _classname;
  /**
   * Insertion order is kept; setting an existing name again replaces its value and keeps its
   * position.
   */
  private final Map<String, String> _parameters = new LinkedHashMap<String, String>();

  public ConditionSpec()
  {
  }

  public String getId()
  {
    return _id;
  }

  public void setId(String id)
  {
    _id = id;
  }

  public String getClassname()
  {
    return _classname;
  }

  public void setClassname(String classname)
  {
    _classname = classname;
  }

  public void setParameter(String name, String value)
  {
    _parameters.put(name, value);
  }

  public Map<String, String> getParameters()
  {
    // Returns the live map, so changes made through it change this spec.
    return _parameters;
  }
}
