/*
 * Carries a change notification as an integer id, usually one of the constants below, plus lists
 * of added and modified objects. The lists are never null, because the constructor substitutes
 * fresh empty lists for null arguments.
 */
package oracle.ide.model;

import java.util.ArrayList;
import java.util.List;

/** A change notification: an id plus the objects added and modified. */
public class UpdateMessage
{
    public static final int OBJECT_CLOSED = 1;
    public static final int OBJECT_RENAMED = 2;
    public static final int ATTRIBUTE_CHANGED = 3;
    public static final int OBJECT_OPENED = 4;
    public static final int OBJECT_SAVED = 5;

    private final int _id;
    private final List _add;
    private final List _modify;

    public UpdateMessage(int messageID)
    {
        this(messageID, null, null);
    }

    /**
     * Non-null lists are kept by reference, not copied, so later changes by the caller show
     * through getAddObjects and getModifyObjects.
     */
    public UpdateMessage(int messageID, List addObjects, List modifyObjects)
    {
        _id = messageID;
        _add = addObjects != null ? addObjects : new ArrayList();
        _modify = modifyObjects != null ? modifyObjects : new ArrayList();
    }

    public int getMessageID()
    {
        return _id;
    }

    public List getAddObjects()
    {
        return _add;
    }

    public List getModifyObjects()
    {
        return _modify;
    }
}
