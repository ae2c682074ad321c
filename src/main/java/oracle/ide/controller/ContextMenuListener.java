package oracle.ide.controller;

import oracle.ide.Context;

/**
 * Fills a context menu before it shows.
 */
public interface ContextMenuListener
{
  /**
   * Called before every showing, while getContext() holds the new context.
   */
  void menuWillShow(ContextMenu popup);

  void menuWillHide(ContextMenu popup);

  /** Runs the default (double-click) action; returns true if handled. */
  boolean handleDefaultAction(Context context);
}
