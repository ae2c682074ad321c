package oracle.ide.editor;

import java.beans.Transient;
import java.net.URL;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;

/** One entry of the recent files: the node URL, the editor addin class name and an explicit flag. */
public class RecentFile
{
    private URL _nodeURL;
    private String _editor;
    private boolean _explicit;
    /**
     * Transient: only the URL, editor and explicit flag persist, and the context is rebuilt on
     * demand.
     */
    private transient Context _context;

    public RecentFile()
    {
    }

    public RecentFile(Context context)
    {
        _context = context;
        Node node = context != null ? context.getNode() : null;
        _nodeURL = node != null ? node.getURL() : null;
    }

    /** The context of the entry, rebuilt from the URL when needed. */
    @Transient
    public Context getContext()
    {
        Node node = _context != null ? _context.getNode() : null;
        // Rebuild when there is no cached node or when its URL differs from the stored one, for
        // example after setNodeLocation.
        if (node == null || !URLFileSystem.equals(node.getURL(), _nodeURL))
        {
            // A null URL gives a null context.
            node = _nodeURL != null ? NodeFactory.findOrCreate(_nodeURL) : null;
            _context = node != null ? Context.newIdeContext(node) : null;
        }
        return _context;
    }

    /**
     * Not persisted as a property; nodeLocation carries the same URL as text.
     */
    @Transient
    public URL getNodeURL()
    {
        return _nodeURL;
    }

    /** The node URL as text: the persisted form of nodeURL. */
    public String getNodeLocation()
    {
        return _nodeURL != null ? _nodeURL.toExternalForm() : null;
    }

    public void setNodeLocation(String location)
    {
        _nodeURL = location != null ? URLFactory.newURL(location) : null;
    }

    public void setNodeURL(URL url)
    {
        _nodeURL = url;
    }

    /** The class name of the editor addin used for the file. */
    public String getEditor()
    {
        return _editor;
    }

    public void setEditor(String addinClassName)
    {
        _editor = addinClassName;
    }

    public boolean isExplicit()
    {
        return _explicit;
    }

    public void setExplicit(boolean explicit)
    {
        _explicit = explicit;
    }

    public boolean isSameNode(Context context)
    {
        Node node = context != null ? context.getNode() : null;
        // An entry without a URL never matches any context.
        return node != null && _nodeURL != null && URLFileSystem.equals(node.getURL(), _nodeURL);
    }

    public String toString()
    {
        // Empty text for an entry without a URL, so display code never gets null.
        return _nodeURL != null ? URLFileSystem.getPlatformPathName(_nodeURL) : "";
    }
}
