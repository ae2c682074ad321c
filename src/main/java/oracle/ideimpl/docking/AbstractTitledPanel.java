package oracle.ideimpl.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Ide;
import oracle.ide.IdeConstants;
import oracle.ide.controls.DoubleClickTrigger;
import oracle.ide.controls.SmallSquareButton;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableContainer;
import oracle.ide.docking.DockableHolder;
import oracle.ide.editor.EditorManager;
import oracle.ide.keyboard.KeyUtil;
import oracle.ide.resource.IdeArb;
import oracle.ide.util.GraphicsUtils;
import oracle.ide.view.TitledContainer;
import oracle.ideimpl.controls.OneLineBorder;
import oracle.ideimpl.docking.controls.Handlebar;
import oracle.ideimpl.resource.IdeImplArb;
import oracle.javatools.icons.OracleIcons;

public abstract class AbstractTitledPanel
    extends JPanel implements DockableContainer, ActionListener,
    MouseInputListener, TitledContainer {
    // Button positions
    private static final int BUTTON_POS_PAD = 0;
    /**
     * Index passed to Handlebar.addButton and removeButton; the spacer takes index 0, so close
     * uses 1 and the minimize/restore button uses 2.
     */
    private static final int BUTTON_POS_CLOSE = 1;
    private static final int BUTTON_POS_MINIMIZE_RESTORE = 2;

    // Button pad size in pixels
    private static final Dimension BUTTON_PAD_SIZE = new Dimension(3, 3);

    //
    // Protected instances
    //
    protected Handlebar _handlebar;
    /**
     * These button fields start null and are filled lazily by adjustButtons; the null checks there
     * stop repeated calls from adding duplicate components.
     */
    protected Component _buttonPad;
    protected AbstractButton _buttonClose;
    /**
     * Holds the minimize/restore button, or null when adjustButtons has removed it because the
     * panel is neither minimizable nor maximizable; actionPerformed identifies its clicks by
     * comparing the event source with this reference.
     */
    protected AbstractButton _buttonPin;
    /**
     * Decides in mouseClicked whether a click on the handlebar counts as a double-click.
     */
    private DoubleClickTrigger _titleTrigger;

    /**
     * These are static, so their values are shared by every panel of every subclass rather than
     * held per instance.
     */
    protected static boolean _bDraging = false;
    protected static Point _ptStart = new Point();
    /**
     * Evaluated once when the class loads, so later changes to the property have no effect; with
     * the default "20" the value is 400, and an unparsable value gives 25.
     */
    protected static final int DRAGSTART = getDragStart();

    /**
     * Runs from the constructor, so the double-click trigger exists before createTitle registers
     * this panel as a mouse listener.
     */
    private void initFields() {
        _titleTrigger = new DoubleClickTrigger();
    }

    /**
     * A null result is allowed; showTitleContextMenu then shows nothing.
     */
    protected abstract JPopupMenu getTitleContextMenu();

    //
    // Protected hooks that subclasses implement or override
    //
    protected abstract void whenSystemMenuClose(TitledPanelHolder holder);
    /**
     * Default no-op hooks; the system menu can still offer these commands, so a subclass that
     * enables them must override the matching hook.
     */
    protected void systemMenuMoveFloating() { }
    protected void systemMenuSizeFloating() { }
    /**
     * The int argument is whatever the caller passes: 4 from the restore/minimize button,
     * double-click and menu paths, and 20 from the close button and the plain close action.
     */
    protected abstract void whenMinimize(int eventContext);
    protected abstract void whenMaximize(int eventContext);
    protected abstract void whenRestore(int eventContext,
                                        DockableHolder selectedHolder);

    protected abstract void whenClose(int eventContext);

    protected abstract void systemMenuSizeDocked();
    protected void systemMenuMoveDocked() { }

    protected abstract void whenSystemMenuFloat(DockableHolder selectedHolder);
    protected void whenSystemMenuDock() { }

    protected abstract boolean isMinimized();
    protected abstract boolean isMinimizable();

    protected abstract boolean isMaximized();
    protected abstract boolean isMaximizable();

    protected abstract boolean isFloating();
    protected abstract boolean canMove();
    protected abstract boolean canSize();

    /**
     * Supplies the holder for the restore button and for any action whose SELECTED_HOLDER_KEY
     * value is null.
     */
    protected abstract TitledPanelHolder getSelectedHolder();

    //
    // Return the squared drag start threshold as retrieved from the
    // docking.dragThreshold property (default 20), or 5 if the
    // property value is not a number.
    //
    private static int getDragStart() {
        String defValue = "20";
        String property =
            Ide.getProperty("docking.dragThreshold", defValue);
        int ret = 5;
        try {
            ret = Integer.parseInt(property);
        } catch (NumberFormatException ignored) {
        }
        return ret * // as distance
        ret;      // square for performance
    }

    protected AbstractTitledPanel() {
        // BorderLayout lets subclasses place the handlebar and content in its regions.
        super(new BorderLayout());
        initFields();
    }

    /**
     * @return the handlebar
     */
    Handlebar getHandlebar() {
        return _handlebar;
    }

    /**
     * Registers this panel for both mouse and motion events, which routes presses, releases and
     * drags to the title* hooks and clicks to the double-click check; every method that reads
     * _handlebar without a null check depends on this running first.
     */
    protected void createTitle() {
        _handlebar = new Handlebar();
        _handlebar.addMouseListener(this);
        _handlebar.addMouseMotionListener(this);

        OneLineBorder oneLineBorder = new OneLineBorder(2, IdeConstants.COLOR_IDE_LINES);
        _handlebar.setBorder(oneLineBorder);
    }

    protected final void createUIMap() {
        InputMap im;
        Action action;
        KeyStroke kst;
        ActionMap am;
        String name;

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these keys fire while focus is on the panel or
        // any component inside it, not only on the panel itself.
        im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        am = getActionMap();

        // ACTIVATE EDITORS
        // [Escape]
        kst = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        name = AbstractTitledPanelAction.CMD_ACTIVATE_EDITOR;
        action = new AbstractTitledPanelAction(name);
        im.put(kst, action);
        // The action object itself serves as the shared key in both maps, so each keystroke
        // resolves straight to its own action; the name only sets the command that actionPerformed
        // dispatches on.
        am.put(action, action);

        // SYSTEM MENU
        // [ Alt+ - ]
        kst = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.ALT_MASK);
        name = AbstractTitledPanelAction.CMD_SHOW_SYS_MENU;
        action = new AbstractTitledPanelAction(name);
        im.put(kst, action);
        am.put(action, action);

        // CLOSE
        // [ Shift+Escape ]
        kst = getClosePanelKeyStroke();
        // Takes its keystroke from getClosePanelKeyStroke, the same source used for the close
        // tooltip and the system menu accelerator, so all three stay consistent.
        name = AbstractTitledPanelAction.CMD_SYS_MENU_CLOSE;
        action = new AbstractTitledPanelAction(name);
        im.put(kst, action);
        am.put(action, action);

        return;
    }

    // get the KeyStroke for closing panels (Docked / Floaters)
    protected static KeyStroke getClosePanelKeyStroke() {
        // [ Shift+Escape ]
        return KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, InputEvent.SHIFT_MASK);
    }

    protected void titleMousePressed(MouseEvent ev) {
        // Popup triggers are tested on both press and release because platforms differ on which of
        // the two events reports isPopupTrigger.
        if (ev.isPopupTrigger()) {
            showTitleContextMenu(ev);
        }
    }

    protected void titleMouseDragged(MouseEvent ev) {
    }

    protected void titleMouseReleased(MouseEvent ev) {
        if (ev.isPopupTrigger()) {
            showTitleContextMenu(ev);
        }
    }

    protected void showTitleContextMenu(MouseEvent ev) {
        JPopupMenu menu = getTitleContextMenu();

        if (menu != null) {
            // Show popup if requested
            Point showPoint = GraphicsUtils.getPopupMenuShowPoint(menu, ev);
            menu.show(ev.getComponent(),
                      showPoint.x, showPoint.y);
        }
    }

    /**
     * Every handlebar button reports to this panel's actionPerformed, which tells the buttons
     * apart by reference.
     */
    private AbstractButton addButton(int index, Icon icon, String sToolTip) {
        SmallSquareButton button = new SmallSquareButton(icon, sToolTip);
        button.setOpaque(false);
        button.addActionListener(this);
        getHandlebar().addButton(button, index);
        return button;
    }

    private void removeButton(int index) {
        getHandlebar().removeButton(index);
    }

    /**
     * Adds the pad, close and minimize/restore buttons to the handlebar
     * as needed.
     *
     * @param selectedDockable the selected dockable
     */
    protected void adjustButtons(Dockable selectedDockable) {
        // The pad always goes at position 0
        if (_buttonPad == null) {
            // A 3x3 rigid area used purely as spacing, added once with index 0 as its layer
            // constraint.
            _buttonPad = Box.createRigidArea(BUTTON_PAD_SIZE);
            getHandlebar().add(_buttonPad, Integer.valueOf(BUTTON_POS_PAD));
        }

        if (_buttonClose == null) {
            // The tooltip is the resource text with the close keystroke text appended in
            // parentheses, for example the text followed by " (" and KeyUtil's rendering of
            // Shift+Escape plus ")".
            String sToolTip = IdeArb.getString(292);
            
            // Qualify with keystroke
            KeyStroke kst = getClosePanelKeyStroke();
            String sKstTxt = KeyUtil.toString(kst);
            StringBuffer sbToolTip = new StringBuffer(sToolTip).append(" (").
                append(sKstTxt).append(")");
            sToolTip = sbToolTip.toString();
            // End qualify with keystroke
            
            _buttonClose = addButton(BUTTON_POS_CLOSE,
                                     OracleIcons.getIcon("extras/small_close.gif"), sToolTip);
        }

        // When neither state change is possible, the existing button is removed and the field
        // cleared, so a later call that finds the panel minimizable again creates a fresh button.
        if (!isMinimizable() && !isMaximizable()) {
            if (_buttonPin != null) {
                // not needed, so, remove.
                removeButton(BUTTON_POS_MINIMIZE_RESTORE);
                _buttonPin = null;
            }
        } else {
            if (_buttonPin == null) {
                // The icon and tooltip are chosen only when the button is created: restore if the
                // panel is currently minimized or maximized, minimize otherwise.
                if (isMinimized() || isMaximized()) {
                    String sToolTip = IdeImplArb.getString(75);
                    _buttonPin =
                            addButton(BUTTON_POS_MINIMIZE_RESTORE,
                                      OracleIcons.getIcon("extras/restore.gif"),
                                      sToolTip);
                } else {
                    String sToolTip =
                        IdeImplArb.getString(79);

                    _buttonPin =
                            addButton(BUTTON_POS_MINIMIZE_RESTORE,
                                      OracleIcons.getIcon("extras/minimize.gif"),
                                      sToolTip);
                }
            }
        }
    }

    /**
     * selectedDockable must be non-null; its title name and tab icon are copied onto the
     * handlebar.
     */
    protected void adjustTitle(Dockable selectedDockable) {
        // Get title and icon
        String sTitle = selectedDockable.getTitleName();

        setTitle(sTitle);
        setIcon(selectedDockable.getTabIcon());
    }

    private void setTitle(String sTitle) {
        _handlebar.setTitle(sTitle);
    }

    private void setIcon(Icon icon) {
        _handlebar.setIcon(icon);
    }

    boolean isActive() {
        return _handlebar.isActive();
    }

    /**
     * The resource text carries a mnemonic marker; it is stripped for the visible name and
     * converted separately into MNEMONIC_KEY. A holder is stored only when one is given, so
     * actionPerformed falls back to getSelectedHolder otherwise.
     */
    private Action createAction(String sCmd, int nTextKey,
                                DockableHolder dh, boolean enable) {
        String sText = IdeImplArb.getString(nTextKey);
        Action act =
            new AbstractTitledPanelAction(sCmd, StringUtils.stripMnemonic(sText));
        act.putValue(Action.MNEMONIC_KEY, StringUtils.getMnemonicKeyCode(sText));

        if (dh != null) {
            act.putValue(AbstractTitledPanelAction.SELECTED_HOLDER_KEY, dh);
        }
        act.setEnabled(enable);
        return act;
    }

    protected JPopupMenu createSystemMenu(DockableHolder dh) {
        JPopupMenu popup = new JPopupMenu();

        // Read once so every entry agrees on one state: floating panels get Dock and the float
        // variants of Move and Size, docked panels get Float and the docked variants.
        boolean isfloat = isFloating();

        // restore
        if (isMaximizable() || isMinimizable()) {
            // Restore is listed whenever the panel can minimize or maximize, but it is enabled
            // only while it is currently in one of those states.
            popup.add(createAction(AbstractTitledPanelAction.CMD_SYS_MENU_RESTORE,
                                   87, dh,
                                   (isMaximized() || isMinimized())));
        }

        // dock (if floating)
        if (isfloat) {
            popup.add(createAction(AbstractTitledPanelAction.CMD_SYS_MENU_DOCK,
                                   13, null, true));
        }

        // move
        popup.add(createAction(isfloat ?
                               AbstractTitledPanelAction.CMD_SYS_MOVE_FLOAT :
                               AbstractTitledPanelAction.CMD_SYS_MOVE_DOCKED,
                               30, null, canMove()));

        // size
        popup.add(createAction(isfloat ?
                               AbstractTitledPanelAction.CMD_SYS_SIZE_FLOAT :
                               AbstractTitledPanelAction.CMD_SYS_SIZE_DOCKED,
                               91, null, canSize()));

        // float (if docked)
        if (!isfloat) {
            popup.add(createAction(AbstractTitledPanelAction.CMD_SYS_MENU_FLOAT,
                                   32, dh, true));
        }

        // minimize
        popup.add(createAction(AbstractTitledPanelAction.CMD_SYS_MENU_MINIMIZE,
                               55, null,
                               (isMinimizable() && !isMinimized())));
        // maximize
        popup.add(createAction(AbstractTitledPanelAction.CMD_SYS_MENU_MAXIMIZE,
                               65, null,
                               (isMaximizable() && !isMaximized())));

        // The separator keeps Close apart from the state-changing entries above it.
        popup.add(new JSeparator());

        // close
        String sCmd = null;
        String sName = null;
        KeyStroke kst = null;
        // With a holder, Close becomes the holder-specific sysClose command showing the
        // Shift+Escape accelerator; without one it is the plain close command, and kst stays null
        // so no accelerator is shown.
        if (dh != null) {
            sCmd = AbstractTitledPanelAction.CMD_SYS_MENU_CLOSE;
            sName = IdeImplArb.getString(4);
            kst = getClosePanelKeyStroke();
        } else {
            sCmd = AbstractTitledPanelAction.CMD_CLOSE;
            sName = IdeImplArb.getString(22);
        }
        // Strip mnemonic from the displayed name
        AbstractAction closeAct =
            new AbstractTitledPanelAction(sCmd, StringUtils.stripMnemonic(sName));
        closeAct.putValue(Action.MNEMONIC_KEY,
                          StringUtils.getMnemonicKeyCode(sName));
        closeAct.putValue(Action.ACCELERATOR_KEY, kst);
        closeAct.putValue(AbstractTitledPanelAction.SELECTED_HOLDER_KEY, dh);
        popup.add(closeAct);

        return popup;
    }

    /**
     * Builds a new menu on each call, so enablement reflects the panel's state at the moment it is
     * shown.
     */
    protected void whenShowSystemMenu() {
        DockableHolder selectedHolder = getSelectedHolder();
        JPopupMenu popup = createSystemMenu(selectedHolder);

        // Get desired location for system menu on panel
        Component src = this;
        // The menu is shown relative to the window's focus owner when there is one, falling back
        // to the panel itself.
        Window wi = SwingUtilities.getWindowAncestor(this);
        if (wi != null) {
            Component cp = wi.getFocusOwner();
            if (null != cp) {
                src = cp;
            }
        }

        // Anchors the menu just below the title bar. For a panel at screen (100, 200) with a left
        // inset of 2 and a handlebar 18 pixels high, the starting point is (102, 218) before
        // GraphicsUtils adjusts it and it is converted into src coordinates.
        Point pt = getLocationOnScreen();
        Insets ins = getInsets();
        pt.x += ins.left;
        if (_handlebar != null) {
            pt.y += _handlebar.getHeight();
        }
        // adjust the point to fit on the screen
        pt = GraphicsUtils.getPopupMenuShowPoint(popup, pt.x, pt.y);
        // convert said point to be
        // relative to the source component
        SwingUtilities.convertPointFromScreen(pt, src);
        // Show system menu
        popup.show(src, pt.x, pt.y);
    }

    /**
     * Static because it touches only global IDE state: it activates the current editor frame, then
     * raises the main window.
     */
    private static void whenActivateEditors() {
        EditorManager em = EditorManager.getEditorManager();
        // Activate selected tabs in window
        em.activateCurrentEditorFrame();
        // Show main window
        Ide.getMainWindow().toFront();
    }

    /**
     * Handles the handlebar buttons. Close always calls whenClose, and the second button restores
     * when the panel is minimized or maximized and minimizes otherwise, whichever icon it
     * currently shows.
     */
    public void actionPerformed(ActionEvent ev) {
        Object src = ev.getSource();
        if (src == _buttonClose) {
            whenClose(20);
        } else if (src == _buttonPin) {
            if (isMinimized() || isMaximized()) {
                whenRestore(4, getSelectedHolder());
            } else {
                whenMinimize(4);
            }
        }
    }

    public void mouseClicked(MouseEvent evt) {
        // A double-click toggles between maximized and restored, but only for maximizable panels;
        // other double-clicks are ignored.
        if (_titleTrigger.isDoubleClick(evt)) {
            if (isMaximizable()) {
                if (isMaximized()) {
                    whenRestore(4,
                                getSelectedHolder());
                } else {
                    whenMaximize(4);
                }
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        titleMousePressed(e);
    }

    public void mouseReleased(MouseEvent e) {
        titleMouseReleased(e);
    }

    public void mouseDragged(MouseEvent e) {
        titleMouseDragged(e);
    }

    //
    // Interface implementation TitledContainer
    //
    public void containerActivated(boolean bActivated) {
        // Only the handlebar's active look changes; focus is not moved here.
        _handlebar.setActive(bActivated);
    }

    //
    // Accessor functions
    //
    private String getTitle() {
        return _handlebar.getTitle();
    }

    //
    // Accessibility support
    //
    public AccessibleContext getAccessibleContext() {
        // Created lazily and cached in JComponent's accessibleContext field, so later calls return
        // the same instance.
        if (accessibleContext == null) {
            accessibleContext = new MyAccessibleContext();
        }
        return accessibleContext;
    }

    /**
     * The component name follows the title text on the handlebar, so it changes whenever
     * adjustTitle sets a new title.
     */
    public String getName() {
        return getTitle();
    }

    //
    // Common actions for floating and docked panels
    //
    protected class AbstractTitledPanelAction
        extends AbstractAction {
        /**
         * The command strings are compared by reference in actionPerformed, so each action must be
         * built with these constants, as every constructor call in this class does.
         */
        public static final String CMD_CLOSE = "close";
        public static final String CMD_SHOW_SYS_MENU = "showSysMenu";
        public static final String CMD_ACTIVATE_EDITOR = "aEditor";

        // sys menu commands
        public static final String CMD_SYS_MENU_CLOSE = "sysClose";
        public static final String CMD_SYS_MENU_MINIMIZE = "minimize";
        public static final String CMD_SYS_MENU_MAXIMIZE = "maximize";
        public static final String CMD_SYS_MENU_RESTORE = "restore";
        public static final String CMD_SYS_MENU_DOCK = "dock";
        public static final String CMD_SYS_MENU_FLOAT = "float";
        public static final String CMD_SYS_MOVE_DOCKED = "moveDocked";
        public static final String CMD_SYS_SIZE_DOCKED = "sizeDocked";
        public static final String CMD_SYS_MOVE_FLOAT = "moveFloat";
        public static final String CMD_SYS_SIZE_FLOAT = "sizeFloat";

        public static final String SELECTED_HOLDER_KEY = "selectedHolder";

        AbstractTitledPanelAction(String sCmd) {
            init(sCmd);
        }

        AbstractTitledPanelAction(String sCmd, String sName) {
            super(sName);
            init(sCmd);
        }

        AbstractTitledPanelAction(String sCmd, String sName, Icon icon) {
            super(sName, icon);
            init(sCmd);
        }

        private void init(String sCmd) {
            putValue(ACTION_COMMAND_KEY, sCmd);
        }

        /**
         * The event context is added before dispatch and removed in finally, so it is cleared even
         * if a hook throws. Commands that need a holder use the action's stored one, or the
         * panel's selected holder when none was stored.
         */
        public void actionPerformed(ActionEvent ev) {
            DockStationImpl ds = DockStationImpl.getInstance();
            ds.addDockableEventContext(4);
            try {
                TitledPanelHolder selectedHolder =
                    (TitledPanelHolder)getValue(SELECTED_HOLDER_KEY);

                // If no holder was set on the action, use the panel's
                // currently selected one
                if (null == selectedHolder) {
                    selectedHolder = getSelectedHolder();
                }

                String sActionCommand = (String)getValue(ACTION_COMMAND_KEY);
                // The == test compares references; it matches because init stored the same
                // constant object that is tested here.
                if (sActionCommand == CMD_CLOSE) {
                    whenClose(20);
                } else if (sActionCommand == CMD_SHOW_SYS_MENU) {
                    whenShowSystemMenu();
                } else if (sActionCommand == CMD_ACTIVATE_EDITOR) {
                    // Activate editors request
                    whenActivateEditors();
                } else if (sActionCommand == CMD_SYS_MENU_CLOSE) {
                    whenSystemMenuClose(selectedHolder);
                } else if (sActionCommand == CMD_SYS_MENU_MINIMIZE) {
                    whenMinimize(4);
                } else if (sActionCommand == CMD_SYS_MENU_MAXIMIZE) {
                    whenMaximize(4);
                } else if (sActionCommand == CMD_SYS_MENU_RESTORE) {
                    whenRestore(4, selectedHolder);
                } else if (sActionCommand == CMD_SYS_MENU_DOCK) {
                    whenSystemMenuDock();
                } else if (sActionCommand == CMD_SYS_MENU_FLOAT) {
                    whenSystemMenuFloat(selectedHolder);
                } else if (sActionCommand == CMD_SYS_MOVE_DOCKED) {
                    systemMenuMoveDocked();
                } else if (sActionCommand == CMD_SYS_SIZE_DOCKED) {
                    systemMenuSizeDocked();
                } else if (sActionCommand == CMD_SYS_MOVE_FLOAT) {
                    systemMenuMoveFloating();
                } else if (sActionCommand == CMD_SYS_SIZE_FLOAT) {
                    systemMenuSizeFloating();
                }
            } finally {
                ds.removeDockableEventContext(4);
            }
        }
    }

    protected class MyAccessibleContext
        extends AccessibleJPanel {
        /**
         * An explicitly set accessible name wins; otherwise screen readers get the current panel
         * title.
         */
        public String getAccessibleName() {
            if (accessibleName != null)
                return accessibleName;

            // Return panel title.
            return getTitle();
        }

        /**
         * Reports the role INTERNAL_FRAME rather than the panel's default role.
         */
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.INTERNAL_FRAME;
        }
    }
}
