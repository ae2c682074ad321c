/*
 * Tracks nesting in a counter and changes state only on the event dispatch thread, queuing calls
 * made elsewhere. The first show either applies the cursor at once or starts a one-shot timer; the
 * last hide stops a pending timer and restores. Applying visits each showing root pane window,
 * gives its glass pane the wait cursor and a mouse listener and makes it visible, saving its
 * earlier visibility in a map that restore reads back and clears.
 */
package oracle.ide.controls;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows the busy cursor over the IDE windows. Calls nest: the cursor goes away when hide()
 * has been called as often as show(). A delayed show that is hidden in time shows nothing.
 */
public class WaitCursor
{
  /**
   * Empty, but a visible glass pane with any mouse listener takes the mouse events, so clicks do
   * not reach the components beneath.
   */
  private static final MouseAdapter BLOCKER = new MouseAdapter() {};

  private int _count;
  private Timer _timer;
  // glass pane -> its visibility before the cursor was shown
  private final Map<Component, Boolean> _panes = new HashMap<Component, Boolean>();

  public void show()
  {
    show(0);
  }

  public void show(int delayMillis)
  {
    run(new Runnable()
    {
      public void run()
      {
        // Nested shows only raise the count.
        if (_count++ > 0)
          return;
        if (delayMillis <= 0)
        {
          apply();
          return;
        }
        _timer = new Timer(delayMillis, e -> {
          _timer = null;
          // Applies only if shows still outnumber hides when the delay ends.
          if (_count > 0)
            apply();
        });
        _timer.setRepeats(false);
        _timer.start();
      }
    });
  }

  public void hide()
  {
    run(new Runnable()
    {
      public void run()
      {
        // An unmatched hide at zero is ignored, so the count never goes negative.
        if (_count == 0 || --_count > 0)
          return;
        if (_timer != null)
        {
          _timer.stop();
          _timer = null;
        }
        restore();
      }
    });
  }

  private static void run(Runnable r)
  {
    // Calls from other threads are queued with invokeLater, so they take effect later but in call
    // order.
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }

  private void apply()
  {
    for (Window w : Window.getWindows())
    {
      if (!w.isShowing() || !(w instanceof RootPaneContainer))
        continue;
      Component glass = ((RootPaneContainer)w).getGlassPane();
      // A pane already in the map is skipped, so its saved visibility is not overwritten with
      // true.
      if (glass == null || _panes.containsKey(glass))
        continue;
      _panes.put(glass, glass.isVisible());
      glass.addMouseListener(BLOCKER);
      glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      glass.setVisible(true);
    }
  }

  private void restore()
  {
    for (Map.Entry<Component, Boolean> e : _panes.entrySet())
    {
      Component glass = e.getKey();
      glass.removeMouseListener(BLOCKER);
      glass.setCursor(null);
      glass.setVisible(e.getValue());
    }
    _panes.clear();
  }
}
