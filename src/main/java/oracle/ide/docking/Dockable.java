package oracle.ide.docking;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.dnd.DropTargetListener;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Something that can be docked in a titled panel: it supplies its component, its titles and
 * icon, a persistent unique name, a Site with its saved sizes, and the auto-expand hooks.
 */
public interface Dockable
{
  String getTitleName();

  String getTabName();

  Icon getTabIcon();

  /** The persistent id of the dockable in saved layouts. */
  String getUniqueName();

  /** Bit field: 1 = closing removes the dockable, 32 = global (shared by all layouts). */
  int getType();

  /**
   * Its size is the saved docked size; 0x0 means none saved.
   */
  Site getSite();

  JComponent getHostedComponent();

  /** Listener for drops on the dockable's tab, or null. */
  DropTargetListener getTabDropListener();

  boolean isAutoExpandable();

  boolean isAutoExpandableEnabled();

  /** The preferred size when auto-expanded for the orientation, or null for the default. */
  Dimension getAutoExpansionPreferredSize(int orientation);

  Dimension getAutoExpansionSize(int orientation, Component dockedPanel);

  void beforeAutoExpanding();

  void afterAutoExpanding();

  /**
   * userResized says whether the expanded panel's size was changed by the user.
   */
  void afterRestoringFromAutoExpansion(int side, Dimension shutterPanelSize, boolean userResized);

  void addTitleChangeListener(TitleChangeListener l);

  void removeTitleChangeListener(TitleChangeListener l);
}
