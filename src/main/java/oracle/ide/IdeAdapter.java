/*
 * Lets a listener override only the IDE events it needs.
 */
package oracle.ide;

/**
 * An IdeListener with empty methods.
 */
public abstract class IdeAdapter implements IdeListener
{
    public void addinsLoaded(IdeEvent e)
    {
    }

    public void mainWindowOpened(IdeEvent e)
    {
    }

    public void mainWindowClosing(IdeEvent e)
    {
    }
}
