/*
 * Four corner buttons sit in a 3x3 grid around labelled North, West, Editor, East and South cells.
 * Each click flips its corner bit in _style, and setStyle then redraws every button from the new
 * byte. A button shows an icon when its image resource loads and a one-letter label otherwise.
 */
package oracle.ideimpl.docking;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.ideimpl.resource.IdeImplArb;

/**
 * Edits the PentaLayout style byte: one bit per corner around the editor area, set when the
 * west or east dock area owns the corner and clear when the north or south one does
 * (1 north-west, 2 north-east, 4 south-west, 8 south-east).
 */
final class PentaLayoutConfigPanel extends JPanel
{
  /** corner bit, then the image keys for "set" and "clear" */
  private static final int[][] CORNERS = {
    { 1, 18, 16 }, { 2, 19, 73 }, { 4, 10, 71 }, { 8, 12, 42 }
  };
  /**
   * Fallback text per corner, first for a set bit and then for a clear one, in the same order as
   * CORNERS.
   */
  private static final String[][] LABELS = {
    { "W", "N" }, { "E", "N" }, { "W", "S" }, { "E", "S" }
  };

  private byte _style;
  private final JButton[] _buttons = new JButton[4];

  PentaLayoutConfigPanel(byte style)
  {
    super(new BorderLayout());
    JPanel grid = new JPanel(new GridLayout(3, 3, 2, 2));
    for (int i = 0; i < 4; i++)
    {
      final int corner = i;
      _buttons[i] = new JButton();
      _buttons[i].addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // XOR flips only this corner's bit and keeps the other bits. Style 5 becomes 7 when the
          // north-east button is clicked.
          setStyle((byte)(_style ^ CORNERS[corner][0]));
        }
      });
    }
    // The grid fills row by row, so buttons 0 to 3 land in the north-west, north-east, south-west
    // and south-east cells, matching the corner bits.
    grid.add(_buttons[0]);
    grid.add(area("North"));
    grid.add(_buttons[1]);
    grid.add(area("West"));
    grid.add(area("Editor"));
    grid.add(area("East"));
    grid.add(_buttons[2]);
    grid.add(area("South"));
    grid.add(_buttons[3]);
    grid.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
    add(grid, BorderLayout.NORTH);
    setStyle(style);
  }

  private static JLabel area(String text)
  {
    JLabel l = new JLabel(text, SwingConstants.CENTER);
    l.setBorder(BorderFactory.createLineBorder(Color.gray));
    return l;
  }

  void setStyle(byte style)
  {
    _style = style;
    for (int i = 0; i < 4; i++)
    {
      boolean set = (style & CORNERS[i][0]) != 0;
      // Column 1 of CORNERS is used for a set bit and column 2 for a clear one.
      ImageIcon icon = icon(CORNERS[i][set ? 1 : 2]);
      _buttons[i].setIcon(icon);
      // Text is cleared when an icon exists, so the button shows only one of them.
      _buttons[i].setText(icon == null ? LABELS[i][set ? 0 : 1] : null);
    }
  }

  byte getStyle()
  {
    return _style;
  }

  private static ImageIcon icon(int key)
  {
    try
    {
      String path = IdeImplArb.getString(key);
      // A missing or empty resource path yields null without calling getResource. Any
      // RuntimeException also yields null, and setStyle then falls back to the letter label.
      URL url = path == null || path.length() == 0 ? null :
        PentaLayoutConfigPanel.class.getResource(path);
      return url == null ? null : new ImageIcon(url);
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }
}
