/*
 * Locates one editor in the desktop layout by four indices: tab group, state within that group,
 * split pane within the state, and editor state within the pane. Each public getter resolves the
 * level above it first and then indexes into it, starting from the desktop of the
 * EditorManagerImpl singleton on every call. A result therefore reflects the current layout, and
 * an index that is negative or past its level's count makes that level and every deeper one return
 * null.
 */
package oracle.ideimpl.editor;

import oracle.ide.editor.EditorPath;

public final class EditorPathImpl extends EditorPath
{
    /**
     * Values for _editorStatus; within this class it is only set to EDITOR_STATUS_UNKNOWN, by
     * initFields.
     */
    public static final int EDITOR_STATUS_UNKNOWN = 0;
    public static final int EDITOR_STATUS_ACTIVE = 1;
    public static final int EDITOR_STATUS_EXISTS = 2;
    public static final int EDITOR_STATUS_NEW = 3;

        
    /**
     * All indices start at -1, so a path from the no-arg constructor resolves to null at every
     * level until code in this package fills them in.
     */
    int _tabGroupPos;
    int _tabGroupStatePos;
    int _panePos;
    int _editorPos;
    int _editorStatus;


    private void initFields()
    {
        _tabGroupPos = -1;
        _tabGroupStatePos = -1;
        _panePos = -1;
        _editorPos = -1;
        _editorStatus = EDITOR_STATUS_UNKNOWN;
     }


    public EditorPathImpl() 
    {
        initFields();
     }


    /**
     * documentPos is stored as _tabGroupStatePos; _editorStatus stays EDITOR_STATUS_UNKNOWN.
     */
    public EditorPathImpl(int tabGroupPos, int documentPos, int panePos,
                          int editorPos) 
    {
        initFields();

        _tabGroupPos = tabGroupPos;
        _tabGroupStatePos = documentPos;
        _panePos = panePos;
        _editorPos = editorPos;
     }


    /**
     * Omits _editorStatus; for example new EditorPathImpl(1, 0, 0, 2) prints
     * [_tabGroupPos=1;_tabGroupStatePos=0;_panePos=0;_editorPos=2].
     */
    @Override
    public String toString()
    {
        return
            "[" +
            "_tabGroupPos=" + _tabGroupPos +
            ";_tabGroupStatePos=" + _tabGroupStatePos +
            ";_panePos=" + _panePos +
            ";_editorPos=" + _editorPos +
            "]";
     }


    /**
       Retrieve an object representing the tab group identified by 
       this editor path.
       
       @return a tab group or <code>null</code>
    */
    
    public TabGroup getTabGroup()
    {
        EditorManagerImpl editorManager = EditorManagerImpl.getInstance();
        return getTabGroup(editorManager);
    }

    private TabGroup getTabGroup(final EditorManagerImpl editorManager)
    {
        TabGroup tabGroup = null;
        
        Desktop desktop = editorManager.getDesktop();

        // The upper bound is exclusive: with two tab groups, _tabGroupPos 2 gives null, as does
        // the initial -1.
        if ((0 <= this._tabGroupPos) && 
            (this._tabGroupPos < desktop.getTabGroupCount())) {
            tabGroup = desktop.getTabGroup(this._tabGroupPos);
        }
        
        return tabGroup;
    }
    
    public TabGroupState getTabGroupState()
    {
        TabGroup tabGroup = getTabGroup();
        return getTabGroupState(tabGroup);
    }
    
    private TabGroupState getTabGroupState(final TabGroup tabGroup)
    {
        TabGroupState tabGroupState = null;
        
        // A null tab group from the level above short-circuits here, so no count is asked of a
        // missing object.
        if ((null != tabGroup) &&
            (0 <= this._tabGroupStatePos) && 
            (this._tabGroupStatePos < tabGroup.getTabGroupStateCount())) {
            tabGroupState = tabGroup.getTabGroupState(this._tabGroupStatePos);
         }

        return tabGroupState;
    }
    
    public SplitPaneState getSplitPaneState()
    {
        TabGroupState tabGroupState = getTabGroupState();
        return getSplitPaneState(tabGroupState);
    }
    
    private SplitPaneState 
        getSplitPaneState(final TabGroupState tabGroupState)
    {
        SplitPaneState splitPaneState = null;
        
        if ((null != tabGroupState) && 
            (0 <= this._panePos) && 
            (this._panePos < tabGroupState.getSplitPaneStateCount())) {
            splitPaneState = tabGroupState.getSplitPaneState(this._panePos);
         }
        
        return splitPaneState;
    }
    
    public EditorState getEditorState()
    {
        SplitPaneState splitPaneState = getSplitPaneState();
        return getEditorState(splitPaneState);
    }
    
    private EditorState 
        getEditorState(final SplitPaneState splitPaneState)
    {
        EditorState editorState = null;
        
        if ((null != splitPaneState) && 
            (0 <= this._editorPos) && 
            (this._editorPos < splitPaneState.getEditorStateCount())) {
            editorState = splitPaneState.getEditorState(this._editorPos);
         }

        return editorState;
    }
    
    public int getEditorStatus()
    {
        return this._editorStatus;
    }
 }
