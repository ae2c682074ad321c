// Stand-in for the shared UI library's look-and-feel skin.
package oracle.javatools.ui.themes;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;

/**
 * Maps (component, state) to colours and background painters. Colours are given as
 * "component.state.key" entries, e.g. "view.active.bordercolor". A painter key "bg" fills with
 * the state's "bgcolor" entry, or "backgroundcolor" when there is none.
 */
public class Theme {
    private final Map<String, Color> _colors;

    public Theme(Map<String, Color> colors) {
        _colors = new HashMap<String, Color>(colors);
    }

    public StateProperties getStateProperties(String component, String state) {
        return new StateProperties(component + "." + state + ".");
    }

    public interface Painter {
        void paint(Graphics g, int x, int y, int width, int height);
    }

    public final class StateProperties {
        private final String _prefix;

        private StateProperties(String prefix) {
            _prefix = prefix;
        }

        /** The colour for key; a missing entry falls back to the look and feel's control colours. */
        public Color getColor(String key) {
            Color c = _colors.get(_prefix + key);
            if (c == null)
                c = UIManager.getColor(key.startsWith("border") ? "controlShadow" : "control");
            return c != null ? c : Color.gray;
        }

        public Painter getPainter(String key) {
            final Color c = _colors.containsKey(_prefix + key + "color") ? getColor(key + "color") : getColor("backgroundcolor");
            return new Painter() {
                public void paint(Graphics g, int x, int y, int width, int height) {
                    Color old = g.getColor();
                    g.setColor(c);
                    g.fillRect(x, y, width, height);
                    g.setColor(old);
                }
            };
        }
    }
}
