package oracle.ide.panels;

import java.util.EventListener;

/**
 * Told when a traversal dialog's OK (apply) or Cancel is pressed.
 */
public interface ApplyListener extends EventListener
{
  void apply(ApplyEvent e);

  /**
   * Called on every ApplyListener page when the dialog closes without OK, shown or not.
   */
  void cancel(ApplyEvent e);
}
