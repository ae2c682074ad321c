/*
 * Options page showing a float-on-top check box above a PentaLayoutConfigPanel. It loads both
 * values from the context's property storage on entry and writes them back on exit.
 */
package oracle.ideimpl.docking;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;

import oracle.ide.config.EnvironOptions;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.resource.EnvironOptionsArb;
import oracle.ide.util.ResourceUtils;

public class DockingConfigPanel extends DefaultTraversablePanel
{

  private JCheckBox _jcbFloatOnTop;
  private PentaLayoutConfigPanel _pentaLayoutConfigPanel;

  public DockingConfigPanel()
  {
    setHelpID("f1_idedidesetdockablewindows_html");
    setLayout(new BorderLayout());
    _jcbFloatOnTop = new JCheckBox();
    String floatOnTopText =
      EnvironOptionsArb.getString(10);
    // The check box label comes from the resource bundle entry and is applied through
    // ResourceUtils.resButton.
    ResourceUtils.resButton(_jcbFloatOnTop, floatOnTopText);
    add(_jcbFloatOnTop,BorderLayout.NORTH);
    _pentaLayoutConfigPanel = new PentaLayoutConfigPanel((byte) 0);
    add(_pentaLayoutConfigPanel, BorderLayout.CENTER);
  }

  public void onEntry(TraversableContext tc)
  {
    EnvironOptions envOpts = EnvironOptions.getInstance(
                               tc.getPropertyStorage());
    // Float-on-top is kept in EnvironOptions and the layout style in DockingConfigOptions, so each
    // value is read from its own options object over the same storage.
    _jcbFloatOnTop.setSelected(envOpts.isFloatOnTop());
    
    DockingConfigOptions options = DockingConfigOptions.getInstance(
                               tc.getPropertyStorage());
    _pentaLayoutConfigPanel.setStyle(options.getStyle());
  }

  public void onExit(TraversableContext tc)
  {
    EnvironOptions envOpts = EnvironOptions.getInstance(
                               tc.getPropertyStorage());
    envOpts.setFloatOnTop(_jcbFloatOnTop.isSelected());
    
    DockingConfigOptions options = DockingConfigOptions.getInstance(
                               tc.getPropertyStorage());
    // The style chosen in the layout panel is stored as a byte through the masking in setStyle.
    options.setStyle(_pentaLayoutConfigPanel.getStyle());                         
  }
}
