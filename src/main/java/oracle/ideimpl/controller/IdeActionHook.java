/*
 * Turns the actions element of an extension manifest into action definitions and later registers
 * them with the IDE's action registry. Parsing is driven by element visitors: start registers the
 * action visitor, which creates a DeclarativeAction and a DeclarativeResolver per id, puts both in
 * scope data, and registers the visitors for properties, controllers, commands, command classes
 * and label updaters, each of which reads what its parent stored there. Parsed actions wait in
 * _actions until installActions is called, which copies resolvers, controllers, command class and
 * label updater onto each IdeAction and empties the map. Property values are stored raw and
 * converted only when the resolver is asked for them, so resource strings, icons and mnemonics are
 * looked up lazily.
 */
package oracle.ideimpl.controller;

import java.awt.MediaTracker;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.extension.ElementContext;
import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ExtensionHook;
import javax.ide.extension.MetaClassVisitor;
import javax.ide.net.URIFactory;
import javax.ide.net.VirtualFileSystem;
import javax.ide.util.MetaClass;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextAwareLabelUpdater;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.LabelUpdater;
import oracle.ide.controller.PropertyResolver;
import oracle.ide.feedback.FeedbackManager;
import oracle.ide.javaxide.Util;
import oracle.ideimpl.condition.ConditionSpec;
import oracle.javatools.icons.OracleIcons;

/**
 * One instance of each child visitor is created in init and reused for every matching element, so
 * visitors that keep fields reset them in start.
 */
public final class IdeActionHook extends ExtensionHook
{
  private static final Logger LOGGER =
    Logger.getLogger(IdeActionHook.class.getName());
  /**
   * Name of the element this hook handles; the private names below are its child and grandchild
   * elements, all in the same namespace.
   */
  public static final 
    ElementName ELEMENT = new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension", "actions");
  private static final
    ElementName ACTION = new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension", "action");
  private static final
    ElementName PROPERTIES = new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension", "properties");
  private static final 
    ElementName PROPERTY = new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension", "property");
  private static final
    ElementName CONTROLLER_CLASS =
    new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension",
                    "controller-class");  
  private static final
    ElementName COMMAND_CLASS =
    new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension",
                    "command-class");  
  private static final
    ElementName COMMANDS =
    new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension",
                    "commands");  
  private static final
    ElementName COMMAND =
    new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension",
                    "command");
  private static final
    ElementName CONDITION =
    new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension",
                    "condition");  
  private static final
    ElementName PARAMETER =
    new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension",
                    "parameter");
  private static final
    ElementName LABEL_UPDATER =
    new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension",
                    "label-updater");
  private static final
    ElementName LABEL_WHEN_ENABLED =
    new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension",
                    "when-enabled");
  private static final
    ElementName LABEL_WHEN_DISABLED =
    new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension",
                    "when-disabled");
  private static final
    ElementName LABEL_UPDATER_CLASS =
    new ElementName("http://xmlns.oracle.com/jdeveloper/1013/extension",
                    "label-updater-class");
  
  /**
   * Scope-data keys through which a visitor passes what it built to the visitors of nested
   * elements; the prefix keeps them apart from keys such as classLoader and rsbundleclass set
   * outside this class.
   */
  private static final String KEY_ACTION = "oide_action";
  private static final String KEY_RESOLVER = "oide_action_resolver";
  private static final String KEY_COMMAND = "oide_action_command";
  private static final String KEY_CONDITION_SPEC =
    "oide_action_condition_spec";
  
  private static final String KEY_UPDATER_INFO =
    "oide_action_label_updater";
  private static final String KEY_LABEL_WHEN_ENABLED_FORMAT =
    "oide_action_label_when_enabled_format";
  private static final String KEY_LABEL_WHEN_DISABLED_FORMAT =
    "oide_action_label_when_disabled_format";
  
  /**
   * Shared visitor instances; registering the same instance again for each action is what lets
   * nested elements of every action be handled without new allocations.
   */
  private ElementVisitor _actionVisitor;
  private ElementVisitor _propertiesVisitor;
  private ElementVisitor _propertyVisitor;
  private ElementVisitor _controllerVisitor;
  private ElementVisitor _commandClassVisitor;
  private ElementVisitor _commandsVisitor;
  private ElementVisitor _commandVisitor;
  private ElementVisitor _conditionVisitor;
  private ElementVisitor _parameterVisitor;
  private ElementVisitor _labelUpdaterVisitor;
  private ElementVisitor _labelWhenEnabledVisitor;
  private ElementVisitor _labelWhenDisabledVisitor;
  
  /**
   * Parsed actions keyed by trimmed id; also used to reject an id repeated among actions parsed
   * since the last installActions call.
   */
  private Map _actions;

  
  /**
   * Only the action child is registered here; all further work happens in the nested visitors.
   */
  public void start (ElementStartContext context)
  {
    context.registerChildVisitor (ACTION, _actionVisitor);
  }
  
  
  public void end (ElementEndContext context)
  {
  }

  
  /**
   * Installs in HashMap iteration order, not manifest order, then clears the map so a later call
   * installs only actions parsed after this one.
   */
  void installActions ()
  {
    Iterator actions = _actions.values ().iterator ();
    while (actions.hasNext ())
    {
      DeclarativeAction action = (DeclarativeAction)actions.next ();
      action.installAction ();
    }

    _actions.clear ();
  }
  
  
  public IdeActionHook ()
  {
    init ();
  }
  
  private void init ()
  {
    _actionVisitor   = new ActionVisitor ();
    _propertiesVisitor = new PropertiesVisitor ();
    _propertyVisitor = new PropertyVisitor ();
    _controllerVisitor = new ControllerVisitor ();
    _commandClassVisitor = new CommandClassVisitor ();
    _commandsVisitor = new CommandsVisitor ();
    _commandVisitor = new CommandVisitor ();
    _conditionVisitor = new ConditionVisitor ();
    _parameterVisitor = new ParameterVisitor ();
    _labelUpdaterVisitor = new LabelUpdaterVisitor ();
    _labelWhenEnabledVisitor =
      new LabelActionVisitor (KEY_LABEL_WHEN_ENABLED_FORMAT);
    _labelWhenDisabledVisitor =
      new LabelActionVisitor (KEY_LABEL_WHEN_DISABLED_FORMAT);
    
    _actions = new HashMap ();
  }

  
  /**
   * Validates the id, creates the action and its resolver, and registers the child visitors; each
   * rejection returns before any child visitor is registered, so nested elements of a rejected
   * action are not handled by this hook's visitors.
   */
  private final class ActionVisitor extends ElementVisitor
  {
    public void start (ElementStartContext context)
    {
      String id = context.getAttributeValue ("id");
      // The trimmed id is assigned back, so " open " is stored and looked up as "open"; an id of
      // only spaces is rejected like a missing one.
      if (id == null || (id = id.trim ()).length () == 0)
      {
        log (context, Level.SEVERE, "Missing required attribute 'id'.");
        return;
      }

      if (_actions.containsKey (id))
      {
        log (context, Level.SEVERE, "Duplicate action id: " + id);
        return;
      }

      // A command id above 82 means the string id is already registered.
      Integer cmdIdInteger = Ide.findCmdID (id);
      if (cmdIdInteger != null && cmdIdInteger.intValue () > 82)
      {
        log (context, Level.SEVERE, "Duplicate action id: " + id);
        return;
      }
      
      DeclarativeAction action = new DeclarativeAction (id);
      _actions.put (id, action);

      // Both values come from scope data filled outside this class and may be null; a null loader
      // makes the resolver fall back to the thread's context class loader when it first needs the
      // bundle.
      ClassLoader cl =
        (ClassLoader)context.getScopeData ()
                            .get ("classLoader");
      String bundleClass =
        (String)context.getScopeData ()
                       .get ("rsbundleclass");
      DeclarativeResolver resolver =
        new DeclarativeResolver (cl, bundleClass);
      action.setPropertyResolver (resolver);

      // Stored so the property, controller, command and label visitors of nested elements can find
      // this action and its resolver.
      context.getScopeData ().put (KEY_RESOLVER, resolver);
      context.getScopeData ().put (KEY_ACTION, action);

      context.registerChildVisitor (PROPERTIES, _propertiesVisitor);
      context.registerChildVisitor (COMMANDS, _commandsVisitor);
      context.registerChildVisitor (CONTROLLER_CLASS, _controllerVisitor);
      context.registerChildVisitor (COMMAND_CLASS, _commandClassVisitor);
      context.registerChildVisitor (LABEL_UPDATER, _labelUpdaterVisitor);
    }

    
    /**
     * Nothing is done at end; the action stays in _actions until installActions.
     */
    public void end (ElementEndContext context)
    {
      super.end (context);
    }
  }
  

  private final class PropertiesVisitor extends ElementVisitor
  {
    public void start (ElementStartContext context)
    {
      context.registerChildVisitor (PROPERTY, _propertyVisitor);
    }
  }
    
  
  private final class CommandsVisitor extends ElementVisitor
  {
    public void start (ElementStartContext context)
    {
      context.registerChildVisitor (COMMAND, _commandVisitor);
    }
  }
  
  
  /**
   * Each command element gets a fresh ConditionCommandSpec that its condition and command-class
   * children fill; at end the spec becomes one CommandInvokingController added to the enclosing
   * action, so several commands give several controllers in document order.
   */
  private final class CommandVisitor extends ElementVisitor
  {
    public void start (ElementStartContext context)
    {
      context.getScopeData ().put (KEY_COMMAND, new ConditionCommandSpec ());
      context.registerChildVisitor (CONDITION, _conditionVisitor);
      // The same command-class visitor used at action level; it notices the spec under KEY_COMMAND
      // and fills that instead of the action.
      context.registerChildVisitor (COMMAND_CLASS, _commandClassVisitor);
    }

    public void end(ElementEndContext context)
    {
      // The spec's condition or command class is still null here when the matching child was
      // absent or rejected, and is passed on as it is.
      ConditionCommandSpec command =
        (ConditionCommandSpec)context.getScopeData().get(KEY_COMMAND);
      CommandInvokingController controller =
        new CommandInvokingController(command.getConditionSpec(),
                                      command.getCommandClass());
      DeclarativeAction action =
        (DeclarativeAction)context.getScopeData().get(KEY_ACTION);
      action.addController(controller);
    }
  }

  
  /**
   * Builds a ConditionSpec from an id, a classname, or both, and exposes it to parameter children
   * through scope data.
   */
  private final class ConditionVisitor extends ElementVisitor
  {
    private String _id;
    private String _classname;
    
    private ConditionVisitor ()
    {
      super ();
      init ();
    }
    
    private void init ()
    {
      _id = null;
      _classname = null;
    }
    
    public void start (ElementStartContext context)
    {
      // Cleared first because this single instance serves every condition element.
      _id = null;
      _classname = null;
      String id = context.getAttributeValue ("id");
      String classname = context.getAttributeValue ("classname");
      // At least one attribute is required; id alone or classname alone is accepted, but a present
      // attribute that is blank rejects the whole condition even when the other is valid.
      if (id == null && classname == null)
      {
        log (context, Level.SEVERE, "Either attribute 'id' or 'classname' must be specified.");
        return;
      }
      
      if (id != null)
      {
        if ((id = id.trim ()).length () == 0)
        {
          log (context, Level.SEVERE, "Attribute 'id' has an invalid value.");
          return;
        }
        _id = id;
      }
      if (classname != null)
      {
        if ((classname = classname.trim ()).length () == 0)
        {
          log (context, Level.SEVERE, "Attribute 'classname' has an invalid value.");
          return;
        }
        _classname = classname;
      }
      
      // Stored before children are visited so ParameterVisitor can add parameters to it.
      ConditionSpec conditionSpec = new ConditionSpec ();
      conditionSpec.setId (_id);
      conditionSpec.setClassname (_classname);
      context.getScopeData ().put (KEY_CONDITION_SPEC, conditionSpec);
      context.registerChildVisitor (PARAMETER, _parameterVisitor);
    }

    
    public void end(ElementEndContext context)
    {
      ConditionSpec conditionSpec =
        (ConditionSpec)context.getScopeData().get(KEY_CONDITION_SPEC);
      ConditionCommandSpec command =
        (ConditionCommandSpec)context.getScopeData().get(KEY_COMMAND);
      // Only the first condition of a command is kept; a second one finds the spec already set and
      // is dropped, and its key stays in scope data.
      if (command.getConditionSpec () == null)
      {
        command.setConditionSpec(conditionSpec);
        context.getScopeData().remove(KEY_CONDITION_SPEC);
      }
    }
  }

  
  /**
   * Adds one name/value pair to the condition spec stored by ConditionVisitor; the name is
   * trimmed, but the value is kept as written, so an empty value is accepted and only a missing
   * one is rejected.
   */
  private final class ParameterVisitor extends ElementVisitor
  {
    public void start (ElementStartContext context)
    {
      String _name = null;
      String _value = null;
      String name = context.getAttributeValue ("name");
      if (name == null || (name = name.trim ()).length () == 0)
      {
        log (context, Level.SEVERE, "Missing required attribute 'name'.");
        return;
      }
      _name = name;

      String value = context.getAttributeValue ("value");
      if (value == null)
      {
        log (context, Level.SEVERE, "Missing required attribute 'value'.");
        return;
      }
      _value = value;
      
      ConditionSpec conditionSpec = null;
      conditionSpec =
        (ConditionSpec)context.getScopeData ()
                              .get (KEY_CONDITION_SPEC);
      conditionSpec.setParameter(_name, _value);
    }
  }
  

  /**
   * Reads the name in start and the value in end, where the element text is available; an rskey
   * attribute takes precedence over text, text starting with uri: becomes a URL, and any other
   * text is stored trimmed.
   */
  private final class PropertyVisitor extends ElementVisitor
  {
    private String _rskey;
    private String _name;

    private PropertyVisitor ()
    {
      super ();
      init ();
    }

    private void init ()
    {
      _rskey = null;
      _name = null;
    }
    

    public void start (ElementStartContext context)
    {
      // Reset because one instance handles every property element; a null _name tells end that
      // start rejected the element.
      _rskey = null;
      _name = null;
      String name = context.getAttributeValue ("name"); 
      if (name == null || (name = name.trim ()).length () == 0)
      {
        log (context, Level.SEVERE, "Missing required attribute 'name'.");
        return;
      }
      _name = name;
      
      // Only trimmed, not checked for emptiness; whether it is null alone decides which source end
      // uses.
      _rskey = context.getAttributeValue ("rskey");
      if (_rskey != null)
        _rskey = _rskey.trim ();
    }

    
    public void end (ElementEndContext context)
    {
      if (_name != null)
      {
        DeclarativeResolver resolver =
          (DeclarativeResolver)context.getScopeData ().get (KEY_RESOLVER);
        if (_rskey != null)
          resolver.put (_name, resolver.createResString (_rskey));
        else if (context.getText () != null &&
                 context.getText ().trim ().length () != 0)
        {
          String text = context.getText ().trim ();
          // The length check needs at least one character after the prefix; text of exactly "uri:"
          // falls to the else branch and is stored as that literal string.
          if (text.startsWith ("uri:") && text.length () > 4)
          {
            // value given as a URI
            URI uri = URIFactory.newURI (text.substring (4));
            try
            {
              resolver.put (_name,
                            VirtualFileSystem.getVirtualFileSystem ().toURL (uri)) ;
            }
            catch (MalformedURLException e)
            {
              // On failure the exception is reported and nothing is stored, so the property stays
              // unset.
              FeedbackManager.reportException ("Unexpected MalformedURLException",
                                               e);
            }
          }
          else
            resolver.put (_name, context.getText ().trim ());
        }
        else
          log (context, Level.WARNING, "Value expected for property '" + _name + "'.");
      }
    }
  }

  
  /**
   * Each controller-class element adds one controller wrapper; the named class is only
   * instantiated when the action first needs the controller.
   */
  private final class ControllerVisitor extends MetaClassVisitor
  {
    protected void metaClass (ElementContext context, MetaClass mc)
    {
      DeclarativeAction action =
        (DeclarativeAction)context.getScopeData ().get (KEY_ACTION);
      action.addController (new MetaClassController (mc));              
    }  
  }


  /**
   * Inside a command, the first command-class fills the spec and any further one in that command
   * falls to the else branch and sets the action's command class instead; at action level, where
   * no spec is in scope, it always sets the action's command class, and a later one overwrites an
   * earlier one.
   */
  private final class CommandClassVisitor extends MetaClassVisitor
  {
    protected void metaClass (ElementContext context, MetaClass mc)
    {
      DeclarativeAction action =
        (DeclarativeAction)context.getScopeData ().get (KEY_ACTION);
      ConditionCommandSpec command =
        (ConditionCommandSpec)context.getScopeData ().get (KEY_COMMAND);
      if (command != null && command.getCommandClass () == null)
        command.setCommandClass(mc.getClassName());
      else
        action.setCommandClass (mc.getClassName ());
    }
  }
  
  
  /**
   * The class attribute is optional and a blank value counts as absent; at end either a reflective
   * DefaultLabelUpdater or a ContextAwareLabelUpdater is built, and a format that was never given
   * is passed as null.
   */
  private final class LabelUpdaterVisitor extends ElementVisitor
  {
    private String _labelUpdaterClass;
    
    public void start(ElementStartContext context)
    {
      _labelUpdaterClass = context.getAttributeValue("class");
      if (_labelUpdaterClass != null &&
          (_labelUpdaterClass = _labelUpdaterClass.trim()).length() == 0)
        _labelUpdaterClass = null;
      
      // A fresh map for every label-updater element so formats from one action cannot reach
      // another.
      context.getScopeData ().put (KEY_UPDATER_INFO, new HashMap());
      context.registerChildVisitor(LABEL_WHEN_ENABLED,
                                   _labelWhenEnabledVisitor);
      context.registerChildVisitor(LABEL_WHEN_DISABLED,
                                   _labelWhenDisabledVisitor);
    }
    
    public void end(ElementEndContext context)
    {
      Map labelUpdateInfo =
        (Map)context.getScopeData().get(KEY_UPDATER_INFO);
      LabelUpdater labelUpdater = null;
      
      if (_labelUpdaterClass != null)
        labelUpdater = new DefaultLabelUpdater(_labelUpdaterClass);
      else
        labelUpdater = new ContextAwareLabelUpdater();
      
      labelUpdater.setEnabledFormat
        ((String)labelUpdateInfo.get(KEY_LABEL_WHEN_ENABLED_FORMAT));
      labelUpdater.setDisabledFormat
        ((String)labelUpdateInfo.get(KEY_LABEL_WHEN_DISABLED_FORMAT));
      
      DeclarativeAction action =
        (DeclarativeAction)context.getScopeData().get(KEY_ACTION);
      action.setLabelUpdater(labelUpdater);
    }
  }
  
  
  /**
   * Two instances exist, one per format key; each writes the trimmed format under its own key, so
   * a repeated when-enabled element overwrites the earlier format.
   */
  private final class LabelActionVisitor extends ElementVisitor
  {
    private String _formatKey;
    
    public LabelActionVisitor (String formatKey)
    {
      _formatKey = formatKey;
    }
    
    public void start(ElementStartContext context)
    {
      String format = context.getAttributeValue("format");
      if (format == null)
      {
        log(context,
            Level.SEVERE,
            "Attribute 'format' must be specified.");
        return;
      }
      if ((format = format.trim()).length() == 0)
      {
        log(context,
            Level.SEVERE,
            "Attribute 'format' has an invalid value.");
        return;
      }
      
      Map labelUpdateInfo =
        (Map)context.getScopeData().get(KEY_UPDATER_INFO);
      labelUpdateInfo.put(_formatKey, format);
    }
  }
  
  
  /**
   * Defers creating the named controller until the first handleEvent or update; when creation
   * yields null, a controller answering false to both is substituted and kept, so creation is not
   * retried and the action is treated as not handled.
   */
  private static final class MetaClassController implements Controller
  {
    private final MetaClass _metaClass;

    private Controller _delegate;

    private void init ()
    {
      _delegate = null;
    }
    
    MetaClassController (MetaClass mc)
    {
      super ();
      init ();
      _metaClass = mc;
    }

    
    private Controller getDelegate ()
    {
      if (_delegate == null)
      {
        _delegate =
          (Controller)Util.createInstance (_metaClass, Controller.class);
        
        if (_delegate == null)
        {
          _delegate = new Controller ()
          {
            public boolean handleEvent (IdeAction action, Context context)
            {
              return false;
            }

            public boolean update (IdeAction action, Context context)
            {
              return false;
            }
          };
        }
      }
      return _delegate;
    }
    
    
    public boolean handleEvent (IdeAction action, Context context)
    {
      return getDelegate ().handleEvent (action, context);
    }

    
    public boolean update (IdeAction action, Context context)
    {
      Controller delegate = getDelegate ();
      boolean result = delegate.update (action, context);
      // Records which delegate class claimed the update; the fallback controller returns false and
      // so never sets this value.
      if (result)
        action.putValue ("controller-handling-update",
                         delegate.getClass ().getName ());
      return result;
    }
    
  }

  
  /**
   * Values are stored raw by put and converted on every get according to the property name.
   */
  private static final class DeclarativeResolver extends PropertyResolver
  {
    private ClassLoader _resLoader;
    private String _resBundleClass;
    private Map _properties;

    private void init ()
    {
      _resLoader = null;
      _resBundleClass = null;
      _properties = new HashMap ();
    }
    
    DeclarativeResolver (ClassLoader resLoader, String resClass)
    {
      super ();
      init ();
      _resLoader = resLoader;
      _resBundleClass = resClass;
    }
    
    
    public Object get (String propertyName)
    {
      // A resource string is resolved first so the conversions below see the bundle text rather
      // than the key.
      Object value = _properties.get (propertyName);
      if (value instanceof ResString)
        value = ((ResString)value).get ();
      
      // A small-icon value may be a URL from a uri: property, an OracleIcons field reference, or a
      // path relative to the bundle class; a value that is already an Icon skips this block and is
      // returned at the end.
      if (Action.SMALL_ICON.equals (propertyName) && !(value instanceof Icon))
      {
        if (value == null)
          return null;
        
        Icon result = null;
        if (value instanceof URL)
        {
          ImageIcon icon = new ImageIcon ((URL)value);
          // The ImageIcon loads the image synchronously; any status other than COMPLETE means the
          // load failed, and null is returned.
          if (icon.getImageLoadStatus () != MediaTracker.COMPLETE)
          {
            // error, icon not found.
            LOGGER.severe ("Failed to load icon for URL: " + value);
          }
          else
            result = icon;
        }
        else
        {
          // icon path relative to the resource bundle class,
          // or a field of oracle.javatools.icons.OracleIcons
          String sValue = (String)value;
          if (sValue.startsWith ("OracleIcons."))
          {
            // Twelve is the length of "OracleIcons.", so "OracleIcons.folder" looks up field
            // FOLDER and passes that field's string to getIcon; any exception, such as a missing
            // field, is logged and null returned.
            String iconName = sValue.substring (12).toUpperCase ();
            try
            {
              Field f = OracleIcons.class.getDeclaredField (iconName);
              String fValue = (String)f.get (null);
              result = OracleIcons.getIcon (fValue);
            }
            catch (Exception e)
            {
              LOGGER.log (Level.SEVERE, "Error loading icon ", e);
            }
          }
          else
          {
            ResourceBundle bundle = getBundle ();
            // Class.getResource resolves a relative path against the bundle class's package, so
            // icons are found next to the bundle.
            URL res = bundle.getClass ().getResource ((String)value);
            if (res == null)
            {
              LOGGER.severe ("Failed to load icon " + value + ". Base class was " + bundle.getClass ());
            }
            else
              result = new ImageIcon (res);
          }
        }
        return result;
      }
      
      else if (("Check".equals (propertyName) ||
                "State".equals (propertyName) ||
                "Radio".equals (propertyName)) &&
                !(value instanceof Boolean))
      {
        // Boolean.valueOf gives TRUE only for "true" in any case; any other string, or null,
        // yields FALSE.
        Boolean booleanValue = Boolean.valueOf ((String)value);
        return booleanValue;
      }

      else if (Action.MNEMONIC_KEY.equals (propertyName) &&
               !(value instanceof Integer))
      {
      // An explicit value gives the code of its first character, so "F" yields 70 and an empty
      // string yields 0.
      if (value != null) 
      {
        if (((String)value).length () > 0)
        {
          char c = ((String)value).charAt (0);
          value = Integer.valueOf (c);
          return value;
        }
        return Integer.valueOf (0);
      }
        
        // With no explicit mnemonic, the key is taken from the mnemonic marker in the raw label;
        // with no label either, the method falls through and returns null.
        Object label = _properties.get (Action.NAME);
        if (label instanceof ResString)
          label = ((ResString)label).get ();
        if (label != null)
        {
          int keycode = StringUtils.getMnemonicKeyCode (label.toString ());
          if (keycode == 0)
            return Integer.valueOf (0);
          else
            return Integer.valueOf (keycode);
        }
      }
      else if (Action.NAME.equals (propertyName))
        return StringUtils.stripMnemonic ((String)value);
      
      return value;
    }
    
    
    private void put (Object key, Object value)
    {
      _properties.put (key, value);
    }
    
    
    private ResourceBundle getBundle ()
    {
      // The context class loader is captured on first use and kept for later calls.
      if (_resLoader == null)
        _resLoader = Thread.currentThread ().getContextClassLoader ();
      return ResourceBundle.getBundle (_resBundleClass,
                                       Locale.getDefault (), _resLoader);
    }
    
    
    ResString createResString (String key)
    {
      return new ResString (key);
    }
    
   
    /**
     * Inner rather than static so it can use the enclosing resolver's bundle; a missing key makes
     * getString throw MissingResourceException when the property is read, not when it is parsed.
     */
    private class ResString
    {
      private final String _key;
      
      ResString (String key)
      {
        _key = key;
      }
      
      public String get ()
      {
        ResourceBundle bundle = getBundle ();
        return (String)bundle.getString (_key);
      }
    }
  }

  
  /**
   * Holds everything parsed for one action id until installAction copies it onto the IDE's action.
   */
  private class DeclarativeAction
  {
    private String _id;
    private PropertyResolver _resolver;
    private Collection<Controller> _controllers;
    private String _commandClass;
    private LabelUpdater _labelUpdater; 
    
    private void init ()
    {
      _controllers = new ArrayList<Controller> ();
    }
    
    
    DeclarativeAction (String id)
    {
      init ();
      _id = id;
    }

    
    public void setPropertyResolver (PropertyResolver pr)
    {
      _resolver = pr;
    }

    
    public void setLabelUpdater (LabelUpdater labelUpdater)
    {
      _labelUpdater = labelUpdater;
    }
    
    
    public void addController (Controller c)
    {
      _controllers.add (c);
    }
    
    
    public void setCommandClass (String commandClass)
    {
      _commandClass = commandClass;
    }
    

    /**
     * Controllers and the resolver are added to whatever the action already has; the command class
     * is set only when one was declared, and a label updater is set only if the action has none,
     * so the first one installed wins and later ones are logged.
     */
    void installAction ()
    {
      int cmdId = Ide.findOrCreateCmdID (_id);
      IdeAction action = IdeAction.get (cmdId);
      action.addPropertyResolver (_resolver);
      for (Controller c : _controllers)
        action.addController (c);
      
      if (_commandClass != null)
        action.setCommand (_commandClass);
      if (action.getLabelUpdater() == null)
        action.setLabelUpdater(_labelUpdater);
      else
        LOGGER.log(Level.WARNING,
                   "Tried to override previous value for labelUpdater");
    }
  }

  
  /**
   * Per-command holder shared between CommandVisitor, ConditionVisitor and CommandClassVisitor
   * through scope data.
   */
  private static class ConditionCommandSpec
  {
    private ConditionSpec conditionSpec;
    private String commandClass;
    
    private ConditionCommandSpec()
    {
      // intentionally blank private constructor
    }
    
    public void setCommandClass(String commandClass)
    {
      this.commandClass = commandClass;
    }
    
    public String getCommandClass()
    {
      return commandClass;
    }
    
    public void setConditionSpec(ConditionSpec conditionSpec)
    {
      this.conditionSpec = conditionSpec;
    }
    
    public ConditionSpec getConditionSpec()
    {
      return conditionSpec;
    }
  }
  
  
  /**
   * Keeps the formats itself and creates the named updater on the first label request;
   * Class.forName here uses this class's own loader, and the formats are copied onto the delegate
   * before every call so later setters still take effect.
   */
  private static class DefaultLabelUpdater implements LabelUpdater
  {
    private String _labelUpdaterClass;
    private LabelUpdater _labelUpdater;
    private String _enabledFormat;
    private String _disabledFormat;
    
    public DefaultLabelUpdater (String labelUpdaterClass)
    {
      super();
      _labelUpdaterClass = labelUpdaterClass;
    }
    
    public String labelWhenEnabled
      (Context context,
       IdeAction action,
       String originalLabel)
    {
      if (_labelUpdater == null)
        createLabelUpdater();
      setFormatsOnLabelUpdaterDelegate();
      return _labelUpdater.labelWhenEnabled
        (context,
         action,
         originalLabel);
    }
    
    public String labelWhenDisabled
      (Context context,
       IdeAction action,
       String originalLabel)
    {
      if (_labelUpdater == null)
        createLabelUpdater();
      setFormatsOnLabelUpdaterDelegate();
      return _labelUpdater.labelWhenDisabled
        (context,
         action,
         originalLabel);
    }
    
    public void setEnabledFormat(String format)
    {
      _enabledFormat = format;
    }
    
    public void setDisabledFormat(String format)
    {
      _disabledFormat = format;
    }
    
    /**
     * Every reflection failure is rethrown as a RuntimeException from the label call;
     * _labelUpdater then stays null, so the next call tries again.
     */
    private void createLabelUpdater()
    {
      try
      {
        Class klass = Class.forName(_labelUpdaterClass);
        _labelUpdater = (LabelUpdater)klass.newInstance();
      }
      catch (ClassNotFoundException e)
      {
        throw new RuntimeException(e);
      }
      catch (InstantiationException e)
      {
        throw new RuntimeException(e);
      }
      catch (IllegalAccessException e)
      {
        throw new RuntimeException(e);
      }
    }
    
    private void setFormatsOnLabelUpdaterDelegate()
    {
      _labelUpdater.setEnabledFormat(_enabledFormat);
      _labelUpdater.setDisabledFormat(_disabledFormat);
    }
  }
}
