// Stand-in for the shared editor library's status bar plugin (only its padding border is used).
package oracle.javatools.editor.plugins;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class StatusBarPlugin {
    public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(1, 2, 1, 2);
}
