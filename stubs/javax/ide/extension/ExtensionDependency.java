// Stand-in for the javax.ide extension API (JSR-198): a dependency on another extension, with
// optional version bounds.
package javax.ide.extension;

import javax.ide.util.Version;

public class ExtensionDependency
{
    private final String _id;
    private final Version _minimumVersion;
    private final Version _maximumVersion;

    public ExtensionDependency(String id, Version minimumVersion, Version maximumVersion)
    {
        _id = id;
        _minimumVersion = minimumVersion;
        _maximumVersion = maximumVersion;
    }

    public String getID()
    {
        return _id;
    }

    /** May be null. */
    public Version getMinimumVersion()
    {
        return _minimumVersion;
    }

    /** May be null. */
    public Version getMaximumVersion()
    {
        return _maximumVersion;
    }
}
