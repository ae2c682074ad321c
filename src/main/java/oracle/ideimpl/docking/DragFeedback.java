/*
 * Shows a filled, outlined rectangle over the main IDE window to mark where a dragged dockable
 * will land. Construction swaps the main window's root-pane glass pane for a transparent
 * DragFeedbackGlassPane and makes it visible. The first position update hides that pane and shows
 * a DragFeedbackWindow, which each later call moves and resizes in screen coordinates. Both hosts
 * draw a DragFeedbackPanel, but only the window's copy shows the usage label. dispose ends the
 * feedback: it releases the window and puts the saved glass pane back on the root pane.
 */
package oracle.ideimpl.docking;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.ide.Ide;
import oracle.ide.IdeConstants;
import oracle.ideimpl.resource.IdeImplArb;

final class DragFeedback 
{
  /**
   * Created hidden in initFields and not shown until the first setFloatingFeedbackPosition call.
   */
  private DragFeedbackWindow _feedbackWindow;

  // This glass pane covers the IDE window and is used to host the
  // feedback. It is only visible while the feedback window is not shown.
  private DragFeedbackGlassPane _feedbackGlassPane;

  /**
   * Glass pane the root pane held before construction; dispose restores it and then clears this
   * field.
   */
  private Component _oldGlassPane;

  private static final Color BG_COLOR = IdeConstants.DRAG_FEEDBACK_BACKGROUND;
  private static final Color BORDER_COLOR = IdeConstants.DRAG_FEEDBACK_OUTLINE;

  private void initFields() 
  {
    _feedbackWindow = new DragFeedbackWindow();
    _feedbackGlassPane = new DragFeedbackGlassPane();
  }

  DragFeedback() 
  {
    initFields();
    JRootPane rootpane = Ide.getMainWindow().getRootPane();
    _oldGlassPane = rootpane.getGlassPane();
    rootpane.setGlassPane(_feedbackGlassPane);
    _feedbackGlassPane.setVisible(true);
  }

  /**
   * Forwards unchanged, so every position update goes through the floating window rather than the
   * glass pane.
   */
  void setFeedbackPosition(int x, int y, int cx, int cy) 
  {
    setFloatingFeedbackPosition(x, y, cx, cy);
  }

  void setFloatingFeedbackPosition(int x, int y, int cx, int cy) 
  {
    // On the first update the glass pane is hidden before the window is shown, so the two hosts
    // are never visible together.
    if (!_feedbackWindow.isVisible()) 
    {
      _feedbackGlassPane.setVisible(false);
      _feedbackWindow.setVisible(true);
    }
    // x and y are screen coordinates and cx and cy are width and height; for example, (100, 200,
    // 300, 150) covers screen pixels 100 to 399 across and 200 to 349 down.
    _feedbackWindow.setFeedback(x, y, cx, cy);
  }

  void dispose() 
  {
    if (_feedbackWindow != null) 
    {
      _feedbackWindow.dispose();
      _feedbackWindow = null;
    }
    // The feedback pane is hidden before the saved glass pane goes back, so it does not stay
    // visible over the window.
    _feedbackGlassPane.setVisible(false);
    _feedbackGlassPane = null;

    JRootPane rootpane = Ide.getMainWindow().getRootPane();
    rootpane.setGlassPane(_oldGlassPane);
    _oldGlassPane = null;
  }

  // This glass pane contains a drag panel feedback. Its coordinate system is
  // that of the JRootPane glass pane, which covers the entire IDE window.
  private static final class DragFeedbackGlassPane extends JPanel
  {
    /**
     * Static scratch point that setFeedback reuses for every conversion instead of allocating one;
     * all instances share it.
     */
    private static final Point PT = new Point();

    private DragFeedbackPanel _feedback;

    private void initFields() 
    {
      _feedback = new DragFeedbackPanel();
    }

    DragFeedbackGlassPane() 
    {
      initFields();
      // A null layout lets setFeedback place the panel with absolute bounds; a layout manager
      // would override them.
      setLayout(null);
      setOpaque(false);
      _feedback.setOpaque(false);
      add(_feedback);
    }

    // Coordinates are in screen coordinates
    void setFeedback(int x, int y, int w, int h) 
    {
      PT.x = x;
      PT.y = y;
      // Converts the screen position into this pane's coordinates; for example, screen (500, 300)
      // with the pane's origin at screen (100, 50) becomes (400, 250).
      SwingUtilities.convertPointFromScreen(PT, this);
      _feedback.setBounds(PT.x, PT.y, w, h);
      _feedback.revalidate();
    }
  }

  // This window contains the drag panel feedback.
  private static final class DragFeedbackWindow extends JWindow 
  {

    DragFeedbackWindow() 
    {
      DragFeedbackPanel panel = new DragFeedbackPanel();
      // Only the window's copy shows the usage text; the glass pane's copy keeps it hidden.
      panel.setUsageVisible(true);
      getContentPane().add(panel, BorderLayout.CENTER);
    }

    void setFeedback(int x, int y, int cx, int cy) 
    {
      // A JWindow is top-level, so these bounds are screen coordinates; validate then lays out the
      // panel for the new size.
      setBounds(x, y, cx, cy);
      validate();
    }
  }

  // Common graphics for the feedback glass pane and the feedback window.
  private static final class DragFeedbackPanel extends JPanel
  {
    private MultiLineLabel _lblUsage;

    private void initFields() 
    {
      _lblUsage = new MultiLineLabel();
    }

    DragFeedbackPanel() 
    {
      initFields();
      Border border = BorderFactory.createLineBorder(BORDER_COLOR);
      setBorder(border);
      setBackground(UIManager.getColor("window"));
      String sUsage = IdeImplArb.getString(35);
      _lblUsage.setText(sUsage);
      _lblUsage.setVisible(false);
      _lblUsage.setAlignment(3);
      // Capping the maximum size at the preferred size stops BoxLayout from stretching the label,
      // so the two glues split the spare height and centre it vertically.
      _lblUsage.setMaximumSize(_lblUsage.getPreferredSize());

      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      add(Box.createVerticalGlue());
      add(_lblUsage);
      add(Box.createVerticalGlue());
    }

    void setUsageVisible(boolean b) 
    {
      _lblUsage.setVisible(b);
    }

    protected void paintComponent(Graphics g) 
    {
      super.paintComponent(g);
      Rectangle clip = g.getClipBounds();
      g.setColor(BG_COLOR);
      // Swing paints the border and children after paintComponent, so this fill lies under both
      // the outline and the label.
      g.fillRect(clip.x, clip.y, clip.width, clip.height);
    }
  }
}
