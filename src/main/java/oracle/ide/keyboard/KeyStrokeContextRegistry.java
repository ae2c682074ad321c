package oracle.ide.keyboard;

import java.awt.Component;
import java.awt.KeyEventPostProcessor;
import java.awt.Window;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

/**
 * Binds keystrokes to command ids. Accelerator files are XML:
 * <pre>
 * &lt;accelerators&gt;
 *   &lt;accelerator action="48" key="ctrl F4"/&gt;   (action: a command id or command name;
 *   &lt;accelerator action="my.hello" key="ctrl shift H"/&gt;   key: KeyStroke.getKeyStroke form)
 * &lt;/accelerators&gt;
 * </pre>
 * In the main window, bound keystrokes that no component consumed run their action (if enabled
 * for the active context); actions also show them as their accelerator.
 */
public class KeyStrokeContextRegistry
{
  private static final Logger LOG = Logger.getLogger(KeyStrokeContextRegistry.class.getName());
  /**
   * Inverse maps that are kept in step: at most one key per command and one command per key.
   */
  private static final Map<Integer, KeyStroke> _byCommand = new HashMap<Integer, KeyStroke>();
  private static final Map<KeyStroke, Integer> _byKey = new HashMap<KeyStroke, Integer>();
  /**
   * Guarded by the class lock taken in addAccelerator, so the post-processor is added at most
   * once.
   */
  private static boolean _dispatching;

  public KeyStrokeContextRegistry()
  {
  }

  public static synchronized KeyStroke findAccelerator(int cmdId)
  {
    return _byCommand.get(Integer.valueOf(cmdId));
  }

  /** The command bound to the keystroke, or -1. */
  public static synchronized int findCommand(KeyStroke ks)
  {
    Integer id = _byKey.get(ks);
    // -1 means unbound; callers test id >= 0.
    return id != null ? id.intValue() : -1;
  }

  /** Binds the keystroke to the command, replacing earlier bindings of either. */
  public void addAccelerator(int cmdId, KeyStroke ks)
  {
    synchronized (KeyStrokeContextRegistry.class)
    {
      // Drop the command's previous key. If command 5 had ctrl A and now gets ctrl B, ctrl A
      // becomes unbound.
      KeyStroke old = _byCommand.put(Integer.valueOf(cmdId), ks);
      if (old != null)
        _byKey.remove(old);
      Integer oldId = _byKey.put(ks, Integer.valueOf(cmdId));
      // If the key belonged to another command, that command loses its accelerator.
      if (oldId != null && oldId.intValue() != cmdId)
        _byCommand.remove(oldId);
      installDispatcher();
    }
    // Runs after the lock is released, so updating the action does not hold the registry lock.
    IdeAction a = IdeAction.find(cmdId);
    if (a != null)
      a.putValue(Action.ACCELERATOR_KEY, ks);
  }

  /** Loads an accelerator file from the class loader; a missing file is ignored. */
  public void addAcceleratorDefinitionFile(ClassLoader loader, String resourcePath)
  {
    // A null loader means this class's own loader.
    if (loader == null)
      loader = KeyStrokeContextRegistry.class.getClassLoader();
    // try-with-resources closes the stream, and a null stream is allowed here.
    try (InputStream in = loader.getResourceAsStream(resourcePath))
    {
      if (in == null)
        return;
      NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
        .getElementsByTagName("accelerator");
      for (int i = 0; i < list.getLength(); i++)
      {
        Element e = (Element)list.item(i);
        String action = e.getAttribute("action").trim();
        // getKeyStroke returns null for text it cannot parse, including an empty string.
        KeyStroke ks = KeyStroke.getKeyStroke(e.getAttribute("key").trim());
        if (action.length() == 0 || ks == null)
        {
          // A bad entry is skipped and the rest of the file still loads.
          LOG.warning("Bad accelerator in " + resourcePath + ": " + action);
          continue;
        }
        int id;
        try
        {
          // A numeric action is used as the command id; any other text is looked up as a command
          // name.
          id = Integer.parseInt(action);
        }
        catch (NumberFormatException nfe)
        {
          id = Ide.findOrCreateCmdID(action);
        }
        addAccelerator(id, ks);
      }
    }
    catch (Exception e)
    {
      // On a parse failure, accelerators added before the error stay bound.
      LOG.log(Level.WARNING, "Cannot load accelerators " + resourcePath, e);
    }
  }

  /** True for the IDE main window (or any window while there is none). */
  static boolean inMainWindow(Window w)
  {
    Window main = Ide.getMainWindow();
    // While there is no main window, every window counts.
    return main == null || w == main;
  }

  private static void installDispatcher()
  {
    if (_dispatching)
      return;
    _dispatching = true;
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(
      new KeyEventPostProcessor()
      {
        public boolean postProcessKeyEvent(KeyEvent e)
        {
          // Only unconsumed presses qualify: a component that handled the key wins, and typed or
          // released events pass through.
          if (e.isConsumed() || e.getID() != KeyEvent.KEY_PRESSED)
            return false;
          Component c = e.getComponent();
          // Other windows, such as dialogs, keep their own keys.
          if (!inMainWindow(c instanceof Window ? (Window)c : SwingUtilities.getWindowAncestor(c)))
            return false;
          int id = findCommand(KeyStroke.getKeyStrokeForEvent(e));
          IdeAction a = id >= 0 ? IdeAction.find(id) : null;
          if (a == null)
            return false;
          // Enablement is refreshed against the active context right before running.
          a.updateAction(IdeAction.activeContext());
          if (!a.isEnabled())
            return false;
          a.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
          // Consumed and true, so the key is not processed any further.
          e.consume();
          return true;
        }
      });
  }
}
