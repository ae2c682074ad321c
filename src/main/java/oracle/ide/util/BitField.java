package oracle.ide.util;

/** Bit-mask helpers; the second argument is a mask, not a bit index. */
public final class BitField
{
    private BitField()
    {
    }

    public static boolean isSet(int value, int mask)
    {
        // True only when every bit of mask is set; a zero mask is always set. Example: isSet(6, 3)
        // is false.
        return (value & mask) == mask;
    }

    public static int set(int value, int mask)
    {
        return value | mask;
    }

    public static int unset(int value, int mask)
    {
        return value & ~mask;
    }

    public static int toggle(int value, int mask)
    {
        return value ^ mask;
    }
}
