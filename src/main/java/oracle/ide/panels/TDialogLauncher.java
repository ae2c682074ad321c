/*
 * Builds and runs a modal dialog that shows one Traversable page at a time in a CardLayout, chosen
 * from a list of names beside it. The list listener, the OK button and the code after setVisible
 * share state through one-element arrays: the current page index, the OK flag and which pages were
 * ever entered. Switching pages runs onExit on the old page through exit(), which keeps that page
 * on a TraversalException, then onEntry on the new one. OK applies only entered ApplyListener
 * pages. Any other close cancels every ApplyListener page.
 */
package oracle.ide.panels;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Runs a dialog over Traversable pages (a page list beside the current page). Leaving a page
 * calls onExit (a TraversalException keeps it); OK calls onExit on the current page, then
 * apply on every ApplyListener page that was shown; Cancel calls cancel on them.
 */
public final class TDialogLauncher
{
  private static Dimension _defaultSize = new Dimension(700, 500);

  private TDialogLauncher()
  {
  }

  public static void setPreferredDefaultInitialSize(Dimension size)
  {
    // A null size is ignored, and the copy keeps later changes to the caller's Dimension out of
    // the default.
    if (size != null)
      _defaultSize = new Dimension(size);
  }

  public static Dimension getPreferredDefaultInitialSize()
  {
    // Returns a copy so callers cannot change the stored default through it.
    return new Dimension(_defaultSize);
  }

  /** Shows the pages modally; returns true if the dialog was confirmed with OK. */
  public static boolean runDialog(Component parent, String title, final String[] names,
                                  final Traversable[] pages, final TraversableContext tc)
  {
    // With no parent the dialog has no owner window; being modal, setVisible below blocks until
    // dispose.
    final JDialog d = new JDialog(parent != null ? SwingUtilities.getWindowAncestor(parent) : null,
                                  title);
    d.setModal(true);
    final CardLayout cards = new CardLayout();
    final JPanel cardPanel = new JPanel(cards);
    // Card names are the page indexes as strings, so cards.show can use the list index.
    for (int i = 0; i < pages.length; i++)
      cardPanel.add(pages[i].getComponent(), String.valueOf(i));
    final JList<String> list = new JList<String>(names);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Lambdas may capture only effectively final locals, so these arrays hold the values they
    // change; -1 means no page is showing yet.
    final int[] current = { -1 };
    final boolean[] ok = { false };
    final boolean[] entered = new boolean[pages.length];
    list.addListSelectionListener(e -> {
      int sel = list.getSelectedIndex();
      // Skips adjusting events, empty selections and the page already showing; the last case also
      // stops the revert below from running onExit again.
      if (e.getValueIsAdjusting() || sel < 0 || sel == current[0])
        return;
      // If the page refuses to exit, it stays showing and the list selection goes back to it.
      if (current[0] >= 0 && !exit(d, pages[current[0]], tc))
      {
        list.setSelectedIndex(current[0]);
        return;
      }
      current[0] = sel;
      entered[sel] = true;
      pages[sel].onEntry(tc);
      cards.show(cardPanel, String.valueOf(sel));
    });
    JButton okButton = new JButton("OK");
    okButton.addActionListener(e -> {
      if (current[0] >= 0 && !exit(d, pages[current[0]], tc))
        return;
      // Pages are applied in order, and a page that was never shown is not applied.
      for (int i = 0; i < pages.length; i++)
        if (entered[i] && pages[i] instanceof ApplyListener)
          ((ApplyListener)pages[i]).apply(new ApplyEvent(d, tc));
      ok[0] = true;
      d.dispose();
    });
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> d.dispose());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancel);
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), cardPanel);
    split.setDividerLocation(list.getPreferredSize().width + 30);
    d.getContentPane().add(split, BorderLayout.CENTER);
    d.getContentPane().add(buttons, BorderLayout.SOUTH);
    d.getRootPane().setDefaultButton(okButton);
    d.setSize(_defaultSize);
    d.setLocationRelativeTo(parent);
    // Selecting the first page fires the listener, which enters and shows it before the dialog
    // opens.
    if (pages.length > 0)
      list.setSelectedIndex(0);
    d.setVisible(true);
    // Reached after Cancel, the window's close button or any close without OK; pages that were
    // never entered are cancelled too.
    if (!ok[0])
      for (Traversable p : pages)
        if (p instanceof ApplyListener)
          ((ApplyListener)p).cancel(new ApplyEvent(d, tc));
    return ok[0];
  }

  /**
   * Returns false when onExit throws, after showing the exception's message in an error box.
   */
  private static boolean exit(Component parent, Traversable page, TraversableContext tc)
  {
    try
    {
      page.onExit(tc);
      return true;
    }
    catch (TraversalException ex)
    {
      JOptionPane.showMessageDialog(parent, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }
}
