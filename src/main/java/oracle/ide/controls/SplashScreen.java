package oracle.ide.controls;

/**
 * Startup progress of the IDE: each call advances the splash window's progress by one step
 * (an add-in created), with an optional message. Nothing happens while no splash is shown.
 */
public final class SplashScreen
{
  private SplashScreen()
  {
  }

  /**
   * Forwards to the javatools splash screen, which does nothing while no splash is shown.
   */
  public static void log(String message)
  {
    oracle.javatools.controls.SplashScreen.log(message);
  }
}
