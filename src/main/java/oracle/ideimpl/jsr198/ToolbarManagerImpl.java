/*
 * Records the action ids that extension manifests list for each toolbar id, and fills IDE toolbars
 * from those records. ToolbarHook parses manifests into the shared static TOOLBARS map. initialize
 * registers loadToolbar with View as the manifest toolbar loader, so it has to run before views
 * load their toolbars. Every read and write of TOOLBARS holds its lock. loadToolbar copies the
 * section list under that lock, then resolves each id to an IDE action through its command id.
 */
package oracle.ideimpl.jsr198;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ExtensionHook;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.ToolbarManager;
import oracle.ide.controls.Toolbar;
import oracle.ide.view.View;

/**
 * The toolbar side of the JSR-198 action registry: it keeps the action ids declared for each
 * toolbar id and fills an IDE toolbar with the matching IDE actions (View.loadManifestToolbar).
 */
public class ToolbarManagerImpl extends ToolbarManager
{
  private static final Logger LOG = Logger.getLogger(ToolbarManagerImpl.class.getName());

  // toolbar id -> sections -> action ids
  private static final Map<String, List<List<String>>> TOOLBARS =
    new LinkedHashMap<String, List<List<String>>>();

  public ToolbarManagerImpl()
  {
  }

  public void initialize()
  {
    View.setManifestToolbarLoader(this::loadToolbar);
  }

  /**
   * Adds the actions declared for toolbarId to the toolbar, sections separated. Unknown action
   * ids are logged and skipped.
   */
  public void loadToolbar(String toolbarId, Toolbar toolbar)
  {
    List<List<String>> sections;
    synchronized (TOOLBARS)
    {
      sections = TOOLBARS.get(toolbarId);
      if (sections == null)
        return;
      // Only the outer list is copied; the section lists themselves are still shared with
      // TOOLBARS.
      sections = new ArrayList<List<String>>(sections);
    }
    // A separator goes before every non-empty section except the first, and empty sections are
    // skipped: sections [], [a], [], [b, c] give a, separator, b, c.
    boolean first = true;
    for (List<String> section : sections)
    {
      if (section.isEmpty())
        continue;
      if (!first)
        toolbar.addSeparator();
      first = false;
      for (String id : section)
      {
        // An id with no command id, or whose command id has no IdeAction, is logged and skipped,
        // and the remaining items are still added.
        Integer cmd = Ide.findCmdID(id);
        IdeAction action = cmd != null ? IdeAction.find(cmd) : null;
        if (action == null)
          LOG.warning("Toolbar " + toolbarId + ": unknown action " + id);
        else
          toolbar.add(action);
      }
    }
  }

  /**
   * Reads toolbar declarations:
   * &lt;toolbar-hook&gt;&lt;toolbar id=".."&gt;&lt;section&gt;&lt;item action-ref=".."/&gt;&lt;/section&gt;&lt;/toolbar&gt;&lt;/toolbar-hook&gt;
   * (items may also sit directly in the toolbar). Toolbars with the same id merge.
   */
  public static final class ToolbarHook extends ExtensionHook
  {
    private static final String NS = "http://jcp.org/jsr/198/extension-manifest";
    public static final ElementName ELEMENT = new ElementName(NS, "toolbar-hook");
    private static final ElementName TOOLBAR = new ElementName(NS, "toolbar");
    private static final ElementName SECTION = new ElementName(NS, "section");
    private static final ElementName ITEM = new ElementName(NS, "item");

    public ToolbarHook()
    {
    }

    public void start(ElementStartContext context)
    {
      context.registerChildVisitor(TOOLBAR, new ElementVisitor()
      {
        public void start(ElementStartContext c)
        {
          String id = c.getAttributeValue("id");
          if (id == null)
          {
            log(c, java.util.logging.Level.SEVERE, "A toolbar needs an id.");
            return;
          }
          final List<List<String>> sections;
          synchronized (TOOLBARS)
          {
            // A second toolbar element with an id already seen appends its sections to the
            // existing list, so merged toolbars keep the order in which the manifests were read.
            List<List<String>> l = TOOLBARS.get(id);
            if (l == null)
              TOOLBARS.put(id, l = new ArrayList<List<String>>());
            sections = l;
          }
          // Items placed directly in the toolbar go to this list, which is added before any
          // section. Loose items therefore always come first, even when they are written after a
          // section; an unused list stays empty and is skipped when the toolbar is loaded.
          final List<String> loose = new ArrayList<String>();
          sections.add(loose);
          c.registerChildVisitor(ITEM, new ItemVisitor(loose));
          c.registerChildVisitor(SECTION, new ElementVisitor()
          {
            public void start(ElementStartContext sc)
            {
              List<String> section = new ArrayList<String>();
              sections.add(section);
              sc.registerChildVisitor(ITEM, new ItemVisitor(section));
            }
          });
        }
      });
    }
  }

  /**
   * Appends each item's action-ref to the list it was given, which is either a toolbar's loose
   * list or one section.
   */
  private static final class ItemVisitor extends ElementVisitor
  {
    private final List<String> _items;

    ItemVisitor(List<String> items)
    {
      _items = items;
    }

    public void start(ElementStartContext c)
    {
      // Only a missing attribute is rejected; any present value is trimmed and stored.
      String ref = c.getAttributeValue("action-ref");
      if (ref == null)
        log(c, java.util.logging.Level.SEVERE, "A toolbar item needs an action-ref.");
      else
        _items.add(ref.trim());
    }
  }
}
