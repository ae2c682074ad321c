// Stand-in for the javax.ide extension API (JSR-198): a UI view of the IDE.
package javax.ide.view;

public abstract class View
{
}
