/*
 * Lines up ShutterTab components along one edge of a dock area as a Swing panel that is also its
 * own layout manager. addShutter makes a tab for a TitledPanel that has visible content. It
 * inserts the tab in the same order as the dock panel's titled panels and can animate an outline
 * moving from the panel to the tab. Dockable show and hide events from the dock station set the
 * matching tab's selected state, and raiseFloatPanel hands a holder to the shared ShutterPanel.
 * The parent must be a DividerControlledPanel, because the dock panel is reached through it.
 */
package oracle.ideimpl.docking.shutter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableEvent;
import oracle.ide.docking.DockableListener;
import oracle.ideimpl.docking.DividerControlledPanel;
import oracle.ideimpl.docking.DockPanel;
import oracle.ideimpl.docking.DockStationImpl;
import oracle.ideimpl.docking.TitledPanel;
import oracle.ideimpl.docking.TitledPanelHolder;

public final class ShutterMargin
  extends JPanel
  implements LayoutManager2, DockableListener
{
  /**
   * Pixels left between consecutive tabs by layoutContainer.
   */
  private static final int GAP = 4;

  /**
   * Compared by reference (==) with literals everywhere, so the constructor must receive the
   * interned constant itself; any other string gets the horizontal layout and an all-zero border.
   */
  private String _orientation;

  /**
   * Create the shutter container for a TitledPanel window
   *
   * @param orientation One of "North", "South", "East" or "West"
   */
  ShutterMargin(final String orientation)
  {
    _orientation = orientation;
    // One pixel of empty inset on the side opposite the named edge: South gets top 1, East left 1,
    // North bottom 1, West right 1.
    Border border =
        BorderFactory.createEmptyBorder(_orientation == "South" ? 1 : 0,
                                        _orientation == "East" ? 1 : 0,
                                        _orientation == "North" ? 1 : 0,
                                        _orientation == "West" ? 1 : 0);
    setBorder(border);
    setLayout(this);
    setOpaque(false);
    // Subscribes to dockable events, which drive dockableShown and dockableHidden below.
    DockStationImpl.getInstance().addDockableListener(this, null);
  }


  public boolean hasShutter(final TitledPanel titledPanel)
  {
    return getShutter(titledPanel) != null;
  }

  public boolean addShutter(final TitledPanel titledPanel,
                            final boolean showEffects)
  {
    boolean result = false;
    // A panel with nothing visible gets no tab and the method returns false; an existing tab is
    // not removed here.
    if (titledPanel.getVisibleCount() > 0)
    {
      ShutterTab tab = getShutter(titledPanel);
      if (tab == null)
      {
        tab = new ShutterTab(titledPanel);
        // getInsertionPoint returns -1 only when this panel already has a tab, which the null
        // check rules out; for a new tab it gives the slot before the first later panel, or the
        // end.
        add(tab, getInsertionPoint(titledPanel));
        if (showEffects)
        {
          showMove(titledPanel, tab);
        }
      }

      // Runs for both new and existing tabs, so a repeated call just refreshes the tab.
      refreshShutter(titledPanel);
      result = true;
    }

    return result;
  }

  public void removeShutter(final TitledPanel titledPanel)
  {
    int pos = getShutterPos(titledPanel);
    if (pos >= 0)
    {
      // Only the first matching tab is removed; nothing happens if the panel has no tab.
      remove(pos);
    }
  }

  public void refreshShutter(final TitledPanel titledPanel)
  {
    ShutterTab tab = getShutter(titledPanel);
    if (tab != null)
    {
      tab.refresh();
    }
  }

  String getOrientation()
  {
    return _orientation;
  }

  private ShutterTab getShutter(final TitledPanel titledPanel)
  {
    int i = getShutterPos(titledPanel);
    return i >= 0 ? getShutter(i) : null;
  }

  private ShutterTab getShutter(final Dockable dockable)
  {
    int i = getShutterPos(dockable);
    return i >= 0 ? getShutter(i) : null;
  }

  private ShutterTab getShutter(final int pos)
  {
    // Casts without checking, so every child added to this panel must be a ShutterTab.
    return (ShutterTab)getComponent(pos);
  }

  private int getShutterPos(final TitledPanel titledPanel)
  {
    int n = getShutterCount();
    for (int i = 0; i < n; i ++)
    {
      ShutterTab tab = getShutter(i);
      // Matches by identity, not equals.
      if (tab.getTitledPanel() == titledPanel)
      {
        return i;
      }
    }
    return -1;
  }

  private int getShutterPos(final Dockable dockable)
  {
    int n = getShutterCount();
    for (int i = 0; i < n; i ++)
    {
      ShutterTab tab = getShutter(i);
      if (tab.isClient(dockable))
      {
        return i;
      }
    }
    return -1;
  }

  private int getShutterCount()
  {
    return getComponentCount();
  }

  /**
   * Walks the tabs in order while advancing through the dock panel's titled panels. Example:
   * panels [A,B,C], tabs [A,C], adding B: tab A stops the scan at A, tab C meets B first, so it
   * returns 1. A panel not in the list goes at the end.
   */
  private int getInsertionPoint(final TitledPanel panel)
  {
    TitledPanel[] titledPanels = getDockPanel().getAllTitledPanels();
    int titledCount = titledPanels.length;
    int marginCount = getShutterCount();
    int titledPos = 0;
    int marginPos = 0;

    for (; marginPos < marginCount; marginPos ++)
    {
      ShutterTab tab = getShutter(marginPos);
      if (tab instanceof ShutterTab)
      {
        ShutterTab compoundTab = tab;
        TitledPanel tabPanel = compoundTab.getTitledPanel();
        if (panel == tabPanel)
        {
          return -1;
        }

        // titledPos is not reset between tabs; the break leaves it on the tab's own panel, so the
        // next tab resumes from there.
        for (; titledPos < titledCount; titledPos ++)
        {
          TitledPanel titledPanel = titledPanels[titledPos];
          if (titledPanel == panel)
          {
            return marginPos;
          }
          if (titledPanel == tabPanel)
          {
            break;
          }
        }
      }
    }

    return marginPos;
  }

  private DockPanel getDockPanel()
  {
    // Throws if the parent is not a DividerControlledPanel, so this needs the margin to be placed
    // in one.
    DividerControlledPanel dividerControlledPanel =
      (DividerControlledPanel)getParent();
    return dividerControlledPanel.getDockPanel();
  }

  /**
   * Animates an XOR rectangle on the glass pane moving from one
   * component's bounds to the other's.
   */
  private static void showMove(final JComponent fromWindow,
                               final JComponent toWindow)
  {
    // The outline takes five steps to reach the target.
    int steps = 5;
    Component glassPane = fromWindow.getRootPane().getGlassPane();

    if (glassPane != null)
    {
      // getGraphics can be null, for example before the glass pane is displayable; then nothing is
      // drawn.
      Graphics2D g = (Graphics2D)glassPane.getGraphics();
      if (g != null)
      {
        Rectangle fromBounds = fromWindow.getBounds();
        Rectangle toBounds = toWindow.getBounds();
        Rectangle from =
          SwingUtilities.convertRectangle(fromWindow.getParent(), fromBounds,
                                          glassPane);
        Rectangle target =
          SwingUtilities.convertRectangle(toWindow.getParent(), toBounds,
                                          glassPane);

        // In XOR mode, drawing the same rectangle twice erases it, so each step redraws the
        // previous outline to remove it before drawing the next.
        g.setXORMode(Color.GRAY);

        int distance_x = target.x - from.x;
        int distance_y = target.y - from.y;

        int diffSize_x = target.width - from.width;
        int diffSize_y = target.height - from.height;

        Rectangle lastPos = new Rectangle(0, 0, 0, 0);
        for (int i = 1; i <= steps; i ++)
        {
          g.drawRect(lastPos.x, lastPos.y, lastPos.width, lastPos.height);
          // Integer division gives the offset. With from.x 100 and target.x 200, step 2 gives 100
          // + 100*2/5 = 140, and step 5 lands exactly on 200.
          lastPos.x = from.x + (distance_x * i / steps);
          lastPos.y = from.y + (distance_y * i / steps);
          lastPos.width = from.width + (diffSize_x * i / steps);
          lastPos.height = from.height + (diffSize_y * i / steps);
          g.drawRect(lastPos.x, lastPos.y, lastPos.width, lastPos.height);
          try
          {
            // Pauses grow from 14 ms to 42 ms, 140 ms in all, and the sleep runs on the calling
            // thread.
            Thread.sleep(7 + 7 * i);
          }
          catch (InterruptedException ex)
          { // ignore
          }
        }

        // Erases the last outline so the glass pane is left as it was.
        g.drawRect(lastPos.x, lastPos.y, lastPos.width, lastPos.height);
      }
    }
  }

  public void dockableHidden(final DockableEvent e)
  {
    dockableShown(e, false);
  }

  public void dockableShown(final DockableEvent e)
  {
    dockableShown(e, true);
  }

  private void dockableShown(final DockableEvent e, final boolean shown)
  {
    Dockable dockable = e.getSource();
    ShutterTab shutterTab = getShutter(dockable);
    if (shutterTab != null)
    {
      // The tab stays selected only while its dockable is shown.
      shutterTab.getModel().setSelected(shown);
    }
  }

  public void raiseFloatPanel(final TitledPanelHolder holder,
                              final int flags)
  {
    ShutterPanel shutterPanel = ShutterManager.getInstance().getShutterPanel();
    // Nothing happens if the shutter panel can already reach this holder.
    if (!shutterPanel.isClientAccessible(holder))
    {
      ShutterTab tab = getShutter(holder.getDockable());
      if (tab != null)
      {
        tab.setSelectedHolder(holder);
      }

      DockStationImpl dockStation = DockStationImpl.getInstance();
      DockPanel dockPanel = getDockPanel();
      // The orientation passed on comes from the dock station for the owning dock panel, not from
      // _orientation.
      int orientation = dockStation.getPanelOrientation(dockPanel);

      shutterPanel.showPanel(holder, orientation, flags);
    }
  }

  // ----------------- LayoutManager2 compliance ------------------------------

  public void addLayoutComponent(final String name,
                                 final Component comp)
  {
    // Because this class is a LayoutManager2, Container.add goes to the (Component, Object)
    // overload, so this throws only on a direct call.
    throw new UnsupportedOperationException();
  }

  /*
   * @see LayoutManager2#addLayoutComponent(Component component, Object constraints)
   */
  public void addLayoutComponent(Component component, Object constraints)
  {
  }

  /*
   * @see LayoutManager2#removeLayoutComponent(Component component)
   */
  public void removeLayoutComponent(Component aComp)
  {
  }

  /**
   * Sizes are computed fresh on each call, so there is no cache to clear.
   */
  public void invalidateLayout(Container target)
  {
  }

  /*
   * @see LayoutManager#layoutContainer(Container parent)
   */

  public void layoutContainer(Container parent)
  {
    int n = getComponentCount();
    if (n != 0)
    {
      Insets insets = getInsets();
      int insWidth = insets.left + insets.right;
      int insHeight = insets.top + insets.bottom;
      int width = getWidth() - insWidth;
      int height = getHeight() - insHeight;

      // West and East stack tabs top to bottom at full inner width and preferred height. Heights
      // 20 and 30 with a top inset of 0 give y = 0 and y = 24.
      if ((_orientation == "West") || (_orientation == "East"))
      {
        int pos = insets.top;
        for (int i = 0; i < n; i ++)
        {
          Component component = getComponent(i);
          Dimension preferredSize = component.getPreferredSize();
          component.setBounds(insets.left, pos, width, preferredSize.height);
          pos += preferredSize.height + GAP;
        }
      }
      else
      {
        // North and South place tabs left to right at full inner height and preferred width, with
        // GAP between them.
        int pos = insets.left;
        for (int i = 0; i < n; i ++)
        {
          Component component = getComponent(i);
          Dimension preferredSize = component.getPreferredSize();
          component.setBounds(pos, insets.top, preferredSize.width, height);
          pos += preferredSize.width + GAP;
        }
      }
    }

    // Repaints even when there are no tabs, so removed tabs are cleared.
    repaint();
  }

  /*
   * @see LayoutManager#minimumLayoutSize(Container parent)
   */

  public Dimension minimumLayoutSize(Container parent)
  {
    Dimension dim;
    if (getComponentCount() != 0)
    {
      // Only the first tab's preferred size sets the margin's thickness, and the length along the
      // edge is zeroed. A West margin whose first tab is 22x80 gives 22x0, then 23x0 after the
      // 1-pixel right inset.
      Dimension minimumSize = new Dimension(getComponent(0).getPreferredSize());
      if ((_orientation == "West") || (_orientation == "East"))
      {
        minimumSize.height = 0;
      }
      else
      {
        minimumSize.width = 0;
      }
      dim = minimumSize;
      Insets insets = getInsets();
      dim.width += insets.left + insets.right;
      dim.height += insets.top + insets.bottom;
    }
    else
    {
      dim = new Dimension(0, 0);
    }

    return dim;
  }

  /*
   * @see LayoutManager#preferredLayoutSize(Container parent)
   */

  public Dimension preferredLayoutSize(Container parent)
  {
    // Preferred equals minimum, so the margin asks for no length along its edge and takes whatever
    // the parent gives.
    return minimumLayoutSize(parent);
  }

  public float getLayoutAlignmentX(Container target)
  {
    return 0;
  }

  public float getLayoutAlignmentY(Container target)
  {
    return 0;
  }

  public Dimension maximumLayoutSize(Container target)
  {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }
}
