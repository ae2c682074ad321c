// Stand-in for the javax.ide extension API (JSR-198): listener for IDE activation changes.
package javax.ide;

import java.util.EventListener;

public interface IDEListener extends EventListener
{
    void activated(IDEEvent event);

    void deactivated(IDEEvent event);
}
