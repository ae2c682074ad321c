/*
 * Converts a manifest element subtree into a HashStructure as the parser walks it. start copies
 * the root's non-null attributes and registers a Child visitor for its child elements; each Child
 * calls fill for its own element, so the tree is built recursively. end stores trimmed text under
 * the #text key. The first child of a given name becomes a nested structure, and a repeated name
 * turns that entry into a list.
 */
package oracle.ide.extension;

import java.util.List;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;

import oracle.javatools.data.HashStructure;

/**
 * Turns a manifest element subtree into a HashStructure: attributes and child elements become
 * keys (by local name), text goes under "#text", and repeated child elements become a list.
 */
public class HashStructureElementVisitor extends ElementVisitor
{
    static final String TEXT = "#text";
    /**
     * Passed to registerChildVisitor in fill, so one Child visitor is registered for the child
     * elements whatever their names.
     */
    private static final ElementName ANY = new ElementName(null, null);

    private final HashStructure _hash;

    public HashStructureElementVisitor()
    {
        this(HashStructure.newInstance());
    }

    HashStructureElementVisitor(HashStructure hash)
    {
        _hash = hash;
    }

    public HashStructure getHashStructure()
    {
        return _hash;
    }

    @Override
    public void start(ElementStartContext context)
    {
        fill(context, _hash);
    }

    @Override
    public void end(ElementEndContext context)
    {
        putText(_hash, context.getText());
    }

    static void fill(ElementStartContext context, HashStructure hash)
    {
        for (String a : context.getAttributeNames())
        {
            String v = context.getAttributeValue(a);
            if (v != null)
                hash.putString(a, v);
        }
        context.registerChildVisitor(ANY, new Child(hash));
    }

    static void putText(HashStructure hash, String text)
    {
        // Whitespace-only text is dropped, so an element holding only nested children gets no
        // #text key.
        if (text != null && (text = text.trim()).length() > 0)
            hash.putString(TEXT, text);
    }

    /** Builds one child element (all same-named siblings, one after the other). */
    private static final class Child extends ElementVisitor
    {
        private final HashStructure _parent;
        private HashStructure _current;

        Child(HashStructure parent)
        {
            _parent = parent;
        }

        @Override
        public void start(ElementStartContext context)
        {
            String name = context.getElementName().getLocalName();
            // For three sibling elements named a: the first finds nothing and creates a nested
            // structure; the second finds that structure and replaces it with a list of the old
            // and new structures; the third finds the list and appends to it.
            Object old = _parent.getObject(name);
            if (old == null)
            {
                _current = _parent.getOrCreateHashStructure(name);
            }
            else
            {
                // a repeated element: the entry becomes a list of structures
                _current = HashStructure.newInstance();
                List list;
                if (old instanceof List)
                {
                    list = (List) old;
                }
                else
                {
                    // The single structure is removed first so that the name can be recreated as a
                    // list that holds it.
                    _parent.remove(name);
                    list = _parent.getOrCreateListStructure(name);
                    list.add(old);
                }
                list.add(_current);
            }
            // Attributes and grandchildren go into the structure just chosen, which is either a
            // map entry or a list element.
            fill(context, _current);
        }

        @Override
        public void end(ElementEndContext context)
        {
            if (_current != null)
                putText(_current, context.getText());
            // Cleared after each element, so the next same-named sibling's start sets a fresh
            // target.
            _current = null;
        }
    }
}
