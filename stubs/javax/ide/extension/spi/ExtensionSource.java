// Stand-in for the javax.ide extension API (JSR-198): where an extension manifest comes from.
package javax.ide.extension.spi;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.ide.extension.Extension;

public interface ExtensionSource
{
    /** The classpath entry of the extension, or null. */
    URI getClasspathEntry();

    /** A path declared in the manifest as an absolute URI, or null. */
    URI resolvePath(Extension extension, String path);

    InputStream getInputStream() throws IOException;

    URI getManifestURI();

    String getName();

    URI getURI();
}
