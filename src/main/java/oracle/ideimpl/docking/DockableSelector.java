/*
 * Fills the window-switching list of WindowSelector with the visible dockables followed by all
 * open editors, and activates whichever entry is chosen. The one shared instance captures the
 * dockable list on the first selectNext or selectPrevious. It keeps that list, along with the
 * editor list fetched then, until dispose clears both.
 */
package oracle.ideimpl.docking;

import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.ide.docking.Dockable;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorInfo;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.DefaultDisplayable;
import oracle.ide.model.Displayable;
import oracle.ideimpl.window.WindowSelector;

final class DockableSelector
  extends WindowSelector
{
  private DockableSelector()
  {
  }


  /**
    Return the singleton instance of DockableSelector.
   */
  public static DockableSelector getInstance()
  {
    return INSTANCE;
  }

  void selectNext(List dockableList)
  {
    initialize(dockableList);
    selectNextItem();
  }

  void selectPrevious(List dockableList) 
  {
    initialize(dockableList);
    selectPreviousItem();
  }

  public int sizeOfDisplayables()
  {
    // Counts from the live editor manager and dock station, not from the lists captured by
    // initialize.
    return EditorManager.getEditorManager().getAllEditors().size() +
           DockStationImpl.getInstance().getVisibleDockablePaths().size();
  }

  protected Displayable[] getDisplayables()
  {
    assert _dockableList != null;
    // Dockables fill the array first and editors follow; activateSelectedWindow relies on this
    // order to tell them apart.
    Displayable[] displayables = new Displayable[_dockableList.size() +
                                                 _editorList.size()];
    int index = 0;
    for (Iterator i = _dockableList.iterator(); i.hasNext(); )
    {
      DockablePath dockablePath = (DockablePath)i.next();
      final Dockable dockable = dockablePath.getDockable();
      // Each dockable is wrapped in a DefaultDisplayable that reads its title and tab icon
      // whenever asked.
      Displayable o = new DefaultDisplayable()
      {
        public String getShortLabel()
        {
          return dockable.getTitleName();
        }

        public Icon getIcon()
        {
          return dockable.getTabIcon();
        }
      };
      displayables[index++] = o;
    }
    for (Iterator i = _editorList.iterator(); i.hasNext(); )
    {
      Editor editor = (Editor)i.next();
      displayables[index++] = editor.getContext().getNode();
    }
    return displayables;
  }

  protected void activateSelectedWindow()
  {
    if (_dockableList != null)
    {
      int selectedIndex = getSelectedIndex();

      // Activate selected dockable, if appropriate...
      //
      if (selectedIndex < _dockableList.size())
      {
        DockablePath dockablePath =
                       (DockablePath)_dockableList.get(selectedIndex);
        Dockable dockable = dockablePath.getDockable();
        DockStationImpl.getInstance().activateDockable(dockable);
      }
      else
      {
        // Activate selected editor...
        //
        selectedIndex -= _dockableList.size();
        // Indexes past the dockables select an editor. With 3 dockables and 2 editors, selected
        // index 4 becomes editor index 1.
        Editor selectedEditor = (Editor)_editorList.get(selectedIndex);
        EditorInfo selectedEditorInfo =
                       findEditorInfo(selectedEditor);
        EditorManager.getEditorManager().activateEditor(selectedEditorInfo);
        // After activation, keyboard focus is requested for the editor that is now current.
        EditorManager.getEditorManager().getCurrentEditor().getGUI().requestFocusInWindow();
      }
      dispose();
    }
  }


  private EditorInfo findEditorInfo(Editor editor)
  {
    List<EditorInfo> editorInfos = EditorManager.getEditorManager().getEditorsInfo();
    for (EditorInfo info : editorInfos)
    {
      // Matches by identity and returns null when no info holds the editor.
      if (info._getEditor() == editor)
      {
        return info;
      }
    }
    return null;
  }
  
  protected void dispose()
  {
    super.dispose();
    _dockableList = null;
    _editorList = null;
  }

  private void initialize(List dockableList)
  {
    // Only the first list is kept while the selector is active, so later calls just move the
    // selection. After dispose, the next call captures a list afresh and asserts that it is
    // non-empty.
    if (_dockableList == null)
    {
      assert dockableList != null && dockableList.size() > 0;
      _dockableList = dockableList;
      _editorList = EditorManager.getEditorManager().getAllEditors();
    }
  }


  private static final DockableSelector INSTANCE = new DockableSelector();

  private List _dockableList;

  private List _editorList;
}
