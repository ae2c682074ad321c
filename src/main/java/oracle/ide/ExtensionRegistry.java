package oracle.ide;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.logging.Logger;

import javax.ide.extension.Extension;

import oracle.ide.extension.RoleManager;

/**
 * The IDE's registry of extension manifests: loaded and disabled extensions, newly installed
 * ones, per-extension system directories and the role manager.
 */
public abstract class ExtensionRegistry extends javax.ide.extension.ExtensionRegistry
{
    protected ExtensionRegistry()
    {
    }

    /** The installed registry, or null. */
    public static ExtensionRegistry getExtensionRegistry()
    {
        javax.ide.extension.ExtensionRegistry r = javax.ide.extension.ExtensionRegistry.getExtensionRegistry();
        // If a different registry type is installed in javax.ide, this yields null rather than
        // throwing.
        return r instanceof ExtensionRegistry ? (ExtensionRegistry) r : null;
    }

    public static ExtensionRegistry getOracleRegistry()
    {
        return getExtensionRegistry();
    }

    /** The directory URL (ending with "/") holding the user data of an extension. */
    public URL getSystemDirectory(String extensionId)
    {
        // named after the extension and its version, so that a new version can migrate the old
        Extension ext = findExtension(extensionId);
        // For example, id "a.b" at version 1.2 gives "a.b.1.2" under the system directory; without
        // a known version the name is just "a.b".
        File dir = new File(Ide.getSystemDirectory(), ext != null && ext.getVersion() != null ?
                            extensionId + "." + ext.getVersion() : extensionId);
        try
        {
            String s = dir.toURI().toURL().toString();
            // File.toURI ends with "/" only for an existing directory. Adding it makes relative
            // URLs resolve inside the directory instead of beside it.
            return new URL(s.endsWith("/") ? s : s + "/");
        }
        catch (MalformedURLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The loader of extension classes; Ide makes it the context class loader. */
    public ClassLoader getExtensionClassLoader()
    {
        // Defaults to the loader of the concrete registry class; subclasses may return another
        // loader.
        return getClass().getClassLoader();
    }

    /** Whether the extension was installed since the previous start. */
    public abstract boolean isNewlyInstalled(String extensionId);

    public abstract RoleManager getRoleManager();

    /** The logger for manifest processing messages. */
    public Logger getManifestLogger()
    {
        return getLogger();
    }

    /** All known extensions, including those that were not loaded. */
    public Collection getAllExtensions()
    {
        return getExtensions();
    }

    /** An extension by id, whether loaded or not; null if unknown. */
    public Extension findExtensionEvenIfNotLoaded(String id)
    {
        return findExtension(id);
    }
}
