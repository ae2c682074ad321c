package oracle.ide.layout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.Addin;
import oracle.ide.editor.Editor;

/**
 * Manages the windowing layouts: the active IdeLayout, the editing and design layouts that
 * editors switch between, and the startup listeners that restore their state from the active
 * layout when it is first activated and save it on saveAll().
 */
public abstract class Layouts implements Addin
{
  public static final String EDITING_LAYOUT = "Editing";
  public static final String DESIGN_LAYOUT = "Design";

  private static final Logger LOG = Logger.getLogger(Layouts.class.getName());
  /**
   * A single instance for the process; null until setLayouts is called.
   */
  private static Layouts _layouts;

  /**
   * Insertion order keeps init and save calls in registration order. Re-registering an id replaces
   * the listener in its original position.
   */
  private final Map<String, LayoutListener> _startupListeners =
    new LinkedHashMap<String, LayoutListener>();
  private final Map<String, IdeLayout> _named = new HashMap<String, IdeLayout>();
  private IdeLayout _active;
  /**
   * Set by the first notifying activation and never cleared, so activation runs init at most once.
   */
  private boolean _initialized;

  protected Layouts()
  {
  }

  public static Layouts getLayouts()
  {
    return _layouts;
  }

  public static void setLayouts(Layouts layouts)
  {
    _layouts = layouts;
  }

  /** The layout with the name, created on first use. */
  public synchronized IdeLayout getLayout(String name)
  {
    IdeLayout l = _named.get(name);
    if (l == null)
      _named.put(name, l = new IdeLayout(name));
    return l;
  }

  /** The active layout (the editing layout until another is activated). */
  public synchronized IdeLayout getActiveLayout()
  {
    if (_active == null)
      _active = getLayout(EDITING_LAYOUT);
    return _active;
  }

  /**
   * Makes the layout active. The first activation with notify set lets the startup listeners
   * restore their state (init); later switches keep the listeners' state.
   */
  public void activateLayout(IdeLayout layout, boolean notify)
  {
    if (layout == null)
      return;
    boolean first;
    synchronized (this)
    {
      // Registering the layout under its name makes a later getLayout(name) return this instance,
      // replacing any earlier one.
      _named.put(layout.getName(), layout);
      _active = layout;
      first = notify && !_initialized;
      if (first)
        _initialized = true;
    }
    // Listeners run outside the lock on a snapshot, so they may call back into this object or add
    // and remove listeners.
    if (first)
      for (LayoutListener l : listeners())
      {
        // A failing listener is logged and does not stop the others.
        try
        {
          l.init(layout);
        }
        catch (Exception e)
        {
          LOG.log(Level.WARNING, "Layout init failed", e);
        }
      }
  }

  public void activatePreferredLayout(Editor editor)
  {
    // The editor only gates the switch; every editor gets the editing layout.
    if (editor != null)
      activateLayout(getLayout(EDITING_LAYOUT), false);
  }

  public void activateDefaultDesignLayout()
  {
    activateLayout(getLayout(DESIGN_LAYOUT), false);
  }

  /** Registers a listener under an id; it is initialised if the layout is already active. */
  public void addStartupLayoutListener(String id, LayoutListener l)
  {
    boolean init;
    synchronized (this)
    {
      _startupListeners.put(id, l);
      init = _initialized;
    }
    // A listener added after startup is initialised at once, outside the lock.
    if (init)
      l.init(getActiveLayout());
  }

  public synchronized LayoutListener removeStartupLayoutListener(String id)
  {
    return _startupListeners.remove(id);
  }

  /** Asks every startup listener to save its state into the active layout. */
  public void saveAll()
  {
    IdeLayout layout = getActiveLayout();
    for (LayoutListener l : listeners())
    {
      try
      {
        l.save(layout);
      }
      catch (Exception e)
      {
        LOG.log(Level.WARNING, "Layout save failed", e);
      }
    }
  }

  private synchronized LayoutListener[] listeners()
  {
    // A copy, so listeners may be added or removed while the array is being iterated.
    return _startupListeners.values().toArray(new LayoutListener[0]);
  }
}
