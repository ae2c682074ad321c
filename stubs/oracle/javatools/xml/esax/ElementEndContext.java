// Stand-in for the shared library's extensible-SAX end-tag context.
package oracle.javatools.xml.esax;

public interface ElementEndContext {
    /** The character data directly inside the element; never null. */
    String getText();
}
