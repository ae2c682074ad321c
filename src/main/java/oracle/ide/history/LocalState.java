package oracle.ide.history;

import java.net.URL;
import java.util.Date;

/** One recorded state of a file in the local history. */
public interface LocalState
{
    Date getDate();

    Object getNodeId();

    /** The node's current URL, or null if it was deleted. */
    URL getNodeURL();

    /** The URL the node had when the state was recorded. */
    URL getStateURL();

    /** The URL of the stored copy. */
    URL getDataURL();
}
