/*
 * Presents an existing IDE action, found by its command id, as a JSR-198 action. Each getter and
 * setter looks up the IdeAction again from the id, so the enabled, checked and label state lives
 * only on that IdeAction. When no action is found, getters return false or null and setters do
 * nothing.
 */
package oracle.ideimpl.jsr198;

import javax.swing.Action;

import javax.ide.menu.IDEAction;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

/**
 * A JSR-198 view of an existing IDE action: state changes go to the IdeAction of the command id.
 */
class WrappedOracleAction extends IDEAction
{
  private final int _cmdId;

  WrappedOracleAction(int oracleCommandId)
  {
    // The JSR action id is the command name registered for this command id.
    super(Ide.findCmdName(oracleCommandId));
    _cmdId = oracleCommandId;
  }

  private IdeAction action()
  {
    return IdeAction.find(_cmdId);
  }

  public boolean isEnabled()
  {
    IdeAction a = action();
    return a != null && a.isEnabled();
  }

  public void setEnabled(boolean enabled)
  {
    IdeAction a = action();
    if (a != null)
      a.setEnabled(enabled);
  }

  public boolean isChecked()
  {
    IdeAction a = action();
    // Only a Check value equal to Boolean.TRUE counts as checked; a missing or non-Boolean value
    // reads as unchecked.
    return a != null && Boolean.TRUE.equals(a.getValue("Check"));
  }

  public void setChecked(boolean checked)
  {
    IdeAction a = action();
    if (a != null)
      a.putValue("Check", Boolean.valueOf(checked));
  }

  public String getLabel()
  {
    IdeAction a = action();
    return a != null ? (String) a.getValue(Action.NAME) : null;
  }

  public void setLabel(String label)
  {
    IdeAction a = action();
    if (a != null)
      a.putValue(Action.NAME, label);
  }
}
