// Stand-in for the shared data library's border factory.
package oracle.javatools.border;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public final class JavatoolsBorderFactory {
    private JavatoolsBorderFactory() {
    }

    /** A 1-pixel line on the left and right edges only. */
    public static Border createLeftRightBorder(Color color) {
        return BorderFactory.createMatteBorder(0, 1, 0, 1, color);
    }
}
