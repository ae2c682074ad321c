package oracle.ide.docking;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.dnd.DropTargetListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

import oracle.ide.view.View;

/**
 * The base of dockable tool windows: a View that is also a Dockable. Subclasses supply the
 * hosted component; titles, icon and type are kept here and title changes are announced.
 */
public abstract class DockableWindow extends View implements Dockable
{
  private final String _id;
  private String _title;
  private String _tabName;
  private Icon _icon;
  private int _type;
  private final Site _site = new Site();
  private final EventListenerList _listeners = new EventListenerList();

  /**
   * @param id the unique name, also the view id
   */
  protected DockableWindow(String id)
  {
    _id = id;
  }

  protected DockableWindow()
  {
    this(null);
  }

  @Override
  public Component getGUI()
  {
    return getHostedComponent();
  }

  @Override
  public String getId()
  {
    // With the no-arg constructor _id is null, so the View's own id is used.
    return _id != null ? _id : super.getId();
  }

  public String getUniqueName()
  {
    return getId();
  }

  public String getTitleName()
  {
    return _title;
  }

  public String getTabName()
  {
    // Falls back to the title when no tab name is set.
    return _tabName != null ? _tabName : getTitleName();
  }

  public Icon getTabIcon()
  {
    return _icon;
  }

  public void setTitleName(String title)
  {
    _title = title;
    fireTitleChanged();
  }

  public void setTabName(String tabName)
  {
    _tabName = tabName;
    fireTitleChanged();
  }

  public void setTabIcon(Icon icon)
  {
    _icon = icon;
    fireTitleChanged();
  }

  public int getType()
  {
    return _type;
  }

  public void setType(int type)
  {
    // Does not fire a title change; the type is not part of the title.
    _type = type;
  }

  public Site getSite()
  {
    return _site;
  }

  public DropTargetListener getTabDropListener()
  {
    return null;
  }

  /** Whether hovering the dockable's tab slides it out; off by default. */
  public boolean isAutoExpandable()
  {
    return false;
  }

  public boolean isAutoExpandableEnabled()
  {
    return isAutoExpandable();
  }

  public Dimension getAutoExpansionPreferredSize(int orientation)
  {
    return null;
  }

  /**
   * The size when auto-expanded: the saved docked size, or else the docked panel's size.
   */
  public Dimension getAutoExpansionSize(int orientation, Component dockedPanel)
  {
    // Order: the subclass's preferred size, then the saved docked size, then the docked panel's
    // size. The result is null when all three are absent.
    Dimension d = getAutoExpansionPreferredSize(orientation);
    // A fresh Site is 0x0, so only a size with both sides positive counts as saved.
    if (d == null && _site.size.width > 0 && _site.size.height > 0)
      d = new Dimension(_site.size);
    if (d == null && dockedPanel != null)
      d = dockedPanel.getSize();
    return d;
  }

  public void beforeAutoExpanding()
  {
  }

  public void afterAutoExpanding()
  {
  }

  /** Keeps a size the user chose while expanded as the docked size. */
  public void afterRestoringFromAutoExpansion(int side, Dimension shutterPanelSize, boolean userResized)
  {
    if (userResized && shutterPanelSize != null)
      _site.size = new Dimension(shutterPanelSize);
  }

  public void addTitleChangeListener(TitleChangeListener l)
  {
    _listeners.add(TitleChangeListener.class, l);
  }

  public void removeTitleChangeListener(TitleChangeListener l)
  {
    _listeners.remove(TitleChangeListener.class, l);
  }

  protected void fireTitleChanged()
  {
    // A snapshot array, so a listener may remove itself during dispatch.
    TitleChangeListener[] ls = _listeners.getListeners(TitleChangeListener.class);
    // No event object is built when nobody listens.
    if (ls.length == 0)
      return;
    TitleChangeEvent e = new TitleChangeEvent(this);
    for (TitleChangeListener l : ls)
      l.titleChange(e);
  }

  public abstract JComponent getHostedComponent();
}
