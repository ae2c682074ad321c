/*
 * Holds the shared command id for adding to a working set, obtained once at class load.
 */
package oracle.ide.model;

import oracle.ide.Ide;

/** Working set commands. */
public final class WorkingSets
{
    public static final int ADD_TO_WORKING_SET_CMD_ID = Ide.findOrCreateCmdID("WorkingSets.ADD_TO_WORKING_SET");

    private WorkingSets()
    {
    }
}
