package oracle.ideimpl.controls;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.ide.controls.customtab.CustomTab;

/**
 * The header strip of a titled panel: a tab strip over the model's pages with a control box at
 * its trailing end.
 */
public class TabbedHeader extends JPanel
{
  private final CustomTab _customTab;
  private JComponent _controls;

  public TabbedHeader(DefaultListModel model)
  {
    super(new BorderLayout());
    // Transparent so the parent's background shows through.
    setOpaque(false);
    _customTab = new CustomTab(model, 1);
    _customTab.setOpaque(false);
    add(_customTab, BorderLayout.CENTER);
  }

  public CustomTab getCustomTab()
  {
    return _customTab;
  }

  /**
   * Places controls after the tabs, replacing any previous ones.
   */
  public void setControls(JComponent controls)
  {
    // Remove the old controls first; otherwise they would stay a child of this panel.
    if (_controls != null)
      remove(_controls);
    _controls = controls;
    if (controls != null)
      add(controls, BorderLayout.EAST);
    // Adding and removing change the layout, so lay it out again.
    revalidate();
  }

  public void setFocused(boolean focused)
  {
    _customTab.setFocused(focused);
    // Repaint so the change of focus shows.
    repaint();
  }
}
