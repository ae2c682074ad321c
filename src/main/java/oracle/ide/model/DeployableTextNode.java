package oracle.ide.model;

/** The node type for plain text files. */
public class DeployableTextNode extends TextNode
{
    /**
     * NodeFactory creates node classes through their no-argument constructor.
     */
    public DeployableTextNode()
    {
    }
}
