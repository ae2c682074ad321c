/*
 * On initialization, takes the declarative actions hook from the Oracle extension registry and has
 * it install its collected actions.
 */
package oracle.ideimpl.controller;

import oracle.ide.Addin;
import oracle.ide.ExtensionRegistry;

public final class DeclarativeActionsAddin
    implements Addin
{

    public DeclarativeActionsAddin()
    {
        super();
    }

    public void initialize()
    {
        IdeActionHook hook = (IdeActionHook)ExtensionRegistry.getOracleRegistry().getHook(IdeActionHook.ELEMENT);
        hook.installActions();
    }
}
