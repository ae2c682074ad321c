/*
 * Checks that a west-side stack of three tool windows, with one minimized and a divider dragged,
 * is saved by the dock station and read back with the same order, bounds and minimized state. All
 * UI work runs on the event dispatch thread through edt. The first step arranges, measures and
 * saves. The second step clears every side, drops the cached dockables and loads from the file.
 * The bounds captured before saving are the expected bounds of the reloaded panels.
 */
package oracle.ideimpl.docking;

import java.awt.GraphicsEnvironment;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;

import javax.ide.Service;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.ide.ExtensionRegistry;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableWindow;
import oracle.ide.extension.RoleManager;
import oracle.ide.layout.ViewId;
import oracle.ideimpl.layout.LayoutsImpl;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Docked, resized and minimized tool windows go into windowinglayout.xml and come back from it:
 * DockStationImpl with the first commit's TitledPanel, DockPanel and shutter margin.
 */
class DockStationLayoutTest
{
  /**
   * Static, so one directory serves the whole class; both the save and the later read resolve the
   * layout file under it.
   */
  @TempDir
  static Path _system;

  /**
   * Blocks until the runnable has run on the event dispatch thread; an assertion error thrown
   * inside comes back wrapped in an InvocationTargetException, so it still fails the test.
   */
  private static void edt(Runnable r) throws Exception
  {
    SwingUtilities.invokeAndWait(r);
  }

  /**
   * Side port index 0 is the side the test calls west; callers index the result 0, 1, 2 for the
   * panels of T.A, T.B and T.C.
   */
  private static TitledPanel[] west(DockStationImpl ds)
  {
    return ds.getSidePort(0).getDockPanel().getAllTitledPanels();
  }

  /**
   * Unique name of the dockable in the panel's first holder, for example T.A.
   */
  private static String id(TitledPanel tp)
  {
    return tp.getHolder(0).getDockable().getUniqueName();
  }

  @Test
  void minimizedAndResizedPanelsAreRestoredFromTheLayoutFile() throws Exception
  {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    // Set before the station and layouts are used, so the layout file lands under the temporary
    // directory the later File check looks in.
    System.setProperty("ide.system.dir", _system.toString());
    // The registry stub overrides only two queries: no extension counts as newly installed, and
    // there is no role manager.
    Service.setService(javax.ide.extension.ExtensionRegistry.class, new ExtensionRegistry()
    {
      public boolean isNewlyInstalled(String id) { return false; }
      public RoleManager getRoleManager() { return null; }
    });
    DockStationImpl ds = DockStationImpl.getInstance();
    JFrame f = new JFrame();
    Rectangle[] before = new Rectangle[2];
    Dockable[] ds3 = new Dockable[3];
    edt(() -> {
      LayoutsImpl.createInstance();
      // Any view id of type T is answered with a window named by the id's string and a label
      // showing it, so T.A, T.B and T.C need no further registration.
      ds.registerDockableFactory("T", v -> new DockableWindow(v.toString())
      {
        final JComponent c = new JLabel(v.toString());
        public JComponent getHostedComponent() { return c; }
      });
      f.setContentPane(new JPanel());
      ds.install(null, f.getContentPane(), new JPanel());
      for (int i = 0; i < 3; i++)
      {
        // The letters of ABC give the ids T.A, T.B and T.C in turn.
        ds3[i] = ds.findDockable(new ViewId("T." + "ABC".charAt(i)));
        assertTrue(ds.activateDockable(ds3[i]));
      }
      f.setSize(900, 600);
      f.setVisible(true);
      f.validate();
      TitledPanel[] tps = west(ds);
      // Minimizing B leaves A and C as the visible panels, so the divider dragged next lies
      // between them.
      tps[1].minimize(false, 0);
      f.validate();
      // the panels stack in the west column; drag the divider now between A and C 30 pixels down
      DockPanel dp = ds.getSidePort(0).getDockPanel();
      // y is two pixels below A's bottom edge, which puts it on the divider; x 100 only has to
      // fall inside the column.
      int y = tps[0].getHeight() + 2, m = InputEvent.BUTTON1_DOWN_MASK;
      dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_PRESSED, 1, m, 100, y, 1, false, MouseEvent.BUTTON1));
      dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_DRAGGED, 2, m, 100, y + 30, 1, false, 0));
      dp.dispatchEvent(new MouseEvent(dp, MouseEvent.MOUSE_RELEASED, 3, 0, 100, y + 30, 1, false, MouseEvent.BUTTON1));
      f.validate();
      // A must have grown by most of the 30 pixels the drag covered.
      assertTrue(tps[0].getHeight() > y + 20, "divider moved");
      assertEquals(tps[0].getWidth(), tps[2].getWidth());
      before[0] = tps[0].getBounds();
      before[1] = tps[2].getBounds();
      // saveLayout records the station's state into the layout, and saveAll writes the layouts to
      // disk, which the file check after this block needs.
      ds.saveLayout();
      LayoutsImpl.getInstance().saveAll();
    });
    assertTrue(new File(_system.toFile(), "oracle.ide/windowinglayout.xml").isFile());

    // a new start: empty sides, no live dockables, the layout read from the file
    edt(() -> {
      // Every side is emptied and the old dockables leave the cache, so loadLayout must rebuild
      // each panel through the registered factory, which assertNotSame confirms.
      for (int i = 0; i < 4; i++)
        ds.getSidePort(i).getDockPanel().removeAll();
      for (Dockable d : ds3)
        ds.removeFromCache(d);
      LayoutsImpl.createInstance();
      ds.loadLayout();
      f.validate();
      TitledPanel[] tps = west(ds);
      assertEquals(3, tps.length);
      assertEquals("T.A T.B T.C", id(tps[0]) + " " + id(tps[1]) + " " + id(tps[2]));
      assertNotSame(ds3[0], tps[0].getHolder(0).getDockable());
      // The minimized panel stays in the dock panel, but hidden, with a shutter in its margin
      // standing for it.
      assertFalse(tps[1].isVisible());
      assertTrue(tps[1].getHolder(0).isMinimized());
      assertTrue(tps[1].getShutterMargin().hasShutter(tps[1]));
      assertEquals(before[0], tps[0].getBounds());
      assertEquals(before[1], tps[2].getBounds());

      // restoring puts B back between A and C
      tps[1].restore(0);
      f.validate();
      assertTrue(tps[1].isVisible());
      assertFalse(tps[1].getHolder(0).isMinimized());
      assertFalse(tps[1].getShutterMargin().hasShutter(tps[1]));
      assertTrue(tps[0].getY() < tps[1].getY() && tps[1].getY() < tps[2].getY());
      f.dispose();
    });
  }
}
