// Stand-in for the javax.ide extension API (JSR-198): the registry of loaded extensions and of
// the hooks that handle manifest elements. The implementation registers both while it loads
// the manifests.
package javax.ide.extension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.ide.Service;

public abstract class ExtensionRegistry extends Service
{
    private final Map<ElementName, ExtensionHook> _hooks = new LinkedHashMap<ElementName, ExtensionHook>();
    private final Map<String, Extension> _extensions = new LinkedHashMap<String, Extension>();

    protected ExtensionRegistry()
    {
    }

    /** The installed implementation, or null. */
    public static ExtensionRegistry getExtensionRegistry()
    {
        return getService(ExtensionRegistry.class);
    }

    /** The installed registry's logger, or a plain one when no registry is installed. */
    static Logger logger()
    {
        ExtensionRegistry r = getExtensionRegistry();
        return r != null ? r.getLogger() : Logger.getLogger(ExtensionRegistry.class.getName());
    }

    public synchronized ExtensionHook getHook(ElementName elementName)
    {
        return _hooks.get(elementName);
    }

    protected synchronized void registerHook(ElementName elementName, ExtensionHook hook)
    {
        _hooks.put(elementName, hook);
    }

    /** A loaded extension, or null. */
    public synchronized Extension findExtension(String id)
    {
        return _extensions.get(id);
    }

    /** The loaded extensions (Extension elements) in load order. */
    public synchronized Collection getExtensions()
    {
        return Collections.unmodifiableCollection(new ArrayList<Extension>(_extensions.values()));
    }

    protected synchronized void addExtension(Extension extension)
    {
        _extensions.put(extension.getID(), extension);
    }

    public Logger getLogger()
    {
        return Logger.getLogger(ExtensionRegistry.class.getName());
    }
}
