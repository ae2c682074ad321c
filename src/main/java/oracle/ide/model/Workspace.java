/*
 * Workspace node that keeps its projects in a list; getProjects returns that list itself, so
 * callers add and remove projects through it.
 */
package oracle.ide.model;

import java.util.ArrayList;
import java.util.List;

/** The workspace node that contains projects. */
public class Workspace extends Node
{
    private final List<Project> _projects = new ArrayList<Project>();

    public Workspace()
    {
    }

    public List<Project> getProjects()
    {
        return _projects;
    }
}
