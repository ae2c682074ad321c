/*
 * Lays out components as a tree of nodes and leaves, where each node splits its rectangle among
 * its visible children along one axis in proportion to their kind-2 preferred sizes.
 * addLayoutComponent inserts a leaf on one side of a reference leaf, node or the whole layout,
 * nesting or wrapping nodes as needed. Removal prunes the tree through optimize unless
 * lockOptimize defers it. layoutContainer records the bounds of every tree entry and the dividers
 * between neighbours, which divider dragging, insertion points and persistence then read.
 */
package oracle.ideimpl.controls.dockLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.util.StructuredPropertyAccess;

/**
 * Tiling layout keeping a tree of DockLayoutInfo: every component is a leaf, nodes place their
 * visible children along one axis, sharing the space in proportion to their preferred sizes,
 * with a divider between neighbours.
 */
public class DockLayout implements LayoutManager2
{
  /**
   * Also added into the size sums of nodes and used when a divider drag is clamped.
   */
  static final int DIVIDER_SIZE = 4;
  /** Width of the strip along the container edges that docks relative to the whole layout. */
  private static final int EDGE = 12;

  /**
   * The root is replaced when it is wrapped, collapsed or reloaded, so callers should fetch it
   * again instead of keeping it.
   */
  private AbstractDockLayoutInfoNode _root = newNode(true);
  /**
   * Keyed by identity, so each component instance gets its own leaf whatever its equals does.
   */
  private final Map<Component, DockLayoutInfoLeaf> _leaves =
    new IdentityHashMap<Component, DockLayoutInfoLeaf>();
  /**
   * Rebuilt on every layoutContainer, so it describes only the last layout.
   */
  private final ArrayList<DockDivider> _dividers = new ArrayList<DockDivider>();
  /**
   * Nesting count. optimize is skipped while it is above zero and runs once when the last unlock
   * brings it back to zero.
   */
  private int _lockOptimize;

  static AbstractDockLayoutInfoNode newNode(boolean horz)
  {
    return new AbstractDockLayoutInfoNode(horz)
    {
    };
  }

  /**
   * The root of the tree; always a node, possibly empty.
   */
  public DockLayoutInfo getConstraints()
  {
    return _root;
  }

  public DockLayoutInfoLeaf getLayoutInfo(Component c)
  {
    return _leaves.get(c);
  }

  public void lockOptimize()
  {
    _lockOptimize++;
  }

  public void unlockOptimize()
  {
    // Unlocking at zero does nothing, so an extra unlock cannot make the count negative.
    if (_lockOptimize > 0 && --_lockOptimize == 0)
      optimize();
  }

  //--------------------------------------------------------------------- LayoutManager2

  public void addLayoutComponent(String name, Component comp)
  {
    addLayoutComponent(comp, null);
  }

  public void addLayoutComponent(Component comp, Object constraints)
  {
    // A constraint of any other type, or null, gives the default on side 1.
    DockLayoutConstraint dlc = constraints instanceof DockLayoutConstraint ?
      (DockLayoutConstraint)constraints : new DockLayoutConstraint(1, null);
    // Re-adding a component first detaches its old leaf, so a component never holds two leaves.
    DockLayoutInfoLeaf old = _leaves.remove(comp);
    if (old != null && old._parent != null)
      old._parent.remove(old);

    DockLayoutInfo ref = resolve(dlc.getReference());
    int orient = dlc.getOrientation();
    // Codes outside 0..3 are treated as 1; this includes the center code 4 used by insertion
    // points.
    if (orient < 0 || orient > 3)
      orient = 1;
    boolean horz = DockLayoutUtil.isHorz(orient);

    Dimension size = dlc.getSize() != null ? new Dimension(dlc.getSize()) : null;
    if (size == null)
    {
      // With no size given, the reference is halved along the axis. For example, a preferred width
      // of 300 becomes 150, and the new leaf gets 300 - 150 = 150. A width of 1 keeps 1, and the
      // new leaf gets max(1, 0) = 1. This changes the reference's share only because getSize(2)
      // returns the live preferred size.
      if (ref != _root)
      {
        // split the reference in two halves along the insertion axis
        Dimension refSize = ref.getSize(2);
        size = new Dimension(refSize);
        if (horz)
        {
          refSize.width = Math.max(1, refSize.width / 2);
          size.width = Math.max(1, size.width - refSize.width);
        }
        else
        {
          refSize.height = Math.max(1, refSize.height / 2);
          size.height = Math.max(1, size.height - refSize.height);
        }
      }
      else
        size = new Dimension(comp.getPreferredSize());
    }
    DockLayoutInfoLeaf leaf = new DockLayoutInfoLeaf(comp, size);
    _leaves.put(comp, leaf);
    // If the loaded sizes are not used, they take effect at the next layoutContainer.
    insert(ref, leaf, orient);
  }

  private DockLayoutInfo resolve(Object reference)
  {
    DockLayoutInfo ref = null;
    if (reference instanceof Component)
      ref = _leaves.get(reference);
    else if (reference instanceof DockLayoutInfo)
      ref = (DockLayoutInfo)reference;
    // a reference no longer in the tree falls back to the whole layout
    for (DockLayoutInfo i = ref; i != null; i = i._parent)
    {
      // Walks up through the parents. A detached leaf, a node from a replaced tree, or a null
      // reference never reaches _root and falls back to the whole layout.
      if (i == _root)
        return ref;
    }
    return _root;
  }

  private void insert(DockLayoutInfo ref, DockLayoutInfo info, int orient)
  {
    boolean horz = DockLayoutUtil.isHorz(orient);
    boolean before = DockLayoutUtil.isBefore(orient);
    if (ref == _root)
    {
      // A root with at most one child simply takes the new axis; for example, one leaf plus a top
      // insert makes the root vertical.
      if (_root._children.size() <= 1)
        _root._horz = horz;
      else if (_root._horz != horz)
      {
        // A root with two or more children on the other axis becomes the only child of a new root.
        // Its preferred size is frozen to the sum of its children so it still gets a share.
        AbstractDockLayoutInfoNode newRoot = newNode(horz);
        _root._prefSize.setSize(_root.sum(2));
        newRoot.add(-1, _root);
        _root = newRoot;
      }
      _root.add(before ? 0 : -1, info);
    }
    else
    {
      AbstractDockLayoutInfoNode parent = ref._parent;
      // A parent with a single child switches axis instead of nesting a new node.
      if (parent._children.size() == 1)
        parent._horz = horz;
      if (parent._horz == horz)
      {
        // On the same axis, info becomes a sibling just before or just after ref.
        int i = parent.indexOf(ref);
        parent.add(before ? i : i + 1, info);
      }
      else
      {
        // On the other axis, ref is swapped for a new node holding ref and info. A horizontal
        // insert of 100x300 beside 200x300 gives 300x300; a vertical insert takes the larger width
        // and the summed height.
        AbstractDockLayoutInfoNode node = newNode(horz);
        Dimension r = ref.getSize(2);
        Dimension n = info.getSize(2);
        node._prefSize.setSize(horz ? r.width + n.width : Math.max(r.width, n.width),
                               horz ? Math.max(r.height, n.height) : r.height + n.height);
        // replace must come before add: replace clears ref's parent, and add then sets it to the
        // new node. In the reverse order, ref would end up with no parent.
        parent.replace(ref, node);
        node.add(-1, ref);
        node.add(before ? 0 : -1, info);
      }
    }
  }

  public void removeLayoutComponent(Component comp)
  {
    DockLayoutInfoLeaf leaf = _leaves.remove(comp);
    if (leaf != null && leaf._parent != null)
    {
      leaf._parent.remove(leaf);
      // While locked, the tree may keep empty or single-child nodes until unlockOptimize.
      if (_lockOptimize == 0)
        optimize();
    }
  }

  /**
   * Drops empty nodes, collapses nodes with one child and merges nested nodes of the same axis.
   */
  private void optimize()
  {
    optimize(_root);
    // Only inner nodes are hoisted; a root holding a single leaf stays, and is reset to horizontal
    // below.
    while (_root._children.size() == 1 && !_root._children.get(0).isLeaf())
    {
      AbstractDockLayoutInfoNode child = (AbstractDockLayoutInfoNode)_root._children.get(0);
      _root.remove(child);
      _root = child;
    }
    if (_root._children.size() == 1)
      _root._horz = true;
  }

  private void optimize(AbstractDockLayoutInfoNode node)
  {
    for (int i = 0; i < node._children.size(); i++)
    {
      DockLayoutInfo child = node._children.get(i);
      if (child.isLeaf())
        continue;
      AbstractDockLayoutInfoNode sub = (AbstractDockLayoutInfoNode)child;
      // Children are optimized first, so a node emptied by its own pruning is removed in the same
      // pass.
      optimize(sub);
      if (sub._children.isEmpty())
      {
        node.remove(sub);
        // Stepping back re-examines the same index, because removal shifted the later children
        // left.
        i--;
      }
      else if (sub._children.size() == 1)
      {
        DockLayoutInfo only = sub._children.get(0);
        sub.remove(only);
        // the survivor takes over the node's share
        Dimension d = only.getSize(2);
        // The survivor keeps its own extent across the axis but takes the removed node's share
        // along it. For example, under a horizontal parent, a child of 150x400 in a node with
        // width 200 becomes 200x400.
        if (node._horz)
          d.width = sub._prefSize.width;
        else
          d.height = sub._prefSize.height;
        node.replace(sub, only);
        i--;
      }
      else if (sub._horz == node._horz)
      {
        node.remove(sub);
        int n = sub._children.size();
        for (int j = 0; j < n; j++)
        {
          // Always takes index 0, because each removal shifts the rest; the children are spliced
          // in at the old node's index in their order.
          DockLayoutInfo c = sub._children.get(0);
          sub.remove(c);
          node.add(i + j, c);
        }
        i--;
      }
    }
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    // Preferred size is the sum of kind-2 sizes plus dividers; minimum uses kind 0. Both add the
    // container insets.
    return withInsets(parent, _root.sum(2));
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return withInsets(parent, _root.sum(0));
  }

  public Dimension maximumLayoutSize(Container target)
  {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  private static Dimension withInsets(Container parent, Dimension d)
  {
    Insets in = parent.getInsets();
    d.width += in.left + in.right;
    d.height += in.top + in.bottom;
    return d;
  }

  public float getLayoutAlignmentX(Container target)
  {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container target)
  {
    return 0.5f;
  }

  public void invalidateLayout(Container target)
  {
  }

  public void layoutContainer(Container parent)
  {
    _dividers.clear();
    layout(_root, getArea(parent));
  }

  private static Rectangle getArea(Container parent)
  {
    // Width and height are clamped at zero, so insets larger than the container give an empty
    // area, not a negative one.
    Insets in = parent.getInsets();
    return new Rectangle(in.left, in.top,
                         Math.max(0, parent.getWidth() - in.left - in.right),
                         Math.max(0, parent.getHeight() - in.top - in.bottom));
  }

  private void layout(DockLayoutInfo info, Rectangle r)
  {
    // Bounds are stored on every visited entry; divider clamping, moveDivider and the insertion
    // points read them.
    info._bounds.setBounds(r);
    if (info.isLeaf())
    {
      ((DockLayoutInfoLeaf)info).getComponent().setBounds(r);
      return;
    }
    AbstractDockLayoutInfoNode node = (AbstractDockLayoutInfoNode)info;
    List<DockLayoutInfo> visible = new ArrayList<DockLayoutInfo>();
    long total = 0;
    for (DockLayoutInfo child : node._children)
    {
      if (child.isVisible())
      {
        visible.add(child);
        Dimension d = child.getSize(2);
        // Each weight is at least 1, so total is at least n and a zero preferred size never
        // divides by zero. Using long keeps the weight products from overflowing.
        total += Math.max(1, node._horz ? d.width : d.height);
      }
    }
    int n = visible.size();
    if (n == 0)
      return;
    int length = node._horz ? r.width : r.height;
    int avail = Math.max(0, length - (n - 1) * DIVIDER_SIZE);
    int pos = node._horz ? r.x : r.y;
    int used = 0;
    DockLayoutInfo prev = null;
    for (int i = 0; i < n; i++)
    {
      DockLayoutInfo child = visible.get(i);
      Dimension d = child.getSize(2);
      // Example: width 300 with weights 100 and 200. avail is 300 - 4 = 296, and the first share
      // is 296*100/300 = 98. The last child gets 296 - 98 = 198, so rounding loss always goes to
      // the last child and the shares sum exactly to avail.
      int share = i == n - 1 ? avail - used :
        (int)(avail * (long)Math.max(1, node._horz ? d.width : d.height) / total);
      Rectangle cr = node._horz ? new Rectangle(pos, r.y, share, r.height)
                                : new Rectangle(r.x, pos, r.width, share);
      if (prev != null)
      {
        // The divider fills the DIVIDER_SIZE pixels between the previous child's end and this
        // child's start.
        Rectangle dr = node._horz ? new Rectangle(pos - DIVIDER_SIZE, r.y, DIVIDER_SIZE, r.height)
                                  : new Rectangle(r.x, pos - DIVIDER_SIZE, r.width, DIVIDER_SIZE);
        _dividers.add(new DockDivider(node, prev, child, dr));
      }
      layout(child, cr);
      used += share;
      pos += share + DIVIDER_SIZE;
      prev = child;
    }
  }

  //--------------------------------------------------------------------- dividers

  public ArrayList<DockDivider> getDividers(Container c)
  {
    // A copy, so later layouts and callers don't change each other's lists.
    return new ArrayList<DockDivider>(_dividers);
  }

  /**
   * The dividers between children placed side by side, as of the last layout of c.
   */
  public ArrayList<DockDivider> getVertDividers(Container c)
  {
    ArrayList<DockDivider> ret = new ArrayList<DockDivider>();
    for (DockDivider d : _dividers)
    {
      // Vertical dividers belong to horizontal nodes, whose children sit side by side.
      if (d.isVertical())
        ret.add(d);
    }
    return ret;
  }

  public DockDivider getDividerAt(Point p)
  {
    for (DockDivider d : _dividers)
    {
      Rectangle r = d.getBounds();
      if (r.contains(p))
        return d;
    }
    return null;
  }

  /**
   * Moves divider d to pos (on its axis): every visible child of its node keeps its current
   * extent as preferred size, and the two neighbours trade the difference.
   */
  void moveDivider(DockDivider d, int pos)
  {
    AbstractDockLayoutInfoNode node = d.getNode();
    boolean horz = node._horz;
    // Current on-screen extents are frozen first, so the other children keep their sizes; only the
    // two neighbours change relative to them.
    for (DockLayoutInfo child : node._children)
    {
      if (child.isVisible())
      {
        Dimension pref = child.getSize(2);
        if (horz)
          pref.width = child._bounds.width;
        else
          pref.height = child._bounds.height;
      }
    }
    Rectangle b = d.getBefore()._bounds;
    // pos is the new end of the before child. For example, if before starts at x 0 with width 150
    // and pos is 170, the delta is 20: before gains 20 and after loses 20, each floored at 1.
    int delta = pos - (horz ? b.x + b.width : b.y + b.height);
    Dimension before = d.getBefore().getSize(2);
    Dimension after = d.getAfter().getSize(2);
    if (horz)
    {
      before.width = Math.max(1, before.width + delta);
      after.width = Math.max(1, after.width - delta);
    }
    else
    {
      before.height = Math.max(1, before.height + delta);
      after.height = Math.max(1, after.height - delta);
    }
  }

  //--------------------------------------------------------------------- insertion points

  /**
   * Every candidate drop spot: the edges of the whole layout, and the four edges and the center
   * of each visible leaf. Anchors are in c's coordinates.
   */
  public ArrayList getInsertionPoints(Container c)
  {
    ArrayList<DockInsertionPoint> ret = new ArrayList<DockInsertionPoint>();
    Rectangle area = getArea(c);
    // Whole-layout edges carry a null reference and no inset.
    for (int o = 0; o < 4; o++)
      ret.add(edgePoint(null, o, area, 0));
    for (DockLayoutInfoLeaf leaf : _leaves.values())
    {
      // Skips leaves that are detached, hidden, or under an entry that is not visible.
      if (leaf._parent == null || !leaf.isVisible() || !isShowingInfo(leaf))
        continue;
      Rectangle b = leaf._bounds;
      for (int o = 0; o < 4; o++)
        ret.add(edgePoint(leaf, o, b, 4));
      ret.add(new DockInsertionPoint(leaf, 4, new Point((int)b.getCenterX(), (int)b.getCenterY()),
                                     new Rectangle(b)));
    }
    return ret;
  }

  private static boolean isShowingInfo(DockLayoutInfo info)
  {
    for (DockLayoutInfo i = info; i != null; i = i._parent)
    {
      // Any entry up the chain that reports not visible hides the leaf.
      if (!i.isVisible())
        return false;
    }
    return true;
  }

  private static DockInsertionPoint edgePoint(DockLayoutInfo ref, int o, Rectangle b, int inset)
  {
    Point anchor;
    Rectangle rect;
    // Codes: 0 left, 1 right, 2 top, 3 bottom. For b = (0,0,200,100), code 1 with inset 4 gives
    // anchor (195,50) and rect (100,0,100,100), the half of b on that side.
    switch (o)
    {
    case 0:
      anchor = new Point(b.x + inset, b.y + b.height / 2);
      rect = new Rectangle(b.x, b.y, b.width / 2, b.height);
      break;
    case 1:
      anchor = new Point(b.x + b.width - 1 - inset, b.y + b.height / 2);
      rect = new Rectangle(b.x + b.width - b.width / 2, b.y, b.width / 2, b.height);
      break;
    case 2:
      anchor = new Point(b.x + b.width / 2, b.y + inset);
      rect = new Rectangle(b.x, b.y, b.width, b.height / 2);
      break;
    default:
      anchor = new Point(b.x + b.width / 2, b.y + b.height - 1 - inset);
      rect = new Rectangle(b.x, b.y + b.height - b.height / 2, b.width, b.height / 2);
      break;
    }
    return new DockInsertionPoint(ref, o, anchor, rect);
  }

  /**
   * The drop spot under p (container coordinates): an edge strip of the whole layout, the center
   * third of a leaf, or the leaf edge nearest to p. Null when p is outside the container.
   */
  public DockInsertionPoint getDockInsertionAt(Container c, Point p)
  {
    Rectangle area = getArea(c);
    if (!area.contains(p))
      return null;
    // An empty or fully hidden layout docks any point at the left edge of the whole area.
    if (_root._children.isEmpty() || !_root.isVisible())
      return edgePoint(null, 0, area, 0);
    // Strip width is the smaller of 12 and a shorter side divided by 8; an 80 px-high area gives
    // 10. Areas under 8 px give 0, which turns the strips off.
    int edge = Math.min(EDGE, Math.min(area.width, area.height) / 8);
    int[] dist = { p.x - area.x, area.x + area.width - 1 - p.x,
                   p.y - area.y, area.y + area.height - 1 - p.y };
    for (int o = 0; o < 4; o++)
    {
      // With one leaf or none, the layout edges are skipped so the point reaches the leaf's own
      // edges. The strips are checked left, right, top, then bottom.
      if (dist[o] < edge && !isOnlyLeaf())
        return edgePoint(null, o, area, 0);
    }
    for (DockLayoutInfoLeaf leaf : _leaves.values())
    {
      Rectangle b = leaf._bounds;
      if (leaf._parent == null || !isShowingInfo(leaf) || !b.contains(p))
        continue;
      double fx = (p.x - b.x) / (double)Math.max(1, b.width);
      double fy = (p.y - b.y) / (double)Math.max(1, b.height);
      // The middle third on both axes means a center drop into the leaf.
      if (fx > 1 / 3.0 && fx < 2 / 3.0 && fy > 1 / 3.0 && fy < 2 / 3.0)
        return new DockInsertionPoint(leaf, 4, new Point((int)b.getCenterX(), (int)b.getCenterY()),
                                      new Rectangle(b));
      // Nearest edge by fraction; ties go to the lower code. With fx 0.05 and fy 0.4, d = {0.05,
      // 0.95, 0.4, 0.6}, so left wins.
      double[] d = { fx, 1 - fx, fy, 1 - fy };
      int best = 0;
      for (int o = 1; o < 4; o++)
      {
        if (d[o] < d[best])
          best = o;
      }
      return edgePoint(leaf, best, b, 4);
    }
    // Reached when p is inside the area but over no showing leaf, for example on a divider.
    return null;
  }

  private boolean isOnlyLeaf()
  {
    // Counts every registered leaf, hidden ones included.
    return _leaves.size() <= 1;
  }

  //--------------------------------------------------------------------- persistence

  public void saveLayout(XMLDockLayoutPersistence p, StructuredPropertyAccess node)
  {
    p.saveNode(_root, node);
  }

  /**
   * Rebuilds the tree from node, adding every loaded component to target.
   */
  public void loadLayout(Container target, XMLDockLayoutPersistence p, StructuredPropertyAccess node)
  {
    AbstractDockLayoutInfoNode root = newNode(true);
    List<DockLayoutInfoLeaf> leaves = new ArrayList<DockLayoutInfoLeaf>();
    p.loadNode(root, node, leaves);
    // The lock stops the removals triggered by target.add from pruning the old tree mid-load.
    lockOptimize();
    try
    {
      for (DockLayoutInfoLeaf leaf : leaves)
      {
        // added at the root first, then moved to its place in the loaded tree
        target.add(leaf.getComponent(), new DockLayoutConstraint(1, leaf.getPrefSize()));
        // target.add registered a fresh leaf at the old root; it is detached, and the loaded leaf,
        // already placed in the new tree, takes its map entry.
        DockLayoutInfoLeaf added = _leaves.get(leaf.getComponent());
        if (added != null && added._parent != null)
          added._parent.remove(added);
        _leaves.put(leaf.getComponent(), leaf);
      }
      // keep components that were already there
      for (DockLayoutInfo old : new ArrayList<DockLayoutInfo>(_root._children))
      {
        // Entries still directly under the old root, other than loaded leaves, move to the end of
        // the new root.
        if (old._parent == _root && !(old instanceof DockLayoutInfoLeaf && leaves.contains(old)))
          root.add(-1, old);
      }
      _root = root;
    }
    finally
    {
      unlockOptimize();
    }
    // Runs even when an outer lock is still held, because unlockOptimize then skips it.
    optimize();
    // Invalidating makes the container lay out again with the new tree.
    target.invalidate();
  }
}
