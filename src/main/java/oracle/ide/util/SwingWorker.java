/*
 * start spawns one daemon thread named after the subclass, runs construct on it, then queues
 * finished on the event dispatch thread.
 */
package oracle.ide.util;

import javax.swing.SwingUtilities;

/** Runs construct() on a background thread, then finished() on the event thread. */
public abstract class SwingWorker
{
    public SwingWorker()
    {
    }

    public abstract Object construct();

    public void finished()
    {
    }

    public void start()
    {
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // The value returned by construct is discarded.
                    construct();
                }
                finally
                {
                    // Placed in finally, so finished still runs when construct throws.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            finished();
                        }
                    });
                }
            }
        }, getClass().getName());
        // As a daemon, a running worker does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }
}
