/*
 * Carries one snapshot of IDE state (view, workspace, project, node, selection and triggering
 * event) between commands and controllers. The selection array is copied on every way in and out,
 * so callers never share it with the context.
 */
package oracle.ide;

import java.util.EventObject;

import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.view.View;

/**
 * The current view, workspace, project, node, selection and event, handed to commands and
 * controllers.
 */
public class Context
{
    /**
     * Every field may be null; only the selection has a non-null getter fallback.
     */
    private View _view;
    private Workspace _workspace;
    private Project _project;
    private Node _node;
    private Element[] _selection;
    private EventObject _event;

    public Context()
    {
    }

    /**
     * A null source gives an empty context; otherwise all references are shared except the
     * selection.
     */
    public Context(Context other)
    {
        if (other != null)
        {
            _view = other._view;
            _workspace = other._workspace;
            _project = other._project;
            _node = other._node;
            // The array is cloned but its elements are not, so both contexts hold the same Element
            // objects.
            _selection = other._selection != null ? other._selection.clone() : null;
            _event = other._event;
        }
    }

    public Context(View view, Workspace workspace, Project project, Node node)
    {
        _view = view;
        _workspace = workspace;
        _project = project;
        _node = node;
    }

    /** A context on the active workspace and project, the last active view and the given node. */
    public static Context newIdeContext(Node node)
    {
        // With no main window, for example headless, the view stays null while the workspace and
        // project still come from Ide.
        IdeMainWindow mw = Ide.getMainWindow();
        Context c = new Context(mw != null ? mw.getLastActiveView() : null,
                                Ide.getActiveWorkspace(), Ide.getActiveProject(), node);
        // The node doubles as the sole selected element; a null node leaves the selection unset,
        // so getSelection returns an empty array.
        if (node != null)
            c.setSelection(new Element[] { node });
        return c;
    }

    public View getView()
    {
        return _view;
    }

    public void setView(View view)
    {
        _view = view;
    }

    public Workspace getWorkspace()
    {
        return _workspace;
    }

    public void setWorkspace(Workspace workspace)
    {
        _workspace = workspace;
    }

    public Project getProject()
    {
        return _project;
    }

    public void setProject(Project project)
    {
        _project = project;
    }

    public Node getNode()
    {
        return _node;
    }

    public void setNode(Node node)
    {
        _node = node;
    }

    /** The selection, never null. */
    public Element[] getSelection()
    {
        // The copy means changing the returned array never alters the context.
        return _selection != null ? _selection.clone() : new Element[0];
    }

    public void setSelection(Element[] selection)
    {
        // Null is stored as is and read back as an empty array.
        _selection = selection != null ? selection.clone() : null;
    }

    public EventObject getEvent()
    {
        return _event;
    }

    public void setEvent(EventObject event)
    {
        _event = event;
    }
}
