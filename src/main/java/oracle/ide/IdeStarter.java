package oracle.ide;

/**
 * Launches the IDE (named by the ide.starter.class property).
 */
public abstract class IdeStarter
{
    /**
     * A public no-argument constructor lets the class named by the property be instantiated.
     */
    public IdeStarter()
    {
    }

    public abstract void startIde(String filePath, String[] launchArgs, IdeCore core);
}
