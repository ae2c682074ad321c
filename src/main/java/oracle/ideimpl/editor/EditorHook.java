/*
 * Collects editor declarations from manifests into a list of EditorHookRegistration. For each
 * editor child it reads the attributes at element start, logs and skips one without an id or
 * editor-class, and builds a registration whose editor class is a MetaClass on the extension's
 * class loader. It then registers a node-class visitor that appends each node class to that same
 * registration.
 */
package oracle.ideimpl.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ExtensionHook;
import javax.ide.util.MetaClass;

/**
 * Collects declarative editors:
 * &lt;editors&gt;&lt;editor id=".." label=".." editor-class=".." default="true"
 * duplicable="false" restore-at-startup="true"&gt;&lt;node-class&gt;..&lt;/node-class&gt;&lt;/editor&gt;&lt;/editors&gt;
 */
public final class EditorHook extends ExtensionHook
{
  private static final String NS = "http://xmlns.oracle.com/jdeveloper/1013/extension";
  public static final ElementName NAME = new ElementName(NS, "editors");
  private static final ElementName EDITOR = new ElementName(NS, "editor");
  private static final ElementName NODE_CLASS = new ElementName(NS, "node-class");

  private final List<EditorHookRegistration> _editors = new ArrayList<EditorHookRegistration>();

  public EditorHook()
  {
  }

  Collection<EditorHookRegistration> getRegisteredEditors()
  {
    // The live list, not a copy; callers see registrations added later.
    return _editors;
  }

  public void start(ElementStartContext context)
  {
    context.registerChildVisitor(EDITOR, new ElementVisitor()
    {
      public void start(ElementStartContext c)
      {
        String id = c.getAttributeValue("id");
        String cls = c.getAttributeValue("editor-class");
        if (id == null || cls == null)
        {
          log(c, Level.SEVERE, "An editor needs an id and an editor-class.");
          // Returning before the node-class visitor is registered means the node-class children of
          // a rejected editor are ignored.
          return;
        }
        String label = c.getAttributeValue("label");
        // The label falls back to the id; default and duplicable default to false,
        // restore-at-startup to true.
        final EditorHookRegistration reg = new EditorHookRegistration(id, label != null ? label : id,
          new MetaClass((ClassLoader) c.getScopeData().get("classLoader"), cls.trim()),
          flag(c, "default", false), flag(c, "duplicable", false), flag(c, "restore-at-startup", true));
        _editors.add(reg);
        // Registered per editor element, so each trimmed node-class text goes to the registration
        // being read at that moment.
        c.registerChildVisitor(NODE_CLASS, new ElementVisitor()
        {
          public void end(ElementEndContext e)
          {
            reg.addNodeClassName(e.getText().trim());
          }
        });
      }
    });
  }

  private static boolean flag(ElementStartContext c, String name, boolean def)
  {
    String v = c.getAttributeValue(name);
    // A missing attribute yields the default; a present one is true only for a case-insensitive
    // "true" after trimming, so any other text gives false even where the default is true.
    return v == null ? def : Boolean.valueOf(v.trim()).booleanValue();
  }
}
