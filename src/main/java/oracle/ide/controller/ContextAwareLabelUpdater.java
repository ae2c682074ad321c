package oracle.ide.controller;

import java.text.MessageFormat;

import oracle.ide.Context;
import oracle.ide.model.Node;

/**
 * Formats the label with MessageFormat: {0} is the context node's short label, {1} the
 * original label. A null format, or a format needing a missing node, keeps the original label.
 */
public class ContextAwareLabelUpdater implements LabelUpdater
{
  private String _enabledFormat;
  private String _disabledFormat;

  public String labelWhenEnabled(Context context, IdeAction action, String originalLabel)
  {
    return format(_enabledFormat, context, originalLabel);
  }

  public String labelWhenDisabled(Context context, IdeAction action, String originalLabel)
  {
    return format(_disabledFormat, context, originalLabel);
  }

  public void setEnabledFormat(String format)
  {
    _enabledFormat = format;
  }

  public void setDisabledFormat(String format)
  {
    _disabledFormat = format;
  }

  private static String format(String format, Context context, String originalLabel)
  {
    if (format == null)
      return originalLabel;
    Node node = context != null ? context.getNode() : null;
    // Only a "{0" reference needs the node. A format using just {1} still applies, and {0} would
    // then be empty.
    if (node == null && format.contains("{0"))
      return originalLabel;
    // For example, "Close {0}" with node label "A.java" gives "Close A.java". Single quotes are
    // MessageFormat quoting, so a literal apostrophe must be written twice.
    return MessageFormat.format(format, node != null ? node.getShortLabel() : "", originalLabel);
  }
}
