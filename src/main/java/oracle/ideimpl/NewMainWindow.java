/*
 * Adds a toolbar button that opens an additional main window, but only when the system property
 * enable.mmw is set to true; each click builds, initializes and post-initializes a fresh
 * MainWindowImpl with the IDE's launch arguments.
 */
package oracle.ideimpl;

import javax.swing.Icon;

import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.resource.IdeArb;

final class NewMainWindow implements Addin {

    private static int _counter = 1;

    public void initialize() {
        if (Boolean.getBoolean("enable.mmw")) {
            initializeImpl();
        }
    }
    
    private void initializeImpl() {
        IdeAction action = getIdeAction();
        action.addController(
            new Controller() {
                public boolean update(IdeAction action, Context context) {
                    return true;
                }

                public boolean handleEvent(IdeAction action, Context context) {
                    MainWindowImpl mw = new MainWindowImpl();
                    mw.initialize();
                    mw.postInitialize(Ide.getIdeArgs());
                    return true;
                }
            }
        );
        Ide.getToolbar().add(action);
    }

    private static IdeAction getIdeAction() {
        // The command is keyed by the same name as the enabling system property, and the icon is
        // stored under the Swing small-icon key that toolbar buttons display.
        int cmdId = Ide.findOrCreateCmdID("enable.mmw");
        IdeAction action = IdeAction.get(cmdId);
        Icon icon = IdeArb.getIcon(96);
        action.putValue("SmallIcon", icon);
        return action;
    }
}
