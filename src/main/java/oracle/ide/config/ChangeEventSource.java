/*
 * Wraps a HashStructure as an options object; hash() lets this package reach the wrapped structure
 * directly.
 */
package oracle.ide.config;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;

/**
 * An options object over a HashStructure.
 */
public abstract class ChangeEventSource extends HashStructureAdapter
{
    protected ChangeEventSource(HashStructure hash)
    {
        super(hash);
    }

    HashStructure hash()
    {
        return _hash;
    }
}
