/*
 * Offers to import settings from an earlier install. migrate() goes on only with a display, a main
 * window, a newly installed extension and a sibling system* directory, and then asks through
 * MigrationDialog. The chosen folder and extensions go to the private migrate, which finds each
 * extension's migrator classes in MigratorsHook and its old folder through findExtensionDir. It
 * then runs each migrator from that folder into the extension's current system directory.
 */
package oracle.ideimpl.migration;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.extension.Extension;

import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.migration.MigrationManager;
import oracle.ide.migration.Migrator;

/**
 * Runs the settings migrators that extensions declare: when newly installed extensions find the
 * settings of an earlier version next to the system directory, the user is offered to import
 * them through MigrationDialog.
 */
public final class MigrationManagerImpl extends MigrationManager
{
  private static final Logger LOG = Logger.getLogger(MigrationManagerImpl.class.getName());

  private static MigrationManagerImpl _instance;

  private MigrationManagerImpl()
  {
  }

  /**
   * Creates the single instance lazily; synchronized so that two threads calling at once cannot
   * each create one.
   */
  public static synchronized MigrationManager getInstance()
  {
    if (_instance == null)
      _instance = new MigrationManagerImpl();
    return _instance;
  }

  public void migrate()
  {
    ExtensionRegistry reg = ExtensionRegistry.getOracleRegistry();
    // Without a registry, a display or a main window no dialog can be shown, so nothing is
    // migrated.
    if (reg == null || GraphicsEnvironment.isHeadless() || Ide.getMainWindow() == null)
      return;
    boolean newlyInstalled = false;
    // |= does not short-circuit, so every extension is still queried; one newly installed
    // extension is enough to go on.
    for (Object o : reg.getExtensions())
      newlyInstalled |= reg.isNewlyInstalled(((Extension) o).getID());
    if (!newlyInstalled || !hasEarlierSettings())
      return;
    MigrationDialog dialog = new MigrationDialog((Frame) Ide.getMainWindow());
    dialog.setManualMigration(false);
    if (!dialog.runDialog())
      return;
    File source = dialog.getSource();
    // Stops on a missing or non-directory choice, and when the choice is the current system
    // directory itself, so that directory is not used as its own source.
    if (source == null || !source.isDirectory()
        || source.getAbsoluteFile().equals(new File(Ide.getSystemDirectory()).getAbsoluteFile()))
      return;
    migrate(reg, source, dialog.getSelectedExtensions());
  }

  // Whether a sibling of the system directory named system* holds older settings.
  private static boolean hasEarlierSettings()
  {
    File current = new File(Ide.getSystemDirectory()).getAbsoluteFile();
    // Siblings are listed from the parent of the absolute path, so a root system directory or an
    // unlistable parent yields false.
    File[] siblings = current.getParentFile() != null ? current.getParentFile().listFiles() : null;
    if (siblings == null)
      return false;
    for (File f : siblings)
      if (f.isDirectory() && f.getName().startsWith("system") && !f.equals(current))
        return true;
    return false;
  }

  private static void migrate(ExtensionRegistry reg, File source, Collection extensions)
  {
    MigratorsHook hook = (MigratorsHook) reg.getHook(MigratorsHook.ELEMENT);
    if (hook == null)
      return;
    for (Iterator i = extensions.iterator(); i.hasNext(); )
    {
      Extension ext = (Extension) i.next();
      // The map is keyed by Extension; an extension without migrators is skipped.
      Collection<String> classes = hook.getMigratorClassesByExtension().get(ext);
      if (classes == null || classes.isEmpty())
        continue;
      File sourceDir = findExtensionDir(source, ext.getID());
      if (sourceDir == null)
        continue;
      File destDir;
      try
      {
        // Any failure here, such as a null URL or a URI that is not a file, is logged and skips
        // only this extension.
        URL url = reg.getSystemDirectory(ext.getID());
        destDir = new File(url.toURI());
      }
      catch (Exception e)
      {
        LOG.log(Level.WARNING, "No system directory for " + ext.getID(), e);
        continue;
      }
      destDir.mkdirs();
      for (String className : classes)
      {
        try
        {
          Migrator m = (Migrator) Class.forName(className, true, loader()).getDeclaredConstructor().newInstance();
          // Selects each category the migrator offers exactly when it reports that it can migrate
          // that category from sourceDir.
          int[] categories = m.getMigrationCategories();
          if (categories != null)
            for (int c : categories)
              m.setSelected(c, m.canMigrate(c, sourceDir));
          String[] errors = m.migrate(sourceDir, destDir);
          if (errors != null)
            for (String error : errors)
              reg.getLogger().warning(error);
        }
        catch (Exception e)
        {
          // A migrator that fails to load or run is logged as severe, and the next class is still
          // tried.
          reg.getLogger().log(Level.SEVERE, "Migrator " + className + " failed", e);
        }
      }
    }
  }

  private static ClassLoader loader()
  {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    return cl != null ? cl : MigrationManagerImpl.class.getClassLoader();
  }

  /**
   * The folder of an extension in an old system directory: named by the extension id, possibly
   * followed by a version ("oracle.ide.11.1.1"); the newest match wins.
   */
  private static File findExtensionDir(File systemDir, String id)
  {
    // Example for id oracle.ide: oracle.ide and oracle.ide.12.1.3 match, while oracle.ideimpl (no
    // dot) and oracle.ide.x (no digit after the dot) do not. The result is the name that sorts
    // last by String.compareTo, so oracle.ide.12.1.3 beats oracle.ide.11.1.1 and the bare
    // oracle.ide.
    File[] files = systemDir.listFiles();
    if (files == null)
      return null;
    List<File> matches = new ArrayList<File>();
    for (File f : files)
      if (f.isDirectory() && (f.getName().equals(id) || (f.getName().startsWith(id + ".")
          && f.getName().length() > id.length() + 1 && Character.isDigit(f.getName().charAt(id.length() + 1)))))
        matches.add(f);
    File best = null;
    for (File f : matches)
      if (best == null || f.getName().compareTo(best.getName()) > 0)
        best = f;
    return best;
  }
}
