package oracle.ide.layout;

/**
 * Identifies a view by type and name. The combined form is "type.name" (or just "type"):
 * types contain no dot, so the first dot separates the two.
 */
public final class ViewId
{
  private final String _type;
  private final String _name;

  public ViewId(String type, String name)
  {
    _type = type != null ? type : "";
    _name = name != null && name.length() > 0 ? name : null;
  }

  /** Parses the combined "type.name" form. */
  public ViewId(String id)
  {
    this(id == null ? "" : id.indexOf('.') < 0 ? id : id.substring(0, id.indexOf('.')),
         id == null || id.indexOf('.') < 0 ? null : id.substring(id.indexOf('.') + 1));
  }

  public String getType()
  {
    return _type;
  }

  public String getName()
  {
    return _name;
  }

  public boolean equals(Object o)
  {
    return o instanceof ViewId && ((ViewId)o)._type.equals(_type) &&
      (_name == null ? ((ViewId)o)._name == null : _name.equals(((ViewId)o)._name));
  }

  public int hashCode()
  {
    return _type.hashCode() * 31 + (_name != null ? _name.hashCode() : 0);
  }

  /** The combined "type.name" form. */
  public String toString()
  {
    return _name != null ? _type + "." + _name : _type;
  }
}
