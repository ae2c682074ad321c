package oracle.ide.panels;

import java.awt.Component;

/**
 * A page of a multi-page (preferences or wizard) dialog: it loads its data on entry and
 * validates and stores it on exit; a TraversalException on exit keeps the page showing.
 */
public interface Traversable
{
  Component getComponent();

  void onEntry(TraversableContext tc);

  /**
   * Throwing TraversalException refuses the move; the page stays current.
   */
  void onExit(TraversableContext tc) throws TraversalException;
}
