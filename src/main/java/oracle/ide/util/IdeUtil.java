/*
 * Static helpers used around the IDE: they add items to collections in bulk, expand a tree, find a
 * modal dialog, hold a program name, and restore keyboard focus. Focus restoration is queued on
 * the event thread and delegates to GraphicsUtils.focusComponentOrChild with fallback enabled.
 */
package oracle.ide.util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.Collection;
import java.util.Enumeration;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.view.View;

/** Miscellaneous IDE helpers. */
public final class IdeUtil
{
    /**
     * Null until setProgramName is called.
     */
    private static String _programName;

    private IdeUtil()
    {
    }

    public static void addAll(Collection c, Enumeration e)
    {
        // Consumes the enumeration; it is exhausted afterwards.
        while (e.hasMoreElements())
            c.add(e.nextElement());
    }

    public static void addAll(Collection c, Object[] a)
    {
        if (a != null)
            for (Object o : a)
                c.add(o);
    }

    public static void expandAllTreeRows(JTree tree)
    {
        // getRowCount is read again on each pass, and expanding a row adds its children as rows,
        // so the loop also reaches them and opens the whole tree.
        for (int i = 0; i < tree.getRowCount(); i++)
            tree.expandRow(i);
    }

    /** The showing modal dialog that is active (or the topmost showing one), or null. */
    public static Window findActiveModalWindow()
    {
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        // First walks from the active window up its owner chain, so a modal dialog related to the
        // focused window is preferred.
        for (Window w = active; w != null; w = w.getOwner())
            if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing())
                return w;
        Window found = null;
        // Fallback: of all showing modal dialogs, the last one in getWindows order is kept.
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing())
                found = w;
        return found;
    }

    public static Frame getMainWindow()
    {
        return Ide.getMainWindow();
    }

    public static void setProgramName(String name)
    {
        _programName = name;
    }

    public static String getProgramName()
    {
        return _programName;
    }

    /**
     * Gives focus to c, or, when c is null, back to the last active view
     * (after a panel closed).
     */
    public static void tryToRestoreFocus(final Component c)
    {
        // Queued with invokeLater so that focus is requested after events already pending, such as
        // the closing of a panel, have run.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                Component target = c;
                if (target == null)
                {
                    IdeMainWindow w = Ide.getMainWindow();
                    View v = w != null ? w.getLastActiveView() : null;
                    // Without a last active view, the main window itself becomes the target.
                    target = v != null ? v.getGUI() : w;
                }
                if (target != null && target.isShowing())
                    GraphicsUtils.focusComponentOrChild(target, true);
            }
        });
    }
}
