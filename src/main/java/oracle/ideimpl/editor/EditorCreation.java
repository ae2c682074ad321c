package oracle.ideimpl.editor;

import java.util.List;

import oracle.ide.editor.OpenEditorOptions;

/**
 * Carries an open request, its editor addins and the resulting path while a document tab is made.
 */
final class EditorCreation
{
  /**
   * Every field is null until its setter runs. Nothing here checks or copies the values.
   */
  private OpenEditorOptions _openEditorOptions;
  private List _editorAddins;
  private EditorPathImpl _editorPath;

  EditorCreation()
  {
  }

  OpenEditorOptions getOpenEditorOptions()
  {
    return _openEditorOptions;
  }

  void setOpenEditorOptions(OpenEditorOptions options)
  {
    _openEditorOptions = options;
  }

  List getEditorAddins()
  {
    return _editorAddins;
  }

  void setEditorAddins(List addins)
  {
    _editorAddins = addins;
  }

  EditorPathImpl getEditorPath()
  {
    return _editorPath;
  }

  void setEditorPath(EditorPathImpl path)
  {
    _editorPath = path;
  }
}
