package oracle.ide.extension;

import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ExtensionHook;

import oracle.javatools.data.HashStructure;

/**
 * A hook that collects its manifest elements into one HashStructure.
 */
public class HashStructureHook extends ExtensionHook
{
    private final HashStructure _hash = HashStructure.newInstance();

    public HashStructureHook()
    {
    }

    public HashStructure getHashStructure()
    {
        return _hash;
    }

    public void start(ElementStartContext context)
    {
        // There is no end() here, so the hook element's own text is never stored; its attributes
        // and children are.
        HashStructureElementVisitor.fill(context, _hash);
    }

    /** The text of an element read by HashStructureElementVisitor (null if none). */
    public static String getText(HashStructure element)
    {
        // A null element gives null instead of throwing.
        return element != null ? element.getString(HashStructureElementVisitor.TEXT) : null;
    }
}
