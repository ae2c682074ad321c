/*
 * Adapts a JSR-198 action to an IDE action under the command id found or created for the javax
 * action's id. The constructor copies the javax action's state once, then a property change
 * listener copies it again on every change, so the IDE action mirrors it. A single IDE controller
 * converts the IDE context to a JSR context. It then asks each JSR controller that the registry's
 * menu model lists for the action id, in order, and stops at the first one that returns true.
 */
package oracle.ideimpl.jsr198;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;

import javax.ide.menu.ActionRegistry;
import javax.ide.menu.IDEAction;
import javax.ide.menu.spi.MenuModel;
import javax.ide.util.IconDescription;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ideimpl.jsr198.model.ContextFactory;

/**
 * An IDE action backed by a JSR-198 action. Label, mnemonic, icon and state come from the javax
 * action and follow its changes; invocation and update run the JSR-198 controllers registered
 * for its id.
 */
class JSR198Action extends IdeAction
{
  private final IDEAction _action;

  JSR198Action(IDEAction action)
  {
    super(Ide.findOrCreateCmdID(action.getID()));
    _action = action;
    copyState(action, this);
    action.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        copyState(_action, JSR198Action.this);
      }
    });
    addController(new Controller()
    {
      public boolean handleEvent(IdeAction ideAction, Context context)
      {
        javax.ide.command.Context jc = ContextFactory.createJsrContext(context);
        // Controllers are looked up again on each call, so controllers registered after
        // construction still take part.
        for (Object c : controllers())
          if (((javax.ide.command.Controller) c).handleEvent(_action, jc))
            return true;
        return false;
      }

      public boolean update(IdeAction ideAction, Context context)
      {
        javax.ide.command.Context jc = ContextFactory.createJsrContext(context);
        for (Object c : controllers())
          if (((javax.ide.command.Controller) c).update(_action, jc))
            return true;
        return false;
      }
    });
  }

  /**
   * Returns an empty list when there is no registry, model or controller list, so the loops above
   * need no null checks.
   */
  private List controllers()
  {
    ActionRegistry reg = ActionRegistry.getActionRegistry();
    MenuModel model = reg != null ? reg.getModel() : null;
    List l = model != null ? model.getControllers(_action.getID()) : null;
    return l != null ? l : java.util.Collections.EMPTY_LIST;
  }

  // Copies label, mnemonic, icon, enabled and checked state of a javax action onto an IDE action.
  static void copyState(IDEAction from, IdeAction to)
  {
    // A null label or tooltip, or a zero mnemonic, leaves the current IDE value in place instead
    // of clearing it.
    if (from.getLabel() != null)
      to.putValue(Action.NAME, from.getLabel());
    if (from.getToolTip() != null)
      to.putValue(Action.SHORT_DESCRIPTION, from.getToolTip());
    if (from.getMnemonic() != 0)
      to.putValue(Action.MNEMONIC_KEY, Integer.valueOf(from.getMnemonic()));
    IconDescription icon = from.getIcon();
    // An icon is set only while the IDE action has none, so later changes never replace it; if the
    // URL cannot be read, the action is simply left without an icon.
    if (icon != null && to.getValue(Action.SMALL_ICON) == null)
    {
      try
      {
        URL url = icon.getURL();
        if (url != null)
          to.putValue(Action.SMALL_ICON, new ImageIcon(url));
      }
      catch (Exception e)
      {
        // no icon
      }
    }
    to.setEnabled(from.isEnabled());
    // The Check value is written only for toggle items; for any other action an earlier value
    // stays.
    if (from.isToggleItem())
      to.putValue("Check", Boolean.valueOf(from.isChecked()));
  }
}
