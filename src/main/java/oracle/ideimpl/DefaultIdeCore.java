/*
 * Implements the IDE core's startup hooks: look and feel, security manager, migration and addin
 * managers, the core UI modules, branding of the main window and about box, and copying of user
 * data for newly installed extensions. Most hooks first check isHeadless() and then do nothing,
 * return null or return an empty array, so a headless start installs only the migration and addin
 * managers. Each create method builds an implementation, installs it through the static setter of
 * its API class and returns it. Branding values come from getProductInformation, which finishes
 * the product hook on every call.
 */
package oracle.ideimpl;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import javax.ide.extension.Extension;
import javax.ide.net.VirtualFileSystem;
import javax.ide.util.IconDescription;
import javax.ide.util.MissingIconException;
import javax.naming.InitialContext;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.IdeMainWindow;
import oracle.ide.IdeUIManager;
import oracle.ide.ProductInformation;
import oracle.ide.Version;
import oracle.ide.config.EnvironOptions;
import oracle.ide.controller.ToolbarManager;
import oracle.ide.docking.DockStation;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.AboutBoxFactory;
import oracle.ide.help.AboutBoxModel;
import oracle.ide.keyboard.IdeInputMapUIResource;
import oracle.ide.layout.Layouts;
import oracle.ide.migration.MigrationManager;
import oracle.ide.net.JarUtil;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.nulls.NullSecurityManager;
import oracle.ide.performance.PerformanceLogger;
import oracle.ide.resource.IdeArb;
import oracle.ide.util.IdeUtil;
import oracle.ideimpl.docking.DockStationImpl;
import oracle.ideimpl.editor.EditorManagerImpl;
import oracle.ideimpl.extension.AddinManagerImpl;
import oracle.ideimpl.help.AboutPropertiesPage;
import oracle.ideimpl.help.AboutVersionPage;
import oracle.ideimpl.jsr198.ToolbarManagerImpl;
import oracle.ideimpl.layout.LayoutsImpl;
import oracle.ideimpl.migration.MigrationManagerImpl;
import oracle.ideimpl.migration.UserDataHandler;
import oracle.javatools.controls.MainWindow;
import oracle.javatools.jndi.Names;

public class 
DefaultIdeCore 
  extends IdeCore
{
  public DefaultIdeCore(IdeArgs ideArgs)
  {
    super(ideArgs);
  }

  /**
   * Delegates to the single-argument constructor, then records the product ID in the inherited
   * productID field.
   */
  public DefaultIdeCore(IdeArgs ideArgs, String productID)
  {
    this(ideArgs);
    this.productID = productID;
  }
  
  protected void
  initializeLookAndFeel()
  {
	  if (isHeadless()) {
		  return;
	  }
    
    IdeUIManager uiManager;
    
    // createUIManager also returns null when headless; the null check below means a missing
    // manager only skips the look-and-feel step.
    uiManager = createUIManager(Names.newInitialContext());

    if (uiManager != null)
    {
      EnvironOptions options = Ide.getEnvironOptions();                  
      String laf             = options.getLafClass();
      String theme           = options.getLafThemeClass();
      
      // Both the look-and-feel class and its theme class are names read from the environment
      // options.
      uiManager.setLookAndFeel(laf, theme);
    }
    
    // Runs whenever a UI exists, whether or not a UI manager was installed.
    IdeInputMapUIResource.replaceInputMapUIResources();
  }

  @Override
  protected SecurityManager getSecurityManager()
  {
      // Headless runs get a NullSecurityManager instead of the inherited one.
      if (isHeadless())
	  return new NullSecurityManager();
      else
	  return super.getSecurityManager();
  }

  protected AddinManager 
  getAddinManager()
  {
    // Both managers receive this one context, and a new context is created on each call.
    InitialContext ic = Names.newInitialContext();

    // install the migration manager before the addin manager
    createMigrationManager(ic);

    // install the addin manager
    return createAddinManager(ic);
  }

  protected Addin[] createCoreModules()
  {
    return createCoreModules(Names.newInitialContext());
  }

  protected Addin[]
  createCoreModules(InitialContext ic)
  {
    // The array order is the order of the core modules; headless returns an empty array before any
    // create method runs.
    if (isHeadless())
      return new Addin[]{};
    else
      return new Addin[]
      {
	createToolbarManager(ic),
	createMainWindow(ic),
	createDockStation(ic),
	createEditorManager(ic),
	createLayouts(ic)
	};
  }

  protected final void
  installAboutBox(AboutBoxFactory abFactory)
  {
    // The version page is added before the properties page.
    abFactory.addPage(AboutVersionPage.class);
    abFactory.addPage(AboutPropertiesPage.class);
  }

  private ProductInformation
  getProductInformation()
  {    
    // The hook is looked up and finish() is called on every call, so branding, the product name
    // getters and each about-box icon request all repeat finish().
    ProductHook productHook = (ProductHook)ExtensionRegistry.getExtensionRegistry()
        .getHook(ProductHook.NAME);
    productHook.finish();
    return ProductInformation.getProductInformation();
  }
  
  protected void 
  brandMainWindow()
  {
    if (isHeadless()) {
	return;
    }
    
    // Branding information is fetched before the null check, so it is read even when no main
    // window exists.
    ProductInformation brandingInfo = getProductInformation();
        
    IdeMainWindow mainWindow = Ide.getMainWindow();
    if (mainWindow != null)
    {
      // the title is set before the icon
      IdeUtil.setProgramName(brandingInfo.getName());
      // The program name must be set before updateTitle so the title uses it.
      mainWindow.updateTitle();

      try 
      {
        // A MissingIconException from getIcon or getURL leaves the icon unchanged and only prints
        // the trace; a null URL also skips the icon.
        URL iconURL = brandingInfo.getIcon().getURL();
        if (iconURL != null)
        {
          ImageIcon icon  = new ImageIcon(iconURL);
          mainWindow.setMainIcon(icon.getImage());
        }
      }
      catch (MissingIconException mie)
      {
        mie.printStackTrace();
      }
    }
  }
    
  protected String
  getProductNameFromBranding()
  {    
    return getProductInformation().getName();
  }
  
  protected String
  getProductShortNameFromBranding()
  {    
    return getProductInformation().getShortName();
  }

  protected void
  initAboutBoxModel()
  {
    if (isHeadless()) {
	return;
    }

    // about box images come from the product branding information
    AboutBoxModel model = new AboutBoxModel()
    {
      public Icon
      getBannerImage()
      {
        try 
        {
          // A missing icon gives a null banner rather than an exception, so the about box can
          // still open.
          return getOptionalIcon(getProductInformation().getBannerImage());
        }
        catch (MissingIconException mie)
        {
          return null;
        }
      }
      
      public Icon
      getHeaderImage()
      {
        try
        {
          return getOptionalIcon(getProductInformation().getImage());
        }
        catch (MissingIconException mie)
        {
          return null;
        }
      }
    };

    model.setProductName(getProductInformation().getName());
    model.setCopyrightMessage(getProductInformation().getCopyright());
    String productVersion;
    int lastDot = Ide.getProductVersion().lastIndexOf('.');
    if (lastDot == -1)
      productVersion = Ide.getProductVersion();
    else
      productVersion = Ide.getProductVersion().substring(0, lastDot);

    model.setVersionString(IdeArb.format(296, 
                getProductInformation().getEditionName(), productVersion));

    model.setBuildString(IdeArb.format(133, Version.BUILD_LABEL));
    model.setDialogTitle(Ide.getProgramName());
    model.setProductVersion(productVersion);
    AboutBoxFactory abFactory = AboutBoxFactory.getAboutBoxFactory();

    // The model is installed on the shared factory, which later builds the about box from it.
    abFactory.setModel(model);
  }

  /**
   * Returns null for a null description or a null URL; a MissingIconException from getURL goes to
   * the caller.
   */
  private Icon
  getOptionalIcon(IconDescription iconDescription)
    throws MissingIconException
  {
    if (iconDescription != null)
    {
      URL url = iconDescription.getURL();
      if (url == null)
        return null;
      return new ImageIcon(url);
    }
    return null;
  }

  protected void 
  copyExtensionUserData()
  {
    ExtensionRegistry extReg = ExtensionRegistry.getExtensionRegistry();
    // Lists the user-data URIs each extension declares, keyed by extension ID.
    UserDataHandler userDataHook = 
        (UserDataHandler)extReg.getHook(UserDataHandler.ELEMENT);

    for (Iterator i = extReg.getExtensions().iterator(); i.hasNext(); )
    {
      Extension extension = (Extension)i.next();
      // The try wraps one whole extension, so a RuntimeException ends only that extension's copy
      // and the loop moves on.
      try {
      // Only extensions installed since the last start have their data copied.
      if (!extReg.isNewlyInstalled(extension.getID()))
	continue;

      URL destinationURL = extReg.getSystemDirectory(extension.getID());
      if (!URLFileSystem.mkdirs(destinationURL))
      {
      }
        
      Collection uris = userDataHook.getUserDataURIs(extension.getID());
      // An extension that declares no user data is skipped.
      if (uris == null)
        continue;
      for (Iterator j = uris.iterator(); j.hasNext(); )
      {
        URI uri = (URI)j.next();
        // An IOException on one URI is printed and the remaining URIs are still copied.
        try 
        {
          URL url = VirtualFileSystem.getVirtualFileSystem().toURL(uri);
          copyURL(url, destinationURL);
        } catch (IOException ioe)
        {
          ioe.printStackTrace();
          continue;
        }
      }
      } catch (RuntimeException re)
      { // copying user data for one extension failed
	// don't let a single extension prevent whole IDE from starting up
	System.err.println("Failed to copy user data for extension " + extension.getID());
	re.printStackTrace();
      }
    }
  }

  private void copyURL(URL source, URL destination)
      throws IOException
  {
    // The destination is the target directory with the source's jar entry path appended.
    String entry = JarUtil.getJarEntry(source);
    URL dest = URLFactory.newURL(destination, entry);

    // Directories are copied into the parent of that destination, because copyDirectoryRecursive
    // appends the source's own file name to the destination it receives.
    if (URLFileSystem.isDirectory(source))
        copyDirectoryRecursive(source, URLFileSystem.getParent(dest));
    else
        URLFileSystem.copy(source, dest);
  }

  /**
   * Recurses depth-first: a directory is recreated under the destination with its own name and
   * each child is copied into it; a file is copied directly.
   */
  private void copyDirectoryRecursive(URL source, URL destination)
      throws IOException
  {
    String fileName = URLFileSystem.getFileName(source);

    if (URLFileSystem.isDirectory(source))
    {
      URL destURL = URLFactory.newDirURL(destination, fileName);

      URLFileSystem.mkdirs(destURL);

      URL[] children = URLFileSystem.list(source);

      for (int i = 0; i < children.length; i++)
        copyDirectoryRecursive(children[i], destURL);
    }
    else
    {
      URL destURL = URLFactory.newURL(destination, fileName);

      URLFileSystem.copy(source, destURL);
    }
  }
  
  private IdeMainWindow 
  createMainWindow(InitialContext ic)
  {
    PerformanceLogger.get().startTiming("oracle.ideimpl.DefaultIdeCore.createMainWindow0");
    IdeMainWindow mainWindow = new MainWindowImpl();

    // Registers the new main window with the naming context through the javatools MainWindow
    // class.
    MainWindow.setMainWindow(ic, mainWindow, 1);
    // The timing started above covers only construction and registration of the main window.
    PerformanceLogger.get().stopTiming("oracle.ideimpl.DefaultIdeCore.createMainWindow0",
                                       "Created main window");
    return mainWindow;
  }

  /**
   * Installs a ToolbarManager implementation.
   * @return a ToolbarManager for the IDE.
   */
  protected ToolbarManager
  createToolbarManager(InitialContext ic)
  {
    // Headless returns null, so no toolbar manager is installed.
    if (isHeadless()) {
	return null;
    }

    // instantiate the toolbar manager
    ToolbarManager manager = new ToolbarManagerImpl();
    // install the manager
    ToolbarManager.setToolbarManager(manager);

    return manager;
  }

  protected DockStation
  createDockStation(InitialContext ic)
  {
    if (isHeadless()) {
	return null;
    }

    // The dock station and UI manager come from getInstance, while the addin manager, editor
    // manager and layouts come from createInstance.
    DockStation dockStation = DockStationImpl.getInstance();
    DockStation.setDockStation(dockStation);
    return dockStation;
  }

  protected IdeUIManager
  createUIManager(InitialContext ic)
  {
    if (isHeadless()) {
	return null;
    }

    IdeUIManager uiManager = IdeUIManagerImpl.getInstance();
    IdeUIManager.setUIManager(uiManager);
    return uiManager;
  }

  protected MigrationManager
  createMigrationManager(InitialContext ic)
  {
    // No headless check here, so the migration manager is installed in every run; the addin
    // manager below is the same.
    MigrationManager migrationMgr = MigrationManagerImpl.getInstance();
    MigrationManager.setMigrationManager(migrationMgr);
    return migrationMgr;
  }

  protected AddinManager
  createAddinManager(InitialContext ic)
  {
    AddinManager addinMan = AddinManagerImpl.createInstance();
    AddinManager.setAddinManager(addinMan);
    return addinMan;
  }

  protected EditorManager
  createEditorManager(InitialContext ic)
  {
    if (isHeadless()) {
	return null;
    }

    // Headless returns null above, so no editor manager is installed without a UI.
    EditorManager editorMgr = EditorManagerImpl.createInstance();
    EditorManager.setEditorManager(editorMgr);
    return editorMgr;
  }

  protected Layouts
  createLayouts(InitialContext ic)
  {    
    if (isHeadless()) {
	return null;
    }

    // Installed through Layouts.setLayouts, the same way as the other core modules.
    Layouts layouts = LayoutsImpl.createInstance();
    Layouts.setLayouts(layouts);
    return layouts;
  }
}
