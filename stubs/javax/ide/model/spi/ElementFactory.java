// Stand-in for the javax.ide extension API (JSR-198): wraps an SPI implementation in an Element.
package javax.ide.model.spi;

import javax.ide.model.Element;

public final class ElementFactory
{
    private ElementFactory()
    {
    }

    public static Element createElement(ElementImpl impl)
    {
        return new Element(impl)
        {
        };
    }
}
