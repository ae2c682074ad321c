/*
 * Adapter for Node life-cycle events, dispatched by fireNodeEvent, markDirty and setURL;
 * subclasses override only the callbacks they need.
 */
package oracle.ide.model;

import java.net.URL;
import java.util.EventListener;

/** Node life-cycle callbacks; every method is a no-op to override. */
public class NodeListener implements EventListener
{
    public void nodeWillOpen(NodeEvent e)
    {
    }

    public void nodeOpened(NodeEvent e)
    {
    }

    public void nodeWillClose(NodeEvent e)
    {
    }

    public void nodeClosed(NodeEvent e)
    {
    }

    public void nodeWillBeSaved(NodeEvent e)
    {
    }

    public void nodeSaved(NodeEvent e)
    {
    }

    public void nodeReverted(NodeEvent e)
    {
    }

    public void nodeDeleted(NodeEvent e)
    {
    }

    /**
     * Called only on real transitions of the dirty flag.
     */
    public void nodeDirtyStateChanged(NodeEvent e, boolean isNowDirty)
    {
    }

    public void nodeRenamed(NodeEvent e, URL oldURL, URL newURL)
    {
    }
}
