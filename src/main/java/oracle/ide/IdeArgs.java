/*
 * Keeps a private copy of the command-line arguments and a createUI flag, which defaults to true;
 * startup treats false as headless.
 */
package oracle.ide;

/**
 * The command-line arguments with a mutable createUI flag.
 */
public class IdeArgs
{
    private final String[] _args;
    private boolean _createUI = true;

    public IdeArgs(String[] args)
    {
        // A null array becomes an empty one, so _args is never null.
        _args = args != null ? args.clone() : new String[0];
    }

    public String[] getArgs()
    {
        return _args.clone();
    }

    public boolean hasArg(String arg)
    {
        for (String a : _args)
        {
            // The match ignores case and skips null entries: "-SU" matches "-su".
            if (a != null && a.equalsIgnoreCase(arg))
                return true;
        }
        return false;
    }

    public boolean getCreateUI()
    {
        return _createUI;
    }

    public void setCreateUI(boolean createUI)
    {
        _createUI = createUI;
    }
}
