// Stand-in for the javax.ide extension API (JSR-198): handles and updates an action.
package javax.ide.command;

import javax.ide.menu.IDEAction;

public interface Controller
{
    /** Runs the action; returns true if this controller handled it. */
    boolean handleEvent(IDEAction action, Context context);

    /** Updates the action's state (enabled, checked...); returns true if this controller did. */
    boolean update(IDEAction action, Context context);
}
