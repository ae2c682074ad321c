package oracle.ide;

import java.util.EventListener;

/**
 * Told when the user switches to or away from the IDE.
 */
public interface IdeActivationListener extends EventListener
{
    /**
     * Called when the IDE gains the focus; deactivated is called when it loses it.
     */
    void activated(IdeActivationEvent e);

    void deactivated(IdeActivationEvent e);
}
