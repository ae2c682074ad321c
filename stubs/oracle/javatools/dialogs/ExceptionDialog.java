// Stand-in for the shared UI library's dialog that reports an unexpected exception.
package oracle.javatools.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

public final class ExceptionDialog {
    private ExceptionDialog() {
    }

    /** Shows t's message modally, with a toggle that reveals the stack trace. */
    public static void showExceptionDialog(Component parent, Throwable t) {
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        JTextArea text = new JTextArea(trace.toString(), 15, 70);
        text.setEditable(false);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        text.setCaretPosition(0);
        final JScrollPane details = new JScrollPane(text);
        details.setVisible(false);
        final JPanel panel = new JPanel(new BorderLayout(0, 8));
        String msg = t.getLocalizedMessage();
        panel.add(new JLabel("An unexpected error occurred: " + t.getClass().getName() + (msg != null ? ": " + msg : "")),
                  BorderLayout.NORTH);
        final JToggleButton toggle = new JToggleButton("Details");
        toggle.addActionListener(e -> {
            details.setVisible(toggle.isSelected());
            java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(panel);
            if (w != null)
                w.pack();
        });
        JPanel south = new JPanel(new BorderLayout());
        south.add(toggle, BorderLayout.WEST);
        south.add(details, BorderLayout.SOUTH);
        panel.add(south, BorderLayout.CENTER);
        panel.setMinimumSize(new Dimension(300, 0));
        JOptionPane.showMessageDialog(parent, panel, "Unexpected Error", JOptionPane.ERROR_MESSAGE);
    }
}
