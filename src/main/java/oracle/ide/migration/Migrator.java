package oracle.ide.migration;

import java.io.File;

/**
 * Migrates the settings of one extension from an older system directory.
 */
public interface Migrator
{
    /**
     * The category ids the other methods accept. Each one is described, checked and selected on
     * its own.
     */
    int[] getMigrationCategories();

    String getDescription(int category);

    boolean canMigrate(int category, File sourceDir);

    void setSelected(int category, boolean selected);

    boolean isSelected(int category);

    /** Returns null on success, else the error messages. */
    String[] migrate(File sourceDir, File destDir);
}
