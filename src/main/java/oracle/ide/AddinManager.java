package oracle.ide;

import java.util.Properties;

import javax.ide.extension.Extension;

/**
 * Creates and initialises the addins, and maps command ids and names to command classes.
 * initialize() runs the settings migration; initProductAndUserAddins() loads the addins.
 */
public abstract class AddinManager implements Addin
{
    /**
     * One instance for the whole process. It is null until setAddinManager is called, and setting
     * it again replaces it.
     */
    private static AddinManager _addinManager;

    public static AddinManager getAddinManager()
    {
        return _addinManager;
    }

    public static void setAddinManager(AddinManager addinManager)
    {
        _addinManager = addinManager;
    }

    public abstract String getCommand(String commandName, String defaultCommand);

    public abstract String getCommand(int commandID, String defaultCommand);

    public abstract Addin getAddin(String className);

    public abstract <T extends Addin> T getAddin(Class<T> clazz);

    public abstract Extension getExtensionForAddin(Addin addin);

    public abstract boolean registerAddin(String className);

    public abstract boolean isRegisteredAddin(String className);

    public abstract void initAddinLoadset(String loadsetName);

    public abstract Properties getProductProperties();

    /**
     * Ide.startup calls this right after initialize(), so the settings migration has finished
     * before any addin loads.
     */
    protected abstract void initProductAndUserAddins();
}
