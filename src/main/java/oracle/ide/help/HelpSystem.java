package oracle.ide.help;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Associates help topics with components: F1 inside a registered component shows its topic.
 * There is no help system: showing a topic shows its id.
 */
public class HelpSystem
{
  /**
   * Action-map key shared by all registered components; registering again replaces the topic.
   */
  private static final String F1 = "oracle.ide.help.F1";
  private static final HelpSystem INSTANCE = new HelpSystem();

  protected HelpSystem()
  {
  }

  public static HelpSystem getHelpSystem()
  {
    return INSTANCE;
  }

  public void registerTopic(JComponent c, final String topicId)
  {
    // The ancestor condition lets F1 work while any descendant has the focus.
    c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
      .put(KeyStroke.getKeyStroke("F1"), F1);
    c.getActionMap().put(F1, new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The event source is the dialog parent when it is a component; otherwise null.
        showHelp(e.getSource() instanceof Component ? (Component)e.getSource() : null, topicId);
      }
    });
  }

  public void showHelp(Component parent, String topicId)
  {
    // Only names the topic id.
    JOptionPane.showMessageDialog(parent, "No help is available for topic " + topicId + ".",
                                  "Help", JOptionPane.INFORMATION_MESSAGE);
  }
}
