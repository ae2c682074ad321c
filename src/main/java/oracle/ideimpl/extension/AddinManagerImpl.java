/*
 * Keeps the single process-wide table of addin instances, creating each addin by reflection from
 * its declaration and then calling its initialize method. Declarations come from the AddinsHook on
 * the first getAddinInfos call. initProductAndUserAddins and initAddinLoadset each pass a loadset
 * filter to initializeAddins, which runs createAddin and then initializeAddin for every matching
 * entry. Instances are cached by class name, so a class already present is not created again.
 * Timing and class counts are written back into each AddinInfo. Product command properties live in
 * a separate lazily built Properties object.
 */
package oracle.ideimpl.extension;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.ide.extension.Extension;
import javax.ide.extension.spi.ExtensionLogRecord;

import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.Version;
import oracle.ide.controls.SplashScreen;
import oracle.ide.migration.MigrationManager;
import oracle.ide.performance.PerformanceLogger;

public final class AddinManagerImpl extends AddinManager
{
  /** This map contains all addins (classname <-> addin) */
  private Map _addinInstancesByClassName;

  /**
   * Null until getAddinInfos builds it; registerAddin appends to this field directly because
   * callers only ever see a read-only view.
   */
  private List<AddinInfo> _addinInfos;

  private Properties _properties;

  // perform per instance vars here
  private void initFields()
  {
    _addinInstancesByClassName = new LinkedHashMap();
    _addinInfos                = null;
    _properties                = null;
  }

  /**
   * Eagerly created singleton; the constructor is private and createInstance hands out this one
   * object.
   */
  private static AddinManagerImpl _instance = new AddinManagerImpl();

  public static AddinManager createInstance()
  {
    return _instance;
  }

  public final Properties getProductProperties()
  {
    if (_properties == null)
    {
      _properties = new Properties();
    }

    return _properties;
  }

  /**
   * The first call copies the hook's current declarations once; later calls reuse that copy, so
   * the hook's map is not read again.
   */
  List<AddinInfo> getAddinInfos()
  {
    if (_addinInfos == null)
    {
      _addinInfos = new ArrayList<AddinInfo>();
      ExtensionRegistry er = ExtensionRegistry.getExtensionRegistry();
      AddinsHook hook = (AddinsHook) er.getHook(AddinsHook.ELEMENT);
      if (hook != null)
      {
        _addinInfos.addAll(hook.getAddinInfos());
      }
    }
    return Collections.unmodifiableList(_addinInfos);
  }

  protected final synchronized void initProductAndUserAddins()
  {
    // With a null name, isAddinLoadable admits only addins declared without a loadset; loadset
    // addins wait for initAddinLoadset.
    initializeAddins(null); // null means init ALL addins.
  }

    public synchronized void initAddinLoadset(String loadsetName)
    {
    if (loadsetName == null)
    {
      // A null name is rejected here because initializeAddins treats null as the group with no
      // loadset.
      throw new NullPointerException("loadsetName is null");
    }
    try
    {
      // stopTiming runs in finally, so the timed interval is closed even if initialization throws.
      PerformanceLogger.get().startTiming("addinLoadSet_" + loadsetName, "Initializing Addin loadset " + loadsetName + "...");
      initializeAddins(loadsetName);
    }
    finally
    {
      PerformanceLogger.get().stopTiming("addinLoadSet_" + loadsetName,  "Initialized Addin loadset " + loadsetName);
    }
    }

  private int getCurrentNumberOfClasses()
  {
    // Only debug builds count classes, by reading the context class loader's private classes
    // vector reflectively; any failure, and every other build, yields 0, so the recorded
    // difference is then 0.
    if( Version.DEBUG_BUILD != 0 )
    {
        try
        {
          Field f = ClassLoader.class.getDeclaredField("classes");
          f.setAccessible(true);
          Vector classes = (Vector) f.get(Thread.currentThread().getContextClassLoader());
          return classes.size();
        }
        catch (Exception e)
        {
          return 0;
        }
    }
    else
    {
        return 0;
    }      
  }

  
  private static boolean isIdeHeadless()
  {
    return !Ide.getIdeArgs().getCreateUI();
  }

  private static boolean isAddinLoadable( AddinInfo ai, String loadSetName )
  {
        // Don't instantiate addins that require an UI when in UI-Less mode
    if( ai.hasUI() && isIdeHeadless() )
            return false;
    // Loadset names must match exactly: null admits only addins with no loadset, and a name admits
    // only addins with that same name, so "x" matches loadset "x" but not an addin without one.
    return ( loadSetName == null && ai.getLoadSet() == null ) ||
            ( ( loadSetName != null ) && loadSetName.equals(ai.getLoadSet() ) );
    }
    
  private void initializeAddins(String loadSetName)
  {
    // Walks declarations in list order; a failure in one addin is printed and the loop continues
    // with the next.
    Iterator i = getAddinInfos().iterator();
    while ( i.hasNext() )
    {
      AddinInfo info = (AddinInfo) i.next();
      try
      {
        // Does this load set name match then create and initialize
        if ( isAddinLoadable( info, loadSetName ) )
        {
          // The count is sampled before creation so the finally block can store the difference
          // even if creation or initialize throws; 1200 before and 1245 after records 45.
          int numClasses = getCurrentNumberOfClasses();
          try
          {
            // createAddin returns false for an already cached class or a failed load, and
            // initialize is then skipped.
            if (createAddin(info))
            {
              Addin a = getAddin(info.getClassName());
              initializeAddin(info, a);
            }
          }
          finally
          {
            int classesLoaded = getCurrentNumberOfClasses() - numClasses;
            info.setClassesLoaded(classesLoaded);
          }
        }
      }
      catch (Throwable t)
      {
        // ThreadDeath is rethrown so a stopped thread really stops; every other Throwable, Errors
        // included, is printed to standard error.
        if (t instanceof ThreadDeath)
          throw (ThreadDeath)t; // blow past      

        System.err.print("Exception initializing '" + info.getClassName() +
                         "' in extension '" + info.getExtension().getName() +
                         "': ");
        t.printStackTrace();
      }
    }
  }

  /**
   * Registers an Addin.
   * @return true if the registration was successful, false if the addin could not be created
   */
  public synchronized boolean registerAddin(String clazz)
  {
    // This info has no loadset, extension or manifest line; if the class is already cached,
    // nothing is added and false is returned.
    AddinInfo info = new AddinInfo(clazz);

    if (createAddin(info))
    {
      // Called only so that _addinInfos exists before the add.
      getAddinInfos();
      _addinInfos.add(info);
      initializeAddin(info, getAddin(clazz));
      return true;
    }
    return false;
  }

  public final String getCommand(String commandName, String defaultCommand)
  {
    if (commandName == null)
      return null;

    Properties props = getProductProperties();

    String command = props.getProperty(commandName, defaultCommand);

    return command;
  }

  public final String getCommand(int commandID, String defaultCommand)
  {
    // An unknown command id returns the default without consulting the properties.
    String commandName = Ide.findCmdName(commandID);
    if (commandName == null)
      return defaultCommand;

    return getCommand(commandName, defaultCommand);
  }

  public synchronized <T extends Addin> T getAddin(Class<T> clazz)
  {
    if (clazz == null)
      throw new NullPointerException("clazz is null");

    // Exact class name first. For an interface with no entry, each cached class name is loaded and
    // the first assignable one in map order is taken and stored under the interface name, so later
    // calls hit directly. Names that fail to load are printed and skipped; with no match the
    // result is null.
    Addin addin = (Addin)_addinInstancesByClassName.get(clazz.getName());
	if ((addin == null) && clazz.isInterface())
    {
      Iterator i = _addinInstancesByClassName.keySet().iterator();
      while (i.hasNext())
      {
        try
        {
          String className = (String)i.next();
          Class cls = Class.forName(className);
          if (clazz.isAssignableFrom(cls))
          {
            addin = (Addin)_addinInstancesByClassName.get(cls.getName());
            // The map is changed while its keySet is being iterated, but break follows at once, so
            // the iterator is never advanced afterward.
            _addinInstancesByClassName.put(clazz.getName(), addin);
            break;
          }
        }
        catch (Exception exc)
        {
          exc.printStackTrace();
        }
      }
    }

    return ((T) addin);
  }

  public Addin getAddin(String className)
  {
    if (className == null)
      throw new NullPointerException("className is null");

    return ((Addin) _addinInstancesByClassName.get(className));
  }

  /**
   * Registers a command id with an addin
   */
  public final void addCommand(String name, String clazz)
  {
    // Same lazy creation as getProductProperties; getCommand reads these entries by name.
    if (_properties == null)
    {
      _properties = new Properties();
    }

    _properties.setProperty(name, clazz);
  }

  public void initialize()
  {
    // Only runs migration when a migration manager exists; no addins are touched here.
    MigrationManager mgr = MigrationManager.getMigrationManager();
    if (mgr != null)
      mgr.migrate();
  }

  private AddinManagerImpl()
  {
    initFields();
  }

  private void initializeAddin( AddinInfo ai, Addin addin )
  {
    // first make note of the timing
    long start = System.nanoTime();
    try
    {
      addin.initialize();
    }
    finally
    {
      // Runs even when initialize throws, so a failing addin still gets its time and is marked
      // loaded. 2,700,000 ns adds 2 ms to the info after integer division, while the logger gets
      // the full nanoseconds.
      long nanoElapsed = System.nanoTime() - start;
      long milliElapsed = nanoElapsed / 1000000;
      ai.addTimeToLoad(milliElapsed);
      PerformanceLogger.get().log("Addin.initialize", ai.getClassName(), nanoElapsed);

      // Mark the addin as loaded only after calling its initialize methods, otherwise there is window of time
      // in which an external addin may see an incorrectly reported loaded state (true when in fact it is not initialized yet).
      ai.setLoaded( true );
    }
  }

  private boolean createAddin( AddinInfo ai )
  {
    String className = ai.getClassName();
    // A cached instance under this name makes creation report false, which keeps each class to one
    // instance.
    Addin instance = getAddin(className);

    if (instance != null)
      return false;

    SplashScreen.log( null );

    Class addinClass = null;
    try
    {
      // time the load
      long start = System.nanoTime();
      // Loads and initializes the class with this class's loader; load time in milliseconds is
      // added to the info.
      addinClass = Class.forName(className);
      long elapsed = (System.nanoTime() - start) / 1000000;
      ai.addTimeToLoad(elapsed);
    }
    catch (ClassNotFoundException cnfe)
    {
      // Load failures go to the manifest logger with the declaring extension and manifest line, so
      // the error points at the declaration.
      ExtensionRegistry.getExtensionRegistry()
        .getManifestLogger()
        .log(new ExtensionLogRecord(Level.SEVERE,
                                    "Addin " + className +
                                    " does not exist.", ai.getExtension(),
                                    ai.getManifestLineNumber(),
                                    cnfe));
      return false;
    }
    catch (NoClassDefFoundError ncdfe)
    {
      ExtensionRegistry.getExtensionRegistry()
        .getManifestLogger()
        .log(new ExtensionLogRecord(Level.SEVERE,
                                    "No class def found for addin " +
                                    className, ai.getExtension(),
                                    ai.getManifestLineNumber(), ncdfe));
      return false;
    }

    try
    {
      // Only a declared no-argument constructor is used; its absence ends in the
      // NoSuchMethodException branch.
      Constructor ctor = addinClass.getDeclaredConstructor();
      // make sure we can see this guy (particularly useful for inner classes)
      ctor.setAccessible(true);
      // time the load
      long start = System.nanoTime();
      instance = (Addin)ctor.newInstance();
      // log the elapsed time
      long elapsed = (System.nanoTime() - start) / 1000000;
      ai.addTimeToLoad(elapsed);

      // stuff into table
      _addinInstancesByClassName.put(className, instance);
      // Only a constructed instance is cached; each catch below logs and falls through to return
      // false.
      return true;
    }
    catch (NoSuchMethodException nsme)
    {
      ExtensionRegistry.getExtensionRegistry()
        .getManifestLogger()
        .log(new ExtensionLogRecord(Level.SEVERE,
                                    "Addin " + className +
                                    " does not have a no-argument constructor",
                                    ai.getExtension(),
                                    ai.getManifestLineNumber(),
                                    nsme));
    }
    catch (InvocationTargetException ite)
    {
      // An exception thrown by the constructor itself arrives wrapped here and goes to the general
      // logger, not the manifest logger.
      ExtensionRegistry.getExtensionRegistry()
        .getLogger()
        .log(new ExtensionLogRecord(Level.SEVERE,
                                    "Failed to create addin " +
                                    className, ai.getExtension(),
                                    ai.getManifestLineNumber(),
                                    ite));
    }
    catch (IllegalAccessException ie)
    {
      ExtensionRegistry.getExtensionRegistry()
        .getLogger()
        .log(new ExtensionLogRecord(Level.SEVERE,
                                    "Failed to create addin " +
                                    className, ai.getExtension(),
                                    ai.getManifestLineNumber(),
                                    ie));
    }
    catch (InstantiationException ine)
    {
      ExtensionRegistry.getExtensionRegistry()
        .getLogger()
        .log(new ExtensionLogRecord(Level.SEVERE,
                                    "Failed to create addin " +
                                    className, ai.getExtension(),
                                    ai.getManifestLineNumber(),
                                    ine));
    }
    return false;
  }

  void setProperty(String name, String value)
  {
    if (_properties == null)
    {
      _properties = new Properties();
    }

    _properties.setProperty(name, value);
  }

  /**
   * Implementation of AddinManager.getExtensionForAddin(Addin)
   */
  public Extension getExtensionForAddin(Addin addin)
  {
    if (addin == null)
    {
      throw new NullPointerException("addin is null");
    }

    // look for addininfo using class name instead of actual object
    AddinInfo info = findAddinInfo(addin);
    // Matching uses the object's runtime class name, so an instance whose class was never declared
    // or registered is refused.
    if (info == null)
    {
      throw new IllegalArgumentException("Unregistered addin:" + addin);
    }

    return info.getExtension();
  }

  private AddinInfo findAddinInfo(Addin addin)
  {
    return findAddinInfo(addin.getClass().getName());
  }

  private AddinInfo findAddinInfo(String className)
  {
    // Linear scan that returns the first info with this exact class name, or null.
    Iterator i = getAddinInfos().iterator();

    while (i.hasNext())
    {
      AddinInfo ai = (AddinInfo)i.next();

      if( className.equals( ai.getClassName() ) )
      {
        return ai;
        }
    }

    return null;
  }

  public boolean isRegisteredAddin( String addinClass )
  {
      // True for any declared addin, whether or not it has been loaded.
      return findAddinInfo( addinClass ) != null;
  }
}
