package oracle.ideimpl;

import java.lang.reflect.Method;

import oracle.ide.Addin;
import oracle.ide.Ide;
import oracle.ide.Version;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.model.ContentType;
import oracle.ide.model.DeployableTextNode;
import oracle.ide.model.Project;
import oracle.ide.model.Recognizer;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLFilter;
import oracle.ideimpl.resource.IdeImplArb;

/**
 * Configures the core components of the IDE.
 */
public final class 
CoreIdeAddin 
  implements Addin
{
  /**
   * Initializes the core components of the IDE.
   * This method registers the core file types and, when a UI is created,
   * loads the main menus and the text file filter.
   */
  public void 
  initialize()
  {
    // Extensions are mapped before any UI check, so headless runs still recognise these file
    // types.
    Recognizer.mapExtensionToClass(".jpr", Project.class);
    Recognizer.mapExtensionToClass(".txt", DeployableTextNode.class);
    Recognizer.mapExtensionToClass(".text", DeployableTextNode.class);
    Recognizer.mapExtensionToContentType(".stf", ContentType.BINARY);

    // Menus and the text file filter are only created when a UI is created.
    if (Ide.getIdeArgs().getCreateUI())
    {
      loadMenus();
      URLFilter textFileFilter = new DefaultURLFilter(IdeImplArb.getString(5), ".txt");
      DialogUtil.addURLFilter(textFileFilter);

      // optional event thread hang monitoring for debug builds
      if (Version.DEBUG_BUILD != 0) 
      {
        if (Boolean.valueOf(System.getProperty("ide.awtHangCheck")).booleanValue())
        {
          java.lang.String version = System.getProperty("java.version");
          if (version != null && version.startsWith("1.5"))
          {
    	    try
    	    {
      		Class monitorClass = Class.forName("oracle.javatools.internal.ui.EventThreadHangMonitor");
      		Method initMonitorMethod = monitorClass.getMethod("initMonitoring");
      		initMonitorMethod.invoke(null, null);
    	    }
    	    catch (Exception e)
    	    {
    		e.printStackTrace();
    	    }
          }
        }
      }
    }
  }

  private void
  loadMenus()
  {
    // Loads the menus on the main menu bar of the IDE.
    IdeMenus.loadFileMenu();
    IdeMenus.loadEditMenu();
    IdeMenus.loadSearchMenu();
    IdeMenus.loadViewMenu();
    IdeMenus.loadNavigateMenu();
    IdeMenus.loadToolsMenu();
    IdeMenus.loadHelpMenu();

  }
}
