/*
 * Shows an ImageNode's image as an editor: a scrollable label sits above a one-cell status bar
 * that gives the image size. setContext keeps the node only when the context holds an ImageNode,
 * and open loads it. getGUI builds the panel on its first call and returns the cached panel after
 * that. close drops both the panel and the node, so a later getGUI rebuilds from whatever node is
 * set by then. The nested label implements Scrollable so that arrow scrolling snaps to a 16-pixel
 * grid and page scrolling keeps one grid step of overlap.
 */
package oracle.ideimpl.viewers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import oracle.ide.Context;
import oracle.ide.controls.ThinBevel;
import oracle.ide.editor.Editor;
import oracle.ide.editor.OpenAbortedException;
import oracle.ide.model.ImageNode;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;
import oracle.ideimpl.resource.ViewersArb;
import oracle.javatools.editor.plugins.StatusBarPlugin;

public class ImageViewer
  extends Editor
{
  private static final Border THIN_BEVEL_BORDER =
    BorderFactory.createCompoundBorder(new ThinBevel(1),
                                       StatusBarPlugin.EMPTY_BORDER);
  /**
   * Built by createGUI on its first call and reused until close clears it.
   */
  private JPanel mainPanel;
  private ImageNode imageNode;


  public void setContext(Context ctx)
  {
    // A null context clears the node without calling the superclass, so the superclass keeps its
    // earlier context.
    if ( ctx == null )
    {
      imageNode = null;
      return;
    }

    Node node = ctx.getNode();
  
    // A context whose node is not an ImageNode is ignored entirely, leaving the previous node and
    // superclass context in place.
    if ( !(node instanceof ImageNode))
    {
      return;
    }

    imageNode = (ImageNode)node;
    super.setContext(ctx);
  }

  public Object getEditorAttribute(String attrName)
  {
    if ( attrName == "old_editor" )
    {
      return Boolean.TRUE;
    }

    return super.getEditorAttribute(attrName);
  }
  
  public void open()
  {
    // Does nothing when no ImageNode context has been set.
    if ( imageNode == null )
    {
      return;
    }

    try
    {
      imageNode.open();
    }
    catch (IOException ioe)
    {
      // A load failure is rethrown as OpenAbortedException with the IOException kept as its cause.
      throw new OpenAbortedException("Unable to open image", ioe);
    }
  }

  public void update(Object o, UpdateMessage msg)
  {
  }
  
  public void close()
  {
    super.close();
    mainPanel = null;
    imageNode = null;
  }
  
  public java.awt.Component getGUI()
  {
    return createGUI();
  }
  
  private java.awt.Component createGUI()
  {
    // Returning the cached panel means repeated getGUI calls yield the same component until close.
    if ( mainPanel != null )
    {
      return mainPanel;
    }

    // With no node or no image, the label gets a null icon and the status cell gets null text.
    Image img = imageNode != null ? imageNode.getImage() : null;
    Icon icon = img != null ? new ImageIcon(img) : null;

    JLabel view = new ScrollableImage(icon);
    AccessibleContext ac = view.getAccessibleContext();
    if ( ac != null )
    {
      ac.setAccessibleName(ViewersArb.getString(0));
    }
    
    view.setBorder(BorderFactory.createLineBorder(Color.red));
    JScrollPane scrollPane = new JScrollPane(view);
    scrollPane.setBorder(CUSTOM_BORDER);
    scrollPane.setViewportBorder(null);
    scrollPane.getViewport().setBackground(Color.white);

    // The status text passes the icon's width and height as Integer arguments to a resource
    // format.
    String description = 
      icon != null ? ViewersArb.format(1,
                                      Integer.valueOf(icon.getIconWidth()),
                                      Integer.valueOf(icon.getIconHeight()))
                   : null;

    JLabel statusCell = new JLabel(description);
    statusCell.setBorder(THIN_BEVEL_BORDER);
    JPanel statusBar = new JPanel(new BorderLayout());
    statusBar.add(statusCell, BorderLayout.CENTER);

    mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(scrollPane, BorderLayout.CENTER);
    mainPanel.add(statusBar, BorderLayout.SOUTH);

    return mainPanel;
  }
  
  //==========================================================================
  private static final class ScrollableImage extends JLabel implements Scrollable
  {
    ScrollableImage(Icon icon)
    {
      super(icon);
      initFields();
    }

    private void initFields()
    {
      // Grid step in pixels shared by the unit and block increment calculations.
      unitIncrement = 16;
    }

    public java.awt.Dimension getPreferredScrollableViewportSize()
    {
      return getPreferredSize();
    }

    /**
     * A page scroll moves by the visible extent less one step, so a 400-pixel-wide view moves 384
     * pixels and 16 pixels of the old view stay visible.
     */
    public int getScrollableBlockIncrement(
      Rectangle visibleRect,
      int orientation,
      int direction )
    {
      if ( orientation == SwingConstants.HORIZONTAL )
      {
        return visibleRect.width - unitIncrement;
      }

      //vertical
      return visibleRect.height - unitIncrement;
    }

    public boolean getScrollableTracksViewportHeight()
    {
      // Returning false keeps the label at its preferred size, so a large image scrolls instead of
      // being squeezed to the viewport.
      return false;
    }

    public boolean getScrollableTracksViewportWidth()
    {
      return false;
    }

    public int getScrollableUnitIncrement(
      Rectangle visibleRect,
      int orientation,
      int direction )
    {
      int currentPos;
      
      if ( orientation == SwingConstants.HORIZONTAL )
      {
        currentPos = visibleRect.x;
      } 
      else
      {
        currentPos = visibleRect.y;
      }

      // Scroll so that the position lands on a multiple of unitIncrement
      if ( direction < 0 )
      {
        // Scrolling back lands on the previous multiple: at 37 this returns 37-32=5, reaching 32;
        // at 48, already on a multiple, the remainder is 0, so it moves a full 16 to 32.
        int newPos = currentPos - ( currentPos / unitIncrement ) * unitIncrement;
        return newPos == 0 ? unitIncrement : newPos;
      }

      // Scrolling forward lands on the next multiple: at 37 this returns 48-37=11; at 48 it
      // returns 64-48=16.
      return ((currentPos / unitIncrement) + 1) * unitIncrement - currentPos;
    }

    private int unitIncrement;
  }
}
