/*
 * Gathers panel class names from extension manifests and turns them into option panels when they
 * are first needed. While a manifest is read, start registers a visitor that records a MetaClass
 * for each panel-class element, built with the class loader found in the scope data.
 * getTraversables later creates every recorded class once and keeps only the Traversable
 * instances, in declaration order; other objects and failures are logged. Classes recorded after
 * the first getTraversables call never reach the cached set.
 */
package oracle.ideimpl.extension;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ExtensionHook;
import javax.ide.util.MetaClass;

import oracle.ide.ExtensionRegistry;
import oracle.ide.panels.Traversable;

/**
 * Collects the option panels that extensions add to the Extensions preference page:
 * &lt;extension-preferences&gt;&lt;panel-class&gt;..&lt;/panel-class&gt;&lt;/extension-preferences&gt;.
 * The panels are created on first use, in declaration order.
 */
public final class ExtensionPreferencesHook extends ExtensionHook
{
  public static final ElementName ELEMENT =
    new ElementName("http://xmlns.oracle.com/ide/extension", "extension-preferences");
  private static final ElementName PANEL_CLASS =
    new ElementName("http://xmlns.oracle.com/ide/extension", "panel-class");

  private final List<MetaClass> _classes = new ArrayList<MetaClass>();
  /**
   * Null until the first getTraversables call; after that the same set is returned on every call.
   */
  private Set _traversables;

  public ExtensionPreferencesHook()
  {
  }

  public void start(ElementStartContext context)
  {
    context.registerChildVisitor(PANEL_CLASS, new ElementVisitor()
    {
      public void end(ElementEndContext c)
      {
        // The text is trimmed, so an element holding only whitespace counts as empty and is logged
        // instead of recorded.
        String cls = c.getText().trim();
        if (cls.length() == 0)
          log(c, Level.SEVERE, "panel-class needs a class name.");
        else
          _classes.add(new MetaClass((ClassLoader) c.getScopeData().get("classLoader"), cls));
      }
    });
  }

  public synchronized Set getTraversables()
  {
    if (_traversables == null)
    {
      _traversables = new LinkedHashSet();
      for (MetaClass mc : _classes)
      {
        // Each class gets its own try, so one failing class is logged and skipped while the rest
        // are still created.
        try
        {
          Object o = mc.newInstance();
          if (o instanceof Traversable)
            _traversables.add(o);
          else
            ExtensionRegistry.getExtensionRegistry().getLogger().severe(
              mc.getClassName() + " is not a Traversable.");
        }
        catch (Exception e)
        {
          ExtensionRegistry.getExtensionRegistry().getLogger().log(Level.SEVERE,
            "Cannot create the extension option panel " + mc.getClassName(), e);
        }
      }
    }
    return _traversables;
  }
}
