package oracle.ide.view;

import java.awt.Component;
import java.util.EventObject;
import java.util.function.BiConsumer;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.ControllerProvider;
import oracle.ide.controls.Toolbar;

/**
 * One view of the IDE (an editor, a tool window, the main window's view): a GUI component
 * bound to a Context. Views are controller providers for the actions run while they are active.
 */
public abstract class View implements ControllerProvider
{
  /** Border for scroll panes inside views, the view's container already draws the frame. */
  public static final Border CUSTOM_BORDER = BorderFactory.createEmptyBorder();

  // Fills a toolbar from the extension manifests; set by the toolbar manager.
  private static BiConsumer<String, Toolbar> _manifestToolbarLoader;

  public abstract Component getGUI();

  /**
   * The context of this view: the active workspace and project, with this view.
   */
  public Context getContext()
  {
    // A new Context each call, so callers may change it without affecting the view.
    return new Context(this, Ide.getActiveWorkspace(), Ide.getActiveProject(), null);
  }

  /**
   * The context of this view for an event, a copy of getContext() that carries the event.
   */
  public Context getContext(EventObject e)
  {
    Context base = getContext();
    // The context is copied so the event is not set on the base; a null base starts from an empty
    // context.
    Context c = base != null ? new Context(base) : new Context();
    // A view already set by getContext() is kept.
    if (c.getView() == null)
      c.setView(this);
    c.setEvent(e);
    return c;
  }

  /**
   * The view id, "type" or "type.name"; defaults to the class name.
   */
  public String getId()
  {
    return getClass().getName();
  }

  /**
   * The view this one decorates, or this view when it decorates nothing.
   */
  public View getViewWithoutDecoration()
  {
    return this;
  }

  /**
   * The view's own toolbar, or null.
   */
  public Toolbar getToolbar()
  {
    return null;
  }

  /**
   * The controller that handles actions for this view, or null.
   */
  public Controller getController()
  {
    return null;
  }

  public boolean isVisible()
  {
    Component c = getGUI();
    // A view with no GUI counts as not visible.
    return c != null && c.isShowing();
  }

  /** Called when this view becomes the active view. */
  public void activate()
  {
  }

  /** Called when this view stops being the active view. */
  public void deactivate()
  {
  }

  /** Called after activate() so the view can publish its selection. */
  public void updateSelection()
  {
  }

  /** Releases the view; after this call the view is not shown again. */
  public void close()
  {
  }

  /**
   * Fills the toolbar with the items the extension manifests declare for the toolbar id.
   * Does nothing when no toolbar manager has registered a loader or the toolbar is null.
   */
  public static void loadManifestToolbar(String toolbarId, Toolbar toolbar)
  {
    // The field is read once, so a loader replaced meanwhile is not the one called after the null
    // check.
    BiConsumer<String, Toolbar> loader = _manifestToolbarLoader;
    if (loader != null && toolbar != null)
    {
      loader.accept(toolbarId, toolbar);
      // Items were added to a toolbar that may already be laid out, so layout and painting are
      // refreshed.
      toolbar.revalidate();
      toolbar.repaint();
    }
  }

  /**
   * Registers the loader used by loadManifestToolbar (the toolbar manager calls this).
   */
  public static void setManifestToolbarLoader(BiConsumer<String, Toolbar> loader)
  {
    // The last call wins; null turns manifest loading off.
    _manifestToolbarLoader = loader;
  }
}
