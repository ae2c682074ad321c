/*
 * Builds and shows the modal About dialog from one shared instance. Page classes are registered
 * once each, in order; each showAboutBox call creates fresh page instances through their no-arg
 * constructors, adds each as a tab and then populates it. The header shows the model's images and
 * non-null texts, and the Copy button puts every page's name and dump text on the system
 * clipboard.
 */
package oracle.ide.help;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Builds the About dialog from the model (header, banner, texts) and one tab per registered
 * page class (each created with its no-arg constructor).
 */
public class AboutBoxFactory
{
  private static final Logger LOG = Logger.getLogger(AboutBoxFactory.class.getName());
  private static final AboutBoxFactory INSTANCE = new AboutBoxFactory();

  private final List<Class<?>> _pages = new ArrayList<Class<?>>();
  private AboutBoxModel _model = new AboutBoxModel();

  protected AboutBoxFactory()
  {
  }

  public static AboutBoxFactory getAboutBoxFactory()
  {
    return INSTANCE;
  }

  public synchronized void addPage(Class pageClass)
  {
    // Null and already registered classes are ignored, so tab order follows the first
    // registration.
    if (pageClass != null && !_pages.contains(pageClass))
      _pages.add(pageClass);
  }

  public AboutBoxModel getModel()
  {
    return _model;
  }

  public void setModel(AboutBoxModel model)
  {
    // A null model is replaced by an empty one, so showAboutBox reads the model without a null
    // check.
    _model = model != null ? model : new AboutBoxModel();
  }

  /** Creates the registered pages, each populated. */
  public synchronized List<AboutBoxPage> createPages()
  {
    List<AboutBoxPage> pages = new ArrayList<AboutBoxPage>();
    for (Class<?> c : _pages)
    {
      try
      {
        // A class that is not an AboutBoxPage fails the cast with a ClassCastException; like a
        // constructor failure, it is logged and the page is skipped.
        pages.add((AboutBoxPage)c.getDeclaredConstructor().newInstance());
      }
      catch (Exception e)
      {
        LOG.log(Level.WARNING, "Cannot create about page " + c.getName(), e);
      }
    }
    return pages;
  }

  /** Shows the modal About dialog over the parent. */
  public void showAboutBox(Component parent)
  {
    AboutBoxModel m = _model;
    final JDialog d = new JDialog(parent != null ? SwingUtilities.getWindowAncestor(parent) : null,
                                  m.getDialogTitle() != null ? m.getDialogTitle() : "About");
    d.setModal(true);
    JPanel head = new JPanel();
    head.setLayout(new BoxLayout(head, BoxLayout.Y_AXIS));
    head.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    if (m.getHeaderImage() != null)
      head.add(new JLabel(m.getHeaderImage()));
    if (m.getBannerImage() != null)
      head.add(new JLabel(m.getBannerImage()));
    for (String s : new String[] { m.getProductName(), m.getVersionString(), m.getBuildString(),
                                   m.getCopyrightMessage() })
      if (s != null)
        head.add(new JLabel(s));
    head.add(Box.createVerticalStrut(4));

    final JTabbedPane tabs = new JTabbedPane();
    final List<AboutBoxPage> pages = createPages();
    for (AboutBoxPage p : pages)
    {
      tabs.addTab(p.getName(), p.getComponent());
      p.populate();
    }

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton copy = new JButton("Copy");
    copy.addActionListener(e -> {
      StringBuilder sb = new StringBuilder();
      for (AboutBoxPage p : pages)
        sb.append(p.getName()).append('\n').append(p.dump()).append('\n');
      Toolkit.getDefaultToolkit().getSystemClipboard()
        .setContents(new StringSelection(sb.toString()), null);
    });
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> d.dispose());
    buttons.add(copy);
    buttons.add(ok);

    d.getContentPane().add(head, BorderLayout.NORTH);
    // With no pages the tab pane is left out, so the dialog shows only the header and the buttons.
    if (!pages.isEmpty())
      d.getContentPane().add(tabs, BorderLayout.CENTER);
    d.getContentPane().add(buttons, BorderLayout.SOUTH);
    d.getRootPane().setDefaultButton(ok);
    d.pack();
    d.setLocationRelativeTo(parent);
    // Focus is requested before showing, because setVisible on a modal dialog blocks until the
    // dialog closes.
    if (!pages.isEmpty() && pages.get(0).getInitialFocus() != null)
      pages.get(0).getInitialFocus().requestFocusInWindow();
    d.setVisible(true);
  }
}
