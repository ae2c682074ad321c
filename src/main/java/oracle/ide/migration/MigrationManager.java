/*
 * Holds one process-wide MigrationManager in a static field; getMigrationManager returns null
 * until setMigrationManager installs one.
 */
package oracle.ide.migration;

/**
 * Runs the settings migrators declared by the extensions.
 */
public abstract class MigrationManager
{
    private static MigrationManager _migrationManager;

    public static MigrationManager getMigrationManager()
    {
        return _migrationManager;
    }

    public static void setMigrationManager(MigrationManager migrationManager)
    {
        _migrationManager = migrationManager;
    }

    public abstract void migrate();
}
