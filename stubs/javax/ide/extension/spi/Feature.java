// Stand-in for the javax.ide extension API (JSR-198): user-visible feature information of an
// extension.
package javax.ide.extension.spi;

public class Feature
{
    private final String _description;
    private final boolean _optional;
    private final String _partOf;

    public Feature(String description, boolean optional, String partOf)
    {
        _description = description;
        _optional = optional;
        _partOf = partOf;
    }

    public String getDescription()
    {
        return _description;
    }

    /** Whether the user may disable it. */
    public boolean isOptional()
    {
        return _optional;
    }

    /** The id of the extension this one is part of, or null. */
    public String getPartOf()
    {
        return _partOf;
    }
}
