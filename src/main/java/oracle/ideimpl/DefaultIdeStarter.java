package oracle.ideimpl;

import java.lang.reflect.Method;

import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.IdeStarter;

public class 
DefaultIdeStarter
  extends IdeStarter
{
  /**
   * Scans arguments and calls on the IDE to start up.
   * "-headless" starts the IDE without a UI, and "-uidebug" starts
   * a UI debugger.
   */
  @Override
  public void
  startIde(String filePath, String[] launchArgs, IdeCore core)
  {
    IdeArgs ideArgs = core.getIdeArgs();
    // The UI is created unless "-headless" was passed.
    ideArgs.setCreateUI(!ideArgs.hasArg("-headless"));

    if (ideArgs.hasArg("-uidebug"))
    {
      // start swing/AWT introspection debugger
      startUIDebugger();
    }
    
    // The UI debugger is started before the IDE starts up, so it is already running when the UI is
    // created.
    Ide.startup(core);
  }

  /**
   * Calls oracle.jdevimpl.runner.uidebug.debuggee's startUp message.
   */
  private void
  startUIDebugger()
  {
    try
    {
      Class myClass = getClass();
      ClassLoader myClassLoader = myClass.getClassLoader();
      Class cls = myClassLoader.loadClass("oracle.jdevimpl.runner.uidebug.debuggee.Debuggee");
      Method getInstanceMethod = cls.getDeclaredMethod("getInstance");
      Object instance = getInstanceMethod.invoke(null);
      // Start the UI debugger with the value 4030
      Method startUpMethod = cls.getDeclaredMethod("startUp", new Class[] {Integer.TYPE});
      startUpMethod.invoke(instance, new Object[] {new Integer(4030)});
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
