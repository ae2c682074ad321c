package oracle.ide;

/**
 * A unit of the IDE created with a no-argument constructor and initialised once.
 */
public interface Addin
{
    /**
     * Runs once per instance, after the no-argument constructor.
     */
    void initialize();
}
