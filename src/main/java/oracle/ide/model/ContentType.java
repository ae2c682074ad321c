package oracle.ide.model;

/** The kind of content a file extension holds. */
public final class ContentType
{
    public static final ContentType TEXT = new ContentType("text");
    public static final ContentType BINARY = new ContentType("binary");

    private final String _name;

    /**
     * Private, so TEXT and BINARY are the only instances and can be compared with ==.
     */
    private ContentType(String name)
    {
        _name = name;
    }

    public String toString()
    {
        return _name;
    }
}
