// Stand-in for the javax.ide extension API (JSR-198): a project document.
package javax.ide.model;

import javax.ide.model.spi.DocumentImpl;

public class Project extends Document
{
    public Project()
    {
    }

    public Project(DocumentImpl impl)
    {
        super(impl);
    }
}
