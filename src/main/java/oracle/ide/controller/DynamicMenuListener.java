package oracle.ide.controller;

import java.util.EventListener;

import javax.swing.JComponent;

import oracle.ide.Context;

/**
 * Contributes items (optionally weighted by the "menu-weight" client property) to the dynamic
 * menu of the active view.
 */
public interface DynamicMenuListener extends EventListener
{
  /**
   * Returns the items to contribute for the given context.
   */
  JComponent[] gatherDynamicActions(Context context);
}
