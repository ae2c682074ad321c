package oracle.ide.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;

/** Focus and placement helpers. */
public final class GraphicsUtils
{
    private GraphicsUtils()
    {
    }

    /**
     * Centers w over c when c is showing, else over the work area of w's screen. It then keeps w
     * inside the work area of c's screen, or of w's screen when c is null.
     */
    public static void centerWindowOnComponent(Window w, Component c)
    {
        Dimension size = w.getSize();
        Rectangle r;
        if (c != null && c.isShowing())
        {
            Point p = c.getLocationOnScreen();
            r = new Rectangle(p, c.getSize());
        }
        else
        {
            r = screenBounds(w.getGraphicsConfiguration());
        }
        int x = r.x + (r.width - size.width) / 2;
        int y = r.y + (r.height - size.height) / 2;
        Rectangle s = screenBounds(c != null ? c.getGraphicsConfiguration() : w.getGraphicsConfiguration());
        // min is applied first, so a window larger than the area keeps its top-left corner on
        // screen. Example: area 0..1920, width 800, component at 1700 with width 200 gives 1400,
        // then 1120.
        x = Math.max(s.x, Math.min(x, s.x + s.width - size.width));
        y = Math.max(s.y, Math.min(y, s.y + s.height - size.height));
        w.setLocation(x, y);
    }

    /**
     * The screen area minus insets such as task bars. With no configuration, the whole default
     * screen size is used, with no insets.
     */
    private static Rectangle screenBounds(GraphicsConfiguration gc)
    {
        if (gc == null)
            return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        Rectangle b = gc.getBounds();
        Insets i = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        return new Rectangle(b.x + i.left, b.y + i.top, b.width - i.left - i.right, b.height - i.top - i.bottom);
    }

    /** The focus owner if it is c or inside c, else null. */
    public static Component getFocusedChildComponent(Component c)
    {
        Component f = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (f == null || c == null)
            return null;
        // Descendants count only when c is a Container.
        return f == c || (c instanceof Container && SwingUtilities.isDescendingFrom(f, c)) ? f : null;
    }

    public static boolean isAncestorOfFocusedComponent(Component c)
    {
        return getFocusedChildComponent(c) != null;
    }

    /** The first component in c (c itself last) that Swing focus traversal would accept, or null. */
    private static Component firstFocusable(Component c)
    {
        // A hidden component, and everything inside it, never qualifies.
        if (c == null || !c.isVisible())
            return null;
        if (c instanceof Container && ((Container) c).getComponentCount() > 0)
        {
            // The traversal policy may refuse the container; c itself is then tested.
            try
            {
                Component f = new LayoutFocusTraversalPolicy().getFirstComponent((Container) c);
                if (f != null)
                    return f;
            }
            catch (IllegalArgumentException e)
            {
                // not traversable
            }
        }
        // c is tested last, so a focusable child wins over c.
        return c.isFocusable() && c.isEnabled() && c.isShowing() ? c : null;
    }

    /**
     * The first focusable JComponent in c. With fallback set, c itself (if a
     * JComponent) is returned when nothing inside is focusable.
     */
    public static JComponent getFocusableComponentOrChild(Component c, boolean fallback)
    {
        Component f = firstFocusable(c);
        // Climbs to the nearest JComponent when the focusable found is not one.
        while (f != null && !(f instanceof JComponent))
            f = f.getParent();
        if (f instanceof JComponent)
            return (JComponent) f;
        return fallback && c instanceof JComponent ? (JComponent) c : null;
    }

    public static Component focusComponentOrChild(Component c)
    {
        return focusComponentOrChild(c, false);
    }

    /**
     * Focuses the focused child of c if it has one, else its first
     * focusable component (c itself as a last resort when fallback is set).
     * Returns the component asked to take focus, or null.
     */
    public static Component focusComponentOrChild(Component c, boolean fallback)
    {
        if (c == null)
            return null;
        // Focus already inside c is kept rather than moved to the first component.
        Component f = getFocusedChildComponent(c);
        if (f == null)
            f = firstFocusable(c);
        if (f == null && fallback)
            f = c;
        if (f != null)
            f.requestFocus();
        return f;
    }

    /** Moves the screen point (x, y) so that the popup fits on the screen. */
    public static Point getPopupMenuShowPoint(JPopupMenu popup, int x, int y)
    {
        Dimension size = popup.getPreferredSize();
        Rectangle s = null;
        // Picks the screen that contains the point, so the popup stays on that monitor.
        for (java.awt.GraphicsDevice d : java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
        {
            Rectangle b = screenBounds(d.getDefaultConfiguration());
            if (b.contains(x, y))
            {
                s = b;
                break;
            }
        }
        // The point is on no screen: fall back to the default screen size.
        if (s == null)
            s = screenBounds(null);
        if (x + size.width > s.x + s.width)
            x = s.x + s.width - size.width;
        if (y + size.height > s.y + s.height)
            y = s.y + s.height - size.height;
        // max is applied last, so a popup larger than the screen keeps its top-left on screen.
        // Example: screen width 1920, popup 300 wide, x 1800 becomes 1620.
        return new Point(Math.max(x, s.x), Math.max(y, s.y));
    }

    /** The point, relative to the event's component, at which to show popup. */
    public static Point getPopupMenuShowPoint(JPopupMenu popup, MouseEvent e)
    {
        Component src = e.getComponent();
        Point p = new Point(e.getX(), e.getY());
        // A source that is not showing has no screen position, so the event point is returned
        // unchanged.
        if (src == null || !src.isShowing())
            return p;
        // The point is clamped in screen coordinates, then turned back into the source component's
        // coordinates.
        SwingUtilities.convertPointToScreen(p, src);
        p = getPopupMenuShowPoint(popup, p.x, p.y);
        SwingUtilities.convertPointFromScreen(p, src);
        return p;
    }
}
