// Stand-in for the shared UI library's standard OK/Cancel/Help dialog.
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import oracle.bali.ewt.help.HelpUtils;

/**
 * A modal dialog with a header, a content component and a button bar. The button mask is a bit
 * set: 1 OK, 2 Cancel, 4 Help. Before an OK dismiss it fires a vetoable "dismiss" change; a veto
 * keeps the dialog open and the reverted change is sent to every listener.
 */
public class JEWTDialog extends JDialog {
    private static final int BUTTON_OK = 1, BUTTON_CANCEL = 2, BUTTON_HELP = 4;
    private static final String DISMISS_PROPERTY = "dismiss";

    private final JPanel _north = new JPanel(new BorderLayout());
    private final JPanel _center = new JPanel(new BorderLayout());
    private final List<VetoableChangeListener> _vetoListeners = new CopyOnWriteArrayList<VetoableChangeListener>();
    private Component _content;
    private Component _initialFocus;
    private boolean _cancelled = true;

    public JEWTDialog(Frame owner, String title, int buttonMask) {
        this((Window)owner, title, buttonMask);
    }

    private JEWTDialog(Window owner, String title, int buttonMask) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        _center.setBorder(BorderFactory.createEmptyBorder(10, 12, 6, 12));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setBorder(BorderFactory.createEmptyBorder(0, 6, 6, 6));
        if ((buttonMask & BUTTON_OK) != 0) {
            JButton ok = new JButton(new AbstractAction(label("OptionPane.okButtonText", "OK")) {
                public void actionPerformed(ActionEvent e) {
                    if (!vetoDismiss())
                        dismissDialog(false);
                }
            });
            buttons.add(ok);
            getRootPane().setDefaultButton(ok);
        }
        if ((buttonMask & BUTTON_CANCEL) != 0) {
            buttons.add(new JButton(new AbstractAction(label("OptionPane.cancelButtonText", "Cancel")) {
                public void actionPerformed(ActionEvent e) {
                    dismissDialog(true);
                }
            }));
        }
        if ((buttonMask & BUTTON_HELP) != 0) {
            buttons.add(new JButton(new AbstractAction(label("JEWTDialog.helpButtonText", "Help")) {
                public void actionPerformed(ActionEvent e) {
                    showHelp();
                }
            }));
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(_north, BorderLayout.NORTH);
        getContentPane().add(_center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().registerKeyboardAction(e -> dismissDialog(true),
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dismissDialog(true);
            }

            public void windowOpened(WindowEvent e) {
                if (_initialFocus != null)
                    _initialFocus.requestFocusInWindow();
            }
        });
    }

    private static String label(String key, String fallback) {
        String s = UIManager.getString(key);
        return s != null ? s : fallback;
    }

    public static JEWTDialog createDialog(Component parent, String title, int buttonMask) {
        Window owner = parent == null ? null
            : parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent);
        return new JEWTDialog(owner, title, buttonMask);
    }

    public void setContent(Component content) {
        if (_content != null)
            _center.remove(_content);
        _content = content;
        if (content != null)
            _center.add(content, BorderLayout.CENTER);
        _center.revalidate();
    }

    public void setDialogHeader(DialogHeader header) {
        _north.removeAll();
        if (header != null)
            _north.add(header, BorderLayout.CENTER);
        _north.revalidate();
    }

    public void setInitialFocus(Component c) {
        _initialFocus = c;
    }

    public void addVetoableChangeListener(VetoableChangeListener l) {
        _vetoListeners.add(l);
    }

    /** Shows the dialog modally; true if it was dismissed with OK. */
    public boolean runDialog() {
        _cancelled = true;
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return !_cancelled;
    }

    /** Closes the dialog; cancelled decides what runDialog returns. */
    protected void dismissDialog(boolean cancelled) {
        _cancelled = cancelled;
        setVisible(false);
    }

    private boolean vetoDismiss() {
        PropertyChangeEvent e = new PropertyChangeEvent(this, DISMISS_PROPERTY, Boolean.FALSE, Boolean.TRUE);
        for (VetoableChangeListener l : _vetoListeners) {
            try {
                l.vetoableChange(e);
            } catch (PropertyVetoException veto) {
                PropertyChangeEvent revert = new PropertyChangeEvent(this, DISMISS_PROPERTY, Boolean.TRUE, Boolean.FALSE);
                for (VetoableChangeListener r : _vetoListeners) {
                    try {
                        r.vetoableChange(revert);
                    } catch (PropertyVetoException ignored) {
                        // a revert cannot be vetoed
                    }
                }
                return true;
            }
        }
        return false;
    }

    private void showHelp() {
        String id = HelpUtils.getHelpID(_content);
        JOptionPane.showMessageDialog(this, id != null ? "Help topic: " + id : "No help is available for this dialog.",
                                      getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
