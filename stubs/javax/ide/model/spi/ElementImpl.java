// Stand-in for the javax.ide extension API (JSR-198): the host-IDE implementation behind an
// Element.
package javax.ide.model.spi;

public interface ElementImpl
{
}
