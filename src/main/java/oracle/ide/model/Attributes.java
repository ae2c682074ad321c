/*
 * Thread-safe bit set of attribute masks.
 */
package oracle.ide.model;

/** A bit set of ElementAttributes. */
public class Attributes
{
    private int _bits;

    public synchronized boolean isSet(int attribute)
    {
        // Every bit of the mask must be set: with bits 1, isSet(3) is false.
        return (_bits & attribute) == attribute;
    }

    public synchronized void set(int attribute, boolean on)
    {
        _bits = on ? (_bits | attribute) : (_bits & ~attribute);
    }
}
