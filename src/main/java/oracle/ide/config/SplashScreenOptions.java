package oracle.ide.config;

import oracle.ide.Ide;

/**
 * How many splash progress messages the last start produced, so the next start can size its
 * progress bar. Kept in the IDE properties.
 */
public class SplashScreenOptions
{
    public static final String COUNTER = "SplashScreen.counter";

    private SplashScreenOptions()
    {
    }

    public static void setSplashScreenCounter(int steps)
    {
        // Stored as a decimal string; for example, 42 steps becomes "42".
        Ide.setProperty(COUNTER, Integer.toString(steps));
    }
}
