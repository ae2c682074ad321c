package oracle.ide.keyboard;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.KeyStroke;

import oracle.ide.controller.IdeAction;

/**
 * Keystroke text and tooltip helpers.
 */
public final class KeyUtil
{
  private KeyUtil()
  {
  }

  /** The action's name with its accelerator, e.g. "Close (Ctrl+F4)". */
  public static String buildTooltip(int cmdId)
  {
    IdeAction a = IdeAction.find(cmdId);
    // With no registered action, the tooltip is just the accelerator text, which may be empty.
    Object name = a != null ? a.getValue(Action.NAME) : null;
    String accel = getAcceleratorTooltip(cmdId);
    if (name == null)
      return accel;
    // An action without an accelerator shows its bare name, with no empty parentheses.
    return accel.length() == 0 ? name.toString() : name + " (" + accel + ")";
  }

  /** The accelerator text of the command, or "" if it has none. */
  public static String getAcceleratorTooltip(int cmdId)
  {
    IdeAction a = IdeAction.find(cmdId);
    // A command with no IdeAction falls back to the registry's accelerator. Any value that is not
    // a KeyStroke yields "".
    Object ks = a != null ? a.getValue(Action.ACCELERATOR_KEY) :
      KeyStrokeContextRegistry.findAccelerator(cmdId);
    return ks instanceof KeyStroke ? toString((KeyStroke)ks) : "";
  }

  /** A readable keystroke such as "Ctrl+Shift+S" or "Shift+Escape". */
  public static String toString(KeyStroke ks)
  {
    if (ks == null)
      return "";
    String mods = InputEvent.getModifiersExText(ks.getModifiers());
    // Typed keystrokes carry a character rather than a key code, so getKeyText would not name
    // them.
    String key = ks.getKeyEventType() == KeyEvent.KEY_TYPED ?
      String.valueOf(ks.getKeyChar()) : KeyEvent.getKeyText(ks.getKeyCode());
    return mods.length() == 0 ? key : mods + "+" + key;
  }

  /** Lets Ctrl+Tab and Ctrl+Shift+Tab reach the key bindings instead of moving focus. */
  public static void removeCtrlTabFromTraversalKeys(Component c)
  {
    AWTKeyStroke ctrlTab = AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB,
                                                        InputEvent.CTRL_DOWN_MASK);
    AWTKeyStroke ctrlShiftTab = AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB,
      InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
    int[] ids = { KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                  KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS };
    for (int id : ids)
    {
      // The set is copied because the returned set cannot be modified. Setting it back overrides
      // the traversal keys for this component only.
      Set<AWTKeyStroke> keys = new HashSet<AWTKeyStroke>(c.getFocusTraversalKeys(id));
      keys.remove(ctrlTab);
      keys.remove(ctrlShiftTab);
      c.setFocusTraversalKeys(id, keys);
    }
  }
}
