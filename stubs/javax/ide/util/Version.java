// Stand-in for the javax.ide extension API (JSR-198): a dotted version number, compared part by
// part (missing parts are 0, non-numeric parts compare as 0).
package javax.ide.util;

public final class Version implements Comparable<Version>
{
    private final String _text;
    private final int[] _parts;

    public Version(String text)
    {
        _text = text.trim();
        String[] s = _text.split("\\.");
        _parts = new int[s.length];
        for (int i = 0; i < s.length; i++)
        {
            String digits = s[i].replaceAll("^(\\d*).*$", "$1");
            _parts[i] = digits.length() == 0 ? 0 : Integer.parseInt(digits.length() > 9 ? digits.substring(0, 9) : digits);
        }
    }

    public int compareTo(Version v)
    {
        for (int i = 0; i < Math.max(_parts.length, v._parts.length); i++)
        {
            int a = i < _parts.length ? _parts[i] : 0;
            int b = i < v._parts.length ? v._parts[i] : 0;
            if (a != b)
                return a < b ? -1 : 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Version && compareTo((Version)o) == 0;
    }

    @Override
    public int hashCode()
    {
        int h = 0, n = _parts.length;
        while (n > 0 && _parts[n - 1] == 0)
            n--;
        for (int i = 0; i < n; i++)
            h = h * 31 + _parts[i];
        return h;
    }

    @Override
    public String toString()
    {
        return _text;
    }
}
