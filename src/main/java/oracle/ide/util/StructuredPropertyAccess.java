package oracle.ide.util;

import java.util.Iterator;

/** A named tree node with string properties: the layout and editor-state persistence format. */
public interface StructuredPropertyAccess
{
    String getName();

    void setName(String name);

    /**
     * defaultValue is returned when the key has no value.
     */
    String getProperty(String key, String defaultValue);

    void setProperty(String key, String value);

    boolean getBooleanProperty(String key, boolean defaultValue);

    int getIntegerProperty(String key, int defaultValue);

    /** The first child with the given name, or null. */
    StructuredPropertyAccess getChildNode(String name);

    /**
     * Direct children only.
     */
    Iterator getChildNodes();

    /**
     * Every direct child whose name equals the given name.
     */
    Iterator getChildNodes(String name);

    void appendChild(StructuredPropertyAccess child);

    void removeChild(StructuredPropertyAccess child);

    /** Appends a copy of other (with its properties and children) as a child. */
    void addAll(StructuredPropertyAccess other);
}
