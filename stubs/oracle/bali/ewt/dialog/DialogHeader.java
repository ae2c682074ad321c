// Stand-in for the shared UI library's dialog banner: a description beside an image.
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class DialogHeader extends JPanel {
    private final JLabel _description = new JLabel();
    private final JLabel _image = new JLabel();

    public DialogHeader() {
        super(new BorderLayout(12, 0));
        Color bg = UIManager.getColor("TextField.background");
        setBackground(bg != null ? bg : Color.white);
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray),
            BorderFactory.createEmptyBorder(8, 12, 8, 12)));
        _description.setVerticalAlignment(JLabel.TOP);
        add(_description, BorderLayout.CENTER);
        add(_image, BorderLayout.EAST);
    }

    public void setHeaderImage(Image image) {
        _image.setIcon(image == null ? null : new ImageIcon(image));
        revalidate();
    }

    public void setHeaderDescription(String text) {
        // html lets the label wrap long descriptions
        _description.setText(text == null ? null : "<html>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</html>");
        revalidate();
    }
}
