package oracle.ide.util;

import javax.swing.SwingUtilities;

/** Runs construct() on a background thread, then finished() on the event thread. */
public abstract class SwingWorker
{
    private volatile Object _value;
    private Thread _thread;

    public SwingWorker()
    {
    }

    public abstract Object construct();

    public void finished()
    {
    }

    public Object get()
    {
        Thread t = _thread;
        if (t != null)
        {
            try
            {
                t.join();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        return _value;
    }

    public void start()
    {
        _thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    _value = construct();
                }
                finally
                {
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
        _thread.setDaemon(true);
        _thread.start();
    }
}
