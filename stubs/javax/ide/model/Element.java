// Stand-in for the javax.ide extension API (JSR-198): a model element. One built by
// ElementFactory, or handed one through setElementImpl, is backed by its SPI implementation.
package javax.ide.model;

import javax.ide.model.spi.ElementImpl;

public class Element
{
    private ElementImpl _impl;

    protected Element()
    {
        this(null);
    }

    protected Element(ElementImpl impl)
    {
        _impl = impl;
    }

    /** The SPI implementation, or null. */
    protected ElementImpl getElementImpl()
    {
        return _impl;
    }

    /** Backs an element the IDE created reflectively with its SPI implementation. */
    public void setElementImpl(ElementImpl impl)
    {
        _impl = impl;
    }

    /** How to display this element; null means the IDE default. Subclasses provide their own. */
    public ElementDisplayInfo getDisplayInfo()
    {
        return null;
    }
}
