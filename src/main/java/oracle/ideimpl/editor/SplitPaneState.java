/*
 * Holds, for one document in a tab group, a list model of tab pages, one per editor addin, each
 * carrying an EditorState as its user object, plus the index of the current editor (-1 for none).
 * Changing the current index first checks that the editor exists or can be created, then tells the
 * parent TabGroupState to release the old index's reservation, reserve the new one and react to
 * the change. Saving writes the current addin's class name and per-editor children. Loading maps
 * those names back to indices and reselects the current editor, falling back to index 0.
 * Activation and state-change events are forwarded to the parent tab group or the attached
 * SplitPane.
 */
package oracle.ideimpl.editor;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;

import oracle.ide.Context;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorCriteria;
import oracle.ide.model.Node;
import oracle.ide.util.DefaultStructuredPropertyAccess;
import oracle.ide.util.MenuSpec;
import oracle.ide.util.StructuredPropertyAccess;

/**
 *  It is used internally by EditorManagerImpl. It is not part of the API.
 *  
 *  A SplitPaneState object is associated with an editable document.
 *
 *  It contains a collection of EditorState objects that can view this document.
 *
 *  * *************************************************************************
 *  WARNING:
 *
 *  This class is an abstraction used internally by the EditorManagerImpl.
 *  It is not part of the API. Do not use this abstraction directly.
 *  *************************************************************************
 */
final class SplitPaneState
{
    /**
     * Both constructors call this first, so every instance starts with -1, which
     * getCurrentEditorState, getCurrentEditorPath and setCurrentEditorStatePos read as "no current
     * editor".
     */
    private void initFields() 
    {
       _currentEditorStatePos = -1;
    }

  /**
   * Builds the tab model from the addins supplied by editorCreation rather than from the parent
   * tab group's list.
   */
  public SplitPaneState(EditorCreation editorCreation,
                        TabGroupState  tabGroupState)
  {
    initFields();
    _parentTabGroupState = tabGroupState;
    _editorsModel        = createEditorsModel(editorCreation.getEditorAddins());
  }

  public SplitPaneState(TabGroupState  tabGroupState)
  {
    initFields();
    // Must be assigned before createEditorsModel() on the next line, because that overload reads
    // the addins through getParentTabGroupState().
    _parentTabGroupState = tabGroupState;
    _editorsModel        = createEditorsModel();
  }

  TabGroupState getParentTabGroupState()
  {
    return _parentTabGroupState;
  }

  /**
   * Assumes a parent tab group whose context has a node; no step of the chain is null-checked.
   */
  public String toString()
  {
    TabGroupState tabGroupState     = getParentTabGroupState();
    Context       context           = tabGroupState.getContext();
    Node          node              = context.getNode();
    String        shortLabel        = node.getShortLabel();
    return shortLabel;
  }

  // ---------------------------------------------------------------------
  //    Editor
  // ---------------------------------------------------------------------

  private DefaultListModel createEditorsModel()
  {
    List           editorAddins   = getParentTabGroupState().getEditorAddins();
    DefaultListModel editorsModel = createEditorsModel(editorAddins);
    return editorsModel;
  }

  /**
   * Model index i corresponds to addin i, so every editor position used in this class is an index
   * into both. An empty addin list gives an empty model and an editor count of 0.
   */
  private DefaultListModel createEditorsModel(List editorAddins)
  {
    DefaultListModel editorsModel = new DefaultListModel();
    int              nbrEditors = editorAddins.size();
    for (int i = 0; i < nbrEditors; i++)
    {
      EditorAddin        editorAddin        = (EditorAddin) editorAddins.get(i);
      MenuSpec           menuSpecification  = editorAddin.getMenuSpecification();
      EditorState      editorState        = new EditorState(this,editorAddin);
      // The page shows the addin's menu icon and label; getEditorState later reads the EditorState
      // back from this page's user object.
      DefaultCustomTabPage customTabPage     = new DefaultCustomTabPage(menuSpecification.getIcon(),
                                                                        menuSpecification.label,
                                                                        editorState);
      editorsModel.addElement(customTabPage);
    }

    return editorsModel;
  }

  // ---------------------------------------------------------------------
  //    SplitPane
  // ---------------------------------------------------------------------

  public SplitPane getSplitPane()
  {
    return _splitPane;
  }

  public void setSplitPane(SplitPane splitPane)
  {
    _splitPane = splitPane;
  }

  public int getEditorStateCount()
  {
    return _editorsModel.getSize();
  }

  public EditorState getEditorState(int i)
  {
    // The casts rely on each element being a DefaultCustomTabPage holding an EditorState, as
    // createEditorsModel builds them; an index outside the model makes DefaultListModel.get throw.
    DefaultCustomTabPage customTabPage  = (DefaultCustomTabPage) _editorsModel.get(i);
    EditorState        editorState     = (EditorState) customTabPage.getUserObject();
    return editorState;
  }

  /**
   * Compares the addin's editor class with equals; the first match wins, and -1 means no addin
   * edits that class.
   */
  public int searchEditorPos(Class editorClass)
  {
    int nbrEditors = getEditorStateCount();
    for (int i = 0; i < nbrEditors; i++)
    {
      EditorState        editorState  = getEditorState(i);
      EditorAddin        editorAddin  = editorState.getEditorAddin();
      if (editorClass.equals(editorAddin.getEditorClass()))
      {
        return i;
      }
    }

    return -1;
  }

  /**
   * Matches the addin instance by identity, not by equals or class.
   */
  public int searchEditorPos(EditorAddin searchedEditorAddin)
  {
    int nbrEditors = getEditorStateCount();
    for (int i = 0; i < nbrEditors; i++)
    {
      EditorState        editorState         = getEditorState(i);
      EditorAddin        stateEditorAddin    = editorState.getEditorAddin();
      if (stateEditorAddin == searchedEditorAddin)
      {
        return i;
      }
    }

    return -1;
  }

  /**
   * Compares the addin's own runtime class name, the same form saveStateInfo writes under "addin"
   * and "currentEditor", so saved names map back to positions.
   */
  private int searchEditorPos(String editorAddinClassName)
  {
    int nbrEditors = getEditorStateCount();
    for (int i = 0; i < nbrEditors; i++)
    {
      EditorState        editorState  = getEditorState(i);
      EditorAddin        editorAddin  = editorState.getEditorAddin();
      if (editorAddinClassName.equals(editorAddin.getClass().getName()))
      {
        return i;
      }
    }

    return -1;
  }

  // ---------------------------------------------------------------------
  //    Editor
  // ---------------------------------------------------------------------

  boolean getCurrentEditorPath(EditorPathImpl editorPath)
  {
    boolean ret = false;
    // The position is written into editorPath even when it is -1; only the return value says
    // whether a current editor exists.
    editorPath._editorPos = getCurrentEditorStatePos();
    if (editorPath._editorPos != -1)
    {
      ret = true;
    }

    return ret;
  }

  public Editor getCurrentEditor()
  {
    Editor           ret                 = null;
    EditorState      currentEditorState  = getCurrentEditorState();
    if (currentEditorState != null)
    {
      ret = currentEditorState.getEditor();
    }

    return ret;
  }

  // ---------------------------------------------------------------------
  //    Editor
  // ---------------------------------------------------------------------

  public int getCurrentEditorStatePos()
  {
    return _currentEditorStatePos;
  }

  public EditorState getCurrentEditorState()
  {
    return _currentEditorStatePos == -1 ? null : getEditorState(_currentEditorStatePos);
  }

  /**
   * Returns true without any check when the index is unchanged. Otherwise nothing changes and
   * false is returned if the target editor cannot be created. For a move from 0 to 2 the order is:
   * release reservation 0, store 2, reserve 2, then notify the tab group, so the notification sees
   * the new index. Setting -1 only releases the old reservation and sends no notification.
   */
  public boolean setCurrentEditorStatePos(int currentEditorStatePos)
  {
    boolean ret = true;
    if (_currentEditorStatePos != currentEditorStatePos)
    {
      ret = canSetEditorStatePos(currentEditorStatePos);
      if (ret == true)
      {
        TabGroupState tabGroupState = getParentTabGroupState();
        if ((_currentEditorStatePos != -1) && (tabGroupState != null))
        {
          tabGroupState.reserveEditorStates(this,_currentEditorStatePos,false);
        }
        
        _currentEditorStatePos = currentEditorStatePos;
        if ((_currentEditorStatePos != -1) && (tabGroupState != null))
        {
          tabGroupState.reserveEditorStates(this,currentEditorStatePos,true);
          tabGroupState.whenCurrentEditorChanges(this);
        }
      }
    }

    return ret;
  }
  
  boolean canSetEditorStatePos(int editorStatePos)
  {
    boolean ret = true;
    
    // -1 is always accepted because it means no current editor.
    if (editorStatePos == -1)
    {
      ret = true;
    }
    else
    {
      EditorState  editorState    = getEditorState(editorStatePos);
      Editor       editor         = editorState.getEditor();
      if (editor == null)
      {
        TabGroupState  parentTabGroupState  = getParentTabGroupState();
        Context        parentContext        = parentTabGroupState.getContext();
        // The check has a side effect: a missing editor is created here with the parent tab
        // group's context, so a later getEditor returns it.
        editor = editorState.getOrCreateEditor(parentContext);
      }
        
      // A null result, meaning the addin could not produce an editor, blocks the switch.
      ret = editor != null;
    }
    
    return ret;
  }
  

  /**
   * Unlike getEditorState, this returns the editor itself, creating it on demand with the parent's
   * context.
   */
  public Editor getOrCreateEditor(int editorStatePos)
  {
    EditorState  editorState  = getEditorState(editorStatePos);
    Context      context      = getParentTabGroupState().getContext();
    Editor       resEditor    = editorState.getOrCreateEditor(context);
    return resEditor;
  }

  // ---------------------------------------------------------------------
  //    Editor
  // ---------------------------------------------------------------------

  public DefaultListModel getEditorsModel()
  {
    return _editorsModel;
  }

  // ---------------------------------------------------------------------
  //    EditorCriteria
  // ---------------------------------------------------------------------

  public static boolean match(EditorCriteria editorCriteria)
  {
    return false;
  }

  public boolean searchEditor(EditorPathImpl       editorPath,
                              EditorCriteriaImpl editorCriteria)
  {
    boolean ret        = false;
    int    nbrEditors = getEditorStateCount();
    // The loop stops at the first matching EditorState; on no match editorPath is left unchanged
    // and false is returned.
    for (int i = 0; !ret && i < nbrEditors; i++)
    {
      EditorState  editorState  = getEditorState(i);
      if (editorState.match(editorCriteria))
      {
        editorPath._editorPos   = i;
        editorPath._editorStatus = 0;
        ret                     = true;
      }
    }

    return ret;
  }

  // ---------------------------------------------------------------------
  //    EditorState
  // ---------------------------------------------------------------------

  public void whenEditorActivated()
  {
    getParentTabGroupState().whenEditorActivated(this);
  }

  public void whenEditorStateChanges(EditorState parentEditorState)
  {
    SplitPane splitPane = getSplitPane();
    if (splitPane != null)
    {
      splitPane.whenEditorStateChanges(parentEditorState);
    }
  }

  void dump(String indent,
            boolean isActive)
  {
    // Debug output to standard out; a trailing "*" marks the active pane or editor, and children
    // are indented two more spaces.
    System.out.println(indent + "SplitPaneState" + (isActive ? "*" : ""));
    int nbrEditorStates = getEditorStateCount();
    for (int i = 0; i < nbrEditorStates; i++)
    {
      EditorState  editorState  = getEditorState(i);
      boolean      active       = (i == _currentEditorStatePos);
      editorState.dump(indent + "  ",active);
    }
  }

  // ---------------------------------------------------------------------
  //    EditorPathImpl
  // ---------------------------------------------------------------------

  public boolean activateEditor(EditorPathImpl editorPath)
  {
    boolean ret = false;
    // A path with no editor position is filled in with the current position and reported as
    // success without switching editors.
    if (editorPath._editorPos == -1)
    {
      editorPath._editorPos = getCurrentEditorStatePos();
      ret                 = true;
    }
    else
    {
      SplitPane splitPane = getSplitPane();
      // With no SplitPane attached, activation fails and false is returned.
      if ((splitPane != null) &&
          (editorPath != null))
      {
        ret = splitPane.setCurrentEditorStatePos(editorPath._editorPos);
      }
    }

    return ret;
  }

  // ---------------------------------------------------------------------
  //    State
  // ---------------------------------------------------------------------

  boolean saveStateInfo(StructuredPropertyAccess element)
  {
    // Nothing is written unless every addin agrees to be restored at startup, and the return value
    // tells the caller whether this pane was saved.
    boolean saveNode = isRestorableAtStartup();
    if (saveNode)
    {
      // -- save the current EditorState (<WindowGroup.content.splitPane.currentEditor>)
      EditorState  currentEditorState       = getCurrentEditorState();
      // Requires a current editor here; with index -1, currentEditorState is null.
      EditorAddin  editorAddin              = currentEditorState.getEditorAddin();
      String       currentEditorAddinClassName  = editorAddin.getClass().getName();
      element.setProperty("currentEditor", currentEditorAddinClassName);

      // -- save the different editors.
      int nbrEditorStates = this.getEditorStateCount();
      for (int i = 0; i < nbrEditorStates; i++)
      {
        EditorState  editorState  = this.getEditorState(i);
        EditorAddin  stateEditorAddin  = editorState.getEditorAddin();
        // Only editors that were actually created get an "editorState" child tagged with their
        // addin class name. For the others, any previously loaded state info is copied back
        // unchanged, so it survives without creating the editor.
        if (editorState.getEditor() != null)
        {
          DefaultStructuredPropertyAccess editorStateElement = new DefaultStructuredPropertyAccess("editorState");
          String             addinName = stateEditorAddin.getClass().getName();
          editorStateElement.setProperty("addin", addinName);
          editorState.saveStateInfo(editorStateElement);
          element.appendChild(editorStateElement);
        }
        else
        {
          StructuredPropertyAccess layoutInfo = editorState.getStateInfo();
          if (layoutInfo != null)
          {
            element.addAll(layoutInfo);
          }
        }
      }
    }

    return saveNode;
  }


  /**
   * Stops at the first addin that refuses; a pane with no editors counts as restorable.
   */
  boolean isRestorableAtStartup()
  {
    int nbrEditorStates = this.getEditorStateCount();
    for (int i = 0; i < nbrEditorStates; i++)
    {
      EditorState  editorState  = this.getEditorState(i);
      EditorAddin  editorAddin  = editorState.getEditorAddin();
      if (editorAddin.restoreAtStartup() == false)
      {
        return false;
      }
    }

    return true;    
  }

  // ---------------------------------------------------------------------
  //    State
  // ---------------------------------------------------------------------

  boolean loadStateInfo(StructuredPropertyAccess element)
  {
    //-- restore the editors.
    for(Iterator childNodes = element.getChildNodes("editorState");
        childNodes.hasNext();)
    {
      StructuredPropertyAccess childNode = (StructuredPropertyAccess) childNodes.next();
      String               addinName  = childNode.getProperty("addin",null);
      if (addinName != null)
      {
        // Children whose addin class is no longer among this pane's addins are ignored.
        int editorPos = this.searchEditorPos(addinName);
        if (editorPos != -1)
        {
          EditorState  editorState  = this.getEditorState(editorPos);
          editorState.loadStateInfo(childNode);
        }
      }
    }

    //-- restore the current editorState.
    String currentEditor   = element.getProperty("currentEditor", null);
    int    currentEditorStatePos  = -1;
    if (currentEditor != null)
    {
      currentEditorStatePos = searchEditorPos(currentEditor);
    }

    // A missing or unknown "currentEditor" falls back to the first editor, position 0.
    if (currentEditorStatePos == -1)
    {
      currentEditorStatePos = 0;
    }

    // The result is false when the chosen editor cannot be created; in that case the current index
    // keeps its previous value.
    boolean ret = setCurrentEditorStatePos(currentEditorStatePos);
    return ret;
  }


  /**
   * Requires a current editor, since position -1 is passed straight to getEditorState.
   */
  boolean isSplitable()
  {
    int currentEditorStatePos   = getCurrentEditorStatePos();
    EditorState currentEditorState   = getEditorState(currentEditorStatePos);
    EditorAddin currentEditorAddin = currentEditorState.getEditorAddin();
    boolean canSplit;

    // A duplicable addin can always be split. Otherwise splitting is allowed only if at least one
    // position has no reservation in the parent tab group, that is, some editor is not already
    // shown by another pane.
    if (! currentEditorAddin.isDuplicable())
    {
      canSplit = false;
      
      TabGroupState  tabGroupState         = getParentTabGroupState();
      int           nbrEditorStates  = getEditorStateCount();
      for(int editorStatePos = 0; editorStatePos < nbrEditorStates; editorStatePos++)
      {
        SplitPaneState  reservedEditorState = tabGroupState.getReservedEditorState(editorStatePos);
        if (reservedEditorState == null)
        {
          canSplit = true;
        }
      }
    }
    else
    {
      canSplit = true;      
    }

    return canSplit;
  }
  
  // ---------------------------------------------------------------------
  //    Fields
  // ---------------------------------------------------------------------

  private TabGroupState  _parentTabGroupState;
  /**
   * Null until setSplitPane is called; activateEditor and whenEditorStateChanges do nothing useful
   * while it is null.
   */
  private SplitPane     _splitPane;
  /**
   * Index into _editorsModel, or -1 when no editor is current.
   */
  private int           _currentEditorStatePos;
  /**
   * Element order follows the addin order given at construction, and it is indexed by every editor
   * position in this class.
   */
  private DefaultListModel _editorsModel;
}
