// Stand-in for the javax.ide extension API (JSR-198): holds the root component of a page.
package javax.ide.view;

public class GUIPanel
{
    private final Object _root;

    public GUIPanel(Object rootComponent)
    {
        _root = rootComponent;
    }

    /** The root AWT/Swing component. */
    public Object getRootComponent()
    {
        return _root;
    }
}
