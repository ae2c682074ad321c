package oracle.ide.net;

import java.util.EventListener;

/** Receives changes of the children of a watched directory. */
public interface URLFileSystemListener extends EventListener
{
    /**
     * Receives each change; the event's getURL gives the affected child.
     */
    void notifyEvent(URLFileSystemEvent event);
}
