package oracle.ide.model;

/** The observer side of the subject/observer pattern used by nodes. */
public interface Observer
{
    /**
     * For NodeFactory's NODE_CACHED and NODE_UNCACHED notices, observed is the node concerned.
     */
    void update(Object observed, UpdateMessage change);
}
