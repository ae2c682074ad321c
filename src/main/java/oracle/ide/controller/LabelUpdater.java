/*
 * Declares how an action's label is computed for a context when enabled and when disabled, each
 * with a settable format.
 */
package oracle.ide.controller;

import oracle.ide.Context;

/**
 * Computes an action's label for a context.
 */
public interface LabelUpdater
{
  String labelWhenEnabled(Context context, IdeAction action, String originalLabel);

  String labelWhenDisabled(Context context, IdeAction action, String originalLabel);

  void setEnabledFormat(String format);

  void setDisabledFormat(String format);
}
