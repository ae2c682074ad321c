/*
 * Receives the start, move and end steps of a component drag, each as a DragComponentEvent.
 */
package oracle.ide.controls;

import java.util.EventListener;

public interface DragComponentListener extends EventListener
{
  void start(DragComponentEvent e);

  void move(DragComponentEvent e);

  void end(DragComponentEvent e);
}
