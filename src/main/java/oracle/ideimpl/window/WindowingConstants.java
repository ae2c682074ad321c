package oracle.ideimpl.window;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Shared look constants of the windowing system, taken from the UIManager.
 */
public final class WindowingConstants
{
  private WindowingConstants()
  {
  }

  /**
   * These values are read once, when the class loads, so later look-and-feel changes are not
   * picked up.
   */
  public static final Color COLOR_BACKGROUND = color("control", new Color(0xEEEEEE));

  public static final Color CONTROL_SHADOW_COLOR = color("controlShadow", Color.gray);

  /** A thin flat frame around maximized and slid-out panels. */
  public static final Border FLAT_COMPOUND_BORDER = BorderFactory.createCompoundBorder(
    BorderFactory.createLineBorder(CONTROL_SHADOW_COLOR),
    BorderFactory.createEmptyBorder(1, 1, 1, 1));

  private static Color color(String key, Color fallback)
  {
    Color c = UIManager.getColor(key);
    // The value is copied into a plain Color with its alpha, because UIManager may return a
    // ColorUIResource that a look-and-feel switch would replace.
    return c != null ? new Color(c.getRGB(), true) : fallback;
  }
}
