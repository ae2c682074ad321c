/*
 * Installs a Swing look and feel by class name, with an optional Metal theme, and lists the themes
 * a look and feel offers. One lazily created instance is shared through getInstance.
 * setLookAndFeel loads classes through the thread's context class loader, or this class's loader
 * when there is none, and stores that loader in the look-and-feel defaults. Failures are logged,
 * not thrown. getInstalledThemes returns the two JDK Metal themes for the Metal look and feel and
 * an empty array for any other.
 */
package oracle.ideimpl;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import oracle.ide.IdeUIManager;

/**
 * Installs the look and feel and the optional theme named in the environment options.
 */
final class IdeUIManagerImpl extends IdeUIManager
{
  private static final Logger LOG = Logger.getLogger(IdeUIManagerImpl.class.getName());

  // Themes of the Metal look and feel that ship with the JDK.
  private static final String[] METAL_THEMES =
  {
    "javax.swing.plaf.metal.OceanTheme", "javax.swing.plaf.metal.DefaultMetalTheme"
  };

  private static IdeUIManagerImpl _instance;

  private IdeUIManagerImpl()
  {
  }

  static synchronized IdeUIManager getInstance()
  {
    if (_instance == null)
      _instance = new IdeUIManagerImpl();
    return _instance;
  }

  public void setLookAndFeel(String lafClass, String themeClass)
  {
    boolean hasLaf = lafClass != null && lafClass.trim().length() > 0;
    boolean hasTheme = themeClass != null && themeClass.trim().length() > 0;
    // A null or blank name falls back to the cross-platform look and feel; for example "  " trims
    // to empty, so hasLaf is false.
    String laf = hasLaf ? lafClass.trim() : UIManager.getCrossPlatformLookAndFeelClassName();
    try
    {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      if (cl == null)
        cl = IdeUIManagerImpl.class.getClassLoader();
      Class c = Class.forName(laf, true, cl);
      LookAndFeel lf = (LookAndFeel) c.getDeclaredConstructor().newInstance();
      // The theme is set before UIManager.setLookAndFeel so Metal builds its defaults from it; a
      // class that is not a MetalTheme is skipped.
      if (hasTheme && lf instanceof MetalLookAndFeel)
      {
        Object theme = Class.forName(themeClass.trim(), true, cl).getDeclaredConstructor().newInstance();
        if (theme instanceof MetalTheme)
          MetalLookAndFeel.setCurrentTheme((MetalTheme) theme);
      }
      UIManager.setLookAndFeel(lf);
      // Swing reads the "ClassLoader" default when loading UI delegate classes, so they come from
      // the same loader as the look and feel.
      UIManager.getLookAndFeelDefaults().put("ClassLoader", cl);
    }
    catch (Exception e)
    {
      // A missing class, a failed constructor or a failed cast leaves the current look and feel in
      // place.
      LOG.log(Level.WARNING, "Cannot install look and feel " + laf + " " + themeClass, e);
    }
  }

  public IdeUIManager.ThemeInfo[] getInstalledThemes(String lafClass)
  {
    String laf = lafClass == null || lafClass.length() == 0
      ? UIManager.getCrossPlatformLookAndFeelClassName() : lafClass;
    if (!MetalLookAndFeel.class.getName().equals(laf))
      return new IdeUIManager.ThemeInfo[0];
    IdeUIManager.ThemeInfo[] themes = new IdeUIManager.ThemeInfo[METAL_THEMES.length];
    for (int i = 0; i < themes.length; i++)
    {
      String name = METAL_THEMES[i];
      // The display name is the simple class name, so "javax.swing.plaf.metal.OceanTheme" is shown
      // as "OceanTheme".
      themes[i] = new IdeUIManager.ThemeInfo(name, name.substring(name.lastIndexOf('.') + 1));
    }
    return themes;
  }
}
