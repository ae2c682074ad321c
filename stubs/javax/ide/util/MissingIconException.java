// Stand-in for the javax.ide extension API (JSR-198): an icon resource that cannot be found.
package javax.ide.util;

public class MissingIconException extends Exception
{
    public MissingIconException(String message)
    {
        super(message);
    }
}
