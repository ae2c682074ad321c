package oracle.ide.extension;

/**
 * Tracks the active role, which decides the set of disabled extensions.
 */
public abstract class RoleManager
{
    /** The default role: no extension is disabled by role. */
    public static final Role NO_ROLE = new Role("", "Default Role", "All features");

    public abstract Role getActiveRole();

    public boolean isDefaultRoleActive()
    {
        Role r = getActiveRole();
        // No active role also counts as the default. The comparison is by identity, so only
        // NO_ROLE itself matches.
        return r == null || r == NO_ROLE;
    }
}
