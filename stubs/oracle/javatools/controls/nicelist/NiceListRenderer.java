// Stand-in for the shared UI library's NiceList row renderer.
package oracle.javatools.controls.nicelist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Draws a row as a check box (or radio button), a bold title, a description of one or two lines
 * and, when getHyperLinkText is not empty, an underlined link below them. Selected rows get a
 * gradient background when gradient colours are set.
 */
public abstract class NiceListRenderer<T> extends JComponent implements ListCellRenderer<T> {
    private static final int PAD = 4, GAP = 6;
    private final AbstractButton _check = new JCheckBox(), _radio = new JRadioButton();
    private boolean _radioStyle, _twoLines = true;
    private Color _light, _dark;
    private JList _list;
    private T _item;
    private boolean _selected;

    protected abstract String getTitle(T item);

    protected abstract String getDescription(T item);

    /** The state of the row's check box. */
    protected abstract boolean isItemSelected(T item);

    /** The link text; null or "" means no link. */
    protected String getHyperLinkText(T item) {
        return "";
    }

    public void setRadioButtonStyle(boolean b) {
        _radioStyle = b;
    }

    public void setGradientColor(Color light, Color dark) {
        _light = light;
        _dark = dark;
    }

    public void setTwoLineDescription(boolean b) {
        _twoLines = b;
    }

    public java.awt.Component getListCellRendererComponent(JList<? extends T> list, T value, int index,
                                                           boolean isSelected, boolean cellHasFocus) {
        _list = list;
        _item = value;
        _selected = isSelected;
        setFont(list.getFont());
        return this;
    }

    private Icon boxIcon() {
        Icon icon = box().getIcon();
        return icon != null ? icon : UIManager.getIcon(_radioStyle ? "RadioButton.icon" : "CheckBox.icon");
    }

    private AbstractButton box() {
        AbstractButton b = _radioStyle ? _radio : _check;
        b.setSelected(_item != null && isItemSelected(_item));
        return b;
    }

    private Font bold() {
        return getFont().deriveFont(Font.BOLD);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private List<String> descriptionLines(FontMetrics fm, int width) {
        List<String> lines = new ArrayList<String>();
        String rest = text(getDescription(_item)).trim();
        int max = _twoLines ? 2 : 1;
        while (rest.length() > 0 && lines.size() < max) {
            int cut = rest.length();
            if (fm.stringWidth(rest) > width) {
                if (lines.size() + 1 < max) {
                    int sp = rest.lastIndexOf(' ');
                    while (sp > 0 && fm.stringWidth(rest.substring(0, sp)) > width)
                        sp = rest.lastIndexOf(' ', sp - 1);
                    cut = sp > 0 ? sp : cut;
                }
                if (cut == rest.length() || lines.size() + 1 == max) {
                    while (cut > 0 && fm.stringWidth(rest.substring(0, cut) + "...") > width)
                        cut--;
                    lines.add(rest.substring(0, cut) + "...");
                    break;
                }
            }
            lines.add(rest.substring(0, cut));
            rest = rest.substring(cut).trim();
        }
        if (lines.isEmpty())
            lines.add("");
        return lines;
    }

    /** [0] the check box rectangle, [1] the link rectangle or null, for a row of the given width. */
    private Rectangle[] parts(int width) {
        Icon icon = boxIcon();
        int iw = icon != null ? icon.getIconWidth() : 13, ih = icon != null ? icon.getIconHeight() : 13;
        FontMetrics bfm = getFontMetrics(bold()), fm = getFontMetrics(getFont());
        Rectangle boxRect = new Rectangle(PAD, PAD + Math.max(0, (bfm.getHeight() - ih) / 2), iw, ih);
        String link = text(getHyperLinkText(_item));
        Rectangle linkRect = null;
        if (link.length() > 0) {
            int x = PAD + iw + GAP;
            int y = PAD + bfm.getHeight() + descriptionLines(fm, Math.max(20, width - x - PAD)).size() * fm.getHeight();
            linkRect = new Rectangle(x, y, fm.stringWidth(link), fm.getHeight());
        }
        return new Rectangle[] { boxRect, linkRect };
    }

    /** Which part of the row lies at p (relative to the cell), or null. */
    NiceListActionEvent.Type hitPart(JList list, int row, Point p, int width) {
        getListCellRendererComponent(list, (T)list.getModel().getElementAt(row), row, false, false);
        Rectangle[] r = parts(width);
        Rectangle boxHit = new Rectangle(0, 0, r[0].x + r[0].width + GAP / 2, r[0].y + r[0].height + PAD);
        if (boxHit.contains(p))
            return NiceListActionEvent.Type.CHECKBOX;
        return r[1] != null && r[1].contains(p) ? NiceListActionEvent.Type.HYPERLINK : null;
    }

    public Dimension getPreferredSize() {
        if (_item == null)
            return new Dimension(PAD * 2, PAD * 2);
        FontMetrics bfm = getFontMetrics(bold()), fm = getFontMetrics(getFont());
        int listWidth = _list != null && _list.getWidth() > 0 ? _list.getWidth() : 0;
        Icon icon = boxIcon();
        int textX = (icon != null ? icon.getIconWidth() : 13) + PAD + GAP;
        int w = Math.max(bfm.stringWidth(text(getTitle(_item))), fm.stringWidth(text(getDescription(_item))));
        int descWidth = listWidth > 0 ? listWidth - textX - PAD : w;
        int h = PAD * 2 + bfm.getHeight() + descriptionLines(fm, Math.max(20, descWidth)).size() * fm.getHeight();
        if (text(getHyperLinkText(_item)).length() > 0)
            h += fm.getHeight();
        return new Dimension(listWidth > 0 ? Math.min(textX + w + PAD, listWidth) : textX + w + PAD, h);
    }

    protected void paintComponent(Graphics g) {
        int w = getWidth(), h = getHeight();
        Graphics2D g2 = (Graphics2D)g.create();
        if (_selected && _light != null && _dark != null)
            g2.setPaint(new GradientPaint(0, 0, _light, 0, h, _dark));
        else
            g2.setColor(_selected && _list != null ? _list.getSelectionBackground()
                        : _list != null ? _list.getBackground() : getBackground());
        g2.fillRect(0, 0, w, h);
        Rectangle[] r = parts(w);
        Icon icon = boxIcon();
        if (icon != null)
            icon.paintIcon(box(), g2, r[0].x, r[0].y);
        Color fg = _selected && _light == null && _list != null ? _list.getSelectionForeground()
                   : _list != null ? _list.getForeground() : getForeground();
        int x = r[0].x + r[0].width + GAP;
        FontMetrics bfm = g2.getFontMetrics(bold()), fm = g2.getFontMetrics(getFont());
        g2.setColor(fg);
        g2.setFont(bold());
        g2.drawString(text(getTitle(_item)), x, PAD + bfm.getAscent());
        int y = PAD + bfm.getHeight();
        g2.setFont(getFont());
        for (String line : descriptionLines(fm, Math.max(20, w - x - PAD))) {
            g2.drawString(line, x, y + fm.getAscent());
            y += fm.getHeight();
        }
        if (r[1] != null) {
            g2.setColor(_selected && _light == null ? fg : new Color(0, 0, 204));
            int base = r[1].y + fm.getAscent();
            g2.drawString(text(getHyperLinkText(_item)), r[1].x, base);
            g2.drawLine(r[1].x, base + 1, r[1].x + r[1].width, base + 1);
        }
        g2.dispose();
    }
}
