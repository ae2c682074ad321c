// Stand-in for the javax.ide extension API (JSR-198): the property page registry service.
package javax.ide.property;

import javax.ide.Service;

public abstract class PropertyPageRegistry extends Service
{
    /** The installed implementation, or null when the program installs none. */
    public static PropertyPageRegistry getPropertyPageRegistry()
    {
        return getService(PropertyPageRegistry.class);
    }
}
