package oracle.ide.dialogs;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFilter;

/**
 * Shared setup of the IDE's file dialogs: the registered file-type filters.
 */
public final class DialogUtil
{
  /**
   * Copy-on-write, so newURLChooser can iterate while filters are added or removed on another
   * thread.
   */
  private static final List<URLFilter> _filters = new CopyOnWriteArrayList<URLFilter>();

  private DialogUtil()
  {
  }

  public static void addURLFilter(URLFilter filter)
  {
    // Ignores null and duplicates; filters stay in registration order.
    if (filter != null && !_filters.contains(filter))
      _filters.add(filter);
  }

  public static void removeURLFilter(URLFilter filter)
  {
    _filters.remove(filter);
  }

  /** A chooser starting at the location (may be null), with the registered filters. */
  public static URLChooser newURLChooser(URL location)
  {
    URLChooser chooser = location != null ? new URLChooser(location) : new URLChooser();
    for (URLFilter f : _filters)
      chooser.addFilter(f);
    return chooser;
  }
}
