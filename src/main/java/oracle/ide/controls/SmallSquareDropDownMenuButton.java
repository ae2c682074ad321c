/*
 * Builds a drop-down menu button whose setup, size and painting come from SmallSquareButton's
 * static helpers. An explicitly set preferred size wins, and minimum and maximum both return the
 * preferred size, so layouts neither stretch nor squeeze the button.
 */
package oracle.ide.controls;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The drop-down menu button with the small square look of SmallSquareButton.
 */
public class SmallSquareDropDownMenuButton extends DropDownMenuButton
{
  public SmallSquareDropDownMenuButton()
  {
    SmallSquareButton.initSquare(this);
  }

  @Override
  public Dimension getPreferredSize()
  {
    return isPreferredSizeSet() ? super.getPreferredSize() : SmallSquareButton.squareSize(this);
  }

  @Override
  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  @Override
  public Dimension getMaximumSize()
  {
    return getPreferredSize();
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    SmallSquareButton.paintSquare(this, g);
  }
}
