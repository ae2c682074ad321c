/*
 * Shows minimized drawer entries as a list in a panel that slides up from the bottom of a parent
 * component, inside that window's layered pane. addEntry appends a (tab name, entry) pair to the
 * list model; clicking a row or pressing Enter removes the selected pair and asks the drawer panel
 * to restore its entry, collapsing the tray once the list is empty. expand adds the panel on the
 * modal layer, animates it upward and then registers one shared listener for focus changes and
 * layered-pane resizes; collapse unregisters both and animates the panel down before removing it.
 * Permanent focus moving to a component outside the tray also collapses it.
 */
package oracle.ideimpl.docking;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import oracle.ide.controls.Animator;
import oracle.ide.docking.DockableWindow;
import oracle.javatools.util.Pair;

/**
 * A tray with minimized windows (bottom).
 */
class MinimizedTray extends JPanel
{
  /**
   * Must run before the list registers _listeners in the constructor, or the list would get no
   * mouse or key handling.
   */
  private void initListeners()
  {
    _listeners = new Listeners();
  }
  public MinimizedTray(DrawerPanelImpl drawerPanel)
  {
    super(new BorderLayout());
    initListeners();
    setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    // The grip bar only draws a grip and sets a resize cursor; no drag handling is attached here.
    add(new Handle(SwingConstants.HORIZONTAL), BorderLayout.NORTH);
    _drawerPanel = drawerPanel;
    DefaultListModel    model = new DefaultListModel();
    // Rows are Pair<String,DrawerEntryImpl> elements added by addEntry; whenRestore relies on that
    // element type when it casts the selection.
    _list = new JList (model);
    _list.addMouseListener(_listeners);
    _list.addKeyListener(_listeners);
    _scrollPane = new JScrollPane(_list);
    _scrollPane.setBorder(null);
    JLabel lbl = new JLabel("Minimized");
    lbl.setBackground(Color.GRAY);
    lbl.setBorder(null);
    lbl.setAlignmentX(0.5f);
    // In this grid the label row has weighty 0 and keeps its preferred height, while the scroll
    // pane row has weight 1.0 and takes all remaining space.
    JPanel paneBox = new JPanel(new GridBagLayout());
    {
      Insets insets = new Insets(2, 2, 2, 2);
      paneBox.add(lbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        insets, 0, 0));
      paneBox.add(_scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        insets, 0, 0));
    }
    add(paneBox, BorderLayout.CENTER);
  }
  
  /**
   * Each call appends a new row, even for an entry already listed, and the label is read once, so
   * later tab name changes do not update the row.
   */
  public void addEntry(DrawerEntryImpl entry)
  {
    DefaultListModel model = (DefaultListModel) _list.getModel();
    DockableWindow dockable = entry.getDockable ();
    String label = dockable.getTabName ();
    Pair<String,DrawerEntryImpl> element = new Pair(label, entry);
    model.addElement (element);
  }
  
  /**
   * Restores the selected entry, if any, and collapses once no rows are left; with no selection
   * nothing is restored, but an empty tray still collapses.
   */
  private void whenRestore()
  {
    Pair<String,DrawerEntryImpl>  sel =
      (Pair<String,DrawerEntryImpl>) _list.getSelectedValue();
    if (sel != null)
    {
      DrawerEntryImpl entry = sel.second;
      DefaultListModel model = (DefaultListModel) _list.getModel();
      // The row is removed before restoring, so the tray never lists an entry the drawer panel has
      // already restored.
      model.removeElement(sel);
      _drawerPanel.restore (entry, false);
    }
    if (isEmpty ())
      collapse();
  }
  
  public boolean isEmpty ()
  {
    return _list.getModel().getSize() == 0;
  }

  /**
   * The parent must lie inside a RootPaneContainer, since its layered pane hosts the tray.
   * Example: a 900x600 parent and a preferred height of 300 give a height of min(300, 200) = 200,
   * growing from a zero-height strip at the parent's bottom edge to a 900x200 area ending at that
   * edge.
   */
  public final void expand(Component parent)
  {
    // The scrollbar stays hidden while the tray grows and is switched to as-needed once expand
    // finishes.
    _scrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    RootPaneContainer rpc = getRootPaneContainer(parent);
    JLayeredPane layeredPane = rpc.getLayeredPane();
    layeredPane.add (this, JLayeredPane.MODAL_LAYER);
    
    Dimension size = getPreferredSize();
    int nHeight1 = parent.getHeight ();
    int nWidth1 = parent.getWidth();
    
    int nHeight2 = Math.min(size.height, nHeight1/3);
    Point lt1 = SwingUtilities.convertPoint(parent, 0, nHeight1, layeredPane);
    Rectangle rcFrom = new Rectangle(lt1.x, lt1.y, nWidth1, 0);
    Rectangle rcTo = new Rectangle(lt1.x, lt1.y-nHeight2, nWidth1, nHeight2);
    AnimationListener l = new AnimationListener(this, rcFrom, rcTo);
    Animator.animate (30, 500, l);
    requestFocus();

    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // From here on, focus leaving the tray and resizes of the layered pane are handled by
    // Listeners.
    kfm.addPropertyChangeListener("permanentFocusOwner", _listeners);
    layeredPane.addComponentListener(_listeners);
    _scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
  }

  /**
   * Requires the tray to be in a layered pane, as expand leaves it. The listeners are removed
   * first so no further focus or resize event reaches a tray that is going away.
   */
  public void collapse()
  {
    JLayeredPane layeredPane = (JLayeredPane) getParent();
    layeredPane.removeComponentListener(_listeners);
    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    kfm.removePropertyChangeListener ("permanentFocusOwner", _listeners);

    Rectangle rcFrom = getBounds();
    // The target is a zero-height strip at the tray's current bottom edge, so the tray shrinks
    // downward.
    Rectangle rcTo   = new Rectangle(rcFrom.x,rcFrom.y + rcFrom.height,rcFrom.width,0);
    // The whole layered pane is repainted on each step, so the area the tray uncovers is redrawn.
    AnimationListener listener = new AnimationListener(layeredPane,
      rcFrom, rcTo);
    Animator.animate (30, 500, listener);
    layeredPane.remove(this);
    layeredPane.repaint();
  }
  
  /**
   * Returns null when parent has no RootPaneContainer ancestor.
   */
  private RootPaneContainer getRootPaneContainer(Component parent)
  {
    return (RootPaneContainer) SwingUtilities.getAncestorOfClass(RootPaneContainer.class, parent);
  }
  
  /**
   * Moves the tray along the animation and repaints the given component.
   */
  private class AnimationListener implements PropertyChangeListener
  {
    private JComponent _layeredPane;
    private Rectangle _rcFrom;
    private Rectangle _rcTo;
    
    public AnimationListener(JComponent layeredPane, Rectangle rcFrom, Rectangle rcTo)
    {
      _layeredPane = layeredPane;
      _rcFrom = rcFrom;
      _rcTo = rcTo;
    }
    
    /**
     * The new value is read as a Double progress value and passed with both rectangles to
     * Animator.getRectangle; the tray is moved to the result and painted at once through
     * getGraphics and paintAll instead of a queued repaint.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
      double v  = (Double) evt.getNewValue();
      Rectangle rc = Animator.getRectangle(v, _rcFrom, _rcTo);
      setBounds(rc);
      Graphics gr = _layeredPane.getGraphics();
      _layeredPane.paintAll(gr);
      gr.dispose();
    }
  }
  
  private static class Handle extends JPanel
  {
    private int _orientation;
    
    public Handle(int orientation)
    {
      _orientation = orientation;
      int   cursorType = orientation == SwingConstants.HORIZONTAL ? Cursor.N_RESIZE_CURSOR : Cursor.W_RESIZE_CURSOR;
      setCursor (Cursor.getPredefinedCursor(cursorType));
      setPreferredSize(new Dimension(10, 10));
      setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    }
    
    /**
     * Fills the area inside the border, then draws three grey circles 10 pixels apart around the
     * center. The diameter is the inner extent across the bar minus 2: an inner height of 6 gives
     * circles 4 pixels wide at offsets -10, 0 and +10. Horizontal bars get outlined circles,
     * vertical ones filled.
     */
    protected void paintComponent(Graphics g)
    {
      Color  bg = getBackground();
      g.setColor(bg);
      Insets insets = getInsets ();
      int nWidth = getWidth() - insets.left - insets.right;
      int nHeight = getHeight() - insets.top - insets.bottom;
      g.fillRect (insets.left, insets.top, nWidth, nHeight);
      g.setColor (Color.GRAY);
      if (_orientation == SwingConstants.HORIZONTAL)
      {
        int   d =  nHeight - 2;
        for (int i=-10; i<=10; i+=10)
        {
          g.drawOval(insets.left + (nWidth - d)/2 + i, insets.top + (nHeight - d)/2, // location
          d, d // size
          );
        }
      }
      else
      {
        int   d =  nWidth - 2;
        for (int i=-10; i<=10; i+=10)
        {
          g.fillOval(insets.left + (nWidth - d)/2, insets.top + (nHeight - d)/2 + i, // location
          d, d // size
          );
        }
      }
    }
  }
  
  /**
   * One instance serves as focus, resize, mouse and key listener, so expand and collapse can add
   * and remove the same object.
   */
  private class Listeners
    implements PropertyChangeListener, ComponentListener, MouseListener, KeyListener
  {
    //{{PropertyChangeListener
    public void propertyChange(PropertyChangeEvent evt)
    {
      String propertyName = evt.getPropertyName();
      if ("permanentFocusOwner".equals(propertyName))
      {
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        Component focusOwner = kfm.getPermanentFocusOwner();
        // A null permanent focus owner is ignored; only focus on a component outside the tray
        // collapses it.
        if (focusOwner != null)
        {
          if (!SwingUtilities.isDescendingFrom(focusOwner, MinimizedTray.this))
          {
            collapse();
          }
        }
      }
    }
    //}} PropertyChangeListener
    
    //{{ ComponentListener
    public void componentHidden(ComponentEvent e)
    {
    }
    
    public void componentMoved(ComponentEvent e)
    {
    }
    
    /**
     * Keeps the tray at its x, pinned to the bottom of the resized layered pane, at the pane's
     * full width and its own current height.
     */
    public void componentResized(ComponentEvent e)
    {
      final Container parent = getParent();
      setBounds(getX(), parent.getHeight()-MinimizedTray.this.getHeight(), parent.getWidth(), MinimizedTray.this.getHeight());
      revalidate();
    }
    
    public void componentShown(ComponentEvent e)
    {
    }
    //}} ComponentListener

    //{{ MouseListener
    public void mouseClicked(MouseEvent e)
    {
      // A click with any button restores the selected row.
      whenRestore();
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
      // Selection normally follows only the left button, so other buttons select the row under the
      // pointer here. locationToIndex returns -1 only for an empty list; below the last row it
      // returns the nearest row.
      if (e.getButton() != MouseEvent.BUTTON1)
      {
        final int index = _list.locationToIndex(e.getPoint());
        if (index >= 0)
          _list.setSelectedIndex(index);
      }
    }

    public void mouseReleased(MouseEvent e)
    {
    }
    //}} MouseListener
      
    //{{ KeyListener
    public void keyPressed(KeyEvent e)
    {
    }
    
    public void keyReleased(KeyEvent e)
    {
    }
    
    public void keyTyped(KeyEvent e)
    {
      // Enter arrives as the typed character '\n' and restores the selected row, like a click.
      if ('\n' == e.getKeyChar())
      {
        whenRestore();
      }
    }
    //}} KeyListener
  }

  // -------------------------------------------------- data section --
  // UI
  private Listeners _listeners;
  /**
   * Receives restored entries through restore(entry, false).
   */
  private DrawerPanelImpl _drawerPanel;
  private JScrollPane _scrollPane;
  private JList       _list;
}
