// Stand-in for the shared UI library's top-to-bottom flow layout.
package oracle.javatools.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks visible children top to bottom. align: 0 top, 1 middle, 2 bottom. hfill stretches the
 * children to the container's width; vfill gives the spare height to the last child.
 */
public class VerticalFlowLayout implements LayoutManager {
    private final int _align, _hgap, _vgap;
    private final boolean _hfill, _vfill;

    public VerticalFlowLayout(int align, int hgap, int vgap, boolean hfill, boolean vfill) {
        _align = align;
        _hgap = hgap;
        _vgap = vgap;
        _hfill = hfill;
        _vfill = vfill;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    private Dimension size(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            int w = 0, h = 0, n = 0;
            for (Component c : parent.getComponents()) {
                if (!c.isVisible())
                    continue;
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                w = Math.max(w, d.width);
                h += d.height;
                n++;
            }
            Insets in = parent.getInsets();
            return new Dimension(w + 2 * _hgap + in.left + in.right,
                                 h + Math.max(0, n - 1) * _vgap + 2 * _vgap + in.top + in.bottom);
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int width = parent.getWidth() - in.left - in.right - 2 * _hgap;
            int height = parent.getHeight() - in.top - in.bottom - 2 * _vgap;
            int spare = height - (preferredLayoutSize(parent).height - in.top - in.bottom - 2 * _vgap);
            int y = in.top + _vgap;
            if (!_vfill && spare > 0)
                y += _align == 1 ? spare / 2 : _align == 2 ? spare : 0;
            Component last = null;
            for (Component c : parent.getComponents())
                if (c.isVisible())
                    last = c;
            for (Component c : parent.getComponents()) {
                if (!c.isVisible())
                    continue;
                Dimension d = c.getPreferredSize();
                int h = d.height + (_vfill && c == last && spare > 0 ? spare : 0);
                int w = _hfill ? width : Math.min(d.width, width);
                c.setBounds(in.left + _hgap, y, w, h);
                y += h + _vgap;
            }
        }
    }
}
