package oracle.ide.util;

/** JDK bug workaround flags; all these bugs are fixed in the JDKs this runs on (17+). */
public final class JDK
{
    public static final int VERSION = Runtime.version().feature();

    /**
     * Runtime.version() exists only from Java 9 on, so every flag below is always false.
     */
    public static final boolean HAS_BUG_4381959 = VERSION < 5;
    public static final boolean HAS_BUG_4552322 = VERSION < 5;
    public static final boolean HAS_BUG_4699831 = VERSION < 5;
    public static final boolean HAS_BUG_4674205 = VERSION < 5;
    public static final boolean HAS_BUG_MENU_RESTORES_WRONG_FOCUS = VERSION < 5;

    private JDK()
    {
    }
}
