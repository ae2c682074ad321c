/*
 * Draws a borderless square button entirely in paintComponent: an optional background, a bevelled
 * one-pixel frame, and the icon recoloured to the foreground colour. The static helpers
 * initSquare, squareSize, paintSquare and tint are package-visible and take any AbstractButton or
 * Icon. Preferred, minimum and maximum size are all the same square unless a preferred size was
 * set.
 */
package oracle.ide.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * A compact square button without a border. Its icon is used as a mask painted in the
 * foreground colour; a frame shows while it is pressed (or rolled over, if enabled).
 */
public class SmallSquareButton extends JButton
{
  public SmallSquareButton()
  {
    this(null, null);
  }

  public SmallSquareButton(Icon icon, String toolTip)
  {
    super(icon);
    setToolTipText(toolTip);
    initSquare(this);
  }

  static void initSquare(AbstractButton b)
  {
    b.setBorderPainted(false);
    b.setContentAreaFilled(false);
    b.setFocusable(false);
    b.setMargin(new Insets(0, 0, 0, 0));
  }

  static Dimension squareSize(AbstractButton b)
  {
    Icon icon = b.getIcon();
    // The side is the icon's larger dimension plus 4; for example, a 16 by 10 icon gives a 20 by
    // 20 button, and no icon gives 12 by 12.
    int side = icon == null ? 12 : Math.max(icon.getIconWidth(), icon.getIconHeight()) + 4;
    return new Dimension(side, side);
  }

  @Override
  public Dimension getPreferredSize()
  {
    return isPreferredSizeSet() ? super.getPreferredSize() : squareSize(this);
  }

  @Override
  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  @Override
  public Dimension getMaximumSize()
  {
    return getPreferredSize();
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    paintSquare(this, g);
  }

  /** Paints the frame and the tinted icon of a small square button. */
  static void paintSquare(AbstractButton b, Graphics g)
  {
    ButtonModel m = b.getModel();
    int w = b.getWidth(), h = b.getHeight();
    if (b.isOpaque())
    {
      g.setColor(b.getBackground());
      g.fillRect(0, 0, w, h);
    }
    // A selected model also counts as down, so a toggled button stays sunken; && binds before ||.
    boolean down = m.isPressed() && m.isArmed() || m.isSelected();
    if (b.isEnabled() && (down || b.isRolloverEnabled() && m.isRollover()))
    {
      Color shadow = UIManager.getColor("controlShadow");
      Color light = UIManager.getColor("controlLtHighlight");
      // Down swaps the colours: shadow on the top and left looks pressed in, and highlight there
      // looks raised.
      g.setColor(down ? shadow : light);
      g.drawLine(0, 0, w - 1, 0);
      g.drawLine(0, 0, 0, h - 1);
      g.setColor(down ? light : shadow);
      g.drawLine(w - 1, 0, w - 1, h - 1);
      g.drawLine(0, h - 1, w - 1, h - 1);
    }
    Icon icon = b.getIcon();
    if (icon == null)
      return;
    int iw = icon.getIconWidth(), ih = icon.getIconHeight();
    // When down, the icon also shifts one pixel right and down.
    int x = (w - iw) / 2 + (down ? 1 : 0), y = (h - ih) / 2 + (down ? 1 : 0);
    Color fg = b.isEnabled() ? b.getForeground() : UIManager.getColor("Label.disabledForeground");
    // Without a colour, or with an empty icon, the icon is painted as it is; the size check also
    // keeps tint from creating a BufferedImage of zero size, which it rejects.
    if (fg == null || iw <= 0 || ih <= 0)
    {
      icon.paintIcon(b, g, x, y);
      return;
    }
    g.drawImage(tint(icon, b, fg), x, y, null);
  }

  /** The icon's shape filled with the colour (alpha is multiplied). */
  static BufferedImage tint(Icon icon, Component c, Color color)
  {
    int iw = icon.getIconWidth(), ih = icon.getIconHeight();
    BufferedImage img = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    icon.paintIcon(c, g, 0, 0);
    g.dispose();
    // Only the icon's alpha is kept; every pixel takes the colour's RGB.
    int rgb = color.getRGB() & 0xFFFFFF;
    int alpha = color.getAlpha();
    for (int y = 0; y < ih; y++)
      for (int x = 0; x < iw; x++)
      {
        // Alpha is multiplied: a pixel at 128 stays 128 with colour alpha 255, and becomes 128 *
        // 128 / 255 = 64 with alpha 128.
        int a = (img.getRGB(x, y) >>> 24) * alpha / 255;
        img.setRGB(x, y, (a << 24) | rgb);
      }
    return img;
  }
}
