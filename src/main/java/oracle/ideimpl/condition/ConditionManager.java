/*
 * Creates Condition objects from declarative specs and applies each spec's parameters to the new
 * instance as bean properties. Specs are registered by id in a static map. A spec carrying an id
 * is resolved through that registry; otherwise it is resolved through its own classname. Classes
 * resolved by id in newInstance(String) are cached in a second static map, and neither map is
 * synchronized or cleared.
 */
package oracle.ideimpl.condition;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.ide.Condition;

public class ConditionManager
{
  private ConditionManager()
  {
    super();
  }

  /**
   * Cache of resolved classes by id. It is filled only by newInstance(String) and read by both
   * lookups.
   */
  private static Map<String, Class> conditions = new LinkedHashMap<String, Class>();
  /**
   * Registered specs by id; a later addConditionSpec with the same id replaces the earlier spec.
   */
  private static Map<String, ConditionSpec> specs = new LinkedHashMap<String, ConditionSpec>();

  public static Condition newInstance (ConditionSpec spec)
  {
    Class conditionClass = getConditionClass (spec);

    Condition condition = newConditionInstance (conditionClass);

    //
    // Apply the parameters of the spec to the new instance
    // of the Condition.
    //
    setConditionParameters (spec, condition);

    return condition;
  }

  /**
   * Uses the cached class when present; otherwise it resolves the class from the registered spec
   * and caches it, so each id loads its class once. It throws when the id has neither a cached
   * class nor a spec. The registered spec's parameters are applied to every new instance.
   */
  public static Condition newInstance (String id)
  {
      Class conditionClass = null;
      ConditionSpec spec = null;
      if (id != null)
      {
        conditionClass = conditions.get (id);
        spec = specs.get(id);
        if (conditionClass == null)
        {
            if (spec != null)
            {
                conditionClass = getConditionClass (spec);
                conditions.put (id, conditionClass);
            }
            else
            {
                throw new RuntimeException ("There is no condition with id '" + id + "'");
            }
        }
      }

      Condition condition = newConditionInstance (conditionClass);
      setConditionParameters (spec, condition);
      return condition;
  }

  public static void addConditionSpec (String id,  ConditionSpec spec)
  {
      if (id != null)
      {
        // The spec's id is overwritten with the registration key so that getConditionClass finds
        // it under that key. A null id registers nothing.
        spec.setId (id);
        specs.put (id, spec);
      }
  }

  private static Class getConditionClass (ConditionSpec spec)
  {
    // An id takes precedence over a classname, so a spec carrying both is resolved through the
    // spec registered for that id. A class found this way is not cached here.
    Class conditionClass = null;
    //
    // Determine which classname is to be use.
    //
    if (spec.getId() != null)
    {
      conditionClass = conditions.get(spec.getId());
      if (conditionClass == null)
      {
        ConditionSpec tmpspec = specs.get (spec.getId());
        if (tmpspec != null)
        {
          conditionClass  = newInstanceFromClassname (tmpspec.getClassname());
        }
        else
        {
            throw new RuntimeException ("There is no condition with id '" + spec.getId() + "'");
        }
      }
    }
    else if (spec.getClassname() == null)
    {
        // Thrown when the spec names neither an id nor a classname.
        throw new RuntimeException ("Must specify 'id' or 'classname'");
    }
    else
    {
        conditionClass = newInstanceFromClassname (spec.getClassname());
    }
    return conditionClass;
  }

  private static void setConditionParameters (ConditionSpec spec, Condition condition)
  {
    BeanInfo conditionBeanInfo = null;
    //
    // Get the BeanInfo to determine which parameters and
    // properties are allowed to be set on the Condition.
    //
    try
    {
      conditionBeanInfo = Introspector.getBeanInfo (condition.getClass());
    }
    catch (IntrospectionException e)
    {
      throw new RuntimeException (e.getMessage());
    }
    //
    // Save a local list of the PropertyDescriptors for the Condition being created
    // so we only do this once.
    //
    PropertyDescriptor[] propertyDescriptors = conditionBeanInfo.getPropertyDescriptors();

    //
    // Loop over the parameters that have been defined for this Condition and
    // call the setXXX() methods for each property.
    //
    Map parameters = spec.getParameters();
    Iterator entries = parameters.entrySet().iterator();
    while (entries.hasNext())
    {
      Map.Entry param = (Map.Entry)entries.next();
      PropertyDescriptor[] descriptors = propertyDescriptors;
      for (int i = 0; i < descriptors.length; i++)
      {
        PropertyDescriptor pd = descriptors[i];
        // Property names are matched ignoring case, so a parameter key "ReadOnly" sets the
        // property "readOnly" through its write method. Keys with no matching property are skipped
        // silently.
        if (pd.getName().compareToIgnoreCase((String)param.getKey()) == 0)
        {
          try
          {
            // The raw parameter value is passed to the setter unchanged, so its runtime type must
            // fit the setter's parameter type.
            pd.getWriteMethod().invoke (condition, param.getValue());
          }
          catch (IllegalAccessException e)
          {
            throw new RuntimeException (e.getMessage());
          }
          catch (InvocationTargetException e)
          {
            throw new RuntimeException (e.getMessage());
          }
          // Only the first matching descriptor is set for each parameter.
          break;
        }
      }
    }
  }

  private static Condition newConditionInstance (Class conditionClass)
  {
    Condition condition = null;
    try
    {
      // Requires an accessible no-argument constructor. Failures are rethrown as RuntimeException
      // carrying only the message, not the cause.
      condition = (Condition)conditionClass.newInstance();
    }
    catch (InstantiationException e)
    {
      throw new RuntimeException (e.getMessage());
    }
    catch (IllegalAccessException e)
    {
      throw new RuntimeException (e.getMessage());
    }
    return condition;
  }

  private static Class newInstanceFromClassname (String classname)
  {
    Class conditionClass = null;

    try
    {
      // Class.forName resolves through this class's loader. A missing class becomes a
      // RuntimeException with the original message.
      conditionClass = Class.forName (classname);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new RuntimeException (cnfe.getMessage());
    }
    return conditionClass;
  }
}
