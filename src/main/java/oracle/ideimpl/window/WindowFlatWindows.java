package oracle.ideimpl.window;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Context;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.Node;
import oracle.ide.resource.DialogsArb;
import oracle.ide.util.ResourceUtils;
import oracle.ideimpl.editor.EditorCriteriaImpl;
import oracle.ideimpl.editor.EditorIterator;
import oracle.ideimpl.editor.EditorManagerImpl;
import oracle.ideimpl.editor.EditorPathImpl;
import oracle.ideimpl.editor.TabGroupState;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/* Contained in the JEWTDialog are
 * String      [Window]
 *           List of editors
 * <Activate> <Close> <Cancel>
 */

final class WindowFlatWindows extends JPanel implements ListSelectionListener, KeyListener
{
  /**
   * Shows the modal window list and returns the result of WizardLauncher.runDialog.
   */
  public static boolean runDialog(Frame owner)
  {
    // Instantiate and layout the dialog
    WindowFlatWindows panel = new WindowFlatWindows();
    HelpSystem hs = HelpSystem.getHelpSystem();
    DismissableJEWTDialog dlg = new DismissableJEWTDialog(owner);
    if (hs != null)
      hs.registerTopic(panel, "f1_idedwindows_html");
    // Must be set before the dialog runs, because the Enter, double-click and close handlers call
    // dismiss() through it.
    panel._container = dlg;

    dlg.setInitialFocus(panel._lWindows);
    dlg.setContent(panel);
    dlg.setResizable(true);

    return WizardLauncher.runDialog(dlg);
  }

  private WindowFlatWindows()
  {
    try
    {
      jbInit();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  void jbInit()
    throws Exception
  {
    // The main container panel
    BorderLayout layout = new BorderLayout(0, 2);
    setLayout(layout);
    setSize(new Dimension(400, 300));

    // Create the components
    JLabel lblWindows = new JLabel();
    _jbActivate = new JButton();
    _jbClose = new JButton();

    // Create and populate the control bar
    ControlBar controlBar = new ControlBar();
    controlBar.add(_jbActivate);
    controlBar.add(_jbClose);

    // Make a List, wrapped with a default ListModel and ListSelectionModel
    DefaultListModel lm = new DefaultListModel();
    _lWindows = new JList(lm);

    // Create the container panel for everything & add the content
    ComponentWithTitlebar titledComponent = 
      new ComponentWithTitlebar(new JScrollPane(_lWindows), lblWindows, controlBar);
    add(titledComponent, BorderLayout.CENTER);

    //  Renderer for the list elements
    _lWindows.setCellRenderer(new DefaultListCellRenderer()
      {
        public Component getListCellRendererComponent(JList list,
                                    Object value,
                                    int index,
                                    boolean isSelected,
                                    boolean cellHasFocus)
        {
          // The superclass call sets selection colours and focus first. The text and icon are then
          // overwritten from the element.
          super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

          // Now apply the icon and document name
          MyModelElement myModelElement = (MyModelElement)value;
          String text = myModelElement.getText();
          setText(text);
          TabGroupState tgs = myModelElement.getTabGroupState();
          Node node = tgs.getContext().getNode();
          setIcon(node.getIcon());

          return this;
        }
      });


    // Some runtime initialization of components
    _lWindows.addKeyListener(this);
    _lWindows.addListSelectionListener(this);
    // Filled after the listeners are attached, so the selection made below runs enableButtons()
    // through valueChanged.
    fillEditors();
    if ( !lm.isEmpty() )
    {
      _lWindows.setSelectedIndex(0);
    }
    enableButtons();

    // Some binding of the resource strings
    ResourceUtils.resLabel(lblWindows, _lWindows, DialogsArb.getString(31));
    ResourceUtils.resButton(_jbActivate, DialogsArb.getString(27));
    ResourceUtils.resButton(_jbClose, DialogsArb.getString(34));


    // Double-click activates the window and dismisses the dialog
    ActionListener alActivateAndGo =new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          whenActivate();
          _container.dismiss();
        }
      };
    _jbActivate.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          whenActivate();
        }
      });
    _jbClose.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          whenClose();
        }
      });
    _lWindows.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          if ( e.getClickCount() == 2 )
          {
            alActivateAndGo.actionPerformed(null);
          }
        }
      });


    // Set the selection model of the list
    _lWindows.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
  }

  //
  // Utility methods used at initialization
  //
  private void fillEditors()
  {
    // Get all the editors as TabGroupState objects
    EditorIterator iterator = new EditorIterator(3);
    ArrayList editors = Collections.list(iterator);

    // Sort the editors alphabetically, ignoring case
    Collections.sort(editors, new Comparator()
      {
        public int compare(Object o1, Object o2)
        {
          TabGroupState ts1 = (TabGroupState)o1;
          TabGroupState ts2 = (TabGroupState)o2;
          Context context1 = ts1.getContext();
          Context context2 = ts2.getContext();
          Node node1 = context1.getNode();
          Node node2 = context2.getNode();
          return String.CASE_INSENSITIVE_ORDER.compare(node1.getShortLabel(),
                                                       node2.getShortLabel());
        }
      });

    // Find all duplicate names (same shortLabel)
    _duplicates = getDuplicates(editors);

    // Get the list model
    DefaultListModel lm = (DefaultListModel)_lWindows.getModel();

    // Save the selection and clear the list
    ListSelectionModel lsm = _lWindows.getSelectionModel();
    // The selection is captured before clear(), because clearing the model discards it.
    List oldSel = Arrays.asList(_lWindows.getSelectedValues());
    lm.clear();

    // Add all the tab group states
    int n = editors.size();
    lm.ensureCapacity(n);
    for ( int i = 0; i < n; i++ )
    {
      TabGroupState tgs = (TabGroupState)editors.get(i);
      MyModelElement myModelElement = new MyModelElement(tgs);
      lm.addElement(myModelElement);

      // Restore any selections (could be dups)
      if ( oldSel.contains(myModelElement) )
      {
        lsm.addSelectionInterval(i, i);
      }
    }

    // Just in case the button state needs it
    enableButtons();
  }

  /**
   * Returns every editor that shares its short label with another. Within a run, items may appear
   * more than once; for labels A, A, A the list holds entries 1, 2, 0, 2, 1. Only contains() is
   * used on it, so the repeats do no harm.
   */
  private static List getDuplicates(List editors)
  {
    List l = null;
    int n = editors.size();
    for ( int i = 0; i < n; i++ )
    {
      TabGroupState tabGroupState = (TabGroupState)editors.get(i);
      Context context = tabGroupState.getContext();
      Node node = context.getNode();
      String sLabel = node.getShortLabel();

      // Look forward to see if there is a dup; save all subsequent dups,
      // then the original.
      boolean bDup = false;
      int j = i + 1;
      for ( ; j < n; j++ )
      {
        TabGroupState tabGroupState2 = (TabGroupState)(editors.get(j));
        Context context2 = tabGroupState2.getContext();
        Node node2 = context2.getNode();
        if ( sLabel.equals(node2.getShortLabel()) )
        {
          if ( l == null )
          {
            l = new ArrayList();
          }
          l.add(tabGroupState2);
          bDup = true;
        }
      }

      // Save original duplicate
      if ( bDup )
      {
        // Not null here, because bDup is set only after l has been created.
        l.add(tabGroupState);
      }
    }      
    
    // Returns an empty list rather than null, so getText() can call contains() without a null
    // check.
    return l == null ? Collections.EMPTY_LIST : l;
  }

  //
  // Methods that handle events, trigger subsequent actions
  //
  private void whenActivate()
  {
    Object[] sel = _lWindows.getSelectedValues();
    if (sel.length > 0)
    {
      // If multiple windows selected, activate the last one
      MyModelElement myModelElement = (MyModelElement)sel[sel.length-1];
      TabGroupState tabGroupState = myModelElement.getTabGroupState();
      EditorManagerImpl editorManager = EditorManagerImpl.getInstance();
      EditorPathImpl editorPath = new EditorPathImpl();
      // Activates only if the editor is still found. An editor closed in the meantime is skipped.
      if (editorManager.searchEditor(editorPath, new EditorCriteriaImpl(tabGroupState)))
        editorManager.activateEditor(editorPath);
    }
  }

  private void whenClose()
  {
    DefaultListModel lm = (DefaultListModel)_lWindows.getModel();
    Object[] sel = _lWindows.getSelectedValues();
    int n = sel.length;
    if ( n > 0 )
    {
      // Cache the proximal one for later reselection (as long as there
      // are other windows available.
      MyModelElement myModelElement = (MyModelElement)sel[0];
      // Taken before closing, while the element is still in the model, so the selection can return
      // near the same spot afterwards.
      int selAfterClose = getIndexOf(myModelElement);

      // Get the tabGroupState objects for the selected items
      TabGroupState[] tabGroupStates = new TabGroupState[n];
      for ( int i = 0; i < n; i++ )
      {
        MyModelElement selected = (MyModelElement)sel[i];
        tabGroupStates[i] = selected.getTabGroupState();
      }

      // Now close the selected editors
      EditorManagerImpl em = (EditorManagerImpl)EditorManager.getEditorManager();
      em.closeEditors(tabGroupStates);

      // Refill the editors (removes any editors that were closed)
      fillEditors();

      // Possibly reset the proximal selection, if there are more editors
      // to be closed, or close the dialog if there are none.
      int newWindowCount = lm.getSize();
      if ( newWindowCount > 0 )
      {
        // Clamped to the last row when the closed rows were at the end. For example, 5 of 7 rows
        // remain and index 6 becomes 4.
        selAfterClose = Math.min(selAfterClose, newWindowCount-1);
        if ( selAfterClose >= 0 )
        {
          _lWindows.setSelectedIndex(selAfterClose);
        }
      }
      else if ( DISMISS_WITHOUT_WINDOWS )
      {
        _container.dismiss();
        return;
      }
    }
  }
  
  /**
   * Finds the row by equals() and returns -1 if it is absent.
   */
  private int getIndexOf(MyModelElement myModelElement)
  {
    ListModel model = _lWindows.getModel();
    int n = model.getSize();
    for ( int i = 0; i < n; i++ )
    {
      if ( myModelElement.equals(model.getElementAt(i)) )
      {
        return i;
      }
    }

    return -1;
  }
  
  /**
   * Activate needs exactly one selected row. Close works on one or more.
   */
  private void enableButtons()
  {
    int[] sel = _lWindows.getSelectedIndices();
    switch ( sel.length )
    {
      case 0:
        _jbActivate.setEnabled(false);
        _jbClose.setEnabled(false);
        break;
      case 1:
        _jbActivate.setEnabled(true);
        _jbClose.setEnabled(true);
        break;
      default:
        _jbActivate.setEnabled(false);
        _jbClose.setEnabled(true);
        break;
    }
  }
  
  //
  // Methods required by an Interface
  // (listeners, et. al.)
  //
  // ListSelectionListener
  public void valueChanged(ListSelectionEvent e)
  {
    enableButtons();
  }

  // KeyListener
  public void keyPressed(KeyEvent ev)
  {
    // Enter acts like a double-click, but only if no other handler has already consumed the key.
    if ( !ev.isConsumed() && ev.getKeyCode() == KeyEvent.VK_ENTER )
    {
      whenActivate();
      _container.dismiss();
    }
  }
  public void keyReleased(KeyEvent e) {}
  public void keyTyped(KeyEvent e) {}

  //
  // These are the inner classes that aren't in their own right files
  //
  private static final class DismissableJEWTDialog extends JEWTDialog
  {
    public DismissableJEWTDialog(Frame owner)
    {
      super(owner, DialogsArb.getString(25), 5);
    }

    private void dismiss()
    {
      dismissDialog(false);
    }
  }
  
  private class MyModelElement
  {
    public MyModelElement(TabGroupState tabGroupState)
    {
      _tabGroupState = tabGroupState;
    }

    /**
     * Equality and hash code come from the TabGroupState, so wrappers rebuilt by fillEditors match
     * the old selection.
     */
    public boolean equals(Object obj)
    {
      MyModelElement other = (MyModelElement)obj;
      return _tabGroupState.equals(other._tabGroupState);
    }

    public int hashCode()
    {
      return _tabGroupState.hashCode();
    }

    public String toString()
    {
      return getText();
    }

    public TabGroupState getTabGroupState()
    {
      return _tabGroupState;
    }

    /**
     * Names that occur more than once get the long label appended, e.g. "Foo.java(/a/Foo.java)",
     * so the rows can be told apart.
     */
    String getText()
    {
      Node node = _tabGroupState.getContext().getNode();
      String text = node.getShortLabel();
      // _duplicates must be set before rendering. fillEditors assigns it before any element is
      // added.
      if (_duplicates.contains(_tabGroupState))
      {
        text += "("+node.getLongLabel()+")";
      }
      return text;
    }

    private TabGroupState _tabGroupState;
  }

  //
  // These are the GUI components (and related)
  //
  private List _duplicates;
  private JList _lWindows;
  private JButton _jbActivate;
  private JButton _jbClose;
  private DismissableJEWTDialog _container;
  private static final boolean DISMISS_WITHOUT_WINDOWS = true;
}
