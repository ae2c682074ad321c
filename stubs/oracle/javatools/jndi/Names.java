// Stand-in for the shared data library's JNDI helper: an in-process naming context used as a
// service registry.
package oracle.javatools.jndi;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public final class Names {
    /** All contexts made here share one flat name space. */
    private static final Map<String, Object> BINDINGS = Collections.synchronizedMap(new HashMap<String, Object>());

    private Names() {
    }

    public static InitialContext newInitialContext() {
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, Factory.class.getName());
        try {
            return new InitialContext(env);
        } catch (NamingException e) {
            throw new RuntimeException(e);
        }
    }

    /** Makes the shared in-memory context; named in the environment of every InitialContext above. */
    public static final class Factory implements InitialContextFactory {
        public Context getInitialContext(Hashtable<?, ?> environment) {
            final Hashtable<?, ?> env = new Hashtable<Object, Object>(environment);
            return (Context)Proxy.newProxyInstance(Names.class.getClassLoader(), new Class<?>[] { Context.class },
                (proxy, m, args) -> {
                    String op = m.getName();
                    String name = args != null && args.length > 0 && args[0] != null ? args[0].toString() : "";
                    // Each name is one flat key in the shared map, so a composite name such as
                    // "a/b" is not resolved through subcontexts as a JNDI Context would resolve
                    // it. Every other Context method, such as list or createSubcontext, throws
                    // OperationNotSupportedException.
                    switch (op) {
                    case "lookup":
                        if (name.isEmpty())
                            return proxy;
                        synchronized (BINDINGS) {
                            if (!BINDINGS.containsKey(name))
                                throw new NameNotFoundException(name);
                            return BINDINGS.get(name);
                        }
                    case "bind":
                        synchronized (BINDINGS) {
                            if (BINDINGS.containsKey(name))
                                throw new NameAlreadyBoundException(name);
                            BINDINGS.put(name, args[1]);
                        }
                        return null;
                    case "rebind":
                        BINDINGS.put(name, args[1]);
                        return null;
                    case "unbind":
                        BINDINGS.remove(name);
                        return null;
                    case "getEnvironment":
                        return env;
                    case "getNameInNamespace":
                        return "";
                    case "close":
                        return null;
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "toString":
                        return "Names.Context" + BINDINGS.keySet();
                    default:
                        throw new javax.naming.OperationNotSupportedException(op);
                    }
                });
        }
    }
}
