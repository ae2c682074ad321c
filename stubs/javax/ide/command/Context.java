// Stand-in for the javax.ide extension API (JSR-198): the context of a command (document,
// project, selection, all may be null) plus free-form properties.
package javax.ide.command;

import java.util.HashMap;
import java.util.Map;

import javax.ide.model.Document;
import javax.ide.model.Element;
import javax.ide.model.Project;

public class Context
{
    private final Document _document;
    private final Project _project;
    private final Element[] _selection;
    private final Map<String, Object> _properties = new HashMap<String, Object>();

    public Context(Document document, Project project, Element[] selection)
    {
        _document = document;
        _project = project;
        _selection = selection;
    }

    public Document getDocument()
    {
        return _document;
    }

    public Project getProject()
    {
        return _project;
    }

    /** May return null. */
    public Element[] getSelection()
    {
        return _selection;
    }

    public void setProperty(String key, Object value)
    {
        _properties.put(key, value);
    }

    public Object getProperty(String key)
    {
        return _properties.get(key);
    }
}
