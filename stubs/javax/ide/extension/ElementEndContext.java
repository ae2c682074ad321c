// Stand-in for the javax.ide extension API (JSR-198): the context at an element's end tag.
package javax.ide.extension;

public interface ElementEndContext extends ElementContext
{
    /** The element's accumulated text, never null. */
    String getText();
}
