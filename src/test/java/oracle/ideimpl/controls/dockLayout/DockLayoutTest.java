package oracle.ideimpl.controls.dockLayout;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JPanel;

import oracle.ide.util.DefaultStructuredPropertyAccess;
import oracle.ide.util.StructuredPropertyAccess;
import oracle.ideimpl.docking.DockPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DockLayout driven through the first commit's DockPanel: a split, dividers dragged with real
 * mouse events (DockPanel clamps them through adjustForMax), and a save/load round trip.
 */
class DockLayoutTest
{
  /**
   * The 60x60 minimum size is where the clamped drag at the end of the first test expects the b/c
   * column to stop.
   */
  private static JPanel panel(String name)
  {
    JPanel p = new JPanel();
    p.setName(name);
    p.setMinimumSize(new Dimension(60, 60));
    return p;
  }

  /** a | (b / c), laid out in 400x300. */
  private static DockPanel split(JPanel a, JPanel b, JPanel c)
  {
    DockPanel dp = new DockPanel();
    dp.add(a, new DockLayoutConstraint(1, new Dimension(100, 100)));
    dp.add(b, new DockLayoutConstraint(a, 1, 1, null));
    dp.add(c, new DockLayoutConstraint(b, 3, 1, null));
    // The explicit doLayout lays the children out without showing the panel. The expected
    // rectangles imply a 4-pixel divider: 198 + 4 + 198 = 400 wide and 148 + 4 + 148 = 300 high.
    dp.setSize(400, 300);
    dp.doLayout();
    return dp;
  }

  /**
   * A press, a drag to the halfway point, a drag to the end and a release, each dispatched
   * synchronously. The release carries no button mask because the button is up by then. The
   * closing doLayout applies the moved divider to the child bounds.
   */
  private static void drag(DockPanel dp, int x0, int y0, int x1, int y1)
  {
    int mask = InputEvent.BUTTON1_DOWN_MASK;
    dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_PRESSED, 1, mask, x0, y0, 1, false, MouseEvent.BUTTON1));
    dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_DRAGGED, 2, mask, (x0 + x1) / 2, (y0 + y1) / 2, 1, false, 0));
    dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_DRAGGED, 3, mask, x1, y1, 1, false, 0));
    dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_RELEASED, 4, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
    dp.doLayout();
  }

  /**
   * Passes within one divider width either way, so near(258, w) accepts 258 ± DIVIDER_SIZE.
   */
  private static void near(int expected, int actual)
  {
    assertTrue(Math.abs(expected - actual) <= DockLayout.DIVIDER_SIZE, expected + " ~ " + actual);
  }

  @Test
  void splitIsLaidOutAndDraggedDividersResize()
  {
    JPanel a = panel("a"), b = panel("b"), c = panel("c");
    DockPanel dp = split(a, b, c);
    // a on the left half, b over c on the right half, a divider between each pair
    assertEquals(new Rectangle(0, 0, 198, 300), a.getBounds());
    assertEquals(new Rectangle(202, 0, 198, 148), b.getBounds());
    assertEquals(new Rectangle(202, 152, 198, 148), c.getBounds());
    assertEquals(2, ((DockLayout)dp.getLayout()).getDividers(dp).size());

    // drag the vertical divider right by 60: a grows, the b/c column shrinks as one
    drag(dp, 200, 150, 260, 150);
    // The press at x 200 lies in the 198 to 202 gap, so a widens from 198 by the 60 dragged, to
    // 258.
    near(258, a.getWidth());
    assertEquals(a.getWidth() + DockLayout.DIVIDER_SIZE, b.getX());
    assertEquals(400, b.getX() + b.getWidth());
    assertEquals(b.getBounds().width, c.getWidth());
    assertEquals(300, a.getHeight());

    // drag the horizontal divider inside the column up to y 100: only b and c change
    int aw = a.getWidth();
    // y 150 lies in the 148 to 152 gap between b and c, and x is 50 pixels into the column.
    drag(dp, b.getX() + 50, 150, b.getX() + 50, 100);
    // From 148, moving 50 up leaves b 98 high.
    near(98, b.getHeight());
    assertEquals(b.getHeight() + DockLayout.DIVIDER_SIZE, c.getY());
    assertEquals(300, c.getY() + c.getHeight());
    assertEquals(aw, a.getWidth());

    // dragging past the edge is clamped so the column keeps its minimum width
    drag(dp, aw + 2, 50, 399, 50);
    assertEquals(60, b.getWidth());
    assertEquals(60, c.getWidth());
    // a takes what is left after the clamped column and the divider: 400 - 60 - DIVIDER_SIZE.
    assertEquals(400 - 60 - DockLayout.DIVIDER_SIZE, a.getWidth());
  }

  /** Stores each named component by name; unnamed ones are not restorable. */
  static final class ByName extends XMLDockLayoutPersistence
  {
    /**
     * Returning false keeps the component out of the saved layout.
     */
    protected boolean saveComponent(Component c, StructuredPropertyAccess leaf)
    {
      if (c.getName() == null)
        return false;
      leaf.setProperty("name", c.getName());
      return true;
    }

    /**
     * A null return means the component cannot be recreated, so its leaf is dropped on load.
     */
    protected Component loadComponent(StructuredPropertyAccess leaf)
    {
      String name = leaf.getProperty("name", "");
      return name.equals("gone") ? null : panel(name);
    }
  }

  private static Component byName(DockPanel dp, String name)
  {
    for (Component c : dp.getComponents())
    {
      if (name.equals(c.getName()))
        return c;
    }
    return null;
  }

  @Test
  void savedTreeReadsBackAsTheSameTree(@TempDir Path dir) throws Exception
  {
    JPanel a = panel("a"), b = panel("b"), c = panel("c");
    DockPanel dp = split(a, b, c);
    // Non-default divider positions, so the round trip has to carry sizes and not only the tree
    // shape.
    drag(dp, 200, 150, 300, 150);
    drag(dp, 350, 150, 350, 80);
    // an unsaveable leaf and one whose component cannot be recreated are both dropped
    dp.add(new JPanel(), new DockLayoutConstraint(c, 3, 1, null));
    dp.add(panel("gone"), new DockLayoutConstraint(a, 2, 1, new Dimension(1, 1)));

    DefaultStructuredPropertyAccess node = new DefaultStructuredPropertyAccess("layout");
    dp.saveLayout(new ByName(), node);
    File f = dir.resolve("layout.xml").toFile();
    // Going through a real XML file also covers writing and reading the property tree.
    DefaultStructuredPropertyAccess.saveToXML(node, f);

    DockPanel back = new DockPanel();
    back.loadLayout(new ByName(), DefaultStructuredPropertyAccess.loadFromXML(f));
    // Only a, b and c come back; the two dropped leaves leave no component.
    assertEquals(3, back.getComponentCount());
    back.setSize(400, 300);
    back.doLayout();
    // without the two dropped leaves, the original tree gives the same bounds
    dp.remove(dp.getComponentCount() - 1);
    dp.remove(dp.getComponentCount() - 1);
    dp.doLayout();
    for (JPanel p : new JPanel[] { a, b, c })
      assertEquals(p.getBounds(), byName(back, p.getName()).getBounds(), p.getName());
    assertEquals(2, ((DockLayout)back.getLayout()).getDividers(back).size());
  }
}
