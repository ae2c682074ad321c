package oracle.ide;

/**
 * Version constants of the IDE build.
 */
public final class Version
{
    public static final String VER = "1.0.0";
    public static final String VER_FULL = VER + ".0";
    public static final String BUILD_LABEL = VER_FULL + ".0";
    /** 1 for a debug build (system property ide.debugbuild), else 0. */
    public static final int DEBUG_BUILD = Boolean.getBoolean("ide.debugbuild") ? 1 : 0;

    private Version()
    {
    }
}
