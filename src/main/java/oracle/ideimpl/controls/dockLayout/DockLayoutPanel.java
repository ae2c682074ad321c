/*
 * Hosts a DockLayout and lets the user drag its dividers with the left mouse button. One mouse
 * adapter does the work: motion sets a resize cursor over a divider, a press records the divider
 * and its axis, and each drag step stores the pointer in _draggedPtLast and calls
 * whenDividerMoving. On release, whenDividerMoving runs once more and then whenDividerMoved, which
 * applies the move to the layout. While a divider is dragged, paint() draws a dark bar at the
 * pointer over the children. Finding insertion points and saving or loading the layout are passed
 * on to the layout.
 */
package oracle.ideimpl.controls.dockLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import oracle.ide.util.StructuredPropertyAccess;

/**
 * A panel laid out by a DockLayout whose dividers can be dragged. Subclasses hook into the drag
 * through whenDividerMoving, whenDividerMoved and whenDividerDoubleClicked.
 */
public class DockLayoutPanel extends JPanel
{
  protected DockLayout _layout;
  /** The divider being dragged, null when none. */
  protected DockDivider _draggedDivider;
  /** True when the dragged divider moves along x. */
  protected boolean _draggedIsHorz;
  /** Last drag point, in panel coordinates. */
  protected Point _draggedPtLast;

  private boolean _paintingDividers = true;

  public DockLayoutPanel()
  {
    // The layout is also kept in _layout so the listeners and delegating methods can call
    // DockLayout methods without casting getLayout().
    setLayout(_layout = new DockLayout());
    // A single adapter serves as both the mouse listener and the motion listener registered below,
    // so press, drag and release share the drag fields.
    MouseAdapter ma = new MouseAdapter()
    {
      public void mouseMoved(MouseEvent e)
      {
        DockDivider d = _layout.getDividerAt(e.getPoint());
        // A null cursor makes the panel use its parent's cursor. A vertical divider separates left
        // from right and moves along x, so it gets the east-west resize cursor.
        setCursor(d == null ? null : Cursor.getPredefinedCursor(
                    d.isVertical() ? Cursor.E_RESIZE_CURSOR : Cursor.S_RESIZE_CURSOR));
      }

      public void mouseExited(MouseEvent e)
      {
        // During a drag the resize cursor is kept after the pointer leaves the panel, because drag
        // events keep arriving.
        if (_draggedDivider == null)
          setCursor(null);
      }

      public void mousePressed(MouseEvent e)
      {
        if (!SwingUtilities.isLeftMouseButton(e))
          return;
        DockDivider d = _layout.getDividerAt(e.getPoint());
        if (d == null)
          return;
        // A double click starts no drag. It passes side code 0 (left) for a vertical divider and 2
        // (top) for a horizontal one.
        if (e.getClickCount() == 2)
        {
          whenDividerDoubleClicked(d, d.isVertical() ? 0 : 2);
          return;
        }
        _draggedDivider = d;
        // A vertical divider moves along x, so the horizontal flag simply follows isVertical.
        _draggedIsHorz = d.isVertical();
        _draggedPtLast = e.getPoint();
      }

      public void mouseDragged(MouseEvent e)
      {
        if (_draggedDivider != null)
        {
          _draggedPtLast = e.getPoint();
          whenDividerMoving();
          // Repainting makes paint() redraw the feedback bar at the new pointer position.
          repaint();
        }
      }

      public void mouseReleased(MouseEvent e)
      {
        if (_draggedDivider != null)
        {
          _draggedPtLast = e.getPoint();
          // The release point can differ from the last drag point, so the moving hook runs once
          // more. A subclass may clear _draggedDivider there to cancel, which is why it is tested
          // again before whenDividerMoved.
          whenDividerMoving();
          if (_draggedDivider != null)
            whenDividerMoved();
          // Clearing the divider after the move stops paint() from drawing the feedback bar.
          _draggedDivider = null;
          repaint();
        }
      }
    };
    addMouseListener(ma);
    addMouseMotionListener(ma);
  }

  public void setPaintingDividers(boolean b)
  {
    _paintingDividers = b;
    repaint();
  }

  /**
   * Called on each drag step after _draggedPtLast is updated.
   */
  protected void whenDividerMoving()
  {
  }

  /**
   * Called when the drag ends: applies the move to the layout.
   */
  protected void whenDividerMoved()
  {
    if (_draggedDivider != null)
    {
      // Only the coordinate along the divider's axis is used. For example, releasing a vertical
      // divider at (140, 60) calls moveDivider(d, 140).
      _layout.moveDivider(_draggedDivider, _draggedIsHorz ? _draggedPtLast.x : _draggedPtLast.y);
      // revalidate makes the layout compute new bounds from the changed sizes.
      revalidate();
      repaint();
    }
  }

  protected void whenDividerDoubleClicked(DockDivider divider, int orientation)
  {
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if (_paintingDividers)
    {
      // Every divider is passed with vertical set to true. paintDivider picks each line's
      // direction from the divider's own isVertical, not from this flag.
      List<DockDivider> all = _layout.getDividers(this);
      paintDivider(g, all, true);
    }
  }

  /**
   * Paints a thin line in the middle of each divider.
   */
  protected void paintDivider(Graphics g, List<DockDivider> dividers, boolean vertical)
  {
    Color c = UIManager.getColor("controlShadow");
    // Gray is used when the look and feel defines no controlShadow color.
    g.setColor(c != null ? c : Color.gray);
    for (DockDivider d : dividers)
    {
      Rectangle r = d.getBounds();
      // The line runs through the middle of the divider. For bounds x=100 and width=5, the line is
      // drawn at x=102.
      if (d.isVertical())
        g.drawLine(r.x + r.width / 2, r.y, r.x + r.width / 2, r.y + r.height - 1);
      else
        g.drawLine(r.x, r.y + r.height / 2, r.x + r.width - 1, r.y + r.height / 2);
    }
  }

  public void paint(Graphics g)
  {
    // Painting after super.paint puts the bar on top of the child components, which paintComponent
    // could not do.
    super.paint(g);
    // drag feedback: the divider at its new place
    DockDivider d = _draggedDivider;
    if (d != null && _draggedPtLast != null)
    {
      Rectangle r = d.getBounds();
      g.setColor(Color.darkGray);
      // The bar is centered on the pointer along the drag axis. For a divider 6 wide with the
      // pointer at x=200, the bar starts at x=197.
      if (_draggedIsHorz)
        g.fillRect(_draggedPtLast.x - r.width / 2, r.y, r.width, r.height);
      else
        g.fillRect(r.x, _draggedPtLast.y - r.height / 2, r.width, r.height);
    }
  }

  public DockLayoutInfoLeaf getLayoutInfo(Component c)
  {
    return _layout.getLayoutInfo(c);
  }

  public DockInsertionPoint getDockInsertionAt(Point p)
  {
    // The container is set on the insertion point so it records which panel the drop belongs to.
    DockInsertionPoint dip = _layout.getDockInsertionAt(this, p);
    if (dip != null)
      dip.setContainer(this);
    return dip;
  }

  public void saveLayout(XMLDockLayoutPersistence p, StructuredPropertyAccess node)
  {
    _layout.saveLayout(p, node);
  }

  public void loadLayout(XMLDockLayoutPersistence p, StructuredPropertyAccess node)
  {
    // The panel is passed as the container to rebuild. Revalidating afterwards lays out the newly
    // loaded tree.
    _layout.loadLayout(this, p, node);
    revalidate();
    repaint();
  }
}
