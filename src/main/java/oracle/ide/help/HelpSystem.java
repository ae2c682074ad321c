package oracle.ide.help;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Associates help topics with components: F1 inside a registered component shows its topic
 * (the topic's URL when one was registered).
 */
public class HelpSystem
{
  public static final String TOPIC_PROPERTY = "oracle.ide.help.topic";
  private static final String F1 = "oracle.ide.help.F1";
  private static final HelpSystem INSTANCE = new HelpSystem();

  private final Map<String, URL> _urls = new HashMap<String, URL>();

  protected HelpSystem()
  {
  }

  public static HelpSystem getHelpSystem()
  {
    return INSTANCE;
  }

  public void registerTopic(JComponent c, final String topicId)
  {
    c.putClientProperty(TOPIC_PROPERTY, topicId);
    c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
      .put(KeyStroke.getKeyStroke("F1"), F1);
    c.getActionMap().put(F1, new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        showHelp(e.getSource() instanceof Component ? (Component)e.getSource() : null, topicId);
      }
    });
  }

  public synchronized void setTopicURL(String topicId, URL url)
  {
    _urls.put(topicId, url);
  }

  /** The topic registered on the component or its nearest registered ancestor. */
  public String getTopic(Component c)
  {
    for (; c != null; c = c.getParent())
      if (c instanceof JComponent && ((JComponent)c).getClientProperty(TOPIC_PROPERTY) != null)
        return (String)((JComponent)c).getClientProperty(TOPIC_PROPERTY);
    return null;
  }

  public void showHelp(Component parent, String topicId)
  {
    URL url;
    synchronized (this)
    {
      url = _urls.get(topicId);
    }
    try
    {
      if (url != null && Desktop.isDesktopSupported())
      {
        Desktop.getDesktop().browse(url.toURI());
        return;
      }
    }
    catch (Exception e)
    {
      // fall through to the message
    }
    JOptionPane.showMessageDialog(parent, "No help is available for topic " + topicId + ".",
                                  "Help", JOptionPane.INFORMATION_MESSAGE);
  }
}
