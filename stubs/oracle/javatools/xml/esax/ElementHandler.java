// Stand-in for the shared library's extensible-SAX element callback.
package oracle.javatools.xml.esax;

/** Called at the start and end tag of each element it is registered for; both do nothing here. */
public class ElementHandler {
    public ElementHandler() {
    }

    public void handleStart(ElementStartContext context) {
    }

    public void handleEnd(ElementEndContext context) {
    }
}
