// Stand-in for the shared UI library's panel with a title row above its content.
package oracle.javatools.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** The title on the left and the controls on the right of a row above the content. */
public class ComponentWithTitlebar extends JPanel {
    public ComponentWithTitlebar(Component content, Component title, Component controls) {
        super(new BorderLayout(0, 4));
        JPanel bar = new JPanel(new BorderLayout(8, 0));
        bar.setOpaque(false);
        bar.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
        if (title != null)
            bar.add(title, BorderLayout.WEST);
        if (controls != null)
            bar.add(controls, BorderLayout.EAST);
        add(bar, BorderLayout.NORTH);
        if (content != null)
            add(content, BorderLayout.CENTER);
    }
}
