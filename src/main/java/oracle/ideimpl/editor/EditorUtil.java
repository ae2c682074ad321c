/*
 * Holds static helpers for node identity, context persistence and an editor attribute test.
 * saveContext writes the document, project and workspace URLs of a context as strings under the
 * keys document, project and workspace. loadContext reads those keys back, resolves each URL to a
 * node and builds a context around the document node.
 */
package oracle.ideimpl.editor;

import java.net.URL;

import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.layout.URL2String;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.StructuredPropertyAccess;

/**
  * Utility methods required by other classes of this package.
  */

abstract class EditorUtil 
{
    static boolean isSameNode(final Context c1, final Context c2) 
    {
        Node n1 = c1.getNode();
        Node n2 = c2.getNode();
        return isSameNode(n1, n2);
    }
    
    /**
     * The same reference, including both null, matches, and one null never does; otherwise
     * URLFileSystem compares the URLs, so two node objects for one file count as the same.
     */
    static boolean isSameNode(final Node n1, final Node n2) 
    {
        boolean ret = false;
        if (n1 == n2) {
            ret = true;
        }
        else if ((n1 != null) && (n2 != null)) {
            URL u1 = n1.getURL();
            URL u2 = n2.getURL();
            if (URLFileSystem.equals(u1, u2)) {
                ret = true;
            }
        }
        return ret;
    }
    
    static Context loadContext(final StructuredPropertyAccess pn) 
    {
        Context ret = null;
        Node node = getNode("document", pn);
        // Without a resolvable document there is no context, even if a project or workspace is
        // stored.
        if (node != null) {
            Context context = Context.newIdeContext(node);
            Node project   = getNode("project", pn);
            
            // The instanceof test also drops a missing node, since null is never an instance.
            if (project instanceof Project) {
                context.setProject((Project)project);
            }
            
            Node workspace = getNode("workspace", pn);
            
            if (workspace instanceof Workspace) {
                context.setWorkspace((Workspace)workspace);
            }
            
            ret = context;
        }
        return ret;
    }
    
    private static Node getNode(final String urlProp,
                                final StructuredPropertyAccess pn) 
    {
        URL url = getURL(urlProp, pn);
        Node node = null;
        
        // A URL must exist unless it ends in .helpT or .help, which skips the existence check.
        if ((url != null) && 
            (URLFileSystem.exists(url) || 
             URLFileSystem.hasSuffix(url, ".helpT") || 
             URLFileSystem.hasSuffix(url, ".help"))) {
            // A failure here yields null, which loadContext treats like a missing entry.
            try {
                node = NodeFactory.findOrCreate(url);
            }
            catch (Exception ex) {
                // suppress the error
                ex.printStackTrace();
            }
        }
        return node;
    }
    
    private static URL getURL(final String urlProp, 
                              final StructuredPropertyAccess pn) 
    {
        String urlString = pn.getProperty(urlProp, null);
        URL url = null;
        
        // An absent or empty property gives null.
        if ((urlString != null) && (urlString.length() > 0)) {
            url = URL2String.toURL(urlString);
        }
        
        return url;                           
    }
    
    static void saveContext(final Context context,
                            final StructuredPropertyAccess pn) 
    {
        Project project = context.getProject();
        // Each part is written only when present, so a key already in pn keeps its old value when
        // that part is null.
        if (project != null) {
            URL url = project.getURL();
            String urlString = URL2String.toString(url);
            pn.setProperty("project", urlString);
        }
        
        Workspace workspace = context.getWorkspace();
        if (workspace != null) {
            URL url = workspace.getURL();
            String urlString = URL2String.toString(url);
            pn.setProperty("workspace", urlString);
        }
        
        Node node = context.getNode();
        if (node != null) {
            URL url = node.getURL();
            String urlString = URL2String.toString(url);
            pn.setProperty("document", urlString);
        }
    }
    
    static boolean isOldEditor(final Editor editor) 
    {
        final Boolean oldEditor =
            ((Boolean)editor.getEditorAttribute("old_editor"));
        // Only Boolean.TRUE counts; an absent or false attribute gives false, and a value of
        // another type fails the cast.
        return Boolean.TRUE.equals(oldEditor);
    }
}
