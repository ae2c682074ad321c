/*
 * Routes events from one tab group's tab strip back to that group: selection changes notify the
 * group, list model changes relayout and repaint the strip, a left single click focuses the
 * current editor, a left double click runs the maximize/restore tab group action, and a popup
 * trigger opens the system menu for a page.
 */
package oracle.ideimpl.editor;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.ide.controller.IdeAction;
import oracle.ide.controls.customtab.CustomTab;

/**
 * Listens to the document tabs of a tab group: selection changes, model changes, the system menu
 * on a popup trigger, focus on a click and maximize or restore on a double-click.
 */
final class DocTabListener extends MouseAdapter
  implements ListSelectionListener, ListDataListener
{
  private final TabGroup _group;
  private final CustomTab _tabs;

  DocTabListener(TabGroup group, CustomTab tabs)
  {
    _group = group;
    _tabs = tabs;
  }

  public void valueChanged(ListSelectionEvent e)
  {
    _group.whenTabSelectionChanges();
  }

  public void intervalAdded(ListDataEvent e)
  {
    modelChanged();
  }

  public void intervalRemoved(ListDataEvent e)
  {
    modelChanged();
  }

  public void contentsChanged(ListDataEvent e)
  {
    modelChanged();
  }

  private void modelChanged()
  {
    _tabs.revalidate();
    _tabs.repaint();
  }

  public void mousePressed(MouseEvent e)
  {
    // Checked on both press and release because platforms differ in which of the two is the popup
    // trigger.
    maybePopup(e);
  }

  public void mouseReleased(MouseEvent e)
  {
    maybePopup(e);
  }

  public void mouseClicked(MouseEvent e)
  {
    // Only the left button counts; a double click is preceded by a single-click event, so the
    // editor is focused before the toggle runs.
    if (!SwingUtilities.isLeftMouseButton(e))
      return;
    if (e.getClickCount() == 2)
    {
      IdeAction a = IdeAction.find(EditorManagerImpl.TOGGLE_MAXIMIZE_RESTORE_TAB_GROUP_CMD_ID);
      // If the action is not registered, the double click does nothing.
      if (a != null)
        a.actionPerformed(new ActionEvent(_tabs, ActionEvent.ACTION_PERFORMED, null));
    }
    else
    {
      _group.focusCurrentEditor();
    }
  }

  private void maybePopup(MouseEvent e)
  {
    if (!e.isPopupTrigger())
      return;
    Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), _tabs);
    int page = _tabs.getPageAt(p);
    // A popup away from any tab falls back to the selected page; with no selection either (-1) no
    // menu shows, but the event is still consumed.
    if (page == -1)
      page = _tabs.getSelectedPage();
    if (page != -1)
      _group.showSystemMenu(page, p);
    e.consume();
  }
}
