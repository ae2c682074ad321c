// Stand-in for the shared UI library's modal message boxes.
package oracle.javatools.dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

/** helpTopic would add a Help button; there is no help system here, so it is not shown. */
public final class MessageDialog {
    private MessageDialog() {
    }

    public static void information(Component parent, String message, String title, String helpTopic) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /** True if the user confirmed. */
    public static boolean confirm(Component parent, String message, String title, String helpTopic) {
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
                                             JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    public static void error(Component parent, String message, String title, String helpTopic) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
