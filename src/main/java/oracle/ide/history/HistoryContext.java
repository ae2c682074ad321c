/*
 * Maps contexts to local history states in a weak map, so an entry goes away once its context is
 * otherwise unreachable; both accessors synchronize on the class, and a null state removes the
 * mapping.
 */
package oracle.ide.history;

import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.Context;

/** Attaches a LocalState to a Context for the restore-history commands. */
public final class HistoryContext
{
    private static final Map<Context, LocalState> _states = new WeakHashMap<Context, LocalState>();

    private HistoryContext()
    {
    }

    public static synchronized void setLocalState(Context context, LocalState state)
    {
        if (state == null)
            _states.remove(context);
        else
            _states.put(context, state);
    }

    public static synchronized LocalState getLocalState(Context context)
    {
        return _states.get(context);
    }
}
