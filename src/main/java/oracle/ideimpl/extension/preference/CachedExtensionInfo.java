/*
 * Caches two lookups over the extension registry, keyed by extension ID. The first gives the
 * extensions that depend on a given extension, directly or through a chain of dependencies. The
 * second gives the optional extensions whose feature names the given extension as the one they are
 * part of. Each lookup reads its map first and computes only on a miss. A depth-first walk colours
 * each extension as visiting, safe or unsafe, where unsafe means one of its dependency chains
 * reaches the starting extension.
 */
package oracle.ideimpl.extension.preference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.ide.extension.Extension;
import javax.ide.extension.ExtensionDependency;
import javax.ide.extension.spi.Feature;

import oracle.ide.ExtensionRegistry;
import oracle.ideimpl.extension.ExtensionManagerImpl;

final class CachedExtensionInfo
{
  /**
   * Neither map is ever cleared, so a result reflects the registry as it stood when that ID was
   * first queried.
   */
  private Map _dependees;
  private Map _containees;

  CachedExtensionInfo()
  {
    _dependees = new HashMap();
    _containees = new HashMap();
  }

  Collection getExtensionsWhichDependOn(Extension ext)
  {
    Collection result = (Collection) _dependees.get(ext.getID());
    // An empty collection is still cached; only a missing entry triggers the walk.
    if (result == null)
    {
      result = getExtensionsWhichDependOnImpl(ext);
      _dependees.put(ext.getID(), result);
    }

    return result;
  }

  /* Returns the extensions which depend, directly or indirectly, on the
   * specified extension */
  private Collection getExtensionsWhichDependOnImpl(Extension ext)
  {
    ExtensionRegistry er = ExtensionRegistry.getExtensionRegistry();
    final Map state = new HashMap();
    final Collection unsafe = new ArrayList();
    final Collection allExtensions =
      er.getAllExtensions();

    /* Mark the specified extension as the starting unsafe node */
    state.put(ext, _STATE_VISITED_UNSAFE);

    /* Visit all available extensions */
    for (Iterator i = allExtensions.iterator(); i.hasNext();)
    {
      Extension thisExtension = (Extension) i.next();
      // Extensions already coloured during an earlier recursive visit are skipped, so each is
      // visited at most once.
      if (state.get(thisExtension) == null)
        dependeeVisit(thisExtension, state, unsafe);
    }

    // The start extension is pre-marked unsafe rather than visited, so it is never added to its
    // own result.
    return unsafe;
  }

  /**
   * A simple algorithm for determining which extensions depend on each
   * other...
   */
  private void dependeeVisit(Extension extension, Map state, Collection unsafe)
  {
    ExtensionRegistry er = ExtensionRegistry.getExtensionRegistry();

    // Marking before recursing stops a dependency cycle from looping: meeting a visiting node
    // counts as neither unvisited nor unsafe.
    state.put(extension, _STATE_VISITING);

    /* Foreach one of this extension's dependencies... */
    for (Iterator i = extension.getDependencies().iterator(); i.hasNext();)
    {
      ExtensionDependency dep = (ExtensionDependency) i.next();
      if ((dep == null) || (dep.getID() == null)) continue;

      Extension depExt =
        er.findExtensionEvenIfNotLoaded(dep.getID());
      // Dependencies with no ID, or that the registry cannot find, are ignored.
      if (depExt == null) continue;

      Object theState = state.get(depExt);
      if (theState == null)
      {
        /* Unvisited node */
        dependeeVisit(depExt, state, unsafe);
        // The state is read again because the recursive visit has just set its final colour.
        theState = state.get(depExt);
      }
      if (theState == _STATE_VISITED_UNSAFE)
      {
        state.put(extension, _STATE_VISITED_UNSAFE);
        unsafe.add(extension);

        // One unsafe dependency is enough; breaking here keeps the extension from being added
        // twice. Example: C depends on B and B depends on A; for A, visiting C recurses into B, B
        // sees A unsafe and is added, then C sees B unsafe and is added, giving [B, C].
        break;
      }
    }

    if (state.get(extension) != _STATE_VISITED_UNSAFE)
      state.put(extension, _STATE_VISITED_SAFE);
  }

  Collection getContainedExtensions(Extension ext)
  {
    Collection result = (Collection) _containees.get(ext.getID());
    if (result == null)
    {
      result = getContainedExtensionsImpl(ext);
      _containees.put(ext.getID(), result);
    }

    return result;
  }

  private Collection getContainedExtensionsImpl(Extension e)
  {
    ExtensionRegistry er = ExtensionRegistry.getExtensionRegistry();
    HashSet extensions = new HashSet();

    for (Iterator i = er.getAllExtensions().iterator(); i.hasNext();)
    {
      Extension ext = (Extension) i.next();
      // The queried extension is skipped, so it never counts as containing itself.
      if (ext.getID().equals(e.getID()))
        continue;

      Feature feature = ((ExtensionManagerImpl) er).getFeature(ext);
      if (feature != null)
      {
        // Both tests must pass: the feature is part of e and is optional.
        if (e.getID().equals(feature.getPartOf()))
          if (feature.isOptional())
            extensions.add(ext);
      }
    }

    return extensions;
  }

  /**
   * The states are compared with ==, which works because each constant is one shared object.
   */
  private static final Object _STATE_VISITING = "visiting";
  private static final Object _STATE_VISITED_SAFE = "visited_safe";
  private static final Object _STATE_VISITED_UNSAFE = "visited_unsafe";

}
