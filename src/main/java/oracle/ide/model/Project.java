package oracle.ide.model;

/** The project node (".jpr"). */
public class Project extends Node
{
    /**
     * NodeFactory creates node classes through their no-argument constructor.
     */
    public Project()
    {
    }
}
