package oracle.ideimpl.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;

import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.util.DefaultStructuredPropertyAccess;
import oracle.ide.util.StructuredPropertyAccess;

/**
 * One instance per editor tab. It observes the node of its context so it can close or refresh the
 * tab when the node changes.
 */
public final class TabGroupState implements Observer {
  // The TabGroupState class is associated with a TabGroup and manages the
  // set of SplitPaneState instances corresponding to that TabGroup.  There
  // is one TabGroupState object for each tab in the MDI IDE (i.e. the tab
  // label, tool tip, and icon), and a set of SplitPaneState objects (one
  // for each split panes).  If there is only one split pane, there is only
  // one SplitPaneState for the TabGroupState.  If there are two split
  // panes, there are two SplitPaneState objects.  A TabGroupState keeps
  // track of which of its SplitPaneState objects is active.

  private TabGroup _parentTabGroup;

  /**
   * The context whose node is shown in this tab group state.  It is
   * observed while set.
   */
  private Context _context;

  /**
   * The position of the current split-pane state in this tab group, or -1
   * (the default) if there is none.
   */
  private int _currentSplitPanePos;

  /**
   * This list holds the SplitPaneState objects for this tab group, one for
   * each split pane.
   */
  private ArrayList _splitPaneStates;

  /**
   * Persisted "pane" child node, stored and written back as-is.
   */
  private StructuredPropertyAccess _structuredPropertyAccess;

  /**
   * The tab accelerator number, or -1 if none is assigned.
   */
  private int _acceleratorNo;

  private Icon _icon;

  /**
   * Indexed by editor state position. A non-null entry is the pane that holds that editor
   * exclusively.
   */
  private SplitPaneState[] _reservedEditors;

  /**
   * This is the list of <code>EditorAddin</code> objects available for
   * this tab group state.
   */
  private List _editorAddins;

  /**
   * Shared by both constructors: no current pane and no accelerator.
   */
  private void init() {
    _currentSplitPanePos = -1;
    _splitPaneStates = new ArrayList();
    _acceleratorNo = -1;
  }

  /**
   * Creating a tab group state with <code>EditorCreation</code> object.
   * Takes the context and the editor addins from it.
   */
  public TabGroupState(TabGroup parentTabGroup,
                       EditorCreation editorCreation) {
    init();

    _parentTabGroup = parentTabGroup;
    OpenEditorOptions openEditorOptions =
      editorCreation.getOpenEditorOptions();
    Context context = openEditorOptions.getContext();
    setContext(context);
    List addins = editorCreation.getEditorAddins();
    setEditorAddins(addins);
  }

  /**
   * internal use to recover the TabGroupState from StructuredPropertyAccess
   */
  TabGroupState(TabGroup parentTabGroup) {
    init();

    _parentTabGroup = parentTabGroup;
  }

  public void setParentTabGroup(TabGroup parentTabGroup) {
    _parentTabGroup = parentTabGroup;
  }

  TabGroup getParentTabGroup() {
    return _parentTabGroup;
  }

  /**
   * Create a split pane state for the specified editor creation, making
   * the requested editor class current if it is found (otherwise the first
   * editor).  Returns null if the current editor could not be set.
   */
  public SplitPaneState createSplitPaneState(EditorCreation editorCreation) {
    SplitPaneState ret = null;

    SplitPaneState splitPaneState =
      new SplitPaneState(editorCreation, this);

    int editorClassPos = 0;
    Class editorClass =
      editorCreation.getOpenEditorOptions().getEditorClass();
    if (editorClass != null) {
      int pos = splitPaneState.searchEditorPos(editorClass);
      if (pos != -1) {
        editorClassPos = pos;
      }
    }
    // Falls back to position 0 when no editor class is requested or it is not found. Returns null
    // when that position cannot be made current.
    if (splitPaneState.setCurrentEditorStatePos(editorClassPos)) {
      ret = splitPaneState;
    }

    return ret;
  }

  /**
   * Add a split pane state to this tab group state
   */
  public void addSplitPaneState(SplitPaneState splitPaneState) {
    _splitPaneStates.add(splitPaneState);
    // The first pane added to an empty tab group becomes current.
    if (_currentSplitPanePos == -1) {
      setCurrentSplitPanePos(0);
    }

    int editorStatesCount = splitPaneState.getEditorStateCount();
    for (int i = 0; i < editorStatesCount; i++) {
      EditorState editorState = splitPaneState.getEditorState(i);
      // Editor state positions line up across panes and with the addin list, so position i indexes
      // the reservation slot. An editor state is disabled when another pane holds its reservation.
      SplitPaneState reservedEditorState = getReservedEditorState(i);
      boolean isEnabled = (reservedEditorState == null ||
                           reservedEditorState == splitPaneState);
      editorState.setEnabled(isEnabled);
    }
  }

  /**
   * Get the count of panes in this tab group state.
   */
  public int getSplitPaneStateCount() {
    return _splitPaneStates.size();
  }

  /**
   * Retrieve the SplitPane object from the TabGroupState by the specified
   * split pane position.
   */
  public SplitPane getSplitPane(int i) {
    SplitPaneState splitPaneState = getSplitPaneState(i);
    return splitPaneState.getSplitPane();
  }

  /**
   * Retrieve the SplitPaneState object from the TabGroupState by the
   * specified split pane position.
   */
  public SplitPaneState getSplitPaneState(int i) {
    return (SplitPaneState)_splitPaneStates.get(i);
  }

  int indexOf(SplitPaneState splitPaneState) {
    int count = getSplitPaneStateCount();
    for (int i = 0; i < count; i++) {
      if (splitPaneState == getSplitPaneState(i)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Set a new current split pane position
   */
  private void setCurrentSplitPanePos(int currentSplitPanePos) {
    // Notifies only on a real change. Setting -1 notifies with a null pane state.
    if (_currentSplitPanePos != currentSplitPanePos) {
      _currentSplitPanePos = currentSplitPanePos;
      SplitPaneState splitPaneState;
      if (_currentSplitPanePos != -1) {
        splitPaneState = getSplitPaneState(currentSplitPanePos);
      }
      else {
        splitPaneState = null;
      }
      whenCurrentEditorChanges(splitPaneState);
    }
  }

  /**
   * Get the current EditorPath (i.e. current pane and EF) for this
   * tab group state.
   */
  boolean getCurrentEditorPath(EditorPathImpl editorPath) {
    boolean ret = false;
    // With no current pane, the path gets -1 and false is returned.
    editorPath._panePos = getCurrentSplitPanePos();
    if (editorPath._panePos != -1) {
      SplitPaneState splitPaneState = getSplitPaneState(editorPath._panePos);
      ret = splitPaneState.getCurrentEditorPath(editorPath);
    }
    return ret;
  }

  /**
   * Get the position of the current split pane in this tab group state.
   */
  private int getCurrentSplitPanePos() {
    return _currentSplitPanePos;
  }

  public SplitPane getCurrentSplitPane() {
    SplitPane splitPane = null;
    if (_currentSplitPanePos != -1) {
      splitPane = getSplitPane(_currentSplitPanePos);
    }
    return splitPane;
  }

  public SplitPaneState getCurrentSplitPaneState() {
    SplitPaneState splitPaneState = null;
    if (_currentSplitPanePos != -1) {
      splitPaneState = getSplitPaneState(_currentSplitPanePos);
    }
    return splitPaneState;
  }

  public Editor getCurrentEditor() {
    Editor ret = null;
    SplitPaneState currentSplitPaneState = getCurrentSplitPaneState();
    if (currentSplitPaneState != null) {
      ret = currentSplitPaneState.getCurrentEditor();
    }
    return ret;
  }

  /**
   * Returns the context of this tab group state.
   */
  public Context getContext() {
    return _context;
  }

  /**
   * Replaces the context, moving this observer from the old context's
   * node to the new one.
   */
  void setContext(Context context) {
    // Detaches from the old node before replacing the context, so this object never observes two
    // nodes. A non-null context must have a node.
    if (_context != null) {
      Node node = _context.getNode();
      node.detach(this);
    }

    _context = context;

    if (_context != null) {
      Node node = _context.getNode();
      node.attach(this);
    }
  }

  private void setEditorAddins(List editorAddins) {
    _editorAddins = editorAddins;
    if (editorAddins != null) {
      int editorAddinsSize = editorAddins.size();
      // One reservation slot per addin position, all null (unreserved) at first.
      _reservedEditors = new SplitPaneState[editorAddinsSize];
    }
    else {
      _reservedEditors = null;
    }
  }

  List getEditorAddins() {
    return _editorAddins;
  }

  public boolean match(EditorCriteriaImpl editorCriteria) {
    boolean ret = false;
    // Criteria types not listed here never match. The last case compares the accelerator number
    // with the assigned key.
    switch (editorCriteria.getType()) {
    case 1:
      ret = EditorUtil.isSameNode(editorCriteria.getNode(),
                                  getContext().getNode());
      break;
    case 2:
      ret = EditorUtil.isSameNode(editorCriteria.getContext(),
                                  getContext());
      break;
    case 12:
      ret = equals(editorCriteria.getCriteria1());
      break;
    case 14:
      ret = getNodeNumber() == editorCriteria.getAssignedKey();
      break;
    } // switch (editorCriteria.getType())

    return ret;
  }

  /**
   * To search an editor by specified criterions within this tab group
   * state.  Return a true value if found a document.
   */
  public boolean searchEditor(EditorPathImpl editorPath,
                              EditorCriteriaImpl editorCriteria) {
    boolean ret = false;
    // This criteria type only looks inside this tab group when the criteria's context has the same
    // node.
    if (editorCriteria.getType() == 10) {
      Context context = editorCriteria.getContext();
      if (EditorUtil.isSameNode(context, getContext())) {
        ret = searchBestEditor(editorPath, editorCriteria.getEditorClass());
      }
    }
    else {
      int n = getSplitPaneStateCount();
      for (int i = 0; !ret && i < n; i++) {
        SplitPaneState splitPaneState = getSplitPaneState(i);
        // SplitPaneState.match is static and independent of the pane, so when it matches, the
        // first pane is taken. Otherwise the first pane whose own search succeeds wins, and its
        // position goes into the path.
        if (SplitPaneState.match(editorCriteria) ||
            splitPaneState.searchEditor(editorPath, editorCriteria)) {
          editorPath._panePos = i;
          ret = true;
        }
      }
    }

    return ret;
  }

  private boolean searchBestEditor(EditorPathImpl editorPath,
                                   Class editorClass) {
    boolean ret = false;

    // We try to find the best editor and pane position in this order:
    // 1) the current editor state of the current split pane
    // 2) the current editor state of any split pane
    // 3) any opened editor of that class on any split pane
    // 4) any editor state of the current split pane whose addin matches
    int currentSplitPanePos = getCurrentSplitPanePos();
    SplitPaneState currentSplitPaneState =
      getSplitPaneState(currentSplitPanePos);
    int currentEditorStatePos =
      currentSplitPaneState.getCurrentEditorStatePos();
    if (currentEditorStatePos != -1) {
      EditorState currentEditorState =
      currentSplitPaneState.getEditorState(currentEditorStatePos);
      EditorAddin currentEditorAddin =
        currentEditorState.getEditorAddin();
      Class currentEditorClass = currentEditorAddin.getEditorClass();
      if (editorClass.equals(currentEditorClass)) {
        editorPath._panePos = currentSplitPanePos;
        editorPath._editorPos = currentEditorStatePos;
        ret = true;
      }
    }

    if (!ret) {
      int splitPaneStateCount = getSplitPaneStateCount();
      for (int splitPanePos = 0;
           !ret && splitPanePos < splitPaneStateCount; splitPanePos++) {
        SplitPaneState splitPaneState = getSplitPaneState(splitPanePos);
        int currentEditorStatePos1 =
          splitPaneState.getCurrentEditorStatePos();
        if (currentEditorStatePos1 != -1) {
          EditorState editorState =
            splitPaneState.getEditorState(currentEditorStatePos1);
          EditorAddin editorAddin = editorState.getEditorAddin();
          Class currentEditorClass1 = editorAddin.getEditorClass();
          if (editorClass.equals(currentEditorClass1)) {
            editorPath._panePos = splitPanePos;
            editorPath._editorPos = currentEditorStatePos1;
            ret = true;
          }
        }
      }

      if (!ret) {
        for (int splitPanePos = 0;
             !ret && splitPanePos < splitPaneStateCount; splitPanePos++) {
          SplitPaneState paneState = getSplitPaneState(splitPanePos);
          int editorStateCount = paneState.getEditorStateCount();
          for (int editorStatePos = 0;
               editorStatePos < editorStateCount; editorStatePos++) {
            EditorState editorState =
              paneState.getEditorState(editorStatePos);
            Editor editor = editorState.getEditor();
            if (editor != null) {
              Class editorImplClass = editor.getClass();
              if (editorClass.equals(editorImplClass)) {
                editorPath._panePos = splitPanePos;
                editorPath._editorPos = editorStatePos;
                ret = true;
              }
            }
          }
        }

        if (!ret) {
          SplitPaneState paneState = getSplitPaneState(currentSplitPanePos);
          int editorStateCount = paneState.getEditorStateCount();
          for (int editorStatePos = 0;
               editorStatePos < editorStateCount; editorStatePos++) {
            EditorState editorState =
              paneState.getEditorState(editorStatePos);
            EditorAddin editorAddin = editorState.getEditorAddin();
            Class editorAddinClass = editorAddin.getEditorClass();
            if (editorClass.equals(editorAddinClass)) {
              editorPath._panePos = currentSplitPanePos;
              editorPath._editorPos = editorStatePos;
              ret = true;
            }
          }
        }
      }
    }

    return ret;
  }

  public boolean activateEditor(EditorPathImpl editorPath) {
    boolean ret = false;

    // A pane position of -1 in the path means the current pane. The current pane moves only if the
    // activation succeeded.
    int panePos = ((editorPath._panePos != -1) ? editorPath._panePos :
                   getCurrentSplitPanePos());
    SplitPaneState splitPaneState = getSplitPaneState(panePos);
    if (splitPaneState.activateEditor(editorPath)) {
      setCurrentSplitPanePos(panePos);
      ret = true;
    }

    return ret;
  }

  /**
   * Retrieve the tab accelerator number from the TabGroupState object, the
   * first tab has the number 0, the second tab has the number 1 and so on.
   */
  int getNodeNumber() {
    return _acceleratorNo;
  }

  /**
   * Update the tab accelerator number field of the TabGroupState object.
   */
  void setNodeNumber(int acceleratorNo) {
    _acceleratorNo = acceleratorNo;

    Icon icon = getBaseIcon();
    if (acceleratorNo >= 0) {
      // AcceleratorIcon gets the one-based number, so accelerator 0 is passed as 1. A negative
      // number shows the plain node icon. The parent tab group must be set, because it is always
      // notified.
      _icon = new AcceleratorIcon(icon, acceleratorNo + 1);
    }
    else {
      _icon = icon;
    }

    getParentTabGroup().whenTabGroupStateChanged(this);
  }

  /**
   * Returns the icon of the context's node, decorated with the
   * accelerator number if one is assigned.
   */
  Icon getNodeIcon() {
    // Caches the node icon on first use. It is replaced only by setNodeNumber, so a later change
    // of the node's icon is not picked up until then.
    if (_icon == null) {
      _icon = getBaseIcon();
    }

    return _icon;
  }

  private Icon getBaseIcon() {
    Context context = getContext();
    Node node = context.getNode();
    Icon ret = node.getIcon();
    return ret;
  }

  /**
   * Test whether a tab accelerator number has been assigned.
   */
  boolean isExplicit() {
    return getNodeNumber() >= 0;
  }

  /**
   * Test if the specified tab group state has an CTRL-digit accelerator.
   * The first tab accelerator is 0, and the last tab accelerator is 8.
   */
  private boolean hasAccelerator() {
    int nodeNumber = getNodeNumber();
    // Nine accelerators, 0 through 8. loadStateInfo accepts the same range.
    return (nodeNumber >= 0 && nodeNumber <= 8);
  }

  /**
   * Return long label including tip text that shows the accelerator.
   * If no accelerator, return the long label.
   */
  String getLongLabel() {
    Context context = getContext();
    Node node = context.getNode();
    String longLabel = node.getLongLabel();

    String ret;
    if (hasAccelerator()) {
      int nodeNumber = getNodeNumber();
      EditorManagerImpl editorManager =
        EditorManagerImpl.getInstance();
      String activateCmdTooltip =
        editorManager.getActivateCmdTooltip(nodeNumber);
      ret = longLabel + " (" + activateCmdTooltip + ")";
    }
    else {
      ret = longLabel;
    }
    return ret;
  }

  public StructuredPropertyAccess getStructPersistence() {
    return _structuredPropertyAccess;
  }

  public void setStructPersistence(StructuredPropertyAccess structuredPropertyAccess) {
    _structuredPropertyAccess = structuredPropertyAccess;
  }

  public void closeSplitPaneState(int pos) {
    SplitPaneState splitPaneState = getSplitPaneState(pos);

    // Teardown order: detach the view from this state, clear the current editor, close every
    // editor page, then fix the current position and drop the entry from the list.
    SplitPane splitPane = splitPaneState.getSplitPane();
    if (splitPane != null) {
      splitPane.setSplitPaneState(null);
    }

    splitPaneState.setCurrentEditorStatePos(-1);

    DefaultListModel editorsModel = splitPaneState.getEditorsModel();
    int size = editorsModel.getSize();
    for (int i = 0; i < size; i++) {
      DefaultCustomTabPage page =
        (DefaultCustomTabPage)editorsModel.get(i);
      EditorState editorState = (EditorState)page.getUserObject();
      if (editorState != null) {
        editorState.openEditor(null);
      }
    }

    // Adjusts the current position before the removal so that it keeps pointing at the same pane:
    // with current 1, closing 0 makes it 0. Closing the current first pane gives -1, which is
    // bumped back to 0 when the count (taken before removal) shows another pane remains. Closing
    // the only pane leaves -1. The field is set directly, so no current-editor notification is
    // sent.
    if (pos <= _currentSplitPanePos) {
      _currentSplitPanePos--;
      if (_currentSplitPanePos < 0 && getSplitPaneStateCount() > 1) {
        // Other panes remain, so keep the first one current
        _currentSplitPanePos++;
      }
    }

    _splitPaneStates.remove(pos);
  }

  /********************************************************
   *
   *  Observer implementation.
   */
  public void update(Object observed, UpdateMessage change) {
    int messageID = change.getMessageID();
    // Message IDs not listed are ignored. A rename only refreshes the tab.
    if (messageID == UpdateMessage.OBJECT_CLOSED) {
      whenObjectClosed();
    } else if (messageID == UpdateMessage.OBJECT_RENAMED) {
      whenObjectChanged();
    } else if (messageID == UpdateMessage.ATTRIBUTE_CHANGED) {
      whenAttributeChanged();
    }
  }

  private void whenObjectClosed() {
    getParentTabGroup().close(new TabGroupState[] { this });
  }

  private void whenAttributeChanged() {
    // A dirty node marks its current editor as explicitly open.
    Context context = getContext();
    Node node = context.getNode();
    if (node != null) {
      boolean isDirty = node.isDirty();
      if (isDirty) {
        Editor currentEditor = getCurrentEditor();
        if (currentEditor != null) {
          EditorManagerImpl editorManager =
            EditorManagerImpl.getInstance();
          editorManager.setExplicit(currentEditor, true);
        }
      }
    }

    whenObjectChanged();
  }

  /**
   * This method is called to notify the TabGroup objects that keep
   * references to this TabGroupState object to update themselves because
   * the tab group state has been changed in some ways. (i.e. the dirty or
   * accelerator or tooltip may have been changed).
   */
  private void whenObjectChanged() {
    getParentTabGroup().whenTabGroupStateChanged(this);
  }

  void dispose() {
    // Detaching stops node updates from reaching this state. Clearing the addins also drops the
    // reservation array, so reservation calls cannot follow.
    setContext(null);
    setEditorAddins(null);
  }

  /**
   * The reserved editor states feature. If a non-splittable editor should
   * be reserved to one and only one pane, its associated split pane state
   * will be recorded in the reserved editor states, and this editor will be
   * disabled in other split pane states. Once the reservation is released,
   * the editor will be enabled in all split panes again.
   */
  void reserveEditorStates(SplitPaneState splitPaneState,
                           int editorStatePos,
                           boolean reserved) {
    EditorState editorState = splitPaneState.getEditorState(editorStatePos);
    boolean splittable = editorState.isSplittable();

    SplitPaneState newValue;
    // Splittable editor states are never reserved. Passing reserved=false releases the slot, which
    // enables the editor state in all panes.
    if (reserved && !splittable) {
      newValue = splitPaneState;
    }
    else {
      newValue = null;
    }
    setReservedEditorState(editorStatePos, newValue);
  }

  private void setReservedEditorState(int editorStatePos,
                                      SplitPaneState newValue) {
    SplitPaneState oldValue = _reservedEditors[editorStatePos];
    // Panes are updated only when the reservation really changes. Every pane must have an editor
    // state at this position.
    if (oldValue != newValue) {
      _reservedEditors[editorStatePos] = newValue;

      // A reserved EditorState is disabled in every SplitPaneState other
      // than the reserving one; a released EditorState is enabled in all
      // of them.
      int splitPaneStateCount = getSplitPaneStateCount();
      for (int i = 0; i < splitPaneStateCount; i++) {
        SplitPaneState paneState = getSplitPaneState(i);
        EditorState paneEditorState =
          paneState.getEditorState(editorStatePos);
        boolean isEnabled = (newValue == null || newValue == paneState);
        paneEditorState.setEnabled(isEnabled);
      }
    }
  }

  SplitPaneState getReservedEditorState(int editorStatePos) {
    return _reservedEditors[editorStatePos];
  }

  /**
   * The current editor has changed. Called to notify this tab group state
   * about a change in the current editor, e.g. by
   * setCurrentSplitPanePos(int).
   */
  public void whenCurrentEditorChanges(SplitPaneState splitPaneState) {
    // Notify the parent tab group, if any.
    TabGroup tabGroup = getParentTabGroup();
    // Unlike the other notifications, this one tolerates a missing parent.
    if (tabGroup != null) {
      tabGroup.whenCurrentEditorChanges(this);
    }
  }

  public void whenEditorActivated(SplitPaneState splitPaneState) {
    //  When we activate an editor , we set not only the current editor
    // state pos but also the current pane pos because we want to switch to
    // the right pane if there are two panes.
    int currentSplitPanePos = getCurrentSplitPanePos();
    SplitPaneState currentSplitPaneState =
      ((currentSplitPanePos == -1) ? null :
       getSplitPaneState(currentSplitPanePos));
    if (currentSplitPaneState != splitPaneState) {
      // If the pane is not in this tab group, indexOf gives -1 and no pane is current afterwards.
      int splitPaneStatePos = indexOf(splitPaneState);
      setCurrentSplitPanePos(splitPaneStatePos);
    }

    // Notify the parent tab group of the activation.
    getParentTabGroup().whenEditorActivated(this);
  }

  void dump(String indent, boolean isActive) {
    String label;
    Context context = getContext();
    if (context != null) {
      Node node = context.getNode();
      if (node != null) {
        label = node.getShortLabel();
      }
      else {
        label = "node = null";
      }
    }
    else {
      label = "context = null";
    }
    // Prints to standard output. The active tab group and active pane are marked with "*".
    System.out.println(indent + "TabGroupState" +
                       (isActive ? "*" : "") + " - " + label);

    int splitPaneStateCount = getSplitPaneStateCount();
    for (int i = 0; i < splitPaneStateCount; i++) {
      SplitPaneState splitPaneState = getSplitPaneState(i);
      boolean active = (i == _currentSplitPanePos);
      splitPaneState.dump(indent + "  ", active);
    }
  }

  EditorAddin findBestDuplicatedEditor(EditorAddin editorAddin) {
    EditorAddin ret = null;

    // Return a <code>EditorAddin</code> to be used to duplicated this
    // <code> TabGroupState</code> object. If the current addin is not
    // duplicable, we try to find a default editor. If
    // the default editor can not can be duplicated, we try all other
    // editors. This function returns NULL if no <code> EditorAddin</code>
    // to be found.
    if (editorAddin.isDuplicable()) {
      //If the current EditorAddin is duplicable, use it
      ret = editorAddin;
    }
    else {
      //We first try to use the default editor
      EditorManagerImpl editorManager =
        EditorManagerImpl.getInstance();
      Node node = getContext().getNode();
      EditorAddin defaultAddin = editorManager.getDefaultAddin(node);
      if (isGoodDuplicatedEditor(defaultAddin)) {
        ret = defaultAddin;
      }
      else {
        //We find an EditorAddin to duplicate editors
        List addins = editorManager.getAddins(node);
        for (int i = 0; ret == null && i < addins.size(); i++) {
          EditorAddin editorAddin_i = (EditorAddin)addins.get(i);

          if (isGoodDuplicatedEditor(editorAddin_i)) {
            ret = editorAddin_i;
          }
        }
      }
    }

    return ret;
  }

  private boolean isGoodDuplicatedEditor(EditorAddin editorAddin) {
    // Compares with the addin of each reserving pane's current editor state. Any match rules the
    // candidate out.
    for (int i = 0; i < _reservedEditors.length; i++) {
      SplitPaneState reservedEditor = _reservedEditors[i];
      if (reservedEditor != null) {
        EditorState reservedEditorState =
          reservedEditor.getCurrentEditorState();
        EditorAddin reservedEditorAddin =
          reservedEditorState.getEditorAddin();
        if (editorAddin.equals(reservedEditorAddin)) {
          return false; // duplicate is not allowed
        }
      }
    }

    return true;
  }

  public void focusCurrentEditor() {
    SplitPane currentSplitPane = getCurrentSplitPane();
    if (currentSplitPane != null) {
      currentSplitPane.focusCurrentEditor();
    }
  }

  public void handleEvent(int commandId) {
    if (commandId == EditorManagerImpl.NEXT_PANE_CMD_ID ||
        commandId == EditorManagerImpl.PREV_PANE_CMD_ID) {
      int currentSplitPanePos = getCurrentSplitPanePos();
      int newSplitPanePos;
      if (commandId == EditorManagerImpl.NEXT_PANE_CMD_ID) {
        newSplitPanePos = (currentSplitPanePos + 1);
      }
      else {
        newSplitPanePos = currentSplitPanePos - 1;
      }

      // No range check here. canDo enables next only when a later pane exists and previous only
      // when the current position is above 0.
      setCurrentSplitPanePos(newSplitPanePos);

      SplitPane splitPane = getSplitPane(newSplitPanePos);
      splitPane.focusCurrentEditor();
    }
  }

  boolean canDo(IdeAction action) {
    boolean ret = false;

    int commandId = action.getCommandId();
    if (commandId == EditorManagerImpl.NEXT_PANE_CMD_ID) {
      int currentSplitPanePos = getCurrentSplitPanePos();
      int splitPaneStateCount = getSplitPaneStateCount();
      ret = (currentSplitPanePos + 1 < splitPaneStateCount);
    }
    else if (commandId == EditorManagerImpl.PREV_PANE_CMD_ID) {
      int currentSplitPanePos = getCurrentSplitPanePos();
      ret = (currentSplitPanePos > 0);
    }

    return ret;
  }

  boolean isRestorableAtStartup() {
    // With no panes this returns true.
    for (int i = 0; i < getSplitPaneStateCount(); i++) {
      SplitPaneState splitPaneState = getSplitPaneState(i);
      boolean restorableAtStartup = splitPaneState.isRestorableAtStartup();
      if (!restorableAtStartup) {
        return false;
      }
    }

    return true;
  }

  boolean saveStateInfo(StructuredPropertyAccess parentNode) {
    boolean ret = false;

    Context context = getContext();
    EditorUtil.saveContext(context, parentNode);
    int nodeNumber = getNodeNumber();
    // The accelerator is written even when it is -1; the loader ignores values outside 0..8.
    parentNode.setProperty("accelerator", Integer.toString(nodeNumber));

    int splitPaneStateCount = getSplitPaneStateCount();
    for (int splitPanePos = 0;
         splitPanePos < splitPaneStateCount; splitPanePos++) {
      SplitPaneState splitPaneState = getSplitPaneState(splitPanePos);
      DefaultStructuredPropertyAccess splitPaneStateNode =
        new DefaultStructuredPropertyAccess("paneState");
      // Only panes that saved successfully are appended. The result is true if at least one did.
      if (splitPaneState.saveStateInfo(splitPaneStateNode)) {
        parentNode.appendChild(splitPaneStateNode);
        ret = true;
      }
    }

    StructuredPropertyAccess structPersistence = getStructPersistence();
    if (structPersistence != null) {
      parentNode.appendChild(structPersistence);
    }

    return ret;
  }

  boolean loadStateInfo(StructuredPropertyAccess parentNode) {
    boolean ret = false;

    // Returns true only if at least one pane state was loaded.
    Context context = EditorUtil.loadContext(parentNode);
    if (context != null) {
      setContext(context);

      EditorManagerImpl editorManager =
        EditorManagerImpl.getInstance();
      Node node = context.getNode();
      List addins = editorManager.getAddins(node);

      setEditorAddins(addins);
      // Panes are restored only when the node has addins. The accelerator is applied after the
      // panes are added, and only when it is within 0..8. Integer.parseInt throws
      // NumberFormatException on a non-numeric value.
      if (!addins.isEmpty()) {
        Iterator paneStates = parentNode.getChildNodes("paneState");
        while (paneStates.hasNext()) {
          StructuredPropertyAccess paneState =
            (StructuredPropertyAccess)paneStates.next();
          SplitPaneState splitPaneState = new SplitPaneState(this);
          if (splitPaneState.loadStateInfo(paneState)) {
            addSplitPaneState(splitPaneState);
            ret = true;
          }
        }

        String acceleratorAttribute =
          parentNode.getProperty("accelerator", (String)null);
        if (acceleratorAttribute != null) {
          int accelerator = Integer.parseInt(acceleratorAttribute);
          if (accelerator >= 0 && accelerator < 9) {
            setNodeNumber(accelerator);
          }
        }
      }
    }
    // The "pane" child is kept even when the context could not be loaded, and saveStateInfo writes
    // it back unchanged.
    StructuredPropertyAccess paneNode = parentNode.getChildNode( "pane" );
    if ( paneNode != null )
      setStructPersistence( paneNode );

    return ret;
  }
}
