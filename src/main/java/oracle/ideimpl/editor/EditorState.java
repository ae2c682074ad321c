package oracle.ideimpl.editor;

import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.Icon;

import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorCreator;
import oracle.ide.editor.EditorInfo;
import oracle.ide.editor.OpenAbortedException;
import oracle.ide.feedback.FeedbackManager;
import oracle.ide.model.Node;
import oracle.ide.util.StructuredPropertyAccess;

//====================================================================
// EditorState
//====================================================================

/**
  * State of an editor within a split pane.
  * <p>
  * Each editor state can have an associated editor and
  * layout information.
  */
final class EditorState
    implements EditorInfo
{
    /**
     * Property keys under which saveStateInfo writes and applyLayoutInfo reads the scroll values.
     * Renaming one breaks loading of layouts that were already saved.
     */
    private static final String KEY_XSCROLL_MIN    = "xScrollMin";
    private static final String KEY_XSCROLL_MAX    = "xScrollMax";
    private static final String KEY_XSCROLL_EXT    = "xScrollExtent";
    private static final String KEY_XSCROLL_POS    = "xScrollPos";
    private static final String KEY_YSCROLL_MIN    = "yScrollMin";
    private static final String KEY_YSCROLL_MAX    = "yScrollMax";
    private static final String KEY_YSCROLL_EXT    = "yScrollExtent";
    private static final String KEY_YSCROLL_POS    = "yScrollPos";
    private SplitPaneState _parentSplitPaneState;
    private final EditorAddin         _editorAddin;
    private Editor            _editor;
    private boolean           _enabled;
    private Component         _focusedComponent;
    private int               _xScrollMin;
    private int               _xScrollMax;
    private int               _xScrollExtent;
    private int               _xScrollPos;
    private int               _yScrollMin;
    private int               _yScrollMax;
    private int               _yScrollExtent;
    private int               _yScrollPos;
    private StructuredPropertyAccess _layoutInfo;


    private void initFields()
    {
        // A new state starts enabled, so setEnabled(false) is the first call that notifies the
        // parent.
        this._enabled = true;
     }

    /**
     * State of an editor window.
     * <p>
     */

    public EditorState(
        final SplitPaneState parent,
        final EditorAddin editorAddin)
    {
        initFields();

        this._parentSplitPaneState = parent;
        this._editorAddin         = editorAddin;
    }


    /**
     * Get the SplitPaneState containing this object.
     *
     */

    SplitPaneState getParentSplitPaneState()
    {
        return this._parentSplitPaneState;
    }


    /**
     * Get the EditorAddin associated with this object.
     *
     */

    public EditorAddin getEditorAddin()
    {
        return this._editorAddin;
    }


    /**
     * Return the Editor from this object.
     */

    public Editor getEditor()
    {
        return this._editor;
    }
    

    /**
     * Retrieve our reference to our editor, if any, and clear this
     * reference.
     *
     * @return  The editor associated with this object; may be 
     *          <code>null</code>.
     */
    
    private Editor giveUpEditor()
    {
        final Editor ret = getEditor();

        setEditor(null);

        return ret;
    }


    /**
     * Get or Create-and-Open the Editor from this object.
     *
     */

    public Editor getOrCreateEditor(final Context context)
    {
        Editor ret = getEditor();

        if (ret == null) {
            ret = createEditor(context);
         }

        return ret;
    }
    
    
    /**
     * Create-and-open an Editor for this object.
     *
     *
     * @return The newly-created and opened Editor; or <code>null</code> 
     *         if no Editor could be created for this object.
     */
    
    Editor createEditor(final Context context)
    {
        Editor editor = null;

        // For a non-splittable addin, an editor taken from a sibling is reused as is: it is not
        // given the new context and not opened again.
        final Editor stolenEditor = stealEditor();

        if (stolenEditor != null) {
            editor = stolenEditor;
            setEditor(stolenEditor);
         }
        else {
            try {
                final EditorAddin editorAddin = getEditorAddin();

                // An EditorCreator builds the editor itself. Otherwise the addin's editor class is
                // instantiated through its no-arg constructor.
                if (editorAddin instanceof EditorCreator) {
                    try {
                        editor = ((EditorCreator)editorAddin).createEditor(context);
                    }
                    catch (Exception ex) {
                        FeedbackManager.reportException("Failed to create an instance of editor " +
                                                        editorAddin.getClass().getName(), ex);
                     }

                 }
                else {
                    final Class editorClass = editorAddin.getEditorClass();

                    try {
                        // The no-arg constructor may not be public
                        final Constructor constructor = editorClass.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        editor = (Editor)constructor.newInstance();
                     }
                    catch (Exception ex) {
                        FeedbackManager.reportException("Failed to create an instance of editor " + 
                                                        editorClass.getName(), ex);
                     }
                 }
                
                // A creation failure is only reported, so editor stays null and the method returns
                // null.
                if (editor != null) {
                    try {
                        editor.setContext(context);
                     }
                    catch (Exception ex) {
                        FeedbackManager.reportException("Problem setting editor context. " +
                                                        "Failed to open editor " + 
                                                        editor.getClass().getName(), ex);
                        // Without a context the editor is dropped before open, and this state
                        // keeps its previous editor.
                        return null;
                     }

                    final EditorManagerImpl editorManager = 
                        EditorManagerImpl.getInstance();

                    // A layout failure is reported but does not stop the editor from opening.
                    try {
                        editorManager.initPreferredLayoutInfo(editor, context);
                     }
                    catch (Exception ex) {
                        FeedbackManager.reportException("Problem activating preferred layout " +
                                                        "for editor " + 
                                                        editor.getClass().getName(), ex);
                     }

                    if (!this.openEditor(editor)) {
                        return null;
                     }
                 }
             }
            finally {
             }
         }

        return editor;
    }
    
    
    /**
     * For a non-splittable editor, take over the editor of a sibling
     * editor state in the same tab group state that uses the same
     * editor addin, so that only one such editor is open per tab
     * group state.
     * 
     * @return  The editor taken from a sibling, or <code>null</code>.
     */
    
    private Editor stealEditor()
    {
        Editor ret = null;
        
        if (isSplittable() == false) {
            final EditorAddin editorAddin = getEditorAddin();
            final SplitPaneState parentSplitPaneState = getParentSplitPaneState();
            
            if (parentSplitPaneState != null) {
                final TabGroupState parentTabGroupState = parentSplitPaneState.getParentTabGroupState();
                
                if (parentTabGroupState != null) {
                    final int splitPaneStateCount = parentTabGroupState.getSplitPaneStateCount();
                    
                    for (int paneIndex = 0; (ret == null) && (paneIndex < splitPaneStateCount); paneIndex++) {
                        final SplitPaneState splitPaneState = parentTabGroupState.getSplitPaneState(paneIndex);
                        final int editorStateCount = splitPaneState.getEditorStateCount();
                        
                        for (int editorIndex = 0; (ret == null) && (editorIndex < editorStateCount); editorIndex++) {
                            final EditorState editorState = splitPaneState.getEditorState(editorIndex);
                            
                            // Addins are compared by identity, not with equals.
                            if ((editorState != this) && 
                                (editorState.getEditorAddin() == editorAddin)) {
                                ret = editorState.giveUpEditor();
                             }
                         }
                     }
                 }
             }
         }
        
        return ret;
    }


    /**
     * Determine whether this object matches the specified criteria.
     *
     * @param	editorCriteria	EditorCriteria object.
     * 
     * @return	<code>true</code> if this EditorState object is a match
     *          for the specified EditorCriteria object.
     */

    public boolean match(final EditorCriteriaImpl editorCriteria)
    {
        // Only criteria types 3, 10 and 11 can match; any other type returns false. Type 10 never
        // matches a state with no editor, and a null class accepts any editor.
        boolean ret = false;
        
        switch (editorCriteria.getType()) {
            case 3: {
                ret = editorCriteria.getEditor().equals(this._editor);
                break;
             }
            case 10: {
                if (this._editor != null) {
                    Class instanceOfClass = editorCriteria.getEditorClass();
                    ret = (instanceOfClass == null) || instanceOfClass.isInstance(this._editor);
                 }
                break;
             }
            case 11: {
                ret = equals(editorCriteria.getEditorInfo());
                break;
             }
            default:
                break;
         }
        
        return ret;
    }


    /**
     * Open the given editor, closing the current editor of this
     * object if there is one.
     *
     * @return <code>false</code> if opening failed or was aborted.
     */

    boolean openEditor(final Editor editor)
    {
        boolean ret = true;

        try {
            if (editor != null) {
                editor.open();
                // Apply pending layout info:
                if (this._layoutInfo != null) {
                    applyLayoutInfo(editor, this._layoutInfo);
                    this._layoutInfo = null;
                 }
             }
             
            final EditorManagerImpl editorManager = EditorManagerImpl.getInstance();

            // Listeners hear about the close before the old editor's close() runs, and about the
            // open only after the new editor is stored.
            if (this._editor != null) {
                editorManager.whenEditorClosed(this._editor);
                this._editor.close();
             }
            
            setEditor(editor);
            
            if (this._editor != null) {
                editorManager.whenEditorOpened(this._editor);
             }
         }
        catch (OpenAbortedException ex) {
            ret = false;
         }
        catch (RuntimeException ex) {
            ret = false;
            FeedbackManager.reportException("Failed to open editor:", ex);
         }

        return ret;
    }


    // ====================================================================
    //  Access Methods
    // ====================================================================

    private void setEditor(Editor editor)
    {
        this._editor = editor;
    }

    /**
     * Determine whether this editor is "enabled."
     */
    public boolean isEnabled()
    {
        return this._enabled;
    }

    /**
     * Set whether this editor is "enabled."
     */
    public void setEnabled(boolean enabled)
    {
        if (enabled != this._enabled) {
            this._enabled = enabled;
            // The parent is notified only on an actual change. A state with no parent split pane
            // throws here.
            SplitPaneState parentSplitPaneState = getParentSplitPaneState();
            parentSplitPaneState.whenEditorStateChanges(this);
         }
    }

    /**
     * Return last remembered focused component.
     */
    public Component getFocusedComponent()
    {
        return this._focusedComponent;
    }

    /**
     * Set last remembered focused component.
     */
    public void setFocusedComponent(final Component focusedComponent)
    {
        this._focusedComponent = focusedComponent;
    }

    /**
     * Get X scroll position.
     */
    public int getXScrollPos()
    {
        return this._xScrollPos;
    }

    /**
     * Get X scroll extent.
     */
    public int getXScrollExtent()
    {
        return this._xScrollExtent;
    }

    /**
     * Get X scroll maximum.
     */
    public int getXScrollMax()
    {
        return this._xScrollMax;
    }

    /**
     * Get X scroll minimum.
     */
    public int getXScrollMin()
    {
        return this._xScrollMin;
    }

    /**
     * Set X scroll extent.
     */
    public void setXScrollExtent(int xScrollExtent)
    {
        this._xScrollExtent = xScrollExtent;
    }

    /**
     * Set X scroll maximum.
     */
    public void setXScrollMax(int xScrollMax)
    {
        this._xScrollMax = xScrollMax;
    }

    /**
     * Set X scroll minimum.
     */
    public void setXScrollMin(int xScrollMin)
    {
        this._xScrollMin = xScrollMin;
    }

    /**
     * Set X scroll position.
     */
    public void setXScrollPos(int xScrollPos)
    {
        this._xScrollPos = xScrollPos;
    }

    /**
     * Get Y scroll position.
     */
    public int getYScrollPos()
    {
        return this._yScrollPos;
    }

    /**
     * Set Y scroll position.
     */
    public void setYScrollPos(int yScrollPos)
    {
        this._yScrollPos = yScrollPos;
    }

    /**
     * Get Y scroll extent.
     */
    public int getYScrollExtent()
    {
        return this._yScrollExtent;
    }

    /**
     * Get Y scroll maximum.
     */
    public int getYScrollMax()
    {
        return this._yScrollMax;
    }

    /**
     * Get Y scroll minimum.
     */
    public int getYScrollMin()
    {
        return this._yScrollMin;
    }

    /**
     * Set Y scroll extent.
     */
    public void setYScrollExtent(int yScrollExtent)
    {
        this._yScrollExtent = yScrollExtent;
    }

    /**
     * Set Y scroll maximum.
     */
    public void setYScrollMax(int yScrollMax)
    {
        this._yScrollMax = yScrollMax;
    }

    /**
     * Set Y scroll minimum.
     */
    public void setYScrollMin(int yScrollMin)
    {
        this._yScrollMin = yScrollMin;
    }

    // ========================================================================
    //  Implementation helper methods
    // ========================================================================

    private static EditorManagerImpl getEditorManager()
    {
        return EditorManagerImpl.getInstance();
    }

    /**
     * Finds this state's position by searching the editor manager. If the state is not found, the
     * path stays at -1 and every lookup returns null.
     */
    private EditorPathImpl getPath()
    {
        EditorPathImpl editorPath = new EditorPathImpl();
        EditorManagerImpl editorManager = getEditorManager();
        EditorCriteriaImpl editorCriteria =
            new EditorCriteriaImpl(this);
        editorManager.searchEditor(editorPath, editorCriteria);
        return editorPath;
    }

    private TabGroupState getTabGroupState()
    {
        EditorPathImpl editorPath = getPath();
        TabGroupState tabGroupState = editorPath.getTabGroupState();
        return tabGroupState;
    }

    /**
     * Throws if this state is not found, because getTabGroupState then returns null; the node null
     * check in callers does not cover that case.
     */
    private Node getNode()
    {
        TabGroupState tabGroupState = getTabGroupState();
        Context context = tabGroupState.getContext();
        Node node = context.getNode();
        return node;
    }


    // ====================================================================
    //  EditorInfo implementation
    // ====================================================================

    public Editor _getEditor()
    {
        return this._editor;
    }

    public String _getShortLabel()
    {
        String ret = null;

        final Node node = getNode();
        if (node != null) {
            ret = node.getShortLabel();
         }

        return ret;
    }

    public String _getLongLabel()
    {
        String ret = null;

        final Node node = getNode();
        if (node != null) {
            ret = node.getLongLabel();
         }

        return ret;
    }

    public Icon _getIcon()
    {
        Icon ret = null;

        final Node node = getNode();
        if (node != null) {
            ret = node.getIcon();
         }

        return ret;
    }


    //=======================================================================
    //  Public Methods
    //=======================================================================

    void dump(final String indent, final boolean isActive)
    {
        final String isActiveLabel = isActive ? "*" : "";

        final String addinName = this._editorAddin.getClass().getName();
        
        String editorClassName = "";
        
        if (this._editor != null) { 
            editorClassName = " - " + this._editor.getClass().getName();
         }
        
        System.out.println(indent +
                           "EditorState" +
                           " - " + isActiveLabel +
                           addinName +
                           editorClassName);
     }
    
    /**
     * Determine whether this editor is splittable into
     * two editors. A splittable display can have two windows in 
     * which a single document is visible, whereas a non-splittable
     * display persists only a single instance of an editor.
     * 
     * @return  <code>true</code> if the editor for this context 
     *          can be replicated; otherwise, <code>false</code>.
     */

    public boolean isSplittable()
    {
        return getEditorAddin().isDuplicable();
    }


    //=======================================================================
    //  Implementation Methods
    //=======================================================================

    //=========================================
    //  saveStateInfo
    //=========================================
    /**
     * Save UI state inside an StructuredPropertyAccess.
     * <p>
     *
     *
     * @param   node    StructuredPropertyAccess to save state information into.
     */
    void saveStateInfo(final StructuredPropertyAccess node)
    {
        int  pn;
        String pv;

        pn = getXScrollMin();
        pv = Integer.toString(pn);
        node.setProperty(KEY_XSCROLL_MIN, pv);

        pn = getXScrollMax();
        pv = Integer.toString(pn);
        node.setProperty(KEY_XSCROLL_MAX, pv);

        pn = getXScrollExtent();
        pv = Integer.toString(pn);
        node.setProperty(KEY_XSCROLL_EXT, pv);

        pn = getXScrollPos();
        pv = Integer.toString(pn);
        node.setProperty(KEY_XSCROLL_POS, pv);

        pn = getYScrollMin();
        pv = Integer.toString(pn);
        node.setProperty(KEY_YSCROLL_MIN, pv);

        pn = getYScrollMax();
        pv = Integer.toString(pn);
        node.setProperty(KEY_YSCROLL_MAX, pv);

        pn = getYScrollExtent();
        pv = Integer.toString(pn);
        node.setProperty(KEY_YSCROLL_EXT, pv);

        pn = getYScrollPos();
        pv = Integer.toString(pn);
        node.setProperty(KEY_YSCROLL_POS, pv);

        Editor editor = getEditor();

        if (editor != null) {
            editor.saveSettings(node);
         }
    }


    //=========================================
    //  loadStateInfo
    //=========================================
    /**
     * Apply UI state information from a StructuredPropertyAccess.
     * <p>
     * If there is an editor, the information is applied to it now.
     * Otherwise it is remembered and applied to a newly opened editor.
     *
     *
     * @param   node    StructuredPropertyAccess to load state information from.
     */
    void loadStateInfo(final StructuredPropertyAccess node)
    {
        // With no editor yet, the settings are held and applied in openEditor. A second call
        // before open replaces the first.
        if (this._editor == null) {
            // No editor yet; defer applying the settings:
            this._layoutInfo = node;
         }
        else {
            applyLayoutInfo(this._editor, node);
         }
    }
    
    /**
     * Get the layout info not yet applied to an editor. If there
     * is none, return <code>null</code>.
     * 
     * @return A layout setting or <code>null</code>.
     */
    
    StructuredPropertyAccess getStateInfo()
    {
        return this._layoutInfo;
    }
    
    /**
     * Apply an input layout information to an editor.
     * 
     * @param editor        An editor that is expected to receive the customized 
     *                      setting.
     * @param layoutInfo    A structure holding the setting information.
     */

    private void applyLayoutInfo(final Editor editor, 
                                 final StructuredPropertyAccess layoutInfo)
    {
        // Missing keys default to min 0, max 1000, extent 1000, position 0. A value that is not an
        // integer makes parseInt throw before anything is set.
        int  xScrollMin    = Integer.parseInt(layoutInfo.getProperty(KEY_XSCROLL_MIN, "0"));
        int  xScrollMax    = Integer.parseInt(layoutInfo.getProperty(KEY_XSCROLL_MAX, "1000"));
        int  xScrollExtent = Integer.parseInt(layoutInfo.getProperty(KEY_XSCROLL_EXT, "1000"));
        int  xScrollPos    = Integer.parseInt(layoutInfo.getProperty(KEY_XSCROLL_POS, "0"));
        
        setXScrollMin(xScrollMin);
        setXScrollMax(xScrollMax);
        setXScrollExtent(xScrollExtent);
        setXScrollPos(xScrollPos);

        int  yScrollMin    = Integer.parseInt(layoutInfo.getProperty(KEY_YSCROLL_MIN, "0"));
        int  yScrollMax    = Integer.parseInt(layoutInfo.getProperty(KEY_YSCROLL_MAX, "1000"));
        int  yScrollExtent = Integer.parseInt(layoutInfo.getProperty(KEY_YSCROLL_EXT, "1000"));
        int  yScrollPos    = Integer.parseInt(layoutInfo.getProperty(KEY_YSCROLL_POS, "0"));
        
        setYScrollMin(yScrollMin);
        setYScrollMax(yScrollMax);
        setYScrollExtent(yScrollExtent);
        setYScrollPos(yScrollPos);
        
        // The editor loads its own settings after this state's scroll fields are updated.
        editor.loadSettings(layoutInfo);
    }
}
