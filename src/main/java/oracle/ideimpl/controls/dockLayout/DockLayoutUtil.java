package oracle.ideimpl.controls.dockLayout;

/**
 * Decodes the side codes used by the dock layout: 0 left, 1 right, 2 top, 3 bottom, 4 center.
 */
public final class DockLayoutUtil
{
  private DockLayoutUtil()
  {
  }

  /**
   * True for left and right, the sides placed along a horizontal axis.
   */
  public static boolean isHorz(int orientation)
  {
    // Center, 4, is false here and in isBefore.
    return orientation == 0 || orientation == 1;
  }

  /**
   * True for left and top, the sides placed before the reference.
   */
  public static boolean isBefore(int orientation)
  {
    // Right and bottom, 1 and 3, go after the reference.
    return orientation == 0 || orientation == 2;
  }
}
