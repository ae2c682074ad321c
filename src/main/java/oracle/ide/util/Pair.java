/*
 * Holds two mutable object slots with value equality: two pairs are equal when both slots are
 * equal, null-safely, through ModelUtil.areEqual.
 */
package oracle.ide.util;

/** A mutable two-slot holder. */
public class Pair
{
    private Object _first;
    private Object _second;

    public Pair()
    {
    }

    public Pair(Object first, Object second)
    {
        _first = first;
        _second = second;
    }

    public Object getFirst()
    {
        return _first;
    }

    public void setFirst(Object first)
    {
        _first = first;
    }

    public Object getSecond()
    {
        return _second;
    }

    public void setSecond(Object second)
    {
        _second = second;
    }

    public boolean equals(Object o)
    {
        // Compares the current slot values, so a setter call changes the result of equals and
        // hashCode.
        return o instanceof Pair && ModelUtil.areEqual(_first, ((Pair) o)._first) && ModelUtil.areEqual(_second, ((Pair) o)._second);
    }

    public int hashCode()
    {
        // Example: a first slot hashing to 2 and a null second give 2*31+0 = 62.
        return (_first == null ? 0 : _first.hashCode()) * 31 + (_second == null ? 0 : _second.hashCode());
    }

    public String toString()
    {
        return "(" + _first + ", " + _second + ")";
    }
}
