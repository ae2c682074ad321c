/*
 * Arrow-key resize of a docked TitledPanel. It edits the Dimension taken from the panel's layout
 * leaf, or a copy of the panel's current size when there is no leaf, and keeps a copy of the start
 * value for rollback.
 */
package oracle.ideimpl.docking;

import java.awt.Dimension;

import oracle.ideimpl.controls.dockLayout.DockLayoutInfoLeaf;

/**
 * Resizes a docked TitledPanel with the arrow keys by changing its layout preferred size.
 */
final class SizeDock extends MoveFeedback
{
  private static final int MIN = 20;

  private final DockPanel _dockPanel;
  private final Dimension _size;
  private final Dimension _original;

  SizeDock(DockPanel dp, TitledPanel tp)
  {
    super(tp);
    _dockPanel = dp;
    DockLayoutInfoLeaf leaf = dp.getLayoutInfo(tp);
    _size = leaf != null ? leaf.getSize(2) : new Dimension(tp.getSize());
    _original = new Dimension(_size);
    setText(_size);
  }

  protected void moveBy(int dx, int dy)
  {
    _size.width += dx;
    _size.height += dy;
    // Each side is kept between 20 and four times the dock panel's extent, and never below 20. A
    // 300-wide dock panel allows widths from 20 to 1200.
    limit(_size, MIN, Math.max(MIN, 4 * _dockPanel.getWidth()),
          MIN, Math.max(MIN, 4 * _dockPanel.getHeight()));
    _dockPanel.revalidate();
    setText(_size);
  }

  protected void rollback()
  {
    // _size is changed in place, here and in moveBy, and the dock panel is then revalidated; no
    // other call hands the size on.
    _size.setSize(_original);
    _dockPanel.revalidate();
  }
}
