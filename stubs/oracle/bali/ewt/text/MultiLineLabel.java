// Stand-in for the shared UI library's word-wrapping label.
package oracle.bali.ewt.text;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A label that wraps its text at word boundaries and at '\n'. Alignment: 1 left, 2 right,
 * 3 centre. Before it has a width it wraps at about 40 average characters.
 */
public class MultiLineLabel extends JComponent {
    private static final int PREFERRED_COLUMNS = 40;
    private String _text = "";
    private int _alignment = 1;

    public MultiLineLabel() {
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
    }

    public void setText(String text) {
        _text = text == null ? "" : text;
        revalidate();
        repaint();
    }

    public void setAlignment(int alignment) {
        _alignment = alignment;
        repaint();
    }

    private List<String> wrap(FontMetrics fm, int width) {
        List<String> lines = new ArrayList<String>();
        for (String para : _text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && fm.stringWidth(next) > width) {
                    lines.add(line.toString());
                    line.setLength(0);
                    line.append(word);
                } else {
                    line.setLength(0);
                    line.append(next);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    private int wrapWidth(FontMetrics fm) {
        Insets in = getInsets();
        int w = getWidth() - in.left - in.right;
        return w > 0 ? w : fm.charWidth('n') * PREFERRED_COLUMNS;
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet() || getFont() == null)
            return super.getPreferredSize();
        FontMetrics fm = getFontMetrics(getFont());
        int w = 0;
        List<String> lines = wrap(fm, fm.charWidth('n') * PREFERRED_COLUMNS);
        for (String l : lines)
            w = Math.max(w, fm.stringWidth(l));
        Insets in = getInsets();
        return new Dimension(w + in.left + in.right, lines.size() * fm.getHeight() + in.top + in.bottom);
    }

    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        FontMetrics fm = g.getFontMetrics(getFont());
        g.setFont(getFont());
        g.setColor(getForeground());
        Insets in = getInsets();
        int avail = getWidth() - in.left - in.right;
        int y = in.top + fm.getAscent();
        for (String l : wrap(fm, wrapWidth(fm))) {
            int x = in.left;
            if (_alignment == 2)
                x += avail - fm.stringWidth(l);
            else if (_alignment == 3)
                x += (avail - fm.stringWidth(l)) / 2;
            g.drawString(l, x, y);
            y += fm.getHeight();
        }
    }
}
