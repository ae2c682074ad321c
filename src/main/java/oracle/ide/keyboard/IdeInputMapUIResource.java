package oracle.ide.keyboard;

import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * An input map of the look and feel that yields the keystrokes bound to IDE commands, so that
 * IDE accelerators take precedence over component defaults in the main window.
 */
public class IdeInputMapUIResource extends InputMap implements UIResource
{
  public IdeInputMapUIResource(InputMap lafMap)
  {
    // The look-and-feel map is the parent, so unbound keystrokes still resolve through it.
    setParent(lafMap);
  }

  /** Bound keystrokes are hidden while the IDE main window has the focus. */
  public Object get(KeyStroke keyStroke)
  {
    // Returning null leaves the key unhandled by the component, so the registry's post-processor
    // can run the command.
    return KeyStrokeContextRegistry.findCommand(keyStroke) >= 0 &&
      KeyStrokeContextRegistry.inMainWindow(
        KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow()) ?
      null : super.get(keyStroke);
  }

  /** Wraps every plain InputMap of the current look and feel defaults (once). */
  public static void replaceInputMapUIResources()
  {
    UIDefaults defaults = UIManager.getLookAndFeelDefaults();
    // The keys are copied because defaults.put below changes the table during the loop.
    List<Object> keys = new ArrayList<Object>(defaults.keySet());
    for (Object key : keys)
    {
      if (!(key instanceof String) || !((String)key).endsWith("InputMap"))
        continue;
      Object value = defaults.get(key);
      // ComponentInputMap is left alone because it is tied to one component. Already wrapped maps
      // are skipped, so a second call does not nest wrappers.
      if (value instanceof InputMap && !(value instanceof ComponentInputMap) &&
          !(value instanceof IdeInputMapUIResource))
        defaults.put(key, new IdeInputMapUIResource((InputMap)value));
    }
  }
}
