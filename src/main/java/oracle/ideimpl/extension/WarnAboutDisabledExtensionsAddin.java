package oracle.ideimpl.extension;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;

import javax.ide.extension.Extension;
import javax.ide.extension.ExtensionDependency;
import javax.ide.extension.spi.ExtensionLogRecord;

import oracle.ide.Addin;
import oracle.ide.ExtensionRegistry;
import oracle.ide.extension.RoleManager;

/**
 * Logs extensions that were not loaded because of missing dependencies,
 * but only while the default role is active.
 */
final class WarnAboutDisabledExtensionsAddin implements Addin
{
  /**
   * Checks a given extension, and its dependencies for USER_DISABLED 
   */
  private boolean anyDependencyIsDisabledByUser(Extension extension)
  {
    // Recursive walk over the dependency graph with no visited set; a cycle among dependencies
    // would recurse without end.
    final ExtensionManagerImpl reg =
       (ExtensionManagerImpl) ExtensionRegistry.getExtensionRegistry();
        
    DisabledReason reason = reg.getDisabledReason(extension.getID());
    
    if (reason == DisabledReason.USER_DISABLED)
      return true;
    
    for (Iterator iterator = 
      extension.getDependencies().iterator(); iterator.hasNext();)
    {
      ExtensionDependency dep = (ExtensionDependency) iterator.next();   
      Extension depExt = reg.findExtensionEvenIfNotLoaded(dep.getID());

      // Dependencies not found in the registry, even unloaded, are skipped rather than treated as
      // disabled.
      if (depExt != null && anyDependencyIsDisabledByUser(depExt))
        return true;
    }
    
    return false;
  }

  /**
   * Logs extensions disabled because of missing dependencies at SEVERE
   * level, skipping those whose dependencies were disabled by the user.
   */
  private void logDisabledExtensions()
  {
    final ExtensionManagerImpl reg =
        (ExtensionManagerImpl) ExtensionRegistry.getExtensionRegistry();
    
    final Collection<String> disabledIds = reg.getDisabledExtensions();
    
    for (String id:disabledIds)
    {
      final DisabledReason reason = reg.getDisabledReason(id);
      
      if (reason == DisabledReason.MISSING_DEPENDENCIES)
      {
        final Extension extension = reg.findExtensionEvenIfNotLoaded(id);
        
        // An extension whose dependency chain reaches a user-disabled extension is not logged,
        // since the user caused its absence.
        if (anyDependencyIsDisabledByUser(extension))
          continue;
        
        reg.createExtensionLogger().
          log(new ExtensionLogRecord(Level.SEVERE,
            "Not loaded: " + reg.getNotLoadedReason(id),
            reg.findExtensionEvenIfNotLoaded(id), 0));
      }
    }    
  }
  
  public void initialize()
  {
    RoleManager roleManager = 
      ExtensionRegistry.getExtensionRegistry().getRoleManager();

    // Logging happens only under the default role, so role-disabled extensions in other roles
    // produce no warnings.
    if (! roleManager.isDefaultRoleActive())
      return;
    
    logDisabledExtensions();
  }
}
