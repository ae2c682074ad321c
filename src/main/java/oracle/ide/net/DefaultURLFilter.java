/*
 * Filters URLs for a chooser. Null is rejected, and a URL ending in '/' or naming a directory
 * always passes. Any other URL passes when its decoded file name ends with the extension, ignoring
 * case. A null extension accepts every URL.
 */
package oracle.ide.net;

import java.net.URL;

/** Accepts directories and URLs with the given extension. */
public class DefaultURLFilter implements URLFilter
{
    private final String _description;
    private final String _extension;

    public DefaultURLFilter(String description, String extension)
    {
        _description = description;
        _extension = extension;
    }

    public boolean accept(URL url)
    {
        if (url == null)
            return false;
        if (url.toExternalForm().endsWith("/") || URLFileSystem.isDirectory(url))
            return true;
        // Only the suffix is compared, so extension "xml" without a dot also accepts "a.bxml";
        // ".XML" accepts "a.xml".
        return _extension == null || URLFileSystem.getFileName(url).toLowerCase().endsWith(_extension.toLowerCase());
    }

    public String getDescription()
    {
        return _description;
    }

    public String getExtension()
    {
        return _extension;
    }

    public String toString()
    {
        return _description;
    }
}
