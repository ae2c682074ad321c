package oracle.ide;

/**
 * A predicate on a Context.
 */
public interface Condition
{
    /**
     * True when the context meets the predicate. Any field of the context may be null.
     */
    boolean evaluate(Context context);
}
