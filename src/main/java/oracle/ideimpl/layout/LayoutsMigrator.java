/*
 * Copies the windowing layout file from an older settings directory to a new one as the single
 * migration category, dropping some entries on the way. migrate runs only when the category is
 * selected (on by default), the source file exists and the source directory's name starts with
 * "oracle.ide.". It then loads the XML, strips the navigator windows from the known dockable
 * factories, removes the editorPositions node, and saves the result under the same file name in
 * the destination. Errors come back as a one-element message array, and null means done or
 * skipped.
 */
package oracle.ideimpl.layout;

import java.io.File;

import oracle.ide.migration.Migrator;
import oracle.ide.util.DefaultStructuredPropertyAccess;
import oracle.ide.util.StructuredPropertyAccess;
import oracle.ideimpl.resource.IdeImplArb;

/**
 * Migrates the windowing layout file.
 */
public final class LayoutsMigrator
  implements Migrator
{
  
  //---------------------------------------------------------------------------
  // Fields
  //---------------------------------------------------------------------------

  private static final int LAYOUT_CATEGORY = 0;

  /**
   * Set to true by initialize; only setSelected with category 0 changes it.
   */
  boolean _selected;


  //---------------------------------------------------------------------------
  // Methods
  //---------------------------------------------------------------------------

  private void initialize() {
    _selected = true;
  }

  /**
   * The only category that this migrator supports is LAYOUT_CATEGORY.
   */
  public int[] getMigrationCategories() {
    return new int[] { LAYOUT_CATEGORY };
  }

  public String getDescription(int category) {
    switch (category) {
      case LAYOUT_CATEGORY :
        return IdeImplArb.getString(61);
      default :
        // Any category other than 0 has no description.
        return null;
    }
  }

  public boolean canMigrate(int category, File sourceDir) {
    if (category == LAYOUT_CATEGORY) {
      // Both an existing directory and a readable layout file are required; a null or missing
      // directory returns false without looking for the file.
      if ((sourceDir != null) && sourceDir.exists()) {
        File sourceFile = getLayoutsFile(sourceDir);
        if (sourceFile.exists() && sourceFile.canRead()) {
          return true;
        }
      }
    }
    return false;
  }

  public void setSelected(int category, boolean selected) {
    if (category == LAYOUT_CATEGORY) {
      _selected = selected;
    }
  }

  public boolean isSelected(int category) {
    return (category == LAYOUT_CATEGORY) ? _selected : false;
  }

  public String[] migrate(File sourceDir, File destDir) {
    // ignore if asked
    if (!_selected) {
      // Null here means nothing to report, the same as a successful run.
      return null;
    }
    // do the migration
    File sourceFile = getLayoutsFile(sourceDir);
    if (sourceFile.exists()) {
      String sourceDirName = sourceDir.getName();
      // e.g. a source directory named oracle.ide.x is migrated; a directory with any other name is
      // skipped and null is returned.
      if ((sourceDirName != null) &&
          sourceDirName.startsWith("oracle.ide.")) {
        DefaultStructuredPropertyAccess layoutInfo = null;
        try {
          layoutInfo = DefaultStructuredPropertyAccess.loadFromXML(sourceFile);
          if (layoutInfo != null) {
            // remove the navigator factories from the
            // "knownDockableFactories" child, and the editor positions
            StructuredPropertyAccess knownDockableFactories =
              layoutInfo.getChildNode("knownDockableFactories");
            if (knownDockableFactories != null) {
              removeChild(knownDockableFactories, "SystemNavigatorWindow");
              removeChild(knownDockableFactories, "_SUB_SystemNavigatorWindow");
              removeChild(knownDockableFactories,
                          "ApplicationNavigatorWindow");
              removeChild(knownDockableFactories,
                          "_SUB_ApplicationNavigatorWindow");
            }
            // Removed whether or not the knownDockableFactories node exists.
            removeChild(layoutInfo, "editorPositions");
          }
        } catch (Exception ex) {
          // A load failure stops the migration before anything is written to destDir.
          return new String[] { ex.getLocalizedMessage() };
        }
        // save out the layout information into same place in new system dir
        File destFile = getLayoutsFile(destDir);
        try {
          DefaultStructuredPropertyAccess.saveToXML(layoutInfo, destFile);
        } catch (Exception ex) {
          return new String[] { ex.getLocalizedMessage() };
        }
      }
    }

    return null;
  }

  private static void removeChild(StructuredPropertyAccess props,
                                  String childName) {
    StructuredPropertyAccess childNode = props.getChildNode(childName);
    if (childNode != null) {
      props.removeChild(childNode);
    }
  }

  private static final File getLayoutsFile(File sourceDir) {
    // Same file name that LayoutsImpl reads and writes, so the migrated file is found there in the
    // new directory.
    return new File(sourceDir, LayoutsImpl.LAYOUT_FILE_NAME);
  }

  public LayoutsMigrator() {
    initialize();
  }

}
