package oracle.ide;

import java.util.EventObject;

/**
 * An IDE life-cycle event; the source is the IDE core.
 */
public class IdeEvent extends EventObject
{
    /**
     * EventObject rejects a null source, so the IDE core must be passed.
     */
    public IdeEvent(Object source)
    {
        super(source);
    }
}
