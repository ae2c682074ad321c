/*
 * Holds one editor declaration as read by EditorHook: fixed id, label, editor class and three
 * flags, plus node class names appended while the manifest's node-class children are read.
 */
package oracle.ideimpl.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ide.util.MetaClass;

/**
 * One declarative editor of a manifest: its id, label, editor class, flags and node classes.
 */
final class EditorHookRegistration
{
  private final String _id;
  private final String _label;
  private final MetaClass _editorClass;
  private final boolean _default;
  private final boolean _duplicable;
  private final boolean _restoreAtStartup;
  /**
   * Filled after construction, in manifest order; duplicates are kept.
   */
  private final List<String> _nodeClassNames = new ArrayList<String>();

  EditorHookRegistration(String id, String label, MetaClass editorClass, boolean isDefault,
                         boolean duplicable, boolean restoreAtStartup)
  {
    _id = id;
    _label = label;
    _editorClass = editorClass;
    _default = isDefault;
    _duplicable = duplicable;
    _restoreAtStartup = restoreAtStartup;
  }

  void addNodeClassName(String className)
  {
    _nodeClassNames.add(className);
  }

  String getId()
  {
    return _id;
  }

  Collection<String> getNodeClassNames()
  {
    // Returns the live list, so node classes added later show through to earlier callers.
    return _nodeClassNames;
  }

  String getLabel()
  {
    return _label;
  }

  MetaClass getEditorClass()
  {
    return _editorClass;
  }

  boolean isDefault()
  {
    return _default;
  }

  boolean isDuplicable()
  {
    return _duplicable;
  }

  boolean isRestoreAtStartup()
  {
    return _restoreAtStartup;
  }
}
