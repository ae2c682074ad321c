package oracle.ide.layout;

/**
 * A layout participant registered for an editor's preferred layout.
 */
public interface PreferredLayoutListener extends BaseLayoutListener
{
}
