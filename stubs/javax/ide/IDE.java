// Stand-in for the javax.ide extension API (JSR-198): the IDE service (product, user home,
// windows) and its activation events.
package javax.ide;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.ide.view.View;

public abstract class IDE extends Service
{
    private final List<IDEListener> _listeners = new CopyOnWriteArrayList<IDEListener>();

    protected IDE()
    {
    }

    public static IDE getIDE()
    {
        return getService(IDE.class);
    }

    public abstract String getProductName();

    public abstract URI getUserHome();

    /** @throws IllegalStateException if the main window does not exist yet */
    public abstract View getMainWindow();

    /** Returns null when no view is active. */
    public abstract View getActiveView();

    public void addIDEListener(IDEListener l)
    {
        _listeners.add(l);
    }

    public void removeIDEListener(IDEListener l)
    {
        _listeners.remove(l);
    }

    protected void fireIDEActivated()
    {
        IDEEvent e = new IDEEvent(this);
        for (IDEListener l : _listeners)
            l.activated(e);
    }

    protected void fireIDEDeactivated()
    {
        IDEEvent e = new IDEEvent(this);
        for (IDEListener l : _listeners)
            l.deactivated(e);
    }
}
