// Stand-in for the javax.ide extension API (JSR-198): a declared listener class and the class
// name of the source it listens to (null: all).
package javax.ide.extension.spi;

import javax.ide.util.MetaClass;

public class ListenerInfo
{
    private final MetaClass _listenerClass;
    private final String _sourceID;

    public ListenerInfo(MetaClass listenerClass, String sourceID)
    {
        _listenerClass = listenerClass;
        _sourceID = sourceID;
    }

    public MetaClass getListenerClass()
    {
        return _listenerClass;
    }

    public String getSourceID()
    {
        return _sourceID;
    }
}
