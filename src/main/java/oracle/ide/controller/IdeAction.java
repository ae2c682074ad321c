/*
 * Keeps one action per command id in the IDE action map and routes it through a controller chain.
 * performAction and updateAction first ask the view (or its ControllerProvider's controller), then
 * the controller providers above it, then the action's own controllers, stopping at the first that
 * returns true. If none handles a perform, the command class is created and run through the
 * CommandProcessor. Values missing from the action itself come from property resolvers and, for
 * accelerators, from the keystroke registry. Local copies bind the action to one view while
 * sharing the global action's controller and resolver lists.
 */
package oracle.ide.controller;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.keyboard.KeyStrokeContextRegistry;
import oracle.ide.util.ArrayResourceBundle;
import oracle.ide.view.View;

/**
 * A shared action per command id. Performing it asks the controller chain of the current
 * context (view, its controller providers, then the action's own controllers); if none
 * handles it, the action's command class is created and invoked through the CommandProcessor.
 */
public class IdeAction extends AbstractAction
{
  public static final String CATEGORY = "Category";
  public static final String DATA = "Data";
  public static final String CHECKABLE = "Check";
  /**
   * The checked state, mirrored with Swing's SELECTED_KEY by putValue.
   */
  public static final String STATE = "State";
  public static final String RADIO = "Radio";

  private final int _cmdId;
  private String _command;
  /**
   * These lists are shared by reference with local copies, so controllers or resolvers added to
   * the global action later also apply to every local copy.
   */
  private List<Controller> _controllers = new CopyOnWriteArrayList<Controller>();
  private List<PropertyResolver> _resolvers = new CopyOnWriteArrayList<PropertyResolver>();
  private LabelUpdater _labelUpdater;
  /**
   * Captured at the first labelled update, so later updates format from the first name rather than
   * from an already formatted one.
   */
  private String _originalLabel;
  /**
   * Set only on local actions; global actions take their view from the context.
   */
  private View _view;

  protected IdeAction(int cmdId)
  {
    _cmdId = cmdId;
  }

  protected IdeAction(int cmdId, String command, String name, String category,
                      Integer mnemonic, Icon icon, Object data, boolean enabled)
  {
    this(cmdId);
    _command = command;
    if (name != null)
      putValue(NAME, name);
    if (category != null)
      putValue(CATEGORY, category);
    // A mnemonic of 0 is treated as no mnemonic.
    if (mnemonic != null && mnemonic.intValue() != 0)
      putValue(MNEMONIC_KEY, mnemonic);
    if (icon != null)
      putValue(SMALL_ICON, icon);
    if (data != null)
      putValue(DATA, data);
    setEnabled(enabled);
  }

  // ---- registry (shared with Ide.getIdeActionMap()) ----

  private static Map map()
  {
    return Ide.getIdeActionMap();
  }

  public static IdeAction find(int cmdId)
  {
    Object a = map().get(Integer.valueOf(cmdId));
    return a instanceof IdeAction ? (IdeAction)a : null;
  }

  public static synchronized IdeAction get(int cmdId)
  {
    IdeAction a = find(cmdId);
    return a != null ? a : register(new IdeAction(cmdId));
  }

  public static synchronized IdeAction get(int cmdId, String command, String name,
                                           String category, Integer mnemonic, Icon icon,
                                           Object data, boolean enabled)
  {
    IdeAction a = find(cmdId);
    if (a == null)
      return register(new IdeAction(cmdId, command, name, category, mnemonic, icon, data,
                                    enabled));
    // For an existing action, only a command, name or icon that is still unset gets filled in.
    // Category, mnemonic, data and the enabled flag passed here are ignored.
    if (a._command == null)
      a._command = command;
    if (name != null && a.getValue(NAME) == null)
      a.putValue(NAME, name);
    if (icon != null && a.getValue(SMALL_ICON) == null)
      a.putValue(SMALL_ICON, icon);
    return a;
  }

  public static IdeAction get(int cmdId, String command, String name, String category,
                              Integer mnemonic, ArrayResourceBundle iconBundle, Object iconKey,
                              Object data, boolean enabled)
  {
    return get(cmdId, command, name, category, mnemonic, loadIcon(iconBundle, iconKey), data,
               enabled);
  }

  private static IdeAction register(IdeAction a)
  {
    // Any existing map entry for the same id is replaced.
    map().put(Integer.valueOf(a._cmdId), a);
    return a;
  }

  /**
   * A copy of the global action that routes to the given view's controller first and
   * computes its context from that view. Returns null if no global action exists.
   */
  public static IdeAction newLocalAction(int cmdId, View view)
  {
    IdeAction g = find(cmdId);
    if (g == null)
      return null;
    IdeAction l = new IdeAction(cmdId);
    Object[] keys = g.getKeys();
    // Only the global action's own keys are copied, and their values are taken as they are at this
    // moment.
    for (int i = 0; keys != null && i < keys.length; i++)
      l.putValue((String)keys[i], g.getValue((String)keys[i]));
    l.setEnabled(g.isEnabled());
    l._command = g._command;
    // The same list objects are shared rather than copied, keeping the local action in step with
    // the global one.
    l._controllers = g._controllers;
    l._resolvers = g._resolvers;
    l._labelUpdater = g._labelUpdater;
    l._view = view;
    return l;
  }

  static Icon loadIcon(ArrayResourceBundle bundle, Object key)
  {
    // The icon key must be a Number index. Any runtime failure while loading the icon gives no
    // icon instead of an error.
    if (bundle == null || !(key instanceof Number))
      return null;
    try
    {
      return ArrayResourceBundle.getIcon(bundle, ((Number)key).intValue());
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  // ---- members ----

  public int getCommandId()
  {
    return _cmdId;
  }

  public String getCommand()
  {
    return _command;
  }

  public void setCommand(String commandClassName)
  {
    _command = commandClassName;
  }

  public void addController(Controller c)
  {
    if (c != null && !_controllers.contains(c))
      _controllers.add(c);
  }

  public void removeController(Controller c)
  {
    _controllers.remove(c);
  }

  public void addPropertyResolver(PropertyResolver r)
  {
    if (r == null)
      return;
    _resolvers.add(r);
    // Changes are fired with a null old value so listeners re-read values that the new resolver
    // may now supply.
    firePropertyChange(NAME, null, getValue(NAME));
    firePropertyChange(SMALL_ICON, null, getValue(SMALL_ICON));
    firePropertyChange(MNEMONIC_KEY, null, getValue(MNEMONIC_KEY));
  }

  public LabelUpdater getLabelUpdater()
  {
    return _labelUpdater;
  }

  public void setLabelUpdater(LabelUpdater u)
  {
    _labelUpdater = u;
  }

  /** Own values first, then the property resolvers in the order added. */
  public Object getValue(String key)
  {
    Object v = super.getValue(key);
    // A missing SELECTED_KEY is looked up as STATE in the resolvers. For example, a resolver that
    // answers only STATE with TRUE makes SELECTED_KEY read TRUE.
    if (v == null && SELECTED_KEY.equals(key))
      key = STATE;
    if (v == null)
    {
      for (PropertyResolver r : _resolvers)
        if ((v = r.get(key)) != null)
          break;
    }
    // An accelerator that neither the action nor a resolver supplies is looked up by command id.
    if (v == null && ACCELERATOR_KEY.equals(key))
      v = KeyStrokeContextRegistry.findAccelerator(_cmdId);
    return v;
  }

  /** "State" (the checked state) and Swing's SELECTED_KEY are kept in step. */
  public void putValue(String key, Object value)
  {
    super.putValue(key, value);
    if (STATE.equals(key) || SELECTED_KEY.equals(key))
    {
      String other = STATE.equals(key) ? SELECTED_KEY : STATE;
      Object old = super.getValue(other);
      // The other key is written only when its value differs, so listeners are not notified of a
      // change that did not happen. For example, putValue(STATE, TRUE) sets SELECTED_KEY to TRUE
      // once.
      if (old == null ? value != null : !old.equals(value))
        super.putValue(other, value);
    }
  }

  public boolean isChecked()
  {
    // A missing or non-Boolean state counts as unchecked.
    return Boolean.TRUE.equals(getValue(STATE));
  }

  public void setChecked(boolean checked)
  {
    putValue(STATE, Boolean.valueOf(checked));
  }

  /**
   * Asks the controller chain to update this action for the context, then applies the label
   * updater.
   */
  public void updateAction(Context context)
  {
    if (context == null)
      context = getContext(null);
    for (Controller c : chain(context))
      if (c.update(this, context))
        break;
    if (_labelUpdater != null)
    {
      if (_originalLabel == null)
        _originalLabel = (String)getValue(NAME);
      String label = isEnabled() ?
        _labelUpdater.labelWhenEnabled(context, this, _originalLabel) :
        _labelUpdater.labelWhenDisabled(context, this, _originalLabel);
      // A null label from the updater leaves the current name in place.
      if (label != null)
        putValue(NAME, label);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    // The event is passed on so the view can derive a context specific to that event.
    performAction(getContext(e));
  }

  /**
   * Runs the controller chain; falls back to the command class. Returns true if handled.
   */
  public boolean performAction(Context context)
  {
    for (Controller c : chain(context))
      if (c.handleEvent(this, context))
        return true;
    // With no command class, an action that no controller handled reports false.
    if (_command == null)
      return false;
    Command cmd = CommandProcessor.createCommand(_command, context);
    if (cmd == null)
      return false;
    try
    {
      // The command's own return code is not examined. Once invoke runs, the action counts as
      // handled, and any exception is rethrown unchecked.
      CommandProcessor.getInstance().invoke(cmd);
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
    return true;
  }

  /** The context of this local action's view, or of the IDE's last active view. */
  public Context getContext(EventObject e)
  {
    View v = _view != null ? _view : activeView();
    Context c = null;
    // With an event, the view is asked for its context for that event. Without one, its plain
    // context is used.
    if (v != null)
      c = e != null ? v.getContext(e) : v.getContext();
    return withView(c, v);
  }

  /** The view's context carries that view (an editor's context keeps the view it was opened from). */
  private static Context withView(Context c, View v)
  {
    // With no view or view context, an empty Context is returned, so callers never get null.
    if (c == null)
      return new Context();
    if (v != null && c.getView() != v)
    {
      // The view's context is copied rather than changed, so the view's own context object keeps
      // its original view.
      c = new Context(c);
      c.setView(v);
    }
    return c;
  }

  /** The context of the IDE's last active view (an empty context if there is none). */
  public static Context activeContext()
  {
    View v = activeView();
    return withView(v != null ? v.getContext() : null, v);
  }

  static View activeView()
  {
    try
    {
      // A runtime failure while reaching the main window is treated as having no active view.
      return Ide.getMainWindow() != null ? Ide.getMainWindow().getLastActiveView() : null;
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  private List<Controller> chain(Context context)
  {
    List<Controller> l = new ArrayList<Controller>();
    // A local action always uses its own view. A global action uses the context's view.
    View v = _view != null ? _view : context != null ? context.getView() : null;
    if (v != null)
    {
      addController(l, v);
      // Only global actions consult the providers above the view. A local action goes from its
      // view straight to its own controllers.
      if (_view == null)
        for (Object p : providers(v))
          addController(l, p);
    }
    for (Controller c : _controllers)
      if (!l.contains(c))
        l.add(c);
    return l;
  }

  private static void addController(List<Controller> l, Object o)
  {
    // An object that is a ControllerProvider is asked for its controller, even if it is also a
    // Controller itself.
    Controller c = o instanceof ControllerProvider ? ((ControllerProvider)o).getController() :
      o instanceof Controller ? (Controller)o : null;
    if (c != null && !l.contains(c))
      l.add(c);
  }

  /** The controller providers above the view, from the main window's controller context. */
  private static List<?> providers(View view)
  {
    IdeMainWindow.ControllerContext cc =
      Ide.getMainWindow() != null ? Ide.getMainWindow().getControllerContext() : null;
    // Without a main window or controller context, there are no providers to add.
    return cc != null ? cc.getControllerProviders(view) : Collections.EMPTY_LIST;
  }

  public String toString()
  {
    Object n = getValue(NAME);
    // An action without a name is shown by its command id, for example IdeAction#42.
    return n != null ? n.toString() : "IdeAction#" + _cmdId;
  }
}
