/*
 * Holds one model text, the pattern "Add to {0}" at index 67; format fills the placeholder, so the
 * argument "Project" gives "Add to Project".
 */
package oracle.ide.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Texts of the IDE model.
 */
public final class ModelArb extends ArrayResourceBundle
{
  private static final Object[] contents = new Object[68];

  static
  {
    contents[67] = "Add to {0}";
  }

  protected Object[] getContents()
  {
    return contents;
  }

  public static ArrayResourceBundle getInstance()
  {
    return load(ModelArb.class);
  }

  public static String getString(int key)
  {
    return getString(getInstance(), key);
  }

  public static String format(int key, Object... args)
  {
    return format(getInstance(), key, args);
  }
}
