package oracle.ide.model;

/** Attribute masks for Attributes.isSet. */
public final class ElementAttributes
{
    /** The element contains other elements. */
    public static final int COMPOSITE = 1;
    /** A composite whose children have unsaved changes. */
    public static final int DIRTY_COMPOSITE = 2;

    /**
     * Holds only constants. Each mask is a distinct bit, so masks combine with |.
     */
    private ElementAttributes()
    {
    }
}
