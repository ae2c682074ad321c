// Stand-in for the javax.ide extension API (JSR-198): a log record tied to a manifest position.
package javax.ide.extension.spi;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.ide.extension.ElementContext;
import javax.ide.extension.Extension;

import org.xml.sax.Locator;
import org.xml.sax.helpers.LocatorImpl;

public class ExtensionLogRecord extends LogRecord
{
    private final Extension _extension;
    private final LocatorImpl _locator = new LocatorImpl();

    public ExtensionLogRecord(Level level, String msg, Extension extension, int lineNumber)
    {
        super(level, msg);
        _extension = extension;
        _locator.setLineNumber(lineNumber);
        _locator.setColumnNumber(-1);
        ExtensionSource src = extension == null ? null : extension.getSource();
        URI uri = src == null ? null : src.getManifestURI();
        _locator.setSystemId(uri == null ? null : uri.toString());
    }

    public ExtensionLogRecord(Level level, String msg, Extension extension, int lineNumber, Throwable thrown)
    {
        this(level, msg, extension, lineNumber);
        setThrown(thrown);
    }

    /** A record at the position of the context's "xml.locator". */
    public ExtensionLogRecord(ElementContext context, Level level, String msg)
    {
        this(level, msg, context.getExtension(), 0);
        Object o = context.getScopeData().get("xml.locator");
        if (o instanceof Locator)
        {
            Locator l = (Locator)o;
            _locator.setLineNumber(l.getLineNumber());
            _locator.setColumnNumber(l.getColumnNumber());
            if (l.getSystemId() != null)
                _locator.setSystemId(l.getSystemId());
        }
    }

    public Extension getExtension()
    {
        return _extension;
    }

    /** Never null; the system id is null when the manifest is unknown. */
    public Locator getLocator()
    {
        return _locator;
    }
}
