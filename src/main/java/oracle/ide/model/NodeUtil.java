package oracle.ide.model;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class NodeUtil
{
    private NodeUtil()
    {
    }

    /**
     * Reloads the text buffers of the given nodes from their files. Dirty
     * nodes are reloaded only when force is set.
     */
    public static void reloadBuffers(List nodes, boolean force)
    {
        // Any list element that is not a TextNode is skipped.
        for (Iterator i = nodes.iterator(); i.hasNext(); )
        {
            Object o = i.next();
            if (!(o instanceof TextNode))
                continue;
            TextNode node = (TextNode) o;
            // Dirty nodes keep their unsaved edits unless force is set.
            if (node.isDirty() && !force)
                continue;
            try
            {
                node.reloadTextBuffer();
                // REVERTED fires only after a successful reload. A failure is logged and the
                // remaining nodes are still processed.
                node.fireNodeEvent(Node.REVERTED);
            }
            catch (IOException e)
            {
                Logger.getLogger(NodeUtil.class.getName()).log(Level.WARNING, "Cannot reload " + node.getURL(), e);
            }
        }
    }
}
