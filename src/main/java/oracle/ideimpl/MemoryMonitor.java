package oracle.ideimpl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.StatusBar;
import oracle.ide.controls.Toolbar;
import oracle.ideimpl.resource.IdeImplArb;

/**
 * This class shows memory usage information at the bottom and allows one to trigger the garbage
 * collector. It also has a static interface for receiving garbage collection events.
 * 
 */
public final class MemoryMonitor implements Controller, Runnable, MonitorThread.MonitorListener {
    /**
     * Copy-on-write lets listeners be added or removed while an event is firing without a
     * concurrent modification error.
     */
    private static final CopyOnWriteArrayList<ActionListener>
        _actionListeners = new CopyOnWriteArrayList<ActionListener>();
    /**
     * Divides byte counts down to megabytes, e.g. 268435456 bytes shows as 256.
     */
    private final static long FACTOR = 1024 * 1024;
    private JLabel _memLabel;
    private IdeAction _action;
    /**
     * Kept in megabytes; used only to skip label updates when nothing changed.
     */
    private long _lastTotal,_lastFree;
    /**
     * Assigned in initFields, which must run before getAction reads it.
     */
    private int GC_CMD_ID;

    private void initFields() {
        GC_CMD_ID = Ide.findOrCreateCmdID("MemoryMonitor.GC_CMD_ID");
    }

    MemoryMonitor(StatusBar statusBar) {
        initFields();
        Toolbar toolbar = statusBar.getToolbar();
        _memLabel = new JLabel();
        _memLabel.setHorizontalAlignment(0);
        _memLabel.setVerticalAlignment(0);
        updateText();

        toolbar.add(getAction());
        toolbar.add(_memLabel);
        statusBar.getGUI().validate();
    }

    void startMonitor() {
        MonitorThread monitor = new MonitorThread();
        monitor.monitorObject(this, this);
        monitor.start();
    }


    /**
     * Adds an action listener that is notified when the user triggers a garbage
     * collection through this memory monitor.
     * 
     * @param actionListener The action listener to notify.
     */
    public static void addActionListener(ActionListener actionListener) {
        _actionListeners.add(actionListener);
    }

    /**
     * Removes an action listener registered with
     * {@link #addActionListener(java.awt.event.ActionListener)}.
     * 
     * @param actionListener The action listener to remove.
     */
    public static void removeActionListener(ActionListener actionListener) {
        _actionListeners.remove(actionListener);
    }

    /**
     * Handles only the GC command; returning false for other commands lets other controllers
     * handle them.
     */
    public boolean handleEvent(IdeAction action, Context context) {
        int cmdId = action.getCommandId();
        if (cmdId == GC_CMD_ID) {
            Runtime r = Runtime.getRuntime();
            
            // Typically, one GC does not clean out all the loitering objects 
            // from the young generation. Sometimes it takes more than one.
            // Number of times to execute GC is a judgement call. Three seems 
            // a reasonable compromise between achieving the objective and 
            // wasting processor cycles doing GC.
            for ( int i = 0; i < 3 ; i++ ) {
                r.gc();
                r.runFinalization();
            }

            // fire the event if anyone is listening
            if (!_actionListeners.isEmpty()) {
                ActionEvent actionEvent = new ActionEvent(this, 0, null);
                // Each listener runs in its own try block, so one failing listener does not stop
                // the rest.
                for (ActionListener actionListener : _actionListeners) {
                    try {
                        actionListener.actionPerformed(actionEvent);
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    public boolean update(IdeAction action, Context context) {
        return false;
    }
    
    private static Object[] getParams(String before, String used, String total,
            String permUsed, String permMax, String after) {
        Object[] params = {
            before, used, total, permUsed, permMax, after
        };
        return params;
    }

    private IdeAction getAction() {
        if (_action == null) {
            _action =
                    IdeAction.get(GC_CMD_ID, AddinManager.getAddinManager()
                            .getCommand(GC_CMD_ID, null),
                            IdeImplArb.getString(21), null, IdeImplArb
                                    .getInteger(56), IdeImplArb
                                    .getInstance(), 68, null, true);
            _action.addController(this);
        }
        return _action;
    }

    private void updateText() {
        long used = _lastTotal - _lastFree;
        // Finds nothing on JVMs that have no permanent generation pool, and then the label shows
        // "N/A".
        MemoryPoolMXBean permGenMemoryPoolMXBean = getPermGenMemoryPoolMXBean();
        MemoryUsage permGenMemoryUsage = permGenMemoryPoolMXBean != null
                ? permGenMemoryPoolMXBean.getUsage()
                : null;

        String text = IdeImplArb.format( 24, getParams(
                " ",
                Long.toString(used), Long.toString(_lastTotal),
                permGenMemoryUsage != null ? Long.toString(permGenMemoryUsage.getUsed()
                        / FACTOR) : "N/A",
                permGenMemoryUsage != null ? Long.toString(permGenMemoryUsage.getMax()
                        / FACTOR) : "N/A", " "));
        _memLabel.setText(text);
    }

    private static MemoryPoolMXBean getPermGenMemoryPoolMXBean() {
        for (MemoryPoolMXBean bean : ManagementFactory.getMemoryPoolMXBeans()) {
            String name = bean.getName();
            if (name.equals("Perm Gen") || name.equals("PS Perm Gen")) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Called on the monitor thread; the label is changed only on the Swing event thread, and only
     * after the rounded megabyte values change.
     */
    public void monitor(Object object) {
        Runtime r = Runtime.getRuntime();
        long total = r.totalMemory() / FACTOR;
        long free = r.freeMemory() / FACTOR;
        if(total != _lastTotal || free != _lastFree) {
            _lastTotal = total;
            _lastFree = free;
            SwingUtilities.invokeLater(this);
        }
    }

    public void run() {
        updateText();
    }
}
