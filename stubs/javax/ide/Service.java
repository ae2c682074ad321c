// Stand-in for the javax.ide extension API (JSR-198): base class of the singleton services.
// The program installs an implementation with setService, or names its class in the system
// property <service class name> or in META-INF/services/<service class name>; the first lookup
// creates it if needed and runs initialize() once.
package javax.ide;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Service
{
    private static final Map<Class<?>, Service> SERVICES = new HashMap<Class<?>, Service>();

    private boolean _initialized;

    protected Service()
    {
    }

    /** Called once, on the first lookup of this instance. */
    protected void initialize()
    {
    }

    /** Installs impl as the implementation of type (null uninstalls). */
    public static void setService(Class<? extends Service> type, Service impl)
    {
        synchronized (SERVICES)
        {
            if (impl == null)
                SERVICES.remove(type);
            else if (!type.isInstance(impl))
                throw new IllegalArgumentException(impl.getClass().getName() + " is not a " + type.getName());
            else
                SERVICES.put(type, impl);
        }
    }

    protected static <T extends Service> T getService(Class<T> type)
    {
        return getService(type, null);
    }

    /** Returns the installed or looked-up implementation, else the default (may be null). */
    protected static <T extends Service> T getService(Class<T> type, Supplier<? extends T> defaultImpl)
    {
        Service s;
        synchronized (SERVICES)
        {
            s = SERVICES.get(type);
            if (s == null)
            {
                s = lookup(type);
                if (s == null && defaultImpl != null)
                    s = defaultImpl.get();
                if (s == null)
                    return null;
                SERVICES.put(type, s);
            }
            if (s._initialized)
                return type.cast(s);
            s._initialized = true;
        }
        // Outside the lock: initialize may look up other services.
        s.initialize();
        return type.cast(s);
    }

    private static <T extends Service> T lookup(Class<T> type)
    {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null)
            cl = type.getClassLoader();
        try
        {
            String cn = System.getProperty(type.getName());
            if (cn != null && cn.trim().length() > 0)
                return type.cast(Class.forName(cn.trim(), true, cl).getDeclaredConstructor().newInstance());
            for (T t : ServiceLoader.load(type, cl))
                return t;
        }
        catch (Exception | ServiceConfigurationError e)
        {
            Logger.getLogger(Service.class.getName()).log(Level.WARNING, "Cannot create " + type.getName(), e);
        }
        return null;
    }
}
