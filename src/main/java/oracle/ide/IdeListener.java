package oracle.ide;

import java.util.EventListener;

/**
 * Receives the IDE life-cycle events.
 */
public interface IdeListener extends EventListener
{
    /**
     * Called once add-ins have loaded; the event's source is the IDE core.
     */
    void addinsLoaded(IdeEvent e);

    void mainWindowOpened(IdeEvent e);

    void mainWindowClosing(IdeEvent e);
}
