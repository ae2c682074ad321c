/*
 * Installs no restrictions: both checkPermission overloads return without throwing, so every
 * permission check that reaches this manager passes.
 */
package oracle.ide.nulls;

import java.security.Permission;

/**
 * A security manager that permits everything.
 */
@SuppressWarnings("removal")
public class NullSecurityManager extends SecurityManager
{
    public NullSecurityManager()
    {
    }

    public void checkPermission(Permission perm)
    {
    }

    public void checkPermission(Permission perm, Object context)
    {
    }
}
