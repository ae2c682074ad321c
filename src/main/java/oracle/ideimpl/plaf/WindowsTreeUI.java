package oracle.ideimpl.plaf;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import oracle.ide.util.JDK;

/*
 * This class extends BasicTreeUI, the Basic look and feel for tree.
 * It paints dashed tree lines and uses its own mouse handling.
 */
public class WindowsTreeUI extends BasicTreeUI {
    /**
     * Creates a new UI delegate for the given component.
     */
    public static ComponentUI createUI(JComponent c) {
        return new WindowsTreeUI();
    }

    public WindowsTreeUI() {}

    public void installUI(JComponent c) {
        // construct the TreeUIHelper which this class delegates to
        helper = new TreeUIHelper((JTree) c);
        super.installUI(c);
    }

    public void uninstallUI(JComponent c) {
        // The helper is cleared only after super.uninstallUI returns, so it is still set while the
        // superclass tears down.
        super.uninstallUI(c);
        // uninstall all the delegates ...
        helper = null;
    }

    protected void installKeyboardActions() {
        super.installKeyboardActions();
        // give the helper a chance to install the additional tree actions
        helper.installKeyboardActionsHook();
    }

    // We override this to return our overriden MouseHandler instance.
    protected MouseListener createMouseListener() {
        // This replaces BasicTreeUI's mouse listener with MouseHandler, which changes when a click
        // on a selected row is applied.
        return new MouseHandler();
    }

    protected TreeCellRenderer createDefaultCellRenderer() {
        // The focus-fix renderer is used only when JDK.HAS_BUG_4674205 is set; otherwise the Basic
        // default renderer is used.
        if (JDK.HAS_BUG_4674205) {
            return new DefaultTreeCellRendererFocusFix();
        } else {
            return super.createDefaultCellRenderer();
        }
    }

    //
    // Draws the horizontal lines of the tree as dashed lines.
    //
    protected void paintHorizontalLine(
        Graphics g,
        JComponent c,
        int y,
        int left,
        int right) {
        drawDashedHorizontalLine(g, y, left, right);
    }

    //
    // Draws the vertical lines of the tree as dashed lines.
    //
    protected void paintVerticalLine(
        Graphics g,
        JComponent c,
        int x,
        int top,
        int bottom) {
        drawDashedVerticalLine(g, x, top, bottom);
    }

    /**
     * Ensures that the rows identified by beginRow through endRow are
     * visible.
     * <p>
     * We override this method so that tree's that are expanded and
     * have a width greater than the viewport's width scroll to the
     * left correctly.
     */
    protected void ensureRowsAreVisible(int beginRow, int endRow) {
        // Row ranges that fall outside the tree are ignored, and nothing scrolls.
        if (tree != null && beginRow >= 0 && endRow < getRowCount(tree)) {
            Rectangle visRect = tree.getVisibleRect();

            if (beginRow != endRow) {
                Rectangle beginRect = getPathBounds(tree, getPathForRow(tree, beginRow));

                Rectangle testRect = beginRect;
                int beginY = beginRect.y;
                // maxY is the bottom edge of the viewport if the begin row sits at its top. For
                // example, a begin row at y=40 in a 200 pixel high viewport gives maxY=240.
                int maxY = beginY + visRect.height;

                for (int counter = beginRow + 1; counter <= endRow; counter++) {
                    testRect = getPathBounds(tree, getPathForRow(tree, counter));

                    // This checks for the first row whose bottom passes maxY. Setting counter to
                    // endRow ends the loop after this pass, so testRect keeps that row's bounds.
                    if ((testRect.y + testRect.height) > maxY) {
                        counter = endRow;
                    }
                }
                // The x position is kept at the current visible x and the width is 1, so only
                // vertical scrolling happens. The height runs from the begin row down to the
                // bottom of testRect.
                tree.scrollRectToVisible(new Rectangle(visRect.x, beginY, 1, testRect.y + testRect.height - beginY));
            } else {
                Rectangle scrollBounds = getPathBounds(tree, getPathForRow(tree, beginRow));

                if (scrollBounds != null) {
                    // The row's bounds take the current horizontal extent of the view, so a wide
                    // expanded tree is not scrolled sideways to reach the row.
                    scrollBounds.x = visRect.x;
                    scrollBounds.width = visRect.width;
                    tree.scrollRectToVisible(scrollBounds);
                }
            }
        }
    }

    // Mouse handler that selects an already selected path only when the
    // mouse is released on it.
    private final class MouseHandler extends MouseAdapter {
        /**
         * This holds the path that was already selected when the mouse was pressed. Only a release
         * on that same path selects it again.
         */
        private TreePath lastSelectedPath;

        private void init() {
            lastSelectedPath = null;
        }

        public void mousePressed(MouseEvent event) {
            if (tree != null && tree.isEnabled() && !event.isConsumed()) {
                TreePath path;
                if (JDK.HAS_BUG_MENU_RESTORES_WRONG_FOCUS) {
                    // Any open menu selection is cleared before the tree requests focus, and only
                    // when JDK.HAS_BUG_MENU_RESTORES_WRONG_FOCUS is set.
                    MenuSelectionManager.defaultManager().clearSelectedPath();
                }
                tree.requestFocus();
                // Find the closest row; ignore clicks below its bounds.
                path = getClosestPathForLocation(tree, event.getX(), event.getY());
                if (path != null) {
                    Rectangle bounds = getPathBounds(tree, path);
                    // The closest path can lie above the click point, so a press below the bottom
                    // of that row does nothing.
                    if (event.getY() > (bounds.y + bounds.height)) {
                        return;
                    }
                    if (SwingUtilities.isLeftMouseButton(event)) {
                        // Only the left button can toggle the expand control.
                        checkForClickInExpandControl(path, event.getX(), event.getY());
                    }

                    int x = event.getX();

                    // You can't start editing by clicking on the tree's node icons.
                    if (x > bounds.x && x <= bounds.x + bounds.width) {
                        // See if we should try editing.
                        if (!startEditing(path, event)) {
                            // Editing did not start. A press on an already selected path leaves
                            // the selection unchanged and defers it to mouseReleased; a press on
                            // an unselected path selects it at once.
                            if (tree.isPathSelected(path)) {
                                lastSelectedPath = path;
                            } else {
                                lastSelectedPath = null;
                                selectPathForEvent(path, event);
                            }
                        }
                    }
                }
            }
        }

        public void mouseReleased(MouseEvent event) {
            if (tree != null && tree.isEnabled() && !event.isConsumed()) {
                // The release is matched against the closest row in the same way as the press,
                // including ignoring the node icon area.
                TreePath path = getClosestPathForLocation(tree, event.getX(), event.getY());
                if (path != null) {
                    Rectangle bounds = getPathBounds(tree, path);
                    if (event.getY() > (bounds.y + bounds.height)) {
                        return;
                    }
                    // Clicks on the tree's node icons are ignored.
                    int x = event.getX();
                    if (x > bounds.x && x <= (bounds.x + bounds.width)) {
                        // If we were clicked on last time we should select the path.
                        if (path.equals(lastSelectedPath)) {
                            // This selects only when the press found this same path already
                            // selected, so it acts as a click on a selected row and not as a drag.
                            selectPathForEvent(path, event);
                        }
                    }
                }
            }
            // The field is reset on every release, even an ignored or consumed one, so each
            // release needs its own press.
            lastSelectedPath = null;
        }

        private MouseHandler() {
            init();
        }
    }


    protected TreeUIHelper helper;
}
