/*
 * Connects the JSR-198 IDE API to the running Oracle IDE. Initialization sets up model interop
 * services at once, then, once a main window exists, attaches activation listeners, forces
 * creation of the other javax.ide services and fires the first activation event. If the window is
 * not there yet, a listener defers those three steps until it opens. The accessors wrap Oracle
 * main window and view objects in ViewAdapter.
 */
package oracle.ideimpl.jsr198;

import java.net.URI;

import javax.ide.IDE;
import javax.ide.build.BuildSystem;
import javax.ide.editor.EditorManager;
import javax.ide.menu.ActionRegistry;
import javax.ide.net.URIFactory;
import javax.ide.property.PropertyPageRegistry;
import javax.ide.view.View;

import oracle.ide.Ide;
import oracle.ide.IdeActivationEvent;
import oracle.ide.IdeActivationListener;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.IdeMainWindow;
import oracle.ideimpl.jsr198.view.ViewAdapter;

public final class OracleIDE extends IDE
{

  protected void initialize()
  {
    super.initialize();

    //  Model interop services are always available
    new ModelInteropUtilsImpl().initialize();

    // The main window may not have been created yet
    if (Ide.getMainWindow() != null)
    {
      // Listeners are attached before the first activation event is fired, so later activations
      // and deactivations of the IDE are forwarded too.
      attachToMainWindow();
      postStartupInit();
      fireIDEActivated();
    }
    else
    {
      Ide.addIdeListener(new IdeListener()
      {
          public void addinsLoaded(IdeEvent ideEvent)
          {
          }

          public void mainWindowClosing(IdeEvent ideEvent)
          {
          }

          public void mainWindowOpened(IdeEvent ideEvent)
          {
            // The listener removes itself first, so the deferred setup and initial activation run
            // only once.
            Ide.removeIdeListener(this);
            attachToMainWindow();
            postStartupInit();
            // There's no real way to query the active state of JDev, so
            // we wait until the main window appears then say "ready!"
            fireIDEActivated();
          }
      });
    }
  }

  private void attachToMainWindow()
  {
    // Register listeners for the activation of JDeveloper
    Ide.getMainWindow().addIdeActivationListener(new IdeActivationListener()
    {
        public void activated(IdeActivationEvent ideActivationEvent)
        {
          fireIDEActivated();
        }

        public void deactivated(IdeActivationEvent ideActivationEvent)
        {
          fireIDEDeactivated();
        }
    });


  }

  private void postStartupInit()
  {
    // Force initialization of other javax.ide services
    ActionRegistry.getActionRegistry();
    // Return values are discarded; only the side effect of creating each service singleton is
    // needed here.
    EditorManager.getEditorManager();
    PropertyPageRegistry.getPropertyPageRegistry();
    BuildSystem.getBuildSystem();
  }

  public String getProductName()
  {
    return Ide.getProgramName();
  }

  public URI getUserHome()
  {
    return URIFactory.newFileURI(Ide.getTrueUserHomeDirectory());
  }

  public View getMainWindow()
  {
    IdeMainWindow oideMainWindow = Ide.getMainWindow();
    // Throws rather than returning null, unlike getActiveView, which returns null when no view has
    // been active.
    if (oideMainWindow == null)
      throw new IllegalStateException
        ("The main window has not been created yet.");
    return new ViewAdapter(oideMainWindow.getIdeMainWindowView());
  }

  public View getActiveView()
  {
    // Assumes the main window already exists; only a missing last active view maps to null.
    oracle.ide.view.View oideView =
      Ide.getMainWindow().getLastActiveView();
    return (oideView == null) ? null :
      new ViewAdapter(oideView);
  }
}
