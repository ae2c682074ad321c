package oracle.ideimpl.window;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import oracle.ide.Ide;
import oracle.ide.controls.GlobalMouseDispatcher;
import oracle.ide.model.Displayable;
import oracle.ide.util.GraphicsUtils;
import oracle.ideimpl.resource.IdeImplArb;
import oracle.javatools.controls.nicetable.NiceTable;
import oracle.javatools.controls.nicetable.NiceTableHeaderRenderer;

/**
 * Window selection abstraction. Concrete window selection mechanisms
 * delegate to this class.
 *
 */
public abstract class WindowSelector
{
  /**
   * Tracks and provides access to the keyboard modifiers in a window
   * activation mechanism.
   */
  private static final KeyModifierTracker KEY_MODIFIER_TRACKER =
    KeyModifierTracker.getInstance();


  /** Window that displays a list of displayables to activate. */
  private SelectionWindow _selectionWindow;
  /** Provides many event handling methods to handle dismissal of the window. */
  private EventHandler _eventHandler;
  /** The displayables representing the windows to scroll through. */
  private Displayable[] _displayables;
  /** The currently selected index of the items to scroll through. */
  private int _selectedIndex;

  /**
   * Prevent instantiation except by subclasses.
   */
  protected WindowSelector()
  {
    // Subclasses supply the items and decide how to activate the chosen one. This class handles
    // cycling, the popup and its dismissal.
    super();
  }

  /**
   * Returns the content that this window selector will present as tabular
   * list of navigable items.
   * @return displayables to present in a list to the user
   */
  protected abstract Displayable[] getDisplayables();

  /**
   * Subclasses must implement this method to support activation of the
   * selected window.
   */
  protected abstract void activateSelectedWindow();

  /**
   * Advances the selection on a table and shows the SelectionWindow, if
   * necessary. If no modifier keys are held down the selected window is
   * activated directly.
   */
  protected void selectNextItem()
  {
    // The list is fetched once per cycle and kept until dispose, so repeated presses step through
    // a stable snapshot. Because the index starts at 0 and is then incremented, the first press
    // selects the second item.
    if (_displayables == null)
    {
      _selectedIndex = 0;
      _displayables = getDisplayables();
    }

    _selectedIndex++;
    // The index wraps to 0 past the end. With 3 items, index 2 advances to 3 and wraps to 0.
    if (_selectedIndex >= _displayables.length)
    {
      _selectedIndex = 0;
    }
    updateSelection();
  }

  /**
   * Moves the selection back on a table and shows the SelectionWindow, if
   * necessary. If no modifier keys are held down the selected window is
   * activated directly.
   */
  protected void selectPreviousItem()
  {
    if (_displayables == null)
    {
      _selectedIndex = 0;
      _displayables = getDisplayables();
    }

    // Starting a fresh cycle at 0 and stepping back wraps to length - 1. With 3 items, the first
    // press selects index 2, the last item.
    _selectedIndex--;
    if (_selectedIndex < 0)
    {
      _selectedIndex = _displayables.length - 1;
    }
    updateSelection();
  }

  /**
   * Disposes the SelectionWindow and its contents as well as any
   * scaffoldings used to support dismissal of the SelectionWindow.
   * This will do no harm if called multiple times.
   */
  protected void dispose()
  {
    // Clearing the array makes the next cycle fetch a new list of displayables.
    _displayables = null;
 
    if (_selectionWindow != null)
    {
      // The owner is read before the window is disposed and dropped, because the listeners were
      // attached to it and must be removed from it.
      Window owner = _selectionWindow.getOwner();
      _selectionWindow.dispose();
      _selectionWindow = null;

      // Remove the global listeners
      owner.removeComponentListener(_eventHandler);
      owner.removeWindowListener(_eventHandler);
      owner.removeWindowFocusListener(_eventHandler);
      owner.removeWindowStateListener(_eventHandler);

      GlobalMouseDispatcher.getInstance().removeMouseListener(_eventHandler);

      _eventHandler = null;
    }
  }

  /**
   * Defines the currently selected index of the items to select.
   * @return the currently selected index in the tabular presentation of
   * windows
   */
  protected int getSelectedIndex()
  {
    return _selectedIndex;
  }

  /**
   * Returns the modifiers that are currently pressed on the keyboard.
   * Clients can use this method to decide what to do in an activation
   * scenario.
   * @return {@link java.awt.event.InputEvent} modifiers that define which
   * modifier keys a user currently has depressed
   */
  protected int getKeyModifiers()
  {
    return KEY_MODIFIER_TRACKER.getModifiers();
  }

  /**
   * Helps to create a selection window for this window selector.
   * Consolidates the necessary code to differentiate whether to create a
   * window or to return an existing window.
   * @return the SelectionWindow for this window selector
   */
  private SelectionWindow getSelectionWindow()
  {
    SelectionWindow selectionWindow = _selectionWindow;
    if (selectionWindow == null)
    {
      // The popup is built from the snapshot, so a cycle must have started before this is called.
      assert (_displayables != null);

      JFrame mainWindow = Ide.getMainWindow();

      _eventHandler = new EventHandler(this);

      // Listen on the main window for movement, etc.
      mainWindow.addComponentListener(_eventHandler);
      mainWindow.addWindowListener(_eventHandler);
      mainWindow.addWindowFocusListener(_eventHandler);
      mainWindow.addWindowStateListener(_eventHandler);

      // Listen for mouse presses anywhere
      GlobalMouseDispatcher.getInstance().addMouseListener(_eventHandler);

      // The popup and its listeners are created only once per cycle. Later steps reuse them until
      // dispose clears the field.
      _selectionWindow =
          selectionWindow = SelectionWindow.createWindow(mainWindow,
                                                         _displayables);
      selectionWindow.setVisible(true);
      // Force a repaint of the content right away
      selectionWindow.getContentPane().repaint();

      // Activate the selected window once no more key modifiers are
      // pressed on the keyboard.
      KEY_MODIFIER_TRACKER.setPostProcessor(_eventHandler);
    }

    return selectionWindow;
  }

  /**
   * Updates the internal state of the selected window index. This is
   * done in one of two ways. If the user has all of the depressed keys
   * released then the window is activated. Otherwise the selection
   * window is notified of the newly selected index.
   */
  private void updateSelection()
  {
    final int modifiers = getKeyModifiers();

    // If no modifier is held, for example when a shortcut was pressed and released quickly, the
    // selection is activated at once and no popup is shown.
    if (modifiers == 0)
    {
      activateSelectedWindow();
    }
    else
    {
      // Create a selection window and note the newly selected displayable
      SelectionWindow selectionWindow = getSelectionWindow();
      selectionWindow.setSelectedIndex(_selectedIndex);
    }
  }

  /**
   * Selects and activates the window whose row was clicked in the
   * selection window, if any.
   * @param mouseEvent the mouse press that was received
   */
  private void selectWindow(MouseEvent mouseEvent)
  {
    // Check that we can select the window
    SelectionWindow selectionWindow = _selectionWindow;
    if (selectionWindow != null)
    {
      // A press outside the table yields -1, and in that case nothing is activated.
      _selectedIndex = selectionWindow.getSelectedIndex(mouseEvent);
      if (_selectedIndex >= 0)
      {
        activateSelectedWindow();
      }
    }
  }

  /**
   * Helps to track the current modifier key presses on the keyboard when
   * activated. Keyboard shortcuts that require a series of additional key
   * presses after the initial invocation can use this to help with the
   * determination of whether a user continues to hold down one or more
   * keys. Multiple instances of this class are prevented.
   */
  private static final class KeyModifierTracker implements AWTEventListener
  {
    /**
     * One shared tracker, registered with the toolkit when the class loads, follows modifier state
     * for all selectors.
     */
    public static KeyModifierTracker getInstance()
    {
      return INSTANCE;
    }

    public int getModifiers()
    {
      return _keyModifiers;
    }

    public void setPostProcessor(Runnable postProcessor)
    {
      _postProcessor = postProcessor;
    }

    public void eventDispatched(AWTEvent event)
    {
      // The cast is safe only because the listener is registered with KEY_EVENT_MASK alone.
      KeyEvent keyEvent = (KeyEvent) event;
      final int eventID = keyEvent.getID();

      if ((eventID == KeyEvent.KEY_PRESSED) ||
          (eventID == KeyEvent.KEY_RELEASED))
      {
        // Shift is not in the mask, so holding only Shift counts as all keys released.
        _keyModifiers =
            (keyEvent.getModifiers() & MODIFIER_MASK);

        // No more keys being pressed?
        if ((_keyModifiers == 0) && (_postProcessor != null))
        {
          // Fire later on the event queue
          SwingUtilities.invokeLater(_postProcessor);
          // Clear the reference so that it won't be able to fire twice
          _postProcessor = null;
        }
      }
    }

    /**
     * Prevent instantiation of this class
     */
    private KeyModifierTracker()
    {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      toolkit.addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
    }

    /** Single shared instance of this class. */
    private static final KeyModifierTracker INSTANCE =
      new KeyModifierTracker();

    /**
     * The key modifiers that this class should monitor. For a list
     * the current key modifiers, @see java.awt.event.InputEvent.
     */
    private static final int MODIFIER_MASK =
      InputEvent.CTRL_MASK | InputEvent.META_MASK | InputEvent.ALT_MASK |
      InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK |
      InputEvent.ALT_DOWN_MASK;

    /** Facilitates firing on the AWT thread after all keys are released. */
    private Runnable _postProcessor;
    /** The currently logged modifiers. */
    private int _keyModifiers;
  }

  /**
   * Basic EventHandler that provides a minimal suite of dismissal mechanisms.
   * A single window selector instance is targeted.
   */
  private static final class EventHandler
    implements Runnable, ComponentListener, MouseListener, WindowListener,
               WindowFocusListener, WindowStateListener
  {
    /**
     * Invoked from the event queue by the tracker once all tracked modifiers are up.
     */
    @Override
    public void run()
    {
      if (_windowSelector._eventHandler == this)
      {
        _windowSelector.activateSelectedWindow();
      }
    }

    /**
     * Hiding, moving or resizing the main window dismisses the popup, because it was centered on
     * that window.
     */
    public void componentHidden(ComponentEvent e)
    {
      dispose();
    }

    public void componentMoved(ComponentEvent e)
    {
      dispose();
    }

    public void componentResized(ComponentEvent e)
    {
      dispose();
    }

    public void componentShown(ComponentEvent e)
    {
    }

    /**
     * The clicked row is activated first, and the popup is torn down only after that. A press
     * anywhere, inside the table or not, always dismisses it.
     */
    public void mousePressed(MouseEvent mouseEvent)
    {
      _windowSelector.selectWindow(mouseEvent);
      dispose();
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void windowClosing(WindowEvent e)
    {
      dispose();
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowOpened(WindowEvent e)
    {
    }

    /**
     * Losing focus or changing window state also ends the cycle. Dispose may run several times,
     * which it tolerates.
     */
    public void windowLostFocus(WindowEvent e)
    {
      dispose();
    }

    public void windowGainedFocus(WindowEvent e)
    {
    }

    public void windowStateChanged(WindowEvent e)
    {
      dispose();
    }

    private EventHandler(WindowSelector windowSelector)
    {
      _windowSelector = windowSelector;
    }

    private void dispose()
    {
      _windowSelector.dispose();
    }

    private final WindowSelector _windowSelector;
  }

  /**
   * All selection activation will be done through a SelectionWindow instance.
   */
  private static final class SelectionWindow extends JWindow
  {
    /** Factory for creating SelectionWindow instances. */
    public static SelectionWindow createWindow(JFrame owner,
                                               Displayable[] displayables)
    {
      // The window is packed before centering, so centering uses its final size.
      SelectionWindow window = new SelectionWindow(owner, displayables);
      window.pack();
      GraphicsUtils.centerWindowOnComponent(window, owner);
      return window;
    }

    void setSelectedIndex(int selectedIndex)
    {
      _table.changeSelection(selectedIndex, 0, false, false);
    }

    int getSelectedIndex()
    {
      return _table.getSelectedRow();
    }

    /**
     * Defines the selection index with respect to a mouse event that triggered
     * a window selector to be notified.
     * @param mouseEvent a valid mouse event
     * @return row index under the mouse, or -1 if the table was not clicked
     */
    int getSelectedIndex(MouseEvent mouseEvent)
    {
      int selectedIndex = -1;

      // Only presses on the table count. Presses on the scroll pane border or elsewhere yield -1.
      if (mouseEvent.getComponent() == _table)
      {
        // Get the index of the row under the mouse.
        selectedIndex = _table.rowAtPoint(mouseEvent.getPoint());
      }
      setSelectedIndex(selectedIndex);
      return selectedIndex;
    }

    /**
     * Easy way to get the row height
     * @param tcr renderer used to measure each displayable
     * @param displayables the displayables shown in the table
     * @return the row height
     */
    private int measureRowHeight(TableCellRenderer tcr,
                                 Displayable[] displayables)
    {
      int maxHeight = 0;

      // Every row gets the height of the tallest rendered item, because JTable uses a single row
      // height here.
      for (int i = displayables.length; i-- > 0; )
      {
        Displayable displayable = displayables[i];
        displayable.getShortLabel();
        Component c =
          tcr.getTableCellRendererComponent(_table, displayable, false, false,
                                            i, 0);
        int height = (int) c.getPreferredSize().getHeight();
        maxHeight = Math.max(maxHeight, height);
      }
      return maxHeight;
    }

    private SelectionWindow(JFrame owner, Displayable[] displayables)
    {
      super(owner);

      assert (owner != null);
      // The popup expects at least two items to choose from.
      assert (displayables.length > 1);

      TableModel model = new SelectionTableModel(displayables);
      TableCellRenderer cellRenderer = new DisplayableCellRenderer();
      TableCellRenderer headerRenderer = new HeaderRenderer();

      _table = new NiceTable(model);
      _table.setShowGrid(true);
      _table.setFont(_table.getFont().deriveFont(Font.BOLD));
      _table.setDefaultRenderer(Displayable.class, cellRenderer);
      _table.getTableHeader().setDefaultRenderer(headerRenderer);

      int rowHeight = measureRowHeight(cellRenderer, displayables);
      _table.setRowHeight(rowHeight);

      _table.autoSizeColumnsToFit();
      Dimension dim = _table.getPreferredSize();
      // The viewport is sized to the full table, so every item is visible without scrolling.
      _table.setPreferredScrollableViewportSize(dim);

      JPanel contentPanel = new JPanel(new BorderLayout());
      JScrollPane scrollPane = new JScrollPane(_table);

      scrollPane.setBorder(BorderFactory.createLineBorder(Color.black));

      contentPanel.add(scrollPane, BorderLayout.CENTER);

      // The popup must not take focus. If it did, the main window would lose focus, which fires
      // windowLostFocus, dismisses the popup, and cuts off key events.
      setFocusableWindowState(false);
      setContentPane(contentPanel);
    }

    /**
     * Constant Border used for padding table cells.
     */
    private static final Border CELL_BORDER =
      BorderFactory.createEmptyBorder(2, 3, 2, 3);

    /**
     * Simple column header renderer that ensures the borders of the
     * table match the borders of the cell renderers.
     */
    private static final class HeaderRenderer
      extends NiceTableHeaderRenderer
    {
      @Override
      public Component getTableCellRendererComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int row, int column)
      {
        super.getTableCellRendererComponent(table, value, isSelected,
                                            hasFocus, row, column);
        setBorder(CELL_BORDER);
        return this;
      }

      private HeaderRenderer()
      {
        super();
      }
    }

    /**
     * Single rendering mechanism for each {@link Displayable} that needs to
     * be presented to the user.
     */
    private static final class DisplayableCellRenderer
      extends DefaultTableCellRenderer
    {
      @Override
      public Component getTableCellRendererComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int row, int column)
      {
        super.getTableCellRendererComponent(table, value, isSelected,
                                            hasFocus, row, column);

        // Set the text, the icon and the tooltip
        if (value instanceof Displayable)
        {
          Displayable d = (Displayable) value;
          setIcon(d.getIcon());
          setText(d.getShortLabel());
          setToolTipText(d.getLongLabel());
        }

        // The same padding is applied to the header renderer, so cells and header line up.
        setBorder(CELL_BORDER);

        return this;
      }

      private DisplayableCellRenderer()
      {
        super();
      }
    }

    private static final class SelectionTableModel extends AbstractTableModel
    {
      @Override
      public int getColumnCount()
      {
        return columns.length;
      }

      @Override
      public String getColumnName(int col)
      {
        return columns[col];
      }

      public int getRowCount()
      {
        return _displayables != null ? _displayables.length : 0;
      }

      public Object getValueAt(int row, int col)
      {
        return _displayables[row];
      }

      @Override
      public Class getColumnClass(int col)
      {
        return Displayable.class;
      }

      public SelectionTableModel(Displayable[] displayables)
      {
        super();
        _displayables = displayables;
      }

      private static final String[] columns =
      { IdeImplArb.getString(1) };
      private final Displayable[] _displayables;
    }

    private final NiceTable _table;
  }
}
