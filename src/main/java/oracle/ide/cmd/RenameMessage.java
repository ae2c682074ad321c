package oracle.ide.cmd;

import java.util.Collections;
import java.util.List;

import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;

/**
 * An OBJECT_RENAMED message: the add list holds the renamed (new) node, the modify list the
 * old URL.
 */
public class RenameMessage extends UpdateMessage
{
  public RenameMessage(Node renamedNode, java.net.URL oldURL)
  {
    // Without an old URL the modify list is empty, never null.
    super(OBJECT_RENAMED, Collections.singletonList(renamedNode),
          oldURL != null ? Collections.singletonList(oldURL) : Collections.emptyList());
  }

  /** The renamed node of an OBJECT_RENAMED message, or null. */
  public static Node getRenamedNode(UpdateMessage msg)
  {
    if (msg == null || msg.getMessageID() != OBJECT_RENAMED)
      return null;
    List add = msg.getAddObjects();
    // The first Node in the add list is returned; other entries are skipped.
    if (add != null)
      for (Object o : add)
        if (o instanceof Node)
          return (Node)o;
    return null;
  }
}
