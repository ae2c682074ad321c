/*
 * A transparent drag-and-drop overlay that sizes itself to its parent and, while an editor tab is
 * dragged, paints a translucent rectangle at the dock insertion point under the mouse. Its
 * DropTarget listener decides by data flavor: editor tabs get insertion feedback and are handed to
 * the parent Desktop on drop, file lists are accepted as copies and passed to DropFileUtil, and
 * anything else is rejected. Points and rectangles are converted between this overlay's and the
 * dock layout panel's coordinates, because insertion points are computed in the panel's space.
 */
package oracle.ideimpl.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import oracle.ideimpl.controls.dockLayout.DockInsertionPoint;
import oracle.ideimpl.controls.dockLayout.DockLayoutPanel;
import oracle.ideimpl.util.DropFileUtil;

/**
 * A transparent overlay on the desktop's drag layer, shown while an editor tab is dragged. It
 * marks the insertion point under the mouse and hands a tab drop to the desktop.
 */
final class DesktopDropZone extends JComponent
{
  private static final Color FEEDBACK = new Color(0, 0, 128);

  private final DockLayoutPanel _panel;
  private Rectangle _feedback;

  DesktopDropZone(DockLayoutPanel panel)
  {
    _panel = panel;
    setOpaque(false);
    // The DropTarget attaches itself to this component; the final true makes it active at once.
    new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, new Listener(), true);
  }

  public void addNotify()
  {
    super.addNotify();
    // Fills its parent at the moment it is added; nothing here resizes it later.
    if (getParent() != null)
      setBounds(0, 0, getParent().getWidth(), getParent().getHeight());
  }

  private void setFeedback(Rectangle r)
  {
    // Repaints only on a real change: null to null or an equal rectangle does nothing, so repeated
    // dragOver events at one spot cause no repaint.
    if (r == null ? _feedback != null : !r.equals(_feedback))
    {
      _feedback = r;
      repaint();
    }
  }

  protected void paintComponent(Graphics g)
  {
    if (_feedback == null)
      return;
    Graphics2D g2 = (Graphics2D) g.create();
    // Fills with the same colour at alpha 40 of 255, then outlines in the opaque colour; width and
    // height minus one keep the outline inside the rectangle.
    g2.setColor(new Color(FEEDBACK.getRed(), FEEDBACK.getGreen(), FEEDBACK.getBlue(), 40));
    g2.fill(_feedback);
    g2.setColor(FEEDBACK);
    g2.drawRect(_feedback.x, _feedback.y, _feedback.width - 1, _feedback.height - 1);
    g2.dispose();
  }

  private Rectangle feedbackAt(Point p)
  {
    // The mouse point is converted into the panel's coordinates for the lookup and the insertion
    // rectangle back into this overlay's coordinates for painting.
    Point pp = SwingUtilities.convertPoint(this, p, _panel);
    DockInsertionPoint ip = _panel.getDockInsertionAt(pp);
    if (ip == null)
      return null;
    Rectangle r = ip.getRectangle();
    if (r == null)
      return null;
    return SwingUtilities.convertRectangle(_panel, r, this);
  }

  private final class Listener extends DropTargetAdapter
  {
    public void dragEnter(DropTargetDragEvent e)
    {
      dragOver(e);
    }

    public void dragOver(DropTargetDragEvent e)
    {
      // Tab drags are accepted only over an insertion point and rejected elsewhere; file drags are
      // accepted anywhere with no feedback drawn.
      if (e.isDataFlavorSupported(TransferableEditorTab.contextFlavor))
      {
        Rectangle r = feedbackAt(e.getLocation());
        setFeedback(r);
        if (r != null)
          e.acceptDrag(DnDConstants.ACTION_MOVE);
        else
          e.rejectDrag();
      }
      else if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
      {
        e.acceptDrag(DnDConstants.ACTION_COPY);
      }
      else
      {
        e.rejectDrag();
      }
    }

    public void dragExit(DropTargetEvent e)
    {
      setFeedback(null);
    }

    public void drop(DropTargetDropEvent e)
    {
      setFeedback(null);
      // A tab drop is taken only when the parent is a Desktop; otherwise it falls through to the
      // file check or to rejection.
      if (e.isDataFlavorSupported(TransferableEditorTab.contextFlavor)
          && getParent() instanceof Desktop)
      {
        e.acceptDrop(DnDConstants.ACTION_MOVE);
        boolean ok = false;
        try
        {
          ((Desktop) getParent()).dropTab(e);
          ok = true;
        }
        finally
        {
          // In finally, so the drag source is told the outcome even when dropTab throws, which
          // reports false and lets the exception propagate.
          e.dropComplete(ok);
        }
      }
      else if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
      {
        DropFileUtil.drop(e);
      }
      else
      {
        e.rejectDrop();
      }
    }
  }
}
