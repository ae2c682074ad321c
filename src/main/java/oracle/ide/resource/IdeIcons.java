/*
 * Maps five icon indexes to image paths in a 29-slot array; getIcon turns a path into a cached
 * ImageIcon, and getString returns the raw path.
 */
package oracle.ide.resource;

import oracle.ide.util.ArrayResourceBundle;

/**
 * The paths of the shared IDE icons.
 */
public final class IdeIcons extends ArrayResourceBundle
{
  private static final Object[] contents = new Object[29];

  static
  {
    // Every path points to a classpath resource in this one folder.
    String img = "/oracle/ide/icons/images/";
    contents[6] = img + "grip.gif";
    contents[11] = img + "handle.gif";
    contents[15] = img + "arrow.gif";
    contents[23] = img + "menu.gif";
    contents[28] = img + "dropdown.gif";
  }

  protected Object[] getContents()
  {
    return contents;
  }

  public static ArrayResourceBundle getInstance()
  {
    return load(IdeIcons.class);
  }

  public static String getString(int key)
  {
    return getString(getInstance(), key);
  }

  public static javax.swing.Icon getIcon(int key)
  {
    return getIcon(getInstance(), key);
  }
}
