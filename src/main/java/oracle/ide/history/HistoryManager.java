package oracle.ide.history;

/** The entry point of the local file history. */
public abstract class HistoryManager
{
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
}
