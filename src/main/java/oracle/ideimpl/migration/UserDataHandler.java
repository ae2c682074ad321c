/*
 * Gathers the user-data paths that extensions declare in their manifests, resolved to absolute
 * URIs and grouped by extension ID. start registers a visitor for the path children of user-data.
 * The visitor trims the text and logs a severe message, skipping the entry, when the path is blank
 * or findPath cannot resolve it. Otherwise it appends the URI to that extension's list, creating
 * the list on first use, and getUserDataURIs hands out those lists.
 */
package oracle.ideimpl.migration;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.Extension;
import javax.ide.extension.ExtensionHook;

/**
 * Discovers user data added by extensions
 */
public final class UserDataHandler
  extends ExtensionHook
{

  //---------------------------------------------------------------------------
  // Fields
  //---------------------------------------------------------------------------
    
  public static final ElementName ELEMENT = new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension", "user-data");
  private static final ElementName PATH = new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension", "path");

  private ElementVisitor _pathVisitor;
  /**
   * Lists are created lazily, so an extension with no valid path has no entry at all.
   */
  private Map _userDataURISByExtensionId; // <extension id, Collection<URI>>


  //---------------------------------------------------------------------------
  // Methods
  //---------------------------------------------------------------------------

  private void initialize() {
    _pathVisitor = new PathVisitor();
    _userDataURISByExtensionId = new HashMap/*<String, Collection<URI>>*/();
  }

  //---------------------------------------------------------------------------

  /**
   * Returns a Collection<URI> of absolute paths, or null if the extension
   * declared no user data.
   */
  public Collection/*<URI>*/getUserDataURIs(String extensionId) {
    // Returns the stored list itself; null rather than an empty collection means no user data.
    return (Collection/*<URI>*/)_userDataURISByExtensionId.get(extensionId);
  }

  
  public void start(ElementStartContext context) {
    context.registerChildVisitor(PATH, _pathVisitor);
  }

  //---------------------------------------------------------------------------
  // Private
  //---------------------------------------------------------------------------

  private final class PathVisitor extends ElementVisitor
  {
    public void end(ElementEndContext context) {
      String path = context.getText().trim();
      // The check runs after trim, so whitespace-only text also counts as missing.
      if (path.length() == 0) {
        log(context, Level.SEVERE, "Missing path for user data.");
        return;
      }
      // findPath returns null when the path can't be resolved; as the log text says, the file must
      // be in the extension's jar or in the jar of an extension it depends on.
      URI absPath = findPath(context, path);
      if (absPath == null) {
        log(context, Level.SEVERE, "User data URL does not exist: " + path + "." +
                                   " It should be in the extension jar file," +
                                   " or the jar file of an dependency extension.");
        return;
      }
      Extension extension = getExtension(context);
      Collection/*<URI>*/paths = (Collection/*<URI>*/)_userDataURISByExtensionId.get(extension.getID());
      if (paths == null) {
        paths = new ArrayList/*<URI>*/();
        _userDataURISByExtensionId.put(extension.getID(), paths);
      }
      // Duplicates are kept, so a path declared twice appears twice in the list.
      paths.add(absPath);
    }
  }

  public UserDataHandler() {
    initialize();
  }

}
