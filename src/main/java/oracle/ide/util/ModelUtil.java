package oracle.ide.util;

public final class ModelUtil
{
    private ModelUtil()
    {
    }

    /** Null-safe equals. */
    public static boolean areEqual(Object a, Object b)
    {
        // Two nulls are equal; otherwise a's equals decides.
        return a == b || (a != null && a.equals(b));
    }

    /** True for a non-null, non-empty string. */
    public static boolean hasLength(String s)
    {
        // A string of only spaces still counts as having length.
        return s != null && s.length() > 0;
    }
}
