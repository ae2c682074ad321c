// Stand-in for the javax.ide extension API (JSR-198): handler of a top-level manifest element.
// The registry creates one instance per declared hook and feeds it that element of every
// extension's manifest.
package javax.ide.extension;

public abstract class ExtensionHook extends ElementVisitor
{
    protected ExtensionHook()
    {
    }
}
