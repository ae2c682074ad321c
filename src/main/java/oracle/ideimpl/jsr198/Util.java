package oracle.ideimpl.jsr198;

import java.util.logging.Level;

import javax.ide.util.MetaClass;

import oracle.ide.ExtensionRegistry;

/**
 * Helpers of the JSR-198 bridge.
 */
public final class Util
{
  private Util()
  {
  }

  /**
   * Loads and instantiates the class of mc and checks it is an expectedType. Any failure is
   * logged, naming the description, and gives null.
   */
  public static Object createInstance(MetaClass mc, Class expectedType, String description)
  {
    try
    {
      // Throwable is caught, so errors such as a missing dependent class also give null instead of
      // propagating.
      Object o = mc.newInstance();
      if (expectedType.isInstance(o))
        return o;
      // A wrong type is logged without a throwable.
      log("The " + description + " class " + mc.getClassName() + " is not a " +
          expectedType.getName() + ".", null);
    }
    catch (Throwable t)
    {
      log("Cannot create the " + description + " " + mc.getClassName() + ".", t);
    }
    return null;
  }

  private static void log(String msg, Throwable t)
  {
    ExtensionRegistry reg = ExtensionRegistry.getExtensionRegistry();
    // Without a registry, the failure is not logged anywhere.
    if (reg != null)
      reg.getLogger().log(Level.SEVERE, msg, t);
  }
}
