package oracle.ide.layout;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Reversible URL/string conversion for layout files.
 */
public final class URL2String
{
  private URL2String()
  {
  }

  public static String toString(URL url)
  {
    return url != null ? url.toExternalForm() : null;
  }

  /** The URL of the string, or null if it is not a valid URL. */
  public static URL toURL(String s)
  {
    if (s == null || s.length() == 0)
      return null;
    try
    {
      return new URL(s);
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }
}
