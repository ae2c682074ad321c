/*
 * Polls a set of watched objects from one background thread: monitorObject records an object with
 * its listener, start launches the thread, and every _interval milliseconds the thread calls each
 * listener with its object. Objects are held only through weak references, so an entry is dropped
 * on the first pass after its object has been collected. The _objects list is the shared state,
 * locked by both registration and the polling loop.
 */
package oracle.ideimpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A single thread for monitoring multiple objects.
 */

final class MonitorThread {
    /**
     * Cleared by finish; the loop checks it only at the top of each pass, so the thread ends after
     * its current pass and sleep.
     */
    private boolean _go = true;
    /**
     * Sleep between passes in milliseconds; a call to setInterval takes effect at the next sleep.
     */
    private int _interval = 2000;
    private Thread _thread;
    private ArrayList _objects = new ArrayList();

    interface MonitorListener {
        void monitor(Object object);
    }

    void monitorObject(Object object, MonitorListener listener) {
        synchronized (_objects) {
            _objects.add(new MonitorData(object, listener));
        }
    }

    void finish() {
        _go = false;
    }

    int getInterval() {
        return _interval;
    }

    void setInterval(int interval) {
        _interval = interval;
    }

    /** Begins monitoring things. */
    void start() {
        // Don't start twice
        if (_thread != null) {
            return;
        }
        _thread = new Thread(("MonitorThread-" + nextThreadNum())) {
            public void run() {
                while (_go) {
                    int i = 0;
                    synchronized (_objects) {
                        while (i < _objects.size()) {
                            MonitorData data = (MonitorData) _objects.get(i);
                            // The index is not advanced after a removal because the next entry has
                            // shifted into slot i.
                            if (data.getObject() == null) {
                                _objects.remove(i);
                            } else {
                                data.getListener().monitor(data.getObject());
                                i++;
                            }
                        }
                    }

                    try {
                        Thread.sleep(_interval);
                    } catch (Exception e) {}
                }
            }
        };
        _thread.start();
    }

    private static int threadInitNumber;

    private static synchronized int nextThreadNum() {
        return threadInitNumber++;
    }

    MonitorThread() {
    }

    private static class MonitorData {
        private final WeakReference _objectRef;
        private final MonitorListener _listener;

        MonitorData(Object object, MonitorListener listener) {
            _objectRef = new WeakReference(object);
            _listener = listener;
        }

        Object getObject() {
            return _objectRef.get();
        }

        MonitorListener getListener() {
            return _listener;
        }
    }
}
