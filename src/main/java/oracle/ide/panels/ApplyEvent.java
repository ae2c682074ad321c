package oracle.ide.panels;

import java.util.EventObject;

/**
 * Sent to ApplyListeners when a traversal dialog is confirmed or cancelled.
 */
public class ApplyEvent extends EventObject
{
  private final TraversableContext _context;

  /**
   * TDialogLauncher passes the dialog as the source, together with the dialog's shared context.
   */
  public ApplyEvent(Object source, TraversableContext context)
  {
    super(source);
    _context = context;
  }

  public TraversableContext getTraversableContext()
  {
    return _context;
  }
}
