/*
 * Collects the migrator class names that extensions declare in their manifests. start registers a
 * visitor for the migrator-class children of the settings-migrators element. When such a child
 * ends, its trimmed text is added to a multimap under the extension being processed. The package
 * reads the result through getMigratorClassesByExtension.
 */
package oracle.ideimpl.migration;

import java.util.Collection;
import java.util.Map;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.Extension;

import oracle.ide.IdeHook;
import oracle.javatools.util.MultiMap;

public final class MigratorsHook
  extends IdeHook
{

  //===========================================================================
  // Fields
  //===========================================================================

  static final ElementName ELEMENT = new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension",
                                           "settings-migrators");
  private static final ElementName MIGRATOR_CLASS = new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension",
                                                 "migrator-class");

  private ElementVisitor _migratorVisitor;
  /**
   * One extension may declare several classes, and each is added under the same extension key.
   */
  private MultiMap<Extension, String> _migratorClassesByExtension;


  //===========================================================================
  // Methods
  //===========================================================================

  private void initialize() {
    _migratorVisitor = new MigratorVisitor();
    _migratorClassesByExtension = new MultiMap/*<Extension, String>*/();
  }

  /**
   * Returns the hook's own map, not a copy, so it reflects every element processed so far.
   */
  Map<Extension, Collection<String>> getMigratorClassesByExtension() {
    return _migratorClassesByExtension;
  }

  //---------------------------------------------------------------------------

  public void start(ElementStartContext context) {
    // The same visitor instance handles the migrator-class children of every settings-migrators
    // element.
    context.registerChildVisitor(MIGRATOR_CLASS, _migratorVisitor);
  }

  //---------------------------------------------------------------------------
  // Private
  //---------------------------------------------------------------------------

  private final class MigratorVisitor
    extends ElementVisitor
  {
    //=========================================================================
    // Methods
    //=========================================================================

    public void end(ElementEndContext context) {
      Extension ext = getExtension(context);
      // Whitespace around the class name in the manifest is trimmed, so a value split across lines
      // still yields a usable name.
      _migratorClassesByExtension.add(ext, context.getText().trim());
    }
  }

  public MigratorsHook() {
    initialize();
  }
}
