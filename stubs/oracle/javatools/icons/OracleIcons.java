// Stand-in for the shared icon library: icons loaded by path relative to this package and cached.
package oracle.javatools.icons;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class OracleIcons {
    // Icon paths; manifests name them as "OracleIcons.<field name in any case>".
    public static final String ERROR = "error.png";
    public static final String WARNING = "warning.png";
    public static final String INFO = "info.png";
    public static final String EXTENSION = "extras/extension.png";
    public static final String LEFT = "extras/left.gif";
    public static final String RIGHT = "extras/right.gif";
    public static final String DOWN = "extras/down.gif";
    public static final String SMALL_CLOSE = "extras/small_close.gif";
    public static final String RESTORE = "extras/restore.gif";
    public static final String MINIMIZE = "extras/minimize.gif";
    public static final String PERSON = "header/person.png";

    private static final Map<String, Icon> CACHE = new ConcurrentHashMap<String, Icon>();

    private OracleIcons() {
    }

    /** The icon at path, relative to this package on the class path, or null if there is none. */
    public static Icon getIcon(String path) {
        if (path == null)
            return null;
        Icon icon = CACHE.get(path);
        if (icon == null) {
            URL url = OracleIcons.class.getResource(path);
            if (url == null)
                return null;
            icon = new ImageIcon(url);
            CACHE.put(path, icon);
        }
        return icon;
    }

    /** The icon's image, painting it into a new image when it is not an ImageIcon. */
    public static Image toImage(Icon icon) {
        if (icon == null)
            return null;
        if (icon instanceof ImageIcon)
            return ((ImageIcon)icon).getImage();
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
                                                BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return image;
    }
}
