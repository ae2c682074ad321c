/*
 * Runs a window switcher over visible editor documents and docked windows. The first selectNext or
 * selectPrevious call snapshots the tab group states whose tab group is visible, plus the visible
 * dockable paths. Later calls reuse that snapshot until dispose clears it. getDisplayables puts
 * all tab group states first and dockables after, and activateSelectedWindow relies on that order
 * to map the selected index back to an object.
 */
package oracle.ideimpl.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.ide.docking.Dockable;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.DefaultDisplayable;
import oracle.ide.model.Displayable;
import oracle.ideimpl.docking.DockStationImpl;
import oracle.ideimpl.docking.DockablePath;
import oracle.ideimpl.window.WindowSelector;

/**
 * This class allows the user to browse through the TabGroupStates and
 * dockable windows. It only shows the ones that are visible.
 */
final class EditorSelector
    extends WindowSelector
{
    /**
     * Created when the class loads; the private constructor keeps it the sole instance, so the
     * cached lists are shared by all callers.
     */
    private static final oracle.ideimpl.editor.EditorSelector INSTANCE = new oracle.ideimpl.editor.EditorSelector();
    
    private EditorSelector()
    {
    }

    public static oracle.ideimpl.editor.EditorSelector getInstance()
    {
        return INSTANCE;
    }
    
    /**
     * While a snapshot exists, the list passed in is ignored and selection steps through the
     * cached one.
     */
    void selectNext(final List nodeList)
    {
        initialize(nodeList);
        selectNextItem();
    }
    
    void selectPrevious(final List nodeList)
    {
        initialize(nodeList);
        selectPreviousItem();
    }

    /**
     * Counts straight from the managers, all editors plus visible dockables, so it need not equal
     * the length of getDisplayables.
     */
    public int sizeOfDisplayables()
    {
        return EditorManager.getEditorManager().getAllEditors().size() +
        DockStationImpl.getInstance().getVisibleDockablePaths().size();
    }

    @Override
    protected Displayable[] getDisplayables()
    {
        assert this._nodeList != null;

        // Example: three tab group states and two dockables give five entries, indices 0 to 2 for
        // documents and 3 to 4 for dockables.
        final Displayable[] displayables = 
            new Displayable[this._nodeList.size() + 
                            this._dockableList.size()];

        int i = 0;
        
        for (final Iterator iterator = this._nodeList.iterator(); 
             iterator.hasNext();) {
            TabGroupState tabGroupState = (TabGroupState)iterator.next();
            displayables[i++] = tabGroupState.getContext().getNode();
        }

        for (final Iterator iterator = this._dockableList.iterator();
             iterator.hasNext();) {
             final DockablePath dockStationPath = (DockablePath)iterator.next();
             final Dockable dockable = dockStationPath.getDockable();
             // The wrapper reads the title and icon from the dockable on each call, so later
             // changes to them show through.
             final DefaultDisplayable o = new DefaultDisplayable() {                    
                     public String getShortLabel()
                     {
                         return dockable.getTitleName();
                     }
                
                     public Icon getIcon()
                     {
                         return dockable.getTabIcon();
                     }
                 };
             displayables[i++] = o;
         }
        
        return displayables;
    }
    
    @Override
    protected void activateSelectedWindow()
    {
        // With no snapshot, nothing is activated and dispose is not called.
        if (this._nodeList != null) {
            int i = getSelectedIndex();
            if (i < this._nodeList.size()) {  
                TabGroupState tabGroupState = 
                 (TabGroupState)this._nodeList.get(i);
                EditorManagerImpl editorManager = EditorManagerImpl.getInstance();
                EditorPathImpl editorPath = new EditorPathImpl();
                EditorCriteriaImpl editorCriteria = 
                    new EditorCriteriaImpl(tabGroupState);
                
                // If no editor matches the state, nothing is focused, but the snapshot is still
                // dropped below.
                if (editorManager.searchEditor(editorPath, editorCriteria)) {
                    editorManager.focusEditor(editorPath);
                    editorManager.moveTabGroupStateSwitchToTop(tabGroupState);
                 }
             }
            else {
                // Indices past the node list refer to dockables
                i = i - this._nodeList.size();
                // In the example above, selected index 4 minus three documents gives dockable 1.
                final DockablePath dockStationPath = 
                    (DockablePath)this._dockableList.get(i);
                final Dockable dockable = dockStationPath.getDockable();
                final DockStationImpl dockStation = DockStationImpl.getInstance();
                dockStation.activateDockable(dockable);
             }
            // Clearing the snapshot makes the next selectNext or selectPrevious rebuild it from
            // the current layout.
            dispose();
         }
    }
    
    @Override
    protected void dispose()
    {
        super.dispose();
        this._nodeList = null;
        this._dockableList = null;
     }
    
    private void initialize(final List nodeList)
    {
        if (this._nodeList == null) {
            // Elements must be TabGroupState or the cast below throws; these asserts run only when
            // assertions are enabled.
            assert nodeList != null && nodeList.size() > 0;

            this._nodeList = new ArrayList<>();
            for (final Iterator iterator = nodeList.iterator(); 
                 iterator.hasNext();) {
                final TabGroupState tabGroupState = 
                    (TabGroupState)iterator.next();                
                final TabGroup tabGroup = tabGroupState.getParentTabGroup();
                // States whose parent tab group is hidden are left out of the switcher.
                if (tabGroup.isVisible()) {
                    this._nodeList.add(tabGroupState);
                 }
             }

            this._dockableList = 
                DockStationImpl.getInstance().getVisibleDockablePaths();

            assert this._nodeList.size() > 0;
         }
    }

    private List _nodeList;
    private List _dockableList;
 }
