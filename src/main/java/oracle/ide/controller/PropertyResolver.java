package oracle.ide.controller;

/**
 * Supplies an IdeAction's property values on demand.
 */
public abstract class PropertyResolver
{
  /**
   * Protected, so only subclasses create resolvers.
   */
  protected PropertyResolver()
  {
  }

  /** Returns the value of the property, or null if this resolver has none. */
  public abstract Object get(String propertyName);
}
