package oracle.ide.feedback;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports unexpected exceptions to the "oracle.ide.feedback" logger. Never throws.
 */
public final class FeedbackManager
{
    private static final Logger LOG = Logger.getLogger("oracle.ide.feedback");

    private FeedbackManager()
    {
    }

    public static void reportException(Throwable t)
    {
        reportException(null, t);
    }

    public static void reportException(String message, Throwable t)
    {
        try
        {
            // A null message becomes "Unexpected exception".
            LOG.log(Level.WARNING, message != null ? message : "Unexpected exception", t);
        }
        catch (RuntimeException e)
        {
            // reporting must not fail the caller
        }
    }

    /** An exception caused by misuse of the named API (see FeedbackApi). */
    public static void reportAPIException(String message, Throwable t, String apiName)
    {
        // For example, apiName "X" with a null message logs "API X: misuse".
        reportException("API " + apiName + ": " + (message != null ? message : "misuse"), t);
    }
}
