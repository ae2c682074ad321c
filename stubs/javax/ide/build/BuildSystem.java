// Stand-in for the javax.ide extension API (JSR-198): the build system service.
package javax.ide.build;

import javax.ide.Service;

public abstract class BuildSystem extends Service
{
    /** The installed implementation, or null when the program installs none. */
    public static BuildSystem getBuildSystem()
    {
        return getService(BuildSystem.class);
    }
}
