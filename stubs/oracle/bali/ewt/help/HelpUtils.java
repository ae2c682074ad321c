// Stand-in for the shared UI library's help utilities: help topic ids kept as client properties.
package oracle.bali.ewt.help;

import java.awt.Component;

import javax.swing.JComponent;

public final class HelpUtils {
    static final String HELP_ID_KEY = "oracle.bali.ewt.help.HelpID";

    private HelpUtils() {
    }

    public static void setHelpID(Component c, String helpId) {
        if (c instanceof JComponent)
            ((JComponent)c).putClientProperty(HELP_ID_KEY, helpId);
    }

    /** The help id of c or of its nearest ancestor that has one, or null. */
    public static String getHelpID(Component c) {
        for (; c != null; c = c.getParent()) {
            if (c instanceof JComponent) {
                Object id = ((JComponent)c).getClientProperty(HELP_ID_KEY);
                if (id != null)
                    return id.toString();
            }
        }
        return null;
    }
}
