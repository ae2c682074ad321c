/*
 * Carries a node and the URL it had when the event was built, so a later rename does not change
 * getNodeURL.
 */
package oracle.ide.model;

import java.net.URL;
import java.util.EventObject;

public class NodeEvent extends EventObject
{
    private final URL _url;

    public NodeEvent(Node node)
    {
        super(node);
        _url = node.getURL();
    }

    public Node getNode()
    {
        return (Node) getSource();
    }

    public URL getNodeURL()
    {
        return _url;
    }
}
