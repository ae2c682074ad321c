package oracle.ide;

import java.util.EventObject;

/**
 * Sent when the IDE application gains or loses the focus.
 */
public class IdeActivationEvent extends EventObject
{
    public IdeActivationEvent()
    {
        // The source is always the Ide class object.
        super(Ide.class);
    }
}
