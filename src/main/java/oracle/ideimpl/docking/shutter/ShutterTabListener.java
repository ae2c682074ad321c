package oracle.ideimpl.docking.shutter;

import java.awt.Dimension;

/**
 * Told when the slide-out panel of a shutter tab was retracted.
 */
public interface ShutterTabListener
{
  void shutterPanelHidden(Dimension shutterPanelSize, boolean resizedByUser, int flags,
                          int orientation);
}
