/*
 * Hosts the IDE's editor area as a layered pane: a plain background panel sits under a
 * DockLayoutPanel whose children are all TabGroups, and both are stretched to the full desktop
 * size. The desktop keeps the index of the current tab group in step as groups are added, removed,
 * split off by tab drops or detachEditor, and merged back by reattachEditors, and it reports
 * changes of the current group to EditorManagerImpl. It also stores the group chosen for
 * maximizing, which maximize and restore read when the main window switches modes. File-list and
 * context drops on the background open editors, and a counting focus traversal policy can pin
 * focus to the background while traversal is frozen.
 */
package oracle.ideimpl.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.datatransfer.TransferableContext;
import oracle.ide.docking.DockStation;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.keyboard.KeyUtil;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.util.BitField;
import oracle.ide.util.DefaultStructuredPropertyAccess;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.StructuredPropertyAccess;
import oracle.ideimpl.MainWindowImpl;
import oracle.ideimpl.controls.dockLayout.DockInsertionPoint;
import oracle.ideimpl.controls.dockLayout.DockLayout;
import oracle.ideimpl.controls.dockLayout.DockLayoutConstraint;
import oracle.ideimpl.controls.dockLayout.DockLayoutInfo;
import oracle.ideimpl.controls.dockLayout.DockLayoutPanel;
import oracle.ideimpl.controls.dockLayout.XMLDockLayoutPersistence;
import oracle.ideimpl.layout.LayoutsImpl;
import oracle.ideimpl.util.DropFileUtil;
import oracle.ideimpl.window.MaximizedWindowInfo;
import oracle.javatools.ui.themes.Themes;

final class Desktop extends JLayeredPane implements MaximizedWindowInfo,
                                                    DropTargetListener
{
  /**
   * The background uses the default layer and the dock panel the layer just above it, so with
   * equal bounds the tab groups paint over the background.
   */
  private static final Integer LAYER_BACKGROUND =
    JLayeredPane.DEFAULT_LAYER;

  private static final Integer LAYER_DOCKPANEL =
    JLayeredPane.DEFAULT_LAYER + 1;


  /**
   * _build must run first: _postBuild attaches the drop target to _background and hands the policy
   * a reference that returns _background.
   */
  public Desktop()
  {
    _build();
    _postBuild();
  }


  /**
   * Freeze or unfreeze focus traversal.
   *
   * This method will increment or decrement a counter that determines if focus traversal is
   * frozen or not.  When the counter is not 0 then traversal is frozen.
   * @param freezeFocus True to increment the counter, false to decrement.
   */
  void freezeFocusChanges(boolean freezeFocus)
  {
    // Each true call must later be matched by a false call. Focus traversal unfreezes only when
    // the count falls back to zero.
    _focusTraversalPolicy.setFocusChangeFrozen(freezeFocus);

    // Focus is restored here only when the desktop has no tab groups and the IDE is not starting
    // up, because an empty desktop has no editor to receive focus.
    if (!_focusTraversalPolicy.isFocusChangeFrozen() &&
        getTabGroupCount()==0 &&
        !Ide.isStarting())
    {
      IdeUtil.tryToRestoreFocus(null);
    }
  }


  void dump(String indent)
  {
    System.out.println(indent + "Desktop");

    for (int tabGroupPos=0, count=getTabGroupCount();
         tabGroupPos < count;
         tabGroupPos++)
    {
      TabGroup tabGroup = getTabGroup(tabGroupPos);
      // Only the group at _currentTabGroupPos is flagged as current in the printed tree.
      boolean isCurrent = (tabGroupPos==_currentTabGroupPos);
      tabGroup.dump("  ", isCurrent);
    }
  }

  // Shows or hides the drop zone on the drag layer.
  void setDropPanesVisible(boolean visible)
  {
    if (visible)
    {
      // The zone is created lazily and reused while visible. Because it sits on DRAG_LAYER,
      // doLayout does not resize it, since doLayout only sizes the background and dock layers.
      if (_desktopDropZone==null)
      {
        _desktopDropZone = new DesktopDropZone(_dockLayoutPanel);
        add(_desktopDropZone, DRAG_LAYER);
      }
    }
    else
    {
      if (_desktopDropZone!=null)
      {
        remove(_desktopDropZone);
        _desktopDropZone = null;
        // The repaint clears the area the removed zone had covered.
        repaint();
      }
    }
  }

  @Override
  public void addNotify()
  {
    // Themed look: the background stays transparent. Otherwise it takes the look-and-feel's
    // Desktop.background colour. This runs before the peer is created by super.addNotify.
    if (Themes.isThemed())
    {
      _background.setOpaque(false);
    }
    else
    {
      Color color = UIManager.getColor("Desktop.background");
      _background.setBackground(color);
    }
    super.addNotify();
  }

  // -------------------------------------------------------------------------
  // Override java.awt.Container
  // -------------------------------------------------------------------------

  /**
  * This is our own layout manager, and not a LayoutManager
  * implementation.  Simply maximize each component in each
  * layer.
  */
  @Override
  public void doLayout()
  {
    // For example, an 800x600 desktop places both the background and the dock panel at
    // (0,0,800,600), so the dock panel exactly covers the background.
    Dimension size = getSize();

    maximizeComponents(LAYER_BACKGROUND, size);
    maximizeComponents(LAYER_DOCKPANEL, size);
  }

  private void maximizeComponents(Integer layer, Dimension size)
  {
    Component[] components = getComponentsInLayer(layer);

    for (int i=0;i<components.length;i++)
    {
      Component component = components[i];
      component.setBounds(0, 0, size.width, size.height);
    }
  }


  JComponent getDesktopBackground()
  {
    return _background;
  }


  //
  // The Desktop manages a list of TabGroups
  //

  //
  // The accessors
  //

  public int  getVisibleTabGroupCount()
  {
    // Counts down from the last index. Groups hidden by maximize are skipped, so after maximize
    // this gives at most one.
    int count = 0;

    int i = getTabGroupCount();
    while (--i >= 0)
    {
      TabGroup tabGroup = getTabGroup(i);

      if (tabGroup.isVisible())
        ++count;
    }
      
    return count;
  }

  public int getTabGroupCount()
  {
    // Every component of the dock panel is taken to be a TabGroup, so the group count is that
    // panel's component count and getTabGroup casts directly.
    return _dockLayoutPanel.getComponentCount();
  }

  public TabGroup getTabGroup(int i)
  {
    EditorManagerImpl.checkThread();

    return (TabGroup)_dockLayoutPanel.getComponent(i);
  }


  /**
   * Compares by identity and returns -1 when the group is not in the dock panel.
   */
  private int indexOf(TabGroup tgroup)
  {
    for (int i=0,count=getTabGroupCount();i < count;i++)
    {
      if (tgroup == getTabGroup(i))
        return i;
    }
    return -1;
  }


  //
  // TabGroup pos related
  //

  boolean getCurrentEditorPath(EditorPathImpl editorPath)
  {
    boolean visible = false;

    // The path's group position is written even when it is -1, and in that case the method returns
    // false without consulting any group.
    int tabGroupPos = 
    editorPath._tabGroupPos = getCurrentTabGroupPos();

    if (editorPath._tabGroupPos!=-1)
    {
      TabGroup tabGroup = getTabGroup(tabGroupPos);

      visible = tabGroup.getCurrentEditorPath(editorPath);
    }
    return visible;
  }


  /**
   * Returns the index of the current TabGroup
   * @return index of current TabGroup
   */
  public int getCurrentTabGroupPos()
  {
    return _currentTabGroupPos;
  }

  /**
   * Only -1 is allowed below zero, and only while no groups exist. For example, -1 with 2 groups
   * is invalid, -1 with 0 groups is valid, and -2 is always invalid. No upper bound is checked.
   */
  private boolean isTabPosInvalid(int pos)
  {
    return (pos < -1 ||
            pos == -1 && getTabGroupCount()!=0);
  }

  /**
   * Repairs an invalid position to 0 when groups exist, otherwise to -1.
   */
  private void validatePos()
  {
    if (isTabPosInvalid(_currentTabGroupPos))
      _currentTabGroupPos = (getTabGroupCount() > 0) ? 0 : -1;
  }

  /**
   * Invalid positions are ignored. On a real change the new group is passed to
   * whenCurrentEditorChanges, which now sees it as current and notifies the editor manager.
   */
  private void setCurrentTabGroupPos(int pos)
  {
    if (isTabPosInvalid(pos))
      return;

    if (_currentTabGroupPos != pos)
    {
      _currentTabGroupPos = pos;

      TabGroup tabGroup = null;

      if (_currentTabGroupPos!=-1)
        tabGroup = getTabGroup(pos);

      whenCurrentEditorChanges(tabGroup);
    }

    validatePos();
  }


  // 
  // Maximized tabgroup
  //

  void maximizeTabGroup(TabGroup target)
  {
    // The target must be stored before the main window is asked, because maximize and restore read
    // _maximizedTabGroup and maximize dereferences it.
    _maximizedTabGroup = target;
 
    MainWindowImpl mainWindow = (MainWindowImpl)Ide.getMainWindow();
 
    mainWindow.maximize(this);
  }


  void restoreTabGroups()
  {
    MainWindowImpl mainWindow = (MainWindowImpl)Ide.getMainWindow();

    mainWindow.restore();
  }


  boolean isTabGroupMaximized(TabGroup candidate)
  {
    // A recorded group counts as maximized only while it is still visible.
    return (candidate == _maximizedTabGroup) && candidate.isVisible();
  }


  public int addTabGroup(final TabGroup tabGroup,
                         DockLayoutConstraint dlc)
  {
    // The returned value is the component count before the add, for example 2 when two groups
    // already existed.
    int retval = _dockLayoutPanel.getComponentCount();

    _dockLayoutPanel.add(tabGroup,dlc);
    
    // The first group added to an empty desktop becomes current.
    if (getTabGroupCount()==1)
    {
      setCurrentTabGroupPos(0);
    }

    whenTabGroupAdded();

    return retval;
  }


  private void whenTabGroupAdded()
  {
    // Once groups exist the dock panel covers the desktop, so an unthemed background stops
    // painting opaquely and the panel is shown and relaid out.
    if(!Themes.isThemed())
      _background.setOpaque(false);
    
    _dockLayoutPanel.setVisible(true);
    _dockLayoutPanel.revalidate();
  }


  public void removeTabGroup(TabGroup tabGroup)
  {
    // The index must be taken before removal, because afterwards indexOf returns -1.
    int pos = indexOf(tabGroup);

    _removeTabGroup(tabGroup);

    MainWindowImpl mainWindow = (MainWindowImpl)Ide.getMainWindow();

    // 2 is the maximized editor window type
    if (mainWindow.getMaximizedWindowType() == 2)
    {
      // If no visible group remains while the editor area is maximized, the maximized state is
      // left.
      if (getVisibleTabGroupCount()<=0)
      {
        // No visible tab group is left, so leave the maximized state.
        restoreTabGroups();
      }
    }

    // Keeps the current index pointing at the same or the preceding group. With groups 0, 1 and 2:
    // current 2, remove 1 gives current 1; current 1, remove 1 gives current 0; current 0, remove
    // 0 gives -1, which is reset to 0 below when groups remain.
    if (_currentTabGroupPos >= pos)
    {
      _currentTabGroupPos--;
    }

    if (getTabGroupCount() == 0)
    {
       // With no editors left, some dockable window is activated instead.
       DockStation dockStation = DockStation.getDockStation();

       dockStation.activateAnyDockable();
    }
    else if (_currentTabGroupPos < 0)
    {
      _currentTabGroupPos = 0;
    }

    validatePos();
  }


  /**
   * This undoes whenTabGroupAdded when the last group goes: the dock panel is hidden and an
   * unthemed background becomes opaque again.
   */
  private void _removeTabGroup(TabGroup tabGroup)
  {  
    _dockLayoutPanel.remove(tabGroup);

    if (getTabGroupCount()==0)
    {
      if(!Themes.isThemed())
        _background.setOpaque(true);
      
      _dockLayoutPanel.setVisible(false);
    }
  }


  /**
   * Saves the current editor layout.
   */
  public void saveLayout()
  {
    // The key matches LAYOUT_ROOT_KEY and the key read by loadLayout. TabGroupXMLLayoutPersistence
    // writes the dock tree, which is then stored through LayoutsImpl.
    DefaultStructuredPropertyAccess structuredPropertyAccess =
    new DefaultStructuredPropertyAccess("editorPositions");

    XMLDockLayoutPersistence dockLayoutXML =
    new TabGroupXMLLayoutPersistence();

    _dockLayoutPanel.saveLayout(dockLayoutXML, structuredPropertyAccess);

    LayoutsImpl layouts = LayoutsImpl.getInstance();

    layouts.setLayoutInfo(structuredPropertyAccess);
  }

  /**
   * Loads the saved editor layout, unless the IDE was started with -noreopen.
   */
  public void loadLayout()
  {
    if (!Ide.getIdeArgs().hasArg("-noreopen"))
    {
      LayoutsImpl layouts = LayoutsImpl.getInstance();

      StructuredPropertyAccess structuredPropertyAccess =
      layouts.getLayoutInfo("editorPositions");

      // Null means no saved editor layout exists, so nothing is restored.
      if (structuredPropertyAccess!=null)
      {
        XMLDockLayoutPersistence dockLayoutXML =
        new TabGroupXMLLayoutPersistence();

        _dockLayoutPanel.loadLayout(dockLayoutXML, structuredPropertyAccess);

        // Restored groups are not added through addTabGroup here, so the first one is made current
        // and the panel is shown the same way a first add would do it.
        if (getTabGroupCount() > 0)
        {
          setCurrentTabGroupPos(0);
          whenTabGroupAdded();
        }
      }
    }
  }


  //
  //  MaximizedWindowInfo
  //

  public JComponent getMaximizeComponent()
  {
    // The whole desktop, not a single group, is the component the main window maximizes.
    return this;
  }

  /**
   * Requires _maximizedTabGroup to have been set by maximizeTabGroup. Every other group is hidden,
   * and focus goes to the maximized group's current editor.
   */
  public void maximize()
  {
     TabGroup tg;
 
     for (int i=0; i< getTabGroupCount(); i++)
     {
       tg = (TabGroup)this.getTabGroup(i);
 
       if (tg != _maximizedTabGroup)
       {
         tg.setVisible(false);
       }
     }

     _maximizedTabGroup.focusCurrentEditor();
  }

  /**
   * Shows every group again and gives the desktop back to the main window. Focus goes to the
   * formerly maximized group before the field is cleared, because the call reads it.
   */
  public void restore()
  {
     TabGroup tg;
 
     for (int i=0; i< getTabGroupCount(); i++)
     {
       tg = (TabGroup)this.getTabGroup(i);
 
       tg.setVisible(true);
     }

     MainWindowImpl mainWindow = (MainWindowImpl)Ide.getMainWindow();
 
     mainWindow.setDesktop(this);
 
     // Now the visible tabgroups
     // should get the current focus.
     _maximizedTabGroup.focusCurrentEditor();

     _maximizedTabGroup = null;
  }

  /**
   * This 2 is the same window type that removeTabGroup checks for.
   */
  public int getWindowType()
  {
    return 2;
  }


  /**
   * A drag is accepted only when its action includes the copy or move bit and it offers a file
   * list or an IDE context. Accepted drags are always reported as MOVE. For example, a copy of a
   * file list is accepted as MOVE, while a link-only drag is rejected.
   */
  private static void handleDropTargetDragEvent(DropTargetDragEvent dropEvent)
  {
    boolean isValid = false;
    int dragActions = dropEvent.getDropAction();

    boolean isAction = BitField.isSet(dragActions, DnDConstants.ACTION_COPY) ||
                            BitField.isSet(dragActions, DnDConstants.ACTION_MOVE);

    if (isAction)
    {
      if (dropEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor) ||
          dropEvent.isDataFlavorSupported(TransferableContext.contextFlavor))
      {
        isValid = true;
      }
    }

    if (isValid)
    {
      dropEvent.acceptDrag(DnDConstants.ACTION_MOVE);
    }
    else
    {
      dropEvent.rejectDrag();
    }

  }

  // dropTargetListener implementation
  public void dragEnter(DropTargetDragEvent dropEvent)
  {
    handleDropTargetDragEvent(dropEvent);
  }

  public void dragOver(DropTargetDragEvent dropEvent)
  {
    handleDropTargetDragEvent(dropEvent);
  }

  public void dropActionChanged(DropTargetDragEvent dropEvent)
  {
    handleDropTargetDragEvent(dropEvent);
  }

  /**
   * Dragging leaves no state or feedback behind here, so leaving needs no cleanup.
   */
  public void dragExit(DropTargetEvent dropEvent)
  {
  }


  public void drop(DropTargetDropEvent dropEvent)
  {
    // The context flavor is checked first, so a transfer offering both flavors is handled as a
    // context.
    if (dropEvent.isDataFlavorSupported(TransferableContext.contextFlavor))
    {
      // this block supports openeditor transfering a node
      final Transferable transferable = dropEvent.getTransferable();

      try
      {
        TransferableContext transferableContext =
          (TransferableContext) transferable.getTransferData(TransferableContext.contextFlavor);

        EditorManagerImpl editorManager = EditorManagerImpl.getInstance();

        Context myContext = transferableContext.getContext();
        Element[] elements = myContext.getSelection();

        // Only Node elements open editors. Other elements, and a null selection, open nothing.
        if (elements != null)
        {
          for (int i = 0; i < elements.length; i++)
          {
            Element element = elements[i];
            
            if( element instanceof Node )
            {
              Node node = (Node)element;
              // this is the Context compatible for OpenEditorOption
              Context context = new Context(myContext.getView(), myContext.getWorkspace(), myContext.getProject(), node );
              OpenEditorOptions options = new OpenEditorOptions(context);
              editorManager.openEditor( options );
            }
          }
        }
      }
      catch (UnsupportedFlavorException e)
      {
        // Transfer failures are printed and end the drop without opening anything.
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    else if (dropEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
    {
      // this block supports dragging files into the IDE, where they are
      // opened in editors.
      DropFileUtil.drop(dropEvent);
    }
  }


  /**
   * Moves a dragged editor tab: a drop on a group's centre moves it into that group, and a drop on
   * an insertion point without a centre group docks it in a new group.
   */
  void dropTab(DropTargetDropEvent dropEvent)
  {
    Transferable dropTab = dropEvent.getTransferable();

    final DockLayout dockLayout = (DockLayout)_dockLayoutPanel.getLayout();
    // Optimizing stays locked across the detach, add and remove steps so the dock layout is not
    // reshaped between them. It is unlocked at the end.
    dockLayout.lockOptimize();

    Component dropTarget = dropEvent.getDropTargetContext().getComponent();

    // Convert Drop Point to Editor Desktop Coordinate System
    Point pointDesktop = SwingUtilities.convertPoint(dropTarget,
                                                     dropEvent.getLocation(),
                                                     _dockLayoutPanel);

    DockInsertionPoint insertionPoint =
    _dockLayoutPanel.getDockInsertionAt(pointDesktop);

    // With no insertion point under the cursor, nothing is moved.
    if (insertionPoint != null)
    {
      try
      {
        TransferableEditorTab transferableEditorTab =
        (TransferableEditorTab) dropTab.getTransferData(TransferableEditorTab.contextFlavor);

        Context myContext = transferableEditorTab.getContext();

        EditorCriteriaImpl criteria = new EditorCriteriaImpl(myContext);

        EditorPathImpl editorPath = new EditorPathImpl();
        EditorManagerImpl editorManager = EditorManagerImpl.getInstance();

        // Finds where the dragged editor currently lives. If it is not found, nothing moves.
        if (editorManager.searchEditor(editorPath, criteria))
        {
          TabGroup tabGroup1 = editorPath.getTabGroup();

          TabGroup tabGroup2 =
          (TabGroup)insertionPoint.getCenterReferenceComponent();

          if (tabGroup2==null)
          {
            // Now create a new DockPanelConstraint for tabGroup2.
            final DockLayoutConstraint dlc = insertionPoint.createConstraint();

            // The constraint may refer to tabGroup1 itself, either directly
            // or through a DockLayoutInfo.
            Object ref = dlc.getReference(); 
            boolean dlcRefIsTabGroup1;
            
            if (ref instanceof DockLayoutInfo)
            {
              DockLayoutInfo dli = (DockLayoutInfo)ref;
              
              dlcRefIsTabGroup1 = dli.isReferring(tabGroup1);
            }
            else
            {
              dlcRefIsTabGroup1 = (ref==tabGroup1);
            }

            // Docking relative to tabGroup1 itself needs more than 1 tab.
            boolean proceed = (!dlcRefIsTabGroup1 ||
                               tabGroup1.getTabGroupStateCount()>1);

            if (proceed)
            {
              TabGroupState tabGroupState =
              editorPath.getTabGroupState();

              tabGroup2 = new TabGroup();

              // The state is detached before being added to the new group, and the path's state
              // index is updated to the value addTabGroupState returns.
              tabGroup1.detachTabGroupState(editorPath._tabGroupStatePos);

              editorPath._tabGroupStatePos = 
              tabGroup2.addTabGroupState(tabGroupState, -1);

              addTabGroup(tabGroup2, dlc);

              // Must update editorPath correctly
              //
              editorPath._tabGroupPos = indexOf(tabGroup2);

              editorManager.focusEditor(editorPath);
            }
          }
          else
          {
            // Moved from one place to another,
            //
            TabGroup tabGroup3 = tabGroup2;

            int c = tabGroup1.getTabGroupStateCount();

            // Check if what the tab is being dropped on,
            // can actually do it.
            if ((tabGroup1!=tabGroup2)||
                (c>1&&(c-1>editorPath._tabGroupStatePos)))
            {
              //
              //  Now doing the actual move of TabGroupState.
              //
              TabGroupState tabGroupState1 = editorPath.getTabGroupState();

              tabGroup1.detachTabGroupState(editorPath._tabGroupStatePos);

              // Must update editorPath correctly
              //
              int newPos = indexOf(tabGroup3);

              editorPath._tabGroupPos = newPos;

              int insertAt = -1;

              editorPath._tabGroupStatePos =
              tabGroup3.addTabGroupState(tabGroupState1, insertAt);

              editorManager.focusEditor(editorPath);
            }
          }

          // In both branches a source group that has been emptied is removed, and removeTabGroup
          // also corrects the current index.
          int c = tabGroup1.getTabGroupStateCount();

          if (c==0)
          {
            removeTabGroup(tabGroup1);
          }
        }
      }
      catch (UnsupportedFlavorException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }

    dockLayout.unlockOptimize();
  }


  void detachEditor(EditorPathImpl editorPath)
  {
    final TabGroup tabGroup1 = editorPath.getTabGroup();
    // The new group's constraint is built against tabGroup1 and the size taken from its layout
    // info.
    DockLayoutInfo dlii = _dockLayoutPanel.getLayoutInfo(tabGroup1);

    final Dimension dim = dlii.getSize(2);

    final DockLayoutConstraint dlc =
    new DockLayoutConstraint(tabGroup1,
                             1,
                             1,
                             dim);

    // Now moves the tabgroupstate to the tabgroup2, 
    // where it is also created.

    TabGroupState tabGroupState = editorPath.getTabGroupState();

    final TabGroup tabGroup2 = new TabGroup();

    // The same sequence as the new-group branch of dropTab, but without the one-tab check. A
    // single-tab group is therefore emptied and removed at the end.
    tabGroup1.detachTabGroupState(editorPath._tabGroupStatePos);

    editorPath._tabGroupStatePos =
    tabGroup2.addTabGroupState(tabGroupState, -1);

    addTabGroup(tabGroup2, dlc);

    // Must update editorPath correctly
    //
    editorPath._tabGroupPos = indexOf(tabGroup2);

    // The moved editor is activated and focused in its new group before the emptied source group
    // is removed.
    tabGroup2.activateEditor(editorPath);
    tabGroup2.focusCurrentEditor();

    int c = tabGroup1.getTabGroupStateCount();

    if (c==0)
    {
      removeTabGroup(tabGroup1);
    }
  }


  void reattachEditors()
  {
    // Requires at least one group. Making group 0 current first means later removals, all at index
    // 1, never shift the current index.
    setCurrentTabGroupPos(0);
    final TabGroup tg = getTabGroup(0);

    // Now move all the tabstates from other tabgroups
    // into the first. Then remove all other tabgroups.
    for (int tgPos = 1, count=getTabGroupCount();
         tgPos < count;
         tgPos++)
    {
      final TabGroup tg1 = getTabGroup(1);

      // The state count is captured before the loop, because each detach shrinks the group and
      // shifts its remaining states to index 0.
      final int c1 = tg1.getTabGroupStateCount();

      for (int tgsPos1=0; tgsPos1<c1; tgsPos1++)
      {
        final TabGroupState tgs = tg1.getTabGroupState(0);

        tg1.detachTabGroupState(0);

        tg.addTabGroupState(tgs, -1);
      }

      removeTabGroup(tg1);
    }
  }

// *********************************************************************
// ******************  TABGROUP/TABGROUPSTATE *************************
// *********************************************************************

  void whenCurrentEditorChanges(TabGroup givenTabGroup)
  {
    int currentTabGroupPos = getCurrentTabGroupPos();

    TabGroup currentTabGroup;

    if (currentTabGroupPos == -1)
    {
      currentTabGroup = null;
    }
    else
    {
      currentTabGroup = getTabGroup(currentTabGroupPos);
    }

    // Only changes in the current group reach the editor manager. When no group is current, only a
    // null argument matches.
    if (currentTabGroup == givenTabGroup)
    {
      EditorManagerImpl editorManager =
      EditorManagerImpl.getInstance();

      editorManager.whenCurrentEditorChanges();
    }
  }

  // Alerts the Desktop that this tabgroup
  // needs focus.
  public void whenEditorActivated(TabGroup tabGroup)
  {
    int currentTabGroupPos = getCurrentTabGroupPos();

    TabGroup currentTabGroup;

    if (currentTabGroupPos == -1)
      currentTabGroup = null;
    else
      currentTabGroup = getTabGroup(currentTabGroupPos);

    // An activated group that is not current becomes current, and setCurrentTabGroupPos then
    // notifies the editor manager.
    if (tabGroup != currentTabGroup)
    {
      int pos = indexOf(tabGroup);

      setCurrentTabGroupPos(pos);
    }
  }

  public boolean activateEditor(EditorPathImpl editorPath)
  {
    boolean complete = false;

    // The path's group is made current before it activates the editor. The method returns false
    // when the path resolves to no group.
    setCurrentTabGroupPos(editorPath._tabGroupPos);

    TabGroup tabGroup = editorPath.getTabGroup();

    if (tabGroup!=null)
    {
      complete =
      tabGroup.activateEditor(editorPath);
    }

    return complete;
  }


// *********************************************************************
// ************************  PRIVATE SECTION  **************************
// *********************************************************************

  private void _build()
  {
    //
    // background
    //
    _background = new JPanel();
    _background.setName("desktopBackground");
    if (Themes.isThemed())
      _background.setOpaque(false);
    
    
    add(_background, LAYER_BACKGROUND);

    // The panel's own divider painting is switched off below. This subclass draws only the
    // vertical dividers after the normal painting.
    _dockLayoutPanel = new DockLayoutPanel()
      {
        @Override
        protected void paintComponent(Graphics g)
        {
          super.paintComponent(g);

          DockLayout dockLayout = _layout;

          paintDivider(g, dockLayout.getVertDividers(this), true);
        }

      };

    _dockLayoutPanel.setName("dockLayoutPanel");
    _dockLayoutPanel.setPaintingDividers(false);
    // The panel stays hidden until a group is added, so an empty desktop shows just the
    // background.
    _dockLayoutPanel.setVisible(false);
    add(_dockLayoutPanel, LAYER_DOCKPANEL);
  }

  private void _postBuild()
  {
    // File and context drops are received on the background panel and handled by this class's
    // DropTargetListener methods.
    new DropTarget(_background, DnDConstants.ACTION_MOVE, this);
    KeyUtil.removeCtrlTabFromTraversalKeys(this);

    // The desktop becomes a focus cycle root so its policy governs traversal inside it. The
    // default policy is captured before it is replaced, so it can be wrapped.
    setFocusCycleRoot(true);
    FocusTraversalPolicy defaultPolicy = getFocusTraversalPolicy();
    _focusTraversalPolicy = new DesktopFocusTraversalPolicy(defaultPolicy);
    setFocusTraversalPolicy(_focusTraversalPolicy);
  }


  /**
   * While frozen, every traversal query answers _background, keeping focus from moving among
   * editors. Otherwise each query goes to the wrapped default policy.
   */
  private  
  final class DesktopFocusTraversalPolicy extends FocusTraversalPolicy
  {
    /**
     * A nesting count: the policy is frozen only while the count is above zero. Unmatched false
     * calls can drive it negative, which still reads as unfrozen.
     */
    private int _focusChangeFrozen;
    private FocusTraversalPolicy _defaultPolicy;

    public  DesktopFocusTraversalPolicy(FocusTraversalPolicy defaultPolicy)
    {
      super();
      _defaultPolicy = defaultPolicy;
    }

    public Component getComponentAfter(Container focusCycleRoot, Component aComponent)
    {
      if (isFocusChangeFrozen())
        return _background;
      else
        return _defaultPolicy.getComponentAfter(focusCycleRoot, aComponent);
    }

    public Component getComponentBefore(Container focusCycleRoot,
                                        Component aComponent)
    {
      if (isFocusChangeFrozen())
        return _background;
      else
        return _defaultPolicy.getComponentBefore(focusCycleRoot, aComponent);
    }

    public Component getFirstComponent(Container focusCycleRoot)
    {
      if (isFocusChangeFrozen())
        return _background;
      else
        return _defaultPolicy.getFirstComponent(focusCycleRoot);
    }

    public Component getLastComponent(Container focusCycleRoot)
    {
      if (isFocusChangeFrozen())
        return _background;
      else
        return _defaultPolicy.getLastComponent(focusCycleRoot);
    }

    public Component getDefaultComponent(Container focusCycleRoot)
    {
      if (isFocusChangeFrozen())
        return _background;
      else
        return _defaultPolicy.getDefaultComponent(focusCycleRoot);
    }

    public boolean isFocusChangeFrozen()
    {
      return _focusChangeFrozen>0;
    }

    public void setFocusChangeFrozen(boolean value)
    {
      if (value)
        ++_focusChangeFrozen;
      else
        --_focusChangeFrozen;
    }
  }

  private   static final String LAYOUT_ROOT_KEY = "editorPositions";

  /**
   * -1 only when no tab groups exist. Otherwise it is the index of a group in the dock panel, and
   * validatePos restores this rule.
   */
  private int _currentTabGroupPos = -1;

  /**
   * Set by maximizeTabGroup and cleared by restore.
   */
  private TabGroup _maximizedTabGroup;

  private DockLayoutPanel   _dockLayoutPanel;

  private JPanel _background;

  // Drop zone shown on the drag layer while dragging
  private DesktopDropZone _desktopDropZone;

  private DesktopFocusTraversalPolicy _focusTraversalPolicy;
}
