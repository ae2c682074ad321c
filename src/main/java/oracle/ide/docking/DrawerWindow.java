package oracle.ide.docking;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.ide.view.View;

/**
 * A dockable window that shows several views one above the other; each can be shown or hidden.
 * Status ints use the titled panel bits: 8 accessible, 0x20 visible.
 */
public abstract class DrawerWindow extends DockableWindow
{
  private final List<View> _views = new ArrayList<View>();
  private final Set<View> _hidden = new HashSet<View>();
  private JPanel _panel;

  protected DrawerWindow(String id)
  {
    super(id);
  }

  public void add(View view)
  {
    // Null and duplicate views are ignored.
    if (view != null && !_views.contains(view))
    {
      _views.add(view);
      rebuild();
    }
  }

  public void removeIfPresent(View view)
  {
    if (_views.remove(view))
    {
      // Keeps _hidden a subset of _views, which accessibleDrawer relies on.
      _hidden.remove(view);
      rebuild();
    }
  }

  /** True while some view is visible in a drawer. */
  public boolean accessibleDrawer()
  {
    // Works because _hidden only holds views in _views. For example, 3 views with 3 hidden gives
    // false.
    return _hidden.size() < _views.size();
  }

  public void clientVisible(Dockable dockable, boolean visible, int flags)
  {
    for (View v : _views)
    {
      if (v.equals(dockable))
      {
        // Set.add and Set.remove return true only on a real change, so the panel is rebuilt only
        // then.
        if (visible ? _hidden.remove(v) : _hidden.add(v))
          rebuild();
      }
    }
  }

  /** One status int per drawer holding the dockable. */
  public List drawerDockableStatuses(Dockable dockable)
  {
    List<Integer> ret = new ArrayList<Integer>();
    for (View v : _views)
      if (v.equals(dockable))
        ret.add(_hidden.contains(v) ? 0 : 0x28);
    return ret;
  }

  @Override
  public JComponent getHostedComponent()
  {
    if (_panel == null)
    {
      _panel = new JPanel();
      _panel.setLayout(new BoxLayout(_panel, BoxLayout.Y_AXIS));
      rebuild();
    }
    return _panel;
  }

  private void rebuild()
  {
    // Before the panel exists there is nothing to rebuild. getHostedComponent builds it from the
    // current lists.
    if (_panel == null)
      return;
    _panel.removeAll();
    for (View v : _views)
    {
      Component c = v.getGUI();
      // Views with no GUI are skipped, not added as empty slots.
      if (c != null && !_hidden.contains(v))
        _panel.add(c);
    }
    // After removeAll and add, Swing needs revalidate to lay out again and repaint to clear
    // removed children.
    _panel.revalidate();
    _panel.repaint();
  }
}
