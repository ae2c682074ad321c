package oracle.ide.javaxide;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.util.MetaClass;

/**
 * Helpers for the javax.ide API.
 */
public final class Util
{
    private Util()
    {
    }

    /** A new instance of the class mc names, or null if it cannot be made or is not expected. */
    public static <T> T createInstance(MetaClass mc, Class<T> expectedType)
    {
        if (mc == null)
            return null;
        try
        {
            Object o = mc.newInstance();
            // A wrong type is logged and gives null instead of a ClassCastException.
            if (expectedType.isInstance(o))
                return expectedType.cast(o);
            Logger.getLogger(Util.class.getName()).warning(
                mc.getClassName() + " is not a " + expectedType.getName());
        }
        catch (Exception | LinkageError e)
        {
            // LinkageError is caught too, so a broken class returns null instead of propagating.
            Logger.getLogger(Util.class.getName()).log(Level.WARNING, "Cannot create " + mc.getClassName(), e);
        }
        return null;
    }
}
