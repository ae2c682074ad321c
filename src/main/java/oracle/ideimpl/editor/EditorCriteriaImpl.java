package oracle.ideimpl.editor;

import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorCriteria;
import oracle.ide.editor.EditorInfo;
import oracle.ide.model.Node;

/**
 * An immutable editor search query. The type code says what to match; the tab groups, tab group
 * states and editor states do the matching themselves.
 */
public final class EditorCriteriaImpl implements EditorCriteria
{
  /**
   * Only the fields belonging to the type code are set. The others stay null, or -1 for the key.
   */
  private final int _type;
  private Object _criteria1;
  private Class _editorClass;
  /**
   * -1 means this is not an accelerator query. Only type 14 sets it.
   */
  private int _assignedKey = -1;

  // 1: same node
  EditorCriteriaImpl(Node node)
  {
    _type = 1;
    _criteria1 = node;
  }

  // 2: same node as the context
  EditorCriteriaImpl(Context context)
  {
    _type = 2;
    _criteria1 = context;
  }

  // 3: this editor
  EditorCriteriaImpl(Editor editor)
  {
    _type = 3;
    _criteria1 = editor;
  }

  // 10: same node, editor of that class (null for any)
  EditorCriteriaImpl(Context context, Class editorClass)
  {
    _type = 10;
    _criteria1 = context;
    _editorClass = editorClass;
  }

  // 11: this editor info
  EditorCriteriaImpl(EditorInfo info)
  {
    _type = 11;
    _criteria1 = info;
  }

  // 12: this document tab
  public EditorCriteriaImpl(TabGroupState state)
  {
    _type = 12;
    _criteria1 = state;
  }

  // 13: this tab group
  EditorCriteriaImpl(TabGroup group)
  {
    _type = 13;
    _criteria1 = group;
  }

  // 14: the document with this accelerator number (0-based)
  EditorCriteriaImpl(int assignedKey)
  {
    _type = 14;
    _assignedKey = assignedKey;
  }

  public int getType()
  {
    return _type;
  }

  public Node getNode()
  {
    // Type 1 holds the node directly. Types 2 and 10 take it from the context, and every other
    // type gives null.
    if (_type == 1)
      return (Node) _criteria1;
    Context c = getContext();
    return c != null ? c.getNode() : null;
  }

  public Context getContext()
  {
    return _type == 2 || _type == 10 ? (Context) _criteria1 : null;
  }

  public Editor getEditor()
  {
    return _type == 3 ? (Editor) _criteria1 : null;
  }

  public Class getEditorClass()
  {
    // Set only by type 10, and even there null means any editor class.
    return _editorClass;
  }

  public Object getEditorInfo()
  {
    return _type == 11 ? _criteria1 : null;
  }

  public Object getCriteria1()
  {
    // The raw query object for any type. It is null for type 14.
    return _criteria1;
  }

  public int getAssignedKey()
  {
    return _assignedKey;
  }
}
