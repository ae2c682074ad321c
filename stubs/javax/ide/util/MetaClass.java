// Stand-in for the javax.ide extension API (JSR-198): a class reference (class loader and class
// name) loaded only when needed.
package javax.ide.util;

import java.lang.reflect.InvocationTargetException;

public final class MetaClass<T>
{
    private final ClassLoader _loader;
    private final String _className;

    /** A null loader means the thread context (else this class's) loader. */
    public MetaClass(ClassLoader loader, String className)
    {
        _loader = loader;
        _className = className;
    }

    public ClassLoader getClassLoader()
    {
        return _loader;
    }

    public String getClassName()
    {
        return _className;
    }

    @SuppressWarnings("unchecked")
    public Class<T> toClass() throws ClassNotFoundException
    {
        ClassLoader cl = _loader;
        if (cl == null)
            cl = Thread.currentThread().getContextClassLoader();
        if (cl == null)
            cl = MetaClass.class.getClassLoader();
        return (Class<T>)Class.forName(_className, true, cl);
    }

    /** A new instance made with the public no-arg constructor. */
    public T newInstance() throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        Class<T> c = toClass();
        try
        {
            return c.getConstructor().newInstance();
        }
        catch (NoSuchMethodException e)
        {
            throw (InstantiationException)new InstantiationException(_className + " has no public no-arg constructor").initCause(e);
        }
        catch (InvocationTargetException e)
        {
            throw (InstantiationException)new InstantiationException(_className + ": " + e.getCause()).initCause(e.getCause());
        }
    }

    @Override
    public String toString()
    {
        return _className;
    }
}
