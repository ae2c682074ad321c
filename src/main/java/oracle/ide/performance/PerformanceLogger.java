/*
 * Logs timings and metrics through java.util.logging, and only when the logger accepts the chosen
 * level; a single shared instance comes from get(). startTiming records a nanoTime start per key,
 * and stopTiming removes it and logs the elapsed milliseconds, so each start matches at most one
 * stop.
 */
package oracle.ide.performance;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A sink for timings and metrics, written to the "oracle.ide.performance" logger at FINE
 * (INFO when the ide.performance.log property is true). Nothing is measured when the logger
 * is off.
 */
public class PerformanceLogger
{
    private static final PerformanceLogger INSTANCE = new PerformanceLogger();
    private final Logger _log = Logger.getLogger("oracle.ide.performance");
    /**
     * Read once when the instance is created; a later change to the property has no effect.
     */
    private final Level _level = Boolean.getBoolean("ide.performance.log") ? Level.INFO : Level.FINE;
    private final Map<String, Long> _starts = new HashMap<String, Long>();

    protected PerformanceLogger()
    {
    }

    /** The logger; never null. */
    public static PerformanceLogger get()
    {
        return INSTANCE;
    }

    private boolean on()
    {
        return _log.isLoggable(_level);
    }

    public void startTiming(String key)
    {
        if (on())
        {
            // The map is shared between threads, and a second start with the same key replaces the
            // first.
            synchronized (_starts)
            {
                _starts.put(key, System.nanoTime());
            }
        }
    }

    public void startTiming(String key, String message)
    {
        if (on() && message != null)
            _log.log(_level, message);
        startTiming(key);
    }

    public void stopTiming(String key, String message)
    {
        Long start;
        synchronized (_starts)
        {
            start = _starts.remove(key);
        }
        // A stop with no recorded start logs nothing, for example when logging was off at
        // startTiming.
        if (start != null)
            log("timing", message != null ? message : key, System.nanoTime() - start);
    }

    public void log(String category, String name, long nanos)
    {
        // Nanoseconds are cut to whole milliseconds: log("timing", "open", 2900000) writes "timing
        // open: 2 ms".
        if (on())
            _log.log(_level, category + (name != null && name.length() > 0 ? " " + name : "") + ": "
                             + (nanos / 1000000L) + " ms");
    }

    public void logConfigurationProperty(String name, String value)
    {
        if (on())
            _log.log(_level, "config " + name + "=" + value);
    }
}
