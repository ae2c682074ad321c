package oracle.ide.editor;

/** A criterion to search open editors by. */
public interface EditorCriteria
{
}
