package oracle.ide;

import javax.ide.extension.ElementName;
import javax.ide.extension.ExtensionHook;

/**
 * Base of the hooks for elements of the IDE extension namespace.
 */
public abstract class IdeHook extends ExtensionHook
{
    public static final String IDE_NAMESPACE = "http://xmlns.oracle.com/ide/extension";

    protected IdeHook()
    {
    }

    /** The element of that local name in the IDE extension namespace. */
    protected static ElementName element(String localName)
    {
        // Hooks match elements by namespace and local name, so element("menu") only matches "menu"
        // in IDE_NAMESPACE.
        return new ElementName(IDE_NAMESPACE, localName);
    }
}
