// Stand-in for the javax.ide extension API (JSR-198): a project document.
package javax.ide.model;

public class Project extends Document
{
    public Project()
    {
    }
}
