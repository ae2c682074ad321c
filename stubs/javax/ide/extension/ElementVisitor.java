// Stand-in for the javax.ide extension API (JSR-198): callback for one manifest element, with
// helpers to log against the manifest position and to resolve paths inside extensions.
package javax.ide.extension;

import java.net.URI;
import java.util.logging.Level;

import javax.ide.extension.spi.ExtensionLogRecord;
import javax.ide.extension.spi.ExtensionSource;
import javax.ide.net.VirtualFileSystem;

public abstract class ElementVisitor
{
    protected ElementVisitor()
    {
    }

    public void start(ElementStartContext context)
    {
    }

    public void end(ElementEndContext context)
    {
    }

    /** Logs at the current manifest position to the extension registry's logger. */
    protected void log(ElementContext context, Level level, String message)
    {
        ExtensionRegistry.logger().log(new ExtensionLogRecord(context, level, message));
    }

    protected Extension getExtension(ElementContext context)
    {
        return context.getExtension();
    }

    /**
     * Resolves a manifest path to an absolute URI: in the extension's own source first, then in
     * those of its dependencies. Null if the resource does not exist.
     */
    protected URI findPath(ElementContext context, String path)
    {
        Extension ext = context.getExtension();
        if (ext == null || path == null)
            return null;
        URI uri = resolve(ext, path);
        ExtensionRegistry reg = ExtensionRegistry.getExtensionRegistry();
        if (uri != null || reg == null)
            return uri;
        for (Object o : ext.getDependencies())
        {
            Extension dep = o == null ? null : reg.findExtension(((ExtensionDependency)o).getID());
            if (dep != null && (uri = resolve(dep, path)) != null)
                return uri;
        }
        return null;
    }

    private static URI resolve(Extension ext, String path)
    {
        ExtensionSource src = ext.getSource();
        URI uri = src == null ? null : src.resolvePath(ext, path);
        return uri != null && VirtualFileSystem.getVirtualFileSystem().exists(uri) ? uri : null;
    }
}
