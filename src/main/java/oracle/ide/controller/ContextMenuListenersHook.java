/*
 * Turns context-menu-listeners extension XML into lists of listener class names keyed by site
 * idref, then builds listener instances per menu key on demand. The site visitor puts the idref
 * into scope data and registers the listener-class visitor, which records each class name with the
 * extension's class loader. getListener instantiates the declared classes, merges several into
 * one, and caches the result. Parsing and lookup both lock on the hook instance.
 */
package oracle.ide.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ExtensionHook;

import oracle.ide.Context;

/**
 * Reads context menu listener classes declared for named menus:
 * <pre>
 * &lt;context-menu-listeners&gt;
 *   &lt;site idref="editor"&gt;&lt;listener-class&gt;a.B&lt;/listener-class&gt;&lt;/site&gt;
 * &lt;/context-menu-listeners&gt;
 * </pre>
 * Listeners are created on first use with the declaring extension's class loader.
 */
public class ContextMenuListenersHook extends ExtensionHook
{
  private static final String NS = "http://xmlns.oracle.com/jdeveloper/1013/extension";
  public static final ElementName ELEMENT = new ElementName(NS, "context-menu-listeners");
  private static final ElementName SITE = new ElementName(NS, "site");
  private static final ElementName LISTENER_CLASS = new ElementName(NS, "listener-class");
  private static final String KEY_SITE = "oide_cml_site";

  // menu key -> declared {class name, class loader} pairs
  private final Map<String, List<Object[]>> _declared = new HashMap<String, List<Object[]>>();
  /**
   * Caches the built listener for each menu key. An entry is dropped whenever a new class is
   * declared for that key, so the next getListener rebuilds with it.
   */
  private final Map<String, ContextMenuListener> _listeners =
    new HashMap<String, ContextMenuListener>();

  private final ElementVisitor _listenerVisitor = new ElementVisitor()
  {
    public void end(ElementEndContext context)
    {
      String cls = context.getText().trim();
      // The site idref comes from the scope data that the enclosing site visitor filled in.
      String site = (String)context.getScopeData().get(KEY_SITE);
      if (cls.length() == 0 || site == null)
      {
        log(context, Level.SEVERE, "Missing listener class or site idref.");
        return;
      }
      // The loader is kept so the class can later be loaded as the declaring extension sees it. A
      // null loader falls back to this hook's own loader in getListener.
      ClassLoader cl = (ClassLoader)context.getScopeData().get("classLoader");
      synchronized (ContextMenuListenersHook.this)
      {
        List<Object[]> l = _declared.get(site);
        if (l == null)
          _declared.put(site, l = new ArrayList<Object[]>());
        l.add(new Object[] { cls, cl });
        _listeners.remove(site);
      }
    }
  };

  private final ElementVisitor _siteVisitor = new ElementVisitor()
  {
    public void start(ElementStartContext context)
    {
      String id = context.getAttributeValue("idref");
      // A missing or blank idref returns before the child visitor is registered, so that site's
      // listener-class elements are not read.
      if (id == null || (id = id.trim()).length() == 0)
      {
        log(context, Level.SEVERE, "Missing required attribute 'idref'.");
        return;
      }
      context.getScopeData().put(KEY_SITE, id);
      context.registerChildVisitor(LISTENER_CLASS, _listenerVisitor);
    }
  };

  public ContextMenuListenersHook()
  {
  }

  public void start(ElementStartContext context)
  {
    context.registerChildVisitor(SITE, _siteVisitor);
  }

  /** The listener(s) declared for the menu key, combined into one; null if none. */
  public synchronized ContextMenuListener getListener(String menuKey)
  {
    ContextMenuListener result = _listeners.get(menuKey);
    // A cached listener is returned as is. A key with no declarations yields null without building
    // anything.
    if (result != null || !_declared.containsKey(menuKey))
      return result;
    final List<ContextMenuListener> all = new ArrayList<ContextMenuListener>();
    for (Object[] d : _declared.get(menuKey))
    {
      try
      {
        ClassLoader cl = d[1] != null ? (ClassLoader)d[1] : getClass().getClassLoader();
        all.add((ContextMenuListener)Class.forName((String)d[0], true, cl)
                .getDeclaredConstructor().newInstance());
      }
      catch (Exception e)
      {
        // A class that cannot be loaded or instantiated is logged and skipped, and the remaining
        // classes still take part.
        java.util.logging.Logger.getLogger(getClass().getName())
          .log(Level.SEVERE, "Cannot create context menu listener " + d[0], e);
      }
    }
    // When every declared class failed, nothing is cached, so the next call tries again.
    if (all.isEmpty())
      return null;
    // A single listener is used directly. Several are wrapped so that show and hide reach each one
    // in declaration order, while the default action stops at the first listener that returns
    // true.
    result = all.size() == 1 ? all.get(0) : new ContextMenuListener()
    {
      public void menuWillShow(ContextMenu popup)
      {
        for (ContextMenuListener l : all)
          l.menuWillShow(popup);
      }

      public void menuWillHide(ContextMenu popup)
      {
        for (ContextMenuListener l : all)
          l.menuWillHide(popup);
      }

      public boolean handleDefaultAction(Context context)
      {
        for (ContextMenuListener l : all)
          if (l.handleDefaultAction(context))
            return true;
        return false;
      }
    };
    _listeners.put(menuKey, result);
    return result;
  }
}
