package oracle.ide.history;

/** The entry point of the local file history. */
public abstract class HistoryManager
{
    /**
     * Null until setHistoryManager is called, so callers must check for null.
     */
    private static HistoryManager _instance;

    protected HistoryManager()
    {
    }

    public static HistoryManager getHistoryManager()
    {
        return _instance;
    }

    public static void setHistoryManager(HistoryManager manager)
    {
        _instance = manager;
    }

    /** Records the current contents of the files as a new state each, under the description. */
    public abstract void persist(java.net.URL[] sources, String description) throws Exception;
}
