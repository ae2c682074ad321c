// Stand-in for the javax.ide extension API (JSR-198): base type of extension editors.
package javax.ide.editor;

public abstract class Editor
{
}
