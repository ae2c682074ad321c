package oracle.ide.controls;

import java.awt.Dimension;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.View;

/**
 * A read-only label that wraps its text at word boundaries. With preferred columns set, the
 * preferred size is that many columns wide and as tall as the wrapped text.
 */
public class JMultiLineLabel extends JTextArea
{
  private int _preferredColumns;

  public JMultiLineLabel()
  {
    setEditable(false);
    setFocusable(false);
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(false);
    // No border or background, so the text lines up like a plain label.
    setBorder(null);
    setFont(UIManager.getFont("Label.font"));
    setForeground(UIManager.getColor("Label.foreground"));
  }

  public void setPreferredColumns(int columns)
  {
    _preferredColumns = columns;
    revalidate();
  }

  @Override
  public Dimension getPreferredSize()
  {
    // An explicit preferred size, or columns of 0 or less, keeps JTextArea's default.
    if (isPreferredSizeSet() || _preferredColumns <= 0)
      return super.getPreferredSize();
    int width = _preferredColumns * getColumnWidth();
    View root = getUI().getRootView(this);
    // Wraps the text at the column width with unlimited height to measure the height. For example,
    // 40 columns of 7 pixels give 280.
    root.setSize(width, Integer.MAX_VALUE);
    int height = (int)Math.ceil(root.getPreferredSpan(View.Y_AXIS));
    // Leave the root view sized for the real bounds again.
    if (getWidth() > 0)
      root.setSize(getWidth(), getHeight());
    return new Dimension(width, height);
  }
}
