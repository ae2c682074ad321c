package oracle.ide;

import oracle.ide.help.AboutBoxFactory;

/**
 * The start-up strategy that Ide.startup drives: it holds the arguments and the product id and
 * supplies the look and feel, security manager, addin manager, core modules and branding.
 */
public abstract class IdeCore
{
    private final IdeArgs _ideArgs;
    /** The product id; subclasses may set it after construction. */
    protected String productID;

    protected IdeCore(IdeArgs ideArgs)
    {
        // Null becomes empty arguments with a UI, so getIdeArgs never returns null.
        _ideArgs = ideArgs != null ? ideArgs : new IdeArgs(null);
    }

    public IdeArgs getIdeArgs()
    {
        return _ideArgs;
    }

    /**
     * Reads the flag at each call, whereas Ide.startup samples it once.
     */
    protected boolean isHeadless()
    {
        return !getIdeArgs().getCreateUI();
    }

    /** The security manager to install, or null to keep the current one. */
    protected SecurityManager getSecurityManager()
    {
        return null;
    }

    protected void copyExtensionUserData()
    {
    }

    protected void initializeLookAndFeel()
    {
    }

    /** Installs the migration manager, then creates and installs the addin manager. */
    protected abstract AddinManager getAddinManager();

    /** The core modules in creation order; Ide initialises them once all exist. */
    protected Addin[] createCoreModules()
    {
        return new Addin[0];
    }

    protected void brandMainWindow()
    {
    }

    protected String getProductNameFromBranding()
    {
        // Returning null makes Ide.getProgramName fall back to the product information name.
        return null;
    }

    protected String getProductShortNameFromBranding()
    {
        return null;
    }

    protected void initAboutBoxModel()
    {
    }

    protected void installAboutBox(AboutBoxFactory factory)
    {
    }
}
