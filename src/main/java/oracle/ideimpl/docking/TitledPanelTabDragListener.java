/*
 * Drag handler for a whole TitledPanel or a single tab. start resolves the source panel, the
 * dragged dockables and the docked and float sizes, then opens a DockableDragContext. move
 * classifies each point as over a drop target, over a dock insertion point, over a side port, or
 * free for floating, and shows matching feedback. end asks the context to finish, then docks,
 * side-docks or floats the panel. canceled stops the drag unless the call comes from resetting the
 * context.
 */
package oracle.ideimpl.docking;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;

import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.ide.controls.DragComponentEvent;
import oracle.ide.controls.DragComponentListener;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableDragContext;
import oracle.ide.docking.DockableDragSource;
import oracle.ide.docking.DockableDropTarget;
import oracle.ideimpl.controls.dockLayout.DockInsertionPoint;
import oracle.ideimpl.controls.dockLayout.DockLayoutConstraint;

/**
 * Drags the dockable of one tab: it can be docked beside or into another panel, dropped on a
 * drawer, or floated. Holding Ctrl always floats.
 */
public class TitledPanelTabDragListener implements DragComponentListener, DockableDragSource
{
  /**
   * Set when the whole panel is dragged; null for a single tab.
   */
  private final TitledPanel _panel;
  private final TitledPanelHolder _holder;
  /**
   * The panel the drag starts from, resolved in start.
   */
  private TitledPanel _source;
  private DockableDragContext _context;
  private DragFeedback _feedback;
  private Dimension _floatSize;
  private boolean _canceled;
  /**
   * True when the last move was over a DockableDropTarget, in which case the context handles the
   * drop.
   */
  private boolean _overTarget;
  private DockInsertionPoint _dip;
  private SidePort _sidePort;
  private Point _floatPoint;
  private Dockable[] _dockables;
  private Dimension _dockedSize;
  private Point _startPoint;
  /**
   * True only while the old context is being cancelled after leaving a drop target, so canceled
   * ignores that call.
   */
  private boolean _resetting;

  public TitledPanelTabDragListener(TitledPanelHolder holder)
  {
    this(null, holder);
  }

  /**
   * With a panel, the whole panel is dragged; otherwise only the holder's tab.
   */
  TitledPanelTabDragListener(TitledPanel panel, TitledPanelHolder holder)
  {
    _panel = panel;
    _holder = holder;
  }

  public void start(DragComponentEvent e)
  {
    _canceled = false;
    _source = _panel;
    if (_source == null && _holder != null)
    {
      DockablePath path = new DockablePath();
      // For a single tab, the source is whichever panel currently holds the holder. If no panel is
      // found, the drag is cancelled.
      if (DockStationImpl.getInstance().getDockablePath(path, new DockableCriteria(_holder)))
        _source = path.getTitledPanel();
    }
    if (_source == null)
    {
      _canceled = true;
      return;
    }
    Dockable[] dockables;
    if (_panel != null)
    {
      dockables = new Dockable[_panel.getClientCount()];
      for (int i = 0; i < dockables.length; i++)
        dockables[i] = _panel.getClient(i);
    }
    else
      dockables = new Dockable[] { _holder.getDockable() };
    Dimension docked = _source.getPrefDockedSize();
    _dockedSize = docked != null ? docked : _source.getSize();
    _floatSize = _source.getPrefFloatSize();
    // A float size under 50 in either direction is replaced, so 40 by 400 becomes 300 by 250.
    if (_floatSize.width < 50 || _floatSize.height < 50)
      _floatSize = new Dimension(300, 250);
    _dockables = dockables;
    _startPoint = e.getPoint();
    // newContext is also used by move when a fresh context is needed.
    _context = newContext();
    _feedback = new DragFeedback();
  }

  private DockableDragContext newContext()
  {
    DockableDragContext context = DockStationImpl.getInstance().createDockableDragContext(this);
    context.setDockables(_dockables);
    context.setStartPoint(new Point(_startPoint));
    context.setPreferredSizes(_dockedSize, _floatSize);
    return context;
  }

  public void move(DragComponentEvent e)
  {
    if (_canceled)
      return;
    Point pt = e.getPoint();
    int modifiers = e.getModifiers();
    _dip = null;
    _sidePort = null;
    _floatPoint = null;
    boolean wasOverTarget = _overTarget;
    // Holding Ctrl skips drop targets, insertion points and side ports, so the drag always floats.
    _overTarget = (modifiers & InputEvent.CTRL_MASK) == 0 && isOverDropTarget(pt);
    if (wasOverTarget && !_overTarget)
    {
      // leave the drop target: a fresh context forgets it
      _resetting = true;
      ((DockableDragContextImpl)_context).cancelDrag();
      _resetting = false;
      // The new context carries the same dockables, start point and preferred sizes as the old
      // one.
      _context = newContext();
    }
    if (_overTarget)
    {
      // drawers and other drop targets handle the drag themselves
      hideFeedback();
      _context.mouseMoved(new Point(pt), modifiers);
      return;
    }
    Rectangle r = null;
    if ((modifiers & InputEvent.CTRL_MASK) == 0)
    {
      DockStationImpl ds = DockStationImpl.getInstance();
      DockPanelHost[] hosts = ds.getAllDockPanelHosts();
      // The first showing dock panel with an acceptable insertion point wins, not the nearest one.
      for (int i = 0; i < hosts.length && _dip == null; i++)
      {
        DockPanel dp = hosts[i].getDockPanel();
        if (!dp.isShowing())
          continue;
        Point local = new Point(pt);
        SwingUtilities.convertPointFromScreen(local, dp);
        DockInsertionPoint dip = dp.getDockInsertionAt(local);
        TitledPanel dragged = dragged();
        // canDock is checked only when a whole panel moves. A single tab of a multi-tab panel has
        // dragged() null and accepts any insertion point.
        if (dip != null && (dragged == null || DockPanel.canDock(dragged, dip.createConstraint())))
        {
          _dip = dip;
          r = dip.getRectangle();
          Point p = r.getLocation();
          SwingUtilities.convertPointToScreen(p, dp);
          // The rectangle is moved to screen coordinates to match the feedback window.
          r.setLocation(p);
        }
      }
      if (_dip == null)
      {
        _sidePort = ds.getSidePortAt(pt);
        if (_sidePort != null)
          r = ds.getSideFeedback(_sidePort);
      }
    }
    if (r == null)
    {
      // The floating panel is centered horizontally under the cursor, with its top 10 pixels above
      // it. Cursor 500,300 with width 300 gives 350,290.
      _floatPoint = new Point(pt.x - _floatSize.width / 2, pt.y - 10);
      r = new Rectangle(_floatPoint, _floatSize);
    }
    if (_feedback == null)
      _feedback = new DragFeedback();
    _feedback.setFeedbackPosition(r.x, r.y, Math.max(r.width, 8), Math.max(r.height, 8));
  }

  public void end(DragComponentEvent e)
  {
    hideFeedback();
    if (_canceled)
      return;
    Point pt = new Point(e.getPoint());
    // Read before endDrag, which handles the drop when the last move was over a target; in that
    // case nothing more is done here.
    boolean overTarget = _overTarget;
    // ends the drag context: drops on a target, unregisters the Escape handler
    _context.endDrag(pt, e.getModifiers());
    if (overTarget)
      return;
    // Only one branch runs, checked in the order insertion point, side port, float.
    if (_dip != null)
    {
      DockPanel dp = (DockPanel)_dip.getContainer();
      dp.dock(panelToMove(), _dip.createConstraint());
      dp.revalidate();
    }
    else if (_sidePort != null)
      _sidePort.dock(panelToMove(), new DockLayoutConstraint(_sidePort.getSide(), null));
    else if (_floatPoint != null)
    {
      // floatPanel takes a location relative to the main window, so the screen point is shifted by
      // the window's origin.
      Point origin = Ide.getMainWindow().getLocationOnScreen();
      TitledPanel tp = panelToMove();
      // The float size is stored on the first client's geometry before floating.
      tp.getClient(0).getSite().geometry.setSize(_floatSize);
      DockStationImpl.getInstance().floatPanel(tp, new Point(_floatPoint.x - origin.x,
                                                             _floatPoint.y - origin.y));
    }
  }

  public void canceled()
  {
    if (_resetting)
      return;
    _canceled = true;
    hideFeedback();
  }

  private TitledPanel dragged()
  {
    // Null means one tab is being taken out of a multi-tab panel.
    return _panel != null || _source.getClientCount() == 1 ? _source : null;
  }

  /**
   * The panel to dock: the dragged panel, or a new panel taking the dragged tab.
   */
  private TitledPanel panelToMove()
  {
    if (_panel != null || _source.getClientCount() == 1)
      return _source;
    // A new panel receives the dragged tab's dockable, and the source keeps its other tabs.
    TitledPanel tp = new TitledPanel();
    tp.addClient(_holder.getDockable(), true, 4);
    return tp;
  }

  private void hideFeedback()
  {
    if (_feedback != null)
    {
      _feedback.dispose();
      _feedback = null;
    }
  }

  private static boolean isOverDropTarget(Point pt)
  {
    DockPanelHost[] hosts = DockStationImpl.getInstance().getAllDockPanelHosts();
    for (int i = 0; i < hosts.length; i++)
    {
      DockPanel dp = hosts[i].getDockPanel();
      if (!dp.isShowing())
        continue;
      Point local = new Point(pt);
      SwingUtilities.convertPointFromScreen(local, dp);
      // Walks up from the deepest component under the point, so a drop target anywhere among its
      // ancestors counts.
      for (Component c = SwingUtilities.getDeepestComponentAt(dp, local.x, local.y); c != null;
           c = c.getParent())
      {
        if (c instanceof DockableDropTarget)
          return true;
      }
    }
    return false;
  }
}
