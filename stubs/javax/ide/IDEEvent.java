// Stand-in for the javax.ide extension API (JSR-198): an IDE activation event.
package javax.ide;

import java.util.EventObject;

public class IDEEvent extends EventObject
{
    public IDEEvent(IDE ide)
    {
        super(ide);
    }

    public IDE getIDE()
    {
        return (IDE)getSource();
    }
}
