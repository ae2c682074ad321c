package oracle.ide.view;

import javax.swing.event.ChangeListener;

/**
 * A status provider whose cells change; it fires a ChangeEvent whose source is the view.
 */
public interface DynamicStatusProvider extends StatusProvider
{
  /**
   * The ChangeEvent's source is the view, not a cell.
   */
  void addChangeListener(ChangeListener l);

  void removeChangeListener(ChangeListener l);
}
