// Stand-in for the shared data library's "run on the event thread and wait" helper.
package oracle.javatools.util;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public abstract class SwingClosure {
    public SwingClosure() {
    }

    protected abstract void runImpl() throws Exception;

    /** Runs runImpl on the event thread, waits for it and rethrows what it threw. */
    public void run() throws Exception {
        if (EventQueue.isDispatchThread()) {
            runImpl();
            return;
        }
        final Exception[] failure = new Exception[1];
        try {
            EventQueue.invokeAndWait(() -> {
                try {
                    runImpl();
                } catch (Exception e) {
                    failure[0] = e;
                }
            });
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof Error)
                throw (Error)t;
            throw t instanceof Exception ? (Exception)t : e;
        }
        if (failure[0] != null)
            throw failure[0];
    }
}
