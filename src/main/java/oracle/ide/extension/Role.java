/*
 * An immutable role value with id, name and description, ordered case-insensitively by name and
 * then by id.
 */
package oracle.ide.extension;

/**
 * A role: a named set of enabled extensions. Ordered by name.
 */
public final class Role implements Comparable<Role>
{
    private final String _id;
    private final String _name;
    private final String _description;

    public Role(String id, String name, String description)
    {
        _id = id;
        _name = name;
        _description = description;
    }

    public String getId()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    public String getDescription()
    {
        return _description;
    }

    public int compareTo(Role other)
    {
        // Null names compare as empty and String.valueOf turns a null id into "null", so nulls
        // never throw; "Dev" and "dev" tie on name and fall back to their ids.
        String a = _name != null ? _name : "";
        String b = other._name != null ? other._name : "";
        int c = a.compareToIgnoreCase(b);
        return c != 0 ? c : String.valueOf(_id).compareTo(String.valueOf(other._id));
    }

    public String toString()
    {
        return _name != null ? _name : _id;
    }
}
