package oracle.ideimpl;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import oracle.ide.Ide;

/**
 * Keeps the main window's last normal bounds in the IDE properties and gives them back at start.
 */
final class IdeImpl
{
  private static final String[] KEYS =
  {
    "MainWindow.x", "MainWindow.y", "MainWindow.width", "MainWindow.height"
  };

  private IdeImpl()
  {
  }

  static void updatePosAndSize(Rectangle bounds)
  {
    // Values go in the same order as KEYS: x, y, width, height.
    int[] v = { bounds.x, bounds.y, bounds.width, bounds.height };
    for (int i = 0; i < KEYS.length; i++)
      Ide.setProperty(KEYS[i], Integer.toString(v[i]));
  }

  static Rectangle getStartupCoordinates()
  {
    Rectangle screen = screenBounds();
    try
    {
      int[] v = new int[KEYS.length];
      // One missing or unparsable key discards all four stored values.
      for (int i = 0; i < KEYS.length; i++)
        v[i] = Integer.parseInt(Ide.getProperty(KEYS[i]).trim());
      Rectangle r = new Rectangle(v[0], v[1], v[2], v[3]);
      // Stored bounds are used only if they are sane and still on a visible screen.
      if (r.width >= 100 && r.height >= 100 && onScreen(r))
        return r;
    }
    catch (RuntimeException e)
    {
      // nothing stored, or not a number: use the default
    }
    // Default is 80% of the usable screen, centered; a 1280x1024 screen gives 1024x819 at (128,
    // 102).
    int w = screen.width * 4 / 5;
    int h = screen.height * 4 / 5;
    return new Rectangle(screen.x + (screen.width - w) / 2, screen.y + (screen.height - h) / 2, w, h);
  }

  private static Rectangle screenBounds()
  {
    try
    {
      return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }
    catch (RuntimeException e)
    {
      // getMaximumWindowBounds throws HeadlessException when there is no display.
      return new Rectangle(0, 0, 1024, 768);
    }
  }

  private static boolean onScreen(Rectangle r)
  {
    try
    {
      for (GraphicsDevice gd : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
      {
        GraphicsConfiguration gc = gd.getDefaultConfiguration();
        Rectangle visible = gc.getBounds().intersection(r);
        // A window counts as on screen only if at least 50 by 30 pixels of it overlap a single
        // device.
        if (visible.width >= 50 && visible.height >= 30)
          return true;
      }
    }
    catch (RuntimeException e)
    {
      // headless: no screen to check against
    }
    // No device overlaps enough (or there is no screen), so the caller uses the default bounds.
    return false;
  }
}
