/*
 * Loads extensions in one pass driven by initialize. findManifests reads each manifest header into
 * _all. initRoles and userDisabledIds record disabled ids. order sorts the remaining ids by
 * dependency, and each of them is added to the registry and then has its hooks processed. Every
 * manifest is parsed twice with DefaultElementContext visitors: readHeader collects the header,
 * and processHooks creates that manifest's hook handlers and re-reads it to dispatch its hook
 * elements to every handler registered so far. The maps filled during initialize are then read by
 * the query methods and by the class loaders, which walk _loaded in load order.
 */
package oracle.ideimpl.extension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.extension.ElementContext;
import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.Extension;
import javax.ide.extension.ExtensionDependency;
import javax.ide.extension.ExtensionHook;
import javax.ide.extension.spi.DefaultElementContext;
import javax.ide.extension.spi.ExtensionLogRecord;
import javax.ide.extension.spi.ExtensionSource;
import javax.ide.extension.spi.Feature;
import javax.ide.util.Version;

import org.xml.sax.InputSource;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.AddinManager;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.controller.IdeActions;
import oracle.ide.help.AboutBoxFactory;
import oracle.ide.extension.Role;
import oracle.ide.extension.RoleManager;
import oracle.ideimpl.extension.preference.ExtensionOptionsPanel;
import oracle.ideimpl.extension.preference.ExtensionPreferences;
import oracle.ideimpl.resource.ExtensionManagerArb;

/**
 * The runtime extension registry. It finds the manifests (META-INF/extension.xml on the class
 * path, and in the jars and folders of the extension search path), orders them by dependency,
 * registers the hooks they declare and hands every hook element to its hook, with one class
 * loader per extension. Manifest format, namespace {@link #MANIFEST_NS}:
 * <pre>
 * &lt;extension id="x" version="1.0" rsbundle-class="..."&gt;
 *   &lt;name&gt;..&lt;/name&gt;
 *   &lt;dependencies&gt;&lt;import version="min" max-version="max"&gt;other.id&lt;/import&gt;&lt;/dependencies&gt;
 *   &lt;classpaths&gt;&lt;classpath&gt;lib/a.jar&lt;/classpath&gt;&lt;/classpaths&gt;
 *   &lt;feature optional="true" part-of="id"&gt;&lt;description&gt;..&lt;/description&gt;&lt;/feature&gt;
 *   &lt;hooks&gt;
 *     &lt;hook-handlers&gt;&lt;hook-handler tag-name=".." namespace=".." handler-class=".."/&gt;&lt;/hook-handlers&gt;
 *     ... hook elements ...
 *   &lt;/hooks&gt;
 * &lt;/extension&gt;
 * </pre>
 */
public class ExtensionManagerImpl extends ExtensionRegistry
{
  public static final String MANIFEST_NS = "http://jcp.org/jsr/198/extension-manifest";
  public static final String MANIFEST = "META-INF/extension.xml";

  private static final ElementName EXTENSION = ext("extension");
  private static final ElementName NAME = ext("name");
  private static final ElementName DEPENDENCIES = ext("dependencies");
  private static final ElementName IMPORT = ext("import");
  private static final ElementName CLASSPATHS = ext("classpaths");
  private static final ElementName CLASSPATH = ext("classpath");
  private static final ElementName FEATURE = ext("feature");
  private static final ElementName DESCRIPTION = ext("description");
  private static final ElementName HOOKS = ext("hooks");
  private static final ElementName HOOK_HANDLERS = ext("hook-handlers");
  private static final ElementName HOOK_HANDLER = ext("hook-handler");
  /**
   * ANY has a null namespace and a null local name. processHooks registers it with the visitor
   * that warns about elements no hook handler claims.
   */
  private static final ElementName ANY = new ElementName(null, null);

  /**
   * Kept in the IDE system directory. It maps each id loaded at the previous start to its version,
   * and updateInstalled compares against it.
   */
  private static final String INSTALLED_FILE = "installed-extensions.properties";

  private final Logger _logger = Logger.getLogger("oracle.ide.extension");
  private final Logger _manifestLogger = Logger.getLogger("oracle.ide.extension.manifest");

  // every manifest found, by id (the winner of duplicates), in discovery order
  private final Map<String, Manifest> _all = new LinkedHashMap<String, Manifest>();
  /**
   * Ids in load order, so every id follows its dependencies. AllExtensionsLoader searches in this
   * order.
   */
  private final Set<String> _loaded = new LinkedHashSet<String>();
  /**
   * Only the first reason given for an id is kept. initialize records role reasons first, then
   * user reasons, then dependency reasons.
   */
  private final Map<String, DisabledReason> _disabled = new LinkedHashMap<String, DisabledReason>();
  /**
   * The user-facing text for each disabled id, recorded together with its reason.
   */
  private final Map<String, String> _notLoadedReasons = new HashMap<String, String>();
  private final Set<String> _newlyInstalled = new HashSet<String>();
  /**
   * Hook handlers by element name. The first extension in load order to declare a name owns it.
   */
  private final Map<ElementName, ExtensionHook> _hooks = new LinkedHashMap<ElementName, ExtensionHook>();
  private RoleManagerImpl _roleManager;
  /**
   * Stays null until the end of initialize. Until then, getExtensionClassLoader returns the
   * superclass loader.
   */
  private ClassLoader _allLoader;

  public ExtensionManagerImpl()
  {
  }

  private static ElementName ext(String name)
  {
    return new ElementName(MANIFEST_NS, name);
  }

  /**
   * Loads every extension; runs once, when the registry is first looked up.
   */
  protected void initialize()
  {
    // With parent handlers off, records reach only the handlers added here: the console when
    // LOG_TO_CONSOLE is set, and the MessagePresenter.
    _logger.setUseParentHandlers(false);
    if (SystemProperty.getBoolean(SystemProperty.LOG_TO_CONSOLE))
      _logger.addHandler(new ConsoleHandler());
    _logger.addHandler(new MessagePresenter());

    findManifests();
    // Roles load after the manifests because initRoles checks _all for the ids to disable, and it
    // may add the active role's own manifest.
    initRoles();
    Set<String> userDisabled = userDisabledIds();
    for (Manifest m : _all.values())
    {
      // Core manifests, from the class path or the active role, are never disabled by user
      // settings.
      if (m.core)
        continue;
      if (userDisabled.contains(m.ext.getID()))
        disable(m.ext.getID(), DisabledReason.USER_DISABLED, ExtensionManagerArb.getString(18));
    }
    checkFeatures();
    // order runs after every other disable step, so an extension that depends on a disabled one is
    // disabled too.
    List<Manifest> order = order();
    for (Manifest m : order)
    {
      // All ordered extensions are marked loaded and added to the registry before any hook element
      // is processed.
      _loaded.add(m.ext.getID());
      addExtension(m.ext);
    }
    // CommandsHandler hands its commands to the addin manager while the manifests are read
    if (AddinManager.getAddinManager() == null)
      AddinManager.setAddinManager(AddinManagerImpl.createInstance());
    // Hooks are processed in dependency order, so the handlers a dependency declares are
    // registered before its dependents' manifests are dispatched.
    for (Manifest m : order)
      processHooks(m);
    // Must follow the loading loop because it reads _loaded.
    updateInstalled();
    _allLoader = new AllExtensionsLoader();
    IdeActions.addPreferencesPage(ExtensionManagerArb.getString(15), ExtensionOptionsPanel::new);
    IdeActions.addPreferencesPage("Roles", RolePreferencePage::new);
    AboutBoxFactory.getAboutBoxFactory().addPage(AddinsAboutPage.class);
  }

  // ---------------------------------------------------------------------------------------------
  // Finding manifests

  private void findManifests()
  {
    // Class-path manifests use this class's own loader as their loader and have no file.
    ClassLoader app = ExtensionManagerImpl.class.getClassLoader();
    try
    {
      Enumeration<URL> e = app.getResources(MANIFEST);
      while (e.hasMoreElements())
        readHeader(new Source(e.nextElement(), null), null, app, true);
    }
    catch (IOException e)
    {
      _manifestLogger.log(Level.SEVERE, "Cannot list the core manifests", e);
    }
    // Canonical files let two spellings of the same path match.
    Set<File> prohibited = new HashSet<File>();
    for (File f : path(System.getProperty(SystemProperty.PROHIBITED_EXTENSIONS), ","))
      prohibited.add(canonical(f));
    // Entries of the extra search path are scanned before those of the main search path. Without a
    // search path property, the "extensions" folder under the working directory is scanned.
    List<File> dirs = path(System.getProperty(SystemProperty.EXTENSION_EXTRA_SEARCH_PATH), File.pathSeparator);
    String searchPath = System.getProperty(SystemProperty.EXTENSION_SEARCH_PATH);
    dirs.addAll(searchPath != null ? path(searchPath, File.pathSeparator)
                : Collections.singletonList(new File(System.getProperty("user.dir"), "extensions")));
    for (File dir : dirs)
    {
      if (prohibited.contains(canonical(dir)))
        continue;
      File[] files = dir.listFiles();
      // listFiles returns null for a missing path or one that is not a directory, and such a path
      // is skipped.
      if (files == null)
        continue;
      // Sorting fixes the discovery order, and with it which of two equal-version duplicates wins.
      java.util.Arrays.sort(files);
      for (File f : files)
      {
        if (prohibited.contains(canonical(f)))
          continue;
        try
        {
          if (f.isFile() && f.getName().toLowerCase().endsWith(".jar"))
          {
            // The jar is opened only to check for the manifest entry, and try-with-resources
            // closes it. A jar without the entry is skipped.
            try (JarFile jar = new JarFile(f))
            {
              if (jar.getEntry(MANIFEST) == null)
                continue;
            }
            // For example, /ext/a.jar gives "jar:file:/ext/a.jar!/META-INF/extension.xml".
            URL url = new URL("jar:" + f.toURI().toURL() + "!/" + MANIFEST);
            readHeader(new Source(url, f), f, null, false);
          }
          else if (new File(f, MANIFEST).isFile())
          {
            readHeader(new Source(new File(f, MANIFEST).toURI().toURL(), f), f, null, false);
          }
        }
        catch (IOException ex)
        {
          // An unreadable entry is logged and the scan goes on with the next file.
          _manifestLogger.log(Level.SEVERE, "Cannot read extension " + f, ex);
        }
      }
    }
  }

  /**
   * StringTokenizer splits on any character of separator. Each token is trimmed, "file:" URIs
   * become paths, and empty tokens are dropped. With ",", the value "a, file:/x/y ,," gives [a,
   * /x/y]. A null value gives an empty list that callers may add to.
   */
  private static List<File> path(String value, String separator)
  {
    List<File> files = new ArrayList<File>();
    if (value != null)
    {
      StringTokenizer st = new StringTokenizer(value, separator);
      while (st.hasMoreTokens())
      {
        String s = st.nextToken().trim();
        if (s.startsWith("file:"))
          s = URI.create(s).getPath();
        if (s.length() > 0)
          files.add(new File(s));
      }
    }
    return files;
  }

  private static File canonical(File f)
  {
    try
    {
      return f.getCanonicalFile();
    }
    catch (IOException e)
    {
      // When canonicalising fails, the absolute file is used instead.
      return f.getAbsoluteFile();
    }
  }

  /**
   * First pass over a manifest: id, version, name, dependencies, class path, feature and the
   * hook handlers it declares.
   */
  private Manifest readHeader(final ExtensionSource source, File file, ClassLoader loader, boolean core)
  {
    final Manifest m = new Manifest();
    m.source = source;
    m.file = file;
    m.loader = loader;
    m.core = core;
    DefaultElementContext ctx = new DefaultElementContext();
    ctx.registerChildVisitor(EXTENSION, new ElementVisitor()
    {
      public void start(ElementStartContext c)
      {
        // With no id, m.ext stays null, so readHeader returns null after the parse and the
        // manifest is ignored.
        String id = c.getAttributeValue("id");
        if (id == null || id.trim().length() == 0)
        {
          log(c, Level.SEVERE, "The extension manifest has no id.");
          return;
        }
        m.ext = new Extension(id.trim());
        m.ext.setSource(source);
        String v = c.getAttributeValue("version");
        // A missing or blank version becomes "0", so it loses against any versioned duplicate.
        m.ext.setVersion(new Version(v != null && v.trim().length() > 0 ? v : "0"));
        m.rsbundle = c.getAttributeValue("rsbundle-class");
        // Puts the extension into the scope data under KEY_EXTENSION for the nested elements of
        // this parse.
        c.getScopeData().put(DefaultElementContext.KEY_EXTENSION, m.ext);
        c.registerChildVisitor(NAME, new ElementVisitor()
        {
          public void end(ElementEndContext ec)
          {
            m.ext.setName(ec.getText().trim());
          }
        });
        c.registerChildVisitor(DEPENDENCIES, new ElementVisitor()
        {
          public void start(ElementStartContext sc)
          {
            sc.registerChildVisitor(IMPORT, new ElementVisitor()
            {
              public void end(ElementEndContext ec)
              {
                // The element text is the id of the dependency. The version bounds come from
                // version().
                m.ext.addDependency(new ExtensionDependency(ec.getText().trim(),
                  version(ec, "version"), version(ec, "max-version")));
              }
            });
          }
        });
        c.registerChildVisitor(CLASSPATHS, new ElementVisitor()
        {
          public void start(ElementStartContext sc)
          {
            sc.registerChildVisitor(CLASSPATH, new ElementVisitor()
            {
              public void end(ElementEndContext ec)
              {
                // Entries are stored as written. loaderOf later resolves relative ones against the
                // folder holding the extension's jar or folder.
                m.classpath.add(ec.getText().trim());
              }
            });
          }
        });
        c.registerChildVisitor(FEATURE, new ElementVisitor()
        {
          public void start(final ElementStartContext sc)
          {
            // Boolean.valueOf gives false for null, so only "true", in any letter case, marks the
            // feature optional.
            final boolean optional = Boolean.valueOf(sc.getAttributeValue("optional")).booleanValue();
            final String partOf = sc.getAttributeValue("part-of");
            // The feature starts with a null description and is replaced with the same flags when
            // a description element ends.
            m.feature = new Feature(null, optional, partOf);
            sc.registerChildVisitor(DESCRIPTION, new ElementVisitor()
            {
              public void end(ElementEndContext ec)
              {
                m.feature = new Feature(ec.getText().trim(), optional, partOf);
              }
            });
          }
        });
        // The same visitor is registered both directly under extension and under hooks, so
        // hook-handlers are accepted in either place.
        ElementVisitor handlers = new ElementVisitor()
        {
          public void start(ElementStartContext sc)
          {
            sc.registerChildVisitor(HOOK_HANDLER, new ElementVisitor()
            {
              public void start(ElementStartContext hc)
              {
                String tag = hc.getAttributeValue("tag-name");
                String cls = hc.getAttributeValue("handler-class");
                if (tag == null || cls == null)
                {
                  log(hc, Level.SEVERE, "A hook-handler needs tag-name and handler-class.");
                  return;
                }
                HookDecl d = new HookDecl();
                // The namespace attribute may be absent, which gives a null namespace.
                d.name = new ElementName(hc.getAttributeValue("namespace"), tag);
                d.className = cls.trim();
                // The source line is kept so that a failure to create the handler can be logged
                // against it.
                d.line = line(hc);
                m.hookHandlers.add(d);
              }
            });
          }
        };
        c.registerChildVisitor(HOOK_HANDLERS, handlers);
        c.registerChildVisitor(HOOKS, new ElementVisitor()
        {
          public void start(ElementStartContext sc)
          {
            sc.registerChildVisitor(HOOK_HANDLERS, handlers);
          }
        });
      }
    });
    // A manifest that fails to parse, or has no id, never enters _all.
    if (!parse(ctx, m) || m.ext == null)
      return null;
    String id = m.ext.getID();
    // The name check applies only to jar files, not folders, and BADNAME_NOWARN turns it off. For
    // example, id "a.b" in "a.b.2.jar" passes, but in "c.jar" it warns.
    if (file != null && file.isFile() && !SystemProperty.getBoolean(SystemProperty.BADNAME_NOWARN)
        && !id.equals(getExtensionIdFromFilename(file.getName())))
      _manifestLogger.log(new ExtensionLogRecord(Level.WARNING,
        ExtensionManagerArb.format(13, id, file.getName()), m.ext, 0));
    Manifest old = _all.get(id);
    if (old != null)
    {
      // Only a strictly newer version replaces the earlier manifest, so with equal versions the
      // one found first stays.
      Manifest winner = m.ext.getVersion().compareTo(old.ext.getVersion()) > 0 ? m : old;
      Manifest loser = winner == m ? old : m;
      _manifestLogger.log(new ExtensionLogRecord(Level.WARNING, ExtensionManagerArb.format(22, id,
        winner.ext.getVersion(), loser.ext.getVersion()), winner.ext, 0));
      if (winner == old)
        return null;
    }
    // Re-putting an existing key in a LinkedHashMap keeps its position, so a newer duplicate takes
    // its predecessor's place in discovery order.
    _all.put(id, m);
    return m;
  }

  private boolean parse(DefaultElementContext ctx, Manifest m)
  {
    URI uri = m.source.getManifestURI();
    try (InputStream in = m.source.getInputStream())
    {
      InputSource is = new InputSource(in);
      // The system id lets the parser resolve relative references and report locations against the
      // manifest URI.
      if (uri != null)
        is.setSystemId(uri.toString());
      ctx.parse(is);
      return true;
    }
    catch (Exception e)
    {
      // Every exception, including parse errors, is logged. On the first pass m.ext may still be
      // null here.
      _manifestLogger.log(new ExtensionLogRecord(Level.SEVERE, "Cannot parse " + uri + ": " + e,
                                                 m.ext, 0, e));
      return false;
    }
  }

  /**
   * A missing or blank attribute gives null, meaning no bound. Only a start context exposes
   * attributes, so any other context also gives null.
   */
  private static Version version(ElementContext c, String attr)
  {
    String v = c instanceof ElementStartContext ? ((ElementStartContext) c).getAttributeValue(attr) : null;
    return v == null || v.trim().length() == 0 ? null : new Version(v);
  }

  private static int line(ElementContext c)
  {
    Object o = c.getScopeData().get(DefaultElementContext.KEY_LOCATOR);
    // 0 when the scope data holds no SAX locator.
    return o instanceof org.xml.sax.Locator ? ((org.xml.sax.Locator) o).getLineNumber() : 0;
  }

  // ---------------------------------------------------------------------------------------------
  // Roles, preferences and features

  private void initRoles()
  {
    // The role manager is created even when NO_ROLES is set, so getRoleManager is not null after
    // initialize.
    _roleManager = new RoleManagerImpl();
    if (SystemProperty.getBoolean(SystemProperty.NO_ROLES))
      return;
    try
    {
      String rolePath = System.getProperty(SystemProperty.ROLE_SEARCH_PATH);
      _roleManager.loadRoles(rolePath != null ? path(rolePath, File.pathSeparator)
                             : Collections.singletonList(new File(System.getProperty("user.dir"), "roles")));
      RolePreferences prefs = _roleManager.getRolePreferences();
      if (prefs == null)
        return;
      // The chooser appears only at startup, with a UI, with at least one role, and when the
      // preference enables it.
      if (prefs.isStartupRoleUIEnabled() && !_roleManager.getRoles().isEmpty() && Ide.isStarting()
          && Ide.getIdeArgs().getCreateUI())
        chooseRole(prefs);
      String selected = prefs.getSelectedRoleId();
      // NO_ROLE stays active when no role has the selected id.
      Role active = RoleManager.NO_ROLE;
      for (Role r : _roleManager.getRoles())
        if (r.getId().equals(selected))
          active = r;
      _roleManager.setActiveRole(active);
      if (active != RoleManager.NO_ROLE)
      {
        // the active role also loads as an extension, so it can carry hooks of its own
        File roleFile = _roleManager.getRoleFile(active);
        // The active role's file is read as a core manifest, so it enters _all and goes through
        // ordering and hook processing like the others.
        if (roleFile != null)
          readHeader(new RoleExtensionSource(roleFile), null, ExtensionManagerImpl.class.getClassLoader(), true);
        String text = String.format(ExtensionManagerArb.getString(2), active.getName());
        // Only ids that were found and are not core are disabled by the role.
        for (String id : _roleManager.getDisabledExtensions(active))
          if (_all.containsKey(id) && !_all.get(id).core)
            disable(id, DisabledReason.ROLE_DISABLED, text);
      }
    }
    catch (RuntimeException e)
    {
      _logger.log(Level.WARNING, "Cannot load the roles", e);
    }
  }

  /** The startup role chooser; OK or a double click keeps the role and the prompt box. */
  private void chooseRole(RolePreferences prefs)
  {
    RoleSelectionPanel panel = new RoleSelectionPanel();
    List<Role> roles = new ArrayList<Role>(_roleManager.getRoles());
    // NO_ROLE is offered as one of the choices.
    roles.add(RoleManager.NO_ROLE);
    panel.setRoles(roles);
    panel.setSelectedRole(prefs.getSelectedRoleId());
    panel.setSelectOnStartupChecked(true);
    final JEWTDialog d = JEWTDialog.createDialog(null, ExtensionManagerArb.getString(31), 3);
    d.setContent(panel);
    panel.addDoubleClickActionListener(e -> d.getRootPane().getDefaultButton().doClick());
    // On cancel, nothing is saved, and initRoles goes on with the previously selected role.
    if (!d.runDialog())
      return;
    prefs.setSelectedRoleId(panel.getSelectedRole().getId());
    prefs.setStartupRoleUIEnabled(panel.isSelectOnStartupChecked());
    _roleManager.saveRolePreferences();
  }

  private Set<String> userDisabledIds()
  {
    Set<String> ids = new HashSet<String>();
    try
    {
      // If the preferences fail to load, the system properties below still apply.
      ids.addAll(ExtensionPreferences.getInstance().getDisabledIds());
    }
    catch (RuntimeException e)
    {
      _logger.log(Level.WARNING, "Cannot read the extension preferences", e);
    }
    String only = System.getProperty(SystemProperty.EXTENSIONS);
    String none = System.getProperty(SystemProperty.NOEXTENSIONS);
    // With EXTENSIONS set, every id it does not list is disabled. With NOEXTENSIONS set, the ids
    // it lists are disabled, and a blank value disables all. For example, EXTENSIONS="a,b" with
    // manifests a, b and c adds c. Core ids are filtered out later, in initialize.
    if (only != null || none != null)
    {
      Set<String> allowed = only != null ? new HashSet<String>(ids(only)) : null;
      Set<String> denied = none != null ? new HashSet<String>(ids(none)) : Collections.<String>emptySet();
      for (Manifest m : _all.values())
      {
        String id = m.ext.getID();
        if ((allowed != null && !allowed.contains(id)) || denied.contains(id)
            || (none != null && none.trim().length() == 0))
          ids.add(id);
      }
    }
    return ids;
  }

  private static List<String> ids(String list)
  {
    // Splits on commas, trims each part and drops empty parts, so " a,,b " gives [a, b].
    List<String> ids = new ArrayList<String>();
    for (String s : list.split(","))
      if (s.trim().length() > 0)
        ids.add(s.trim());
    return ids;
  }

  private void checkFeatures()
  {
    for (Manifest m : _all.values())
    {
      String partOf = m.feature != null ? m.feature.getPartOf() : null;
      // A part-of id that matches no manifest only logs a warning and disables nothing.
      if (partOf != null && partOf.trim().length() > 0 && !_all.containsKey(partOf.trim()))
        _manifestLogger.log(new ExtensionLogRecord(Level.WARNING,
          ExtensionManagerArb.format(37, partOf), m.ext, 0));
    }
  }

  private void disable(String id, DisabledReason reason, String text)
  {
    // The first reason and text win, and later calls for the same id are ignored.
    if (!_disabled.containsKey(id))
    {
      _disabled.put(id, reason);
      _notLoadedReasons.put(id, text);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Dependencies

  /**
   * The loadable manifests, each after its dependencies. Extensions whose dependencies are
   * missing, too old or not loaded are disabled with MISSING_DEPENDENCIES.
   */
  private List<Manifest> order()
  {
    // A depth-first walk: each dependency is added before the manifest that needs it. visiting
    // holds the current stack, and done holds every id already settled.
    List<Manifest> order = new ArrayList<Manifest>();
    Set<String> visiting = new HashSet<String>();
    Set<String> done = new HashSet<String>();
    for (Manifest m : _all.values())
      visit(m, order, visiting, done);
    return order;
  }

  private boolean visit(Manifest m, List<Manifest> order, Set<String> visiting, Set<String> done)
  {
    String id = m.ext.getID();
    // A settled id answers whether it ended up loadable.
    if (done.contains(id))
      return !_disabled.containsKey(id);
    // When an id is already on the stack, the dependency is treated as loadable, so a cycle does
    // not disable its members.
    if (!visiting.add(id))
      return true; // a cycle: the extensions already on the stack load in discovery order
    List<String> missing = new ArrayList<String>();
    for (Object o : m.ext.getDependencies())
    {
      ExtensionDependency dep = (ExtensionDependency) o;
      // Entries without an id are skipped.
      if (dep == null || dep.getID() == null)
        continue;
      Manifest d = _all.get(dep.getID());
      if (d == null)
      {
        // The missing-dependency error is logged only for extensions not already disabled for
        // another reason.
        if (!_disabled.containsKey(id))
          _manifestLogger.log(new ExtensionLogRecord(Level.SEVERE,
            ExtensionManagerArb.format(26, dep.getID()), m.ext, 0));
        missing.add(dep.getID());
      }
      else if (dep.getMinimumVersion() != null && d.ext.getVersion().compareTo(dep.getMinimumVersion()) < 0)
      {
        _manifestLogger.log(new ExtensionLogRecord(Level.SEVERE, ExtensionManagerArb.format(12,
          dep.getMinimumVersion(), dep.getID(), d.ext.getVersion()), m.ext, 0));
        missing.add(dep.getID());
      }
      else if (!visit(d, order, visiting, done))
      {
        missing.add(dep.getID());
      }
    }
    // The id is marked done before the disabled check, so later visits reuse the result.
    visiting.remove(id);
    done.add(id);
    if (!missing.isEmpty())
    {
      // The list's toString is "[a, b]", and the brackets are cut to give "a, b".
      String list = missing.toString();
      disable(id, DisabledReason.MISSING_DEPENDENCIES,
              String.format(ExtensionManagerArb.getString(0), list.substring(1, list.length() - 1)));
    }
    // Any earlier reason (user, role or dependency) also keeps the manifest out of order and makes
    // its dependents fail.
    if (_disabled.containsKey(id))
      return false;
    order.add(m);
    return true;
  }

  // ---------------------------------------------------------------------------------------------
  // Hooks

  private ClassLoader loaderOf(Manifest m)
  {
    // Core manifests already have a loader, and others keep the loader once it is built.
    if (m.loader != null)
      return m.loader;
    List<URL> urls = new ArrayList<URL>();
    try
    {
      // The jar or folder comes first. A relative classpath entry resolves against its parent, so
      // /ext/a.jar with "lib/b.jar" adds /ext/lib/b.jar.
      urls.add(m.file.toURI().toURL());
      File base = m.file.getParentFile();
      for (String cp : m.classpath)
      {
        File f = new File(cp);
        urls.add((f.isAbsolute() ? f : new File(base, cp)).toURI().toURL());
      }
    }
    catch (MalformedURLException e)
    {
      // A malformed URL is logged, and the loader is built from the URLs collected before it.
      _manifestLogger.log(new ExtensionLogRecord(Level.SEVERE, ExtensionManagerArb.format(8, e.getMessage()),
                                                 m.ext, 0));
    }
    // processHooks runs in dependency order, so a loaded dependency already has its loader here. A
    // dependency whose loader is still null is left out.
    List<ClassLoader> deps = new ArrayList<ClassLoader>();
    for (Object o : m.ext.getDependencies())
    {
      Manifest d = o == null ? null : _all.get(((ExtensionDependency) o).getID());
      if (d != null && d.loader != null)
        deps.add(d.loader);
    }
    m.loader = new ExtensionClassLoader(urls.toArray(new URL[urls.size()]), deps);
    return m.loader;
  }

  private void processHooks(final Manifest m)
  {
    final ClassLoader loader = loaderOf(m);
    for (HookDecl d : m.hookHandlers)
    {
      // When an element name is already taken, a later declaration is skipped without a message.
      if (_hooks.containsKey(d.name))
        continue;
      try
      {
        // The handler class is loaded and initialised through the extension's own loader.
        // setAccessible allows a non-public no-argument constructor.
        Constructor c = Class.forName(d.className, true, loader).getDeclaredConstructor();
        c.setAccessible(true);
        ExtensionHook hook = (ExtensionHook) c.newInstance();
        _hooks.put(d.name, hook);
        registerHook(d.name, hook);
      }
      catch (Throwable t)
      {
        // Any Throwable, including linkage errors, is logged against the declaring line, and the
        // remaining handlers are still tried.
        _manifestLogger.log(new ExtensionLogRecord(Level.SEVERE,
          "Cannot create the hook handler " + d.className + ": " + t, m.ext, d.line, t));
      }
    }
    // The second parse carries the extension, its loader and its resource bundle class in the
    // scope data for the hooks to use.
    DefaultElementContext ctx = new DefaultElementContext();
    ctx.getScopeData().put(DefaultElementContext.KEY_EXTENSION, m.ext);
    ctx.getScopeData().put(DefaultElementContext.KEY_CLASS_LOADER, loader);
    if (m.rsbundle != null)
      ctx.getScopeData().put(DefaultElementContext.KEY_RSBUNDLE_CLASS, m.rsbundle);
    final ElementVisitor ignore = new ElementVisitor()
    {
    };
    final ElementVisitor unknown = new ElementVisitor()
    {
      public void start(ElementStartContext c)
      {
        log(c, Level.WARNING, "No hook handler is registered for " + c.getElementName() + ".");
      }
    };
    // At each hooks element, every handler registered so far is attached. hook-handlers elements
    // are ignored because readHeader already read them, and anything else reaches the warning
    // visitor.
    final ElementVisitor hooks = new ElementVisitor()
    {
      public void start(ElementStartContext c)
      {
        for (Map.Entry<ElementName, ExtensionHook> e : _hooks.entrySet())
          c.registerChildVisitor(e.getKey(), e.getValue());
        c.registerChildVisitor(HOOK_HANDLERS, ignore);
        c.registerChildVisitor(ANY, unknown);
      }
    };
    ctx.registerChildVisitor(EXTENSION, new ElementVisitor()
    {
      public void start(ElementStartContext c)
      {
        c.registerChildVisitor(HOOKS, hooks);
      }
    });
    Thread t = Thread.currentThread();
    ClassLoader old = t.getContextClassLoader();
    // The extension's loader is the context class loader for the whole dispatch, and finally
    // restores the previous one even when parsing fails.
    t.setContextClassLoader(loader);
    try
    {
      parse(ctx, m);
    }
    finally
    {
      t.setContextClassLoader(old);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Newly installed extensions

  private void updateInstalled()
  {
    File file;
    try
    {
      // When the system directory is unavailable, tracking is skipped and nothing counts as newly
      // installed.
      file = new File(Ide.getSystemDirectory(), INSTALLED_FILE);
    }
    catch (RuntimeException e)
    {
      return;
    }
    Properties before = new Properties();
    // Without the file, before stays empty, so every loaded extension counts as newly installed.
    if (file.isFile())
    {
      try (InputStream in = new FileInputStream(file))
      {
        before.load(in);
      }
      catch (IOException e)
      {
        _logger.log(Level.WARNING, "Cannot read " + file, e);
      }
    }
    Properties now = new Properties();
    for (String id : _loaded)
    {
      // An id is new when its version differs from the stored one or it was absent. For example,
      // a=1.0 before and a=1.1 now makes a new.
      String v = String.valueOf(_all.get(id).ext.getVersion());
      now.setProperty(id, v);
      if (!v.equals(before.getProperty(id)))
        _newlyInstalled.add(id);
    }
    // The file is rewritten only when something changed, and an extension that is no longer loaded
    // also counts as a change.
    if (now.equals(before))
      return;
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file))
    {
      now.store(out, "Extensions loaded by the last start");
    }
    catch (IOException e)
    {
      _logger.log(Level.WARNING, "Cannot write " + file, e);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Registry API

  /** Sees the class path and every loaded extension; Ide makes it the context class loader. */
  public ClassLoader getExtensionClassLoader()
  {
    return _allLoader != null ? _allLoader : super.getExtensionClassLoader();
  }

  public Logger getLogger()
  {
    return _logger;
  }

  public Logger getManifestLogger()
  {
    return _manifestLogger;
  }

  public Logger createExtensionLogger()
  {
    return _logger;
  }

  public boolean isNewlyInstalled(String extensionId)
  {
    return _newlyInstalled.contains(extensionId);
  }

  public RoleManager getRoleManager()
  {
    return _roleManager;
  }

  public Collection getAllExtensions()
  {
    List<Extension> all = new ArrayList<Extension>();
    for (Manifest m : _all.values())
      all.add(m.ext);
    // A read-only snapshot of every manifest found, disabled ones included, in discovery order.
    return Collections.unmodifiableList(all);
  }

  public Extension findExtensionEvenIfNotLoaded(String id)
  {
    Manifest m = id != null ? _all.get(id) : null;
    return m != null ? m.ext : null;
  }

  public boolean isLoaded(String extensionId)
  {
    return _loaded.contains(extensionId);
  }

  public Collection<String> getDisabledExtensions()
  {
    // A copy, so later changes to _disabled are not seen by the caller.
    return Collections.unmodifiableCollection(new ArrayList<String>(_disabled.keySet()));
  }

  /** Why the extension was not loaded; null for a loaded or unknown one. */
  public DisabledReason getDisabledReason(String extensionId)
  {
    return _disabled.get(extensionId);
  }

  public String getNotLoadedReason(String extensionId)
  {
    String text = _notLoadedReasons.get(extensionId);
    // Gives the recorded text for a disabled id, null for a loaded id, and a generic resource text
    // for any other id, including unknown ones.
    return text != null ? text : _loaded.contains(extensionId) ? null : ExtensionManagerArb.getString(4);
  }

  /** The feature information of an extension, or null when it declares none. */
  public Feature getFeature(Extension ext)
  {
    // The lookup is by id, so any Extension object with that id gets the manifest's feature.
    Manifest m = ext != null ? _all.get(ext.getID()) : null;
    return m != null ? m.feature : null;
  }

  /**
   * The extension id of a jar name: "oracle.ide.11.1.jar" gives "oracle.ide".
   */
  public static String getExtensionIdFromFilename(String jarFileName)
  {
    String name = jarFileName;
    String lower = name.toLowerCase();
    // The extension check ignores letter case. Then trailing all-digit segments are cut one by
    // one, so "a.b.2.0.JAR" gives "a.b", while "x.1.beta.jar" stays "x.1.beta" because the last
    // segment is not digits.
    if (lower.endsWith(".jar") || lower.endsWith(".zip"))
      name = name.substring(0, name.length() - 4);
    int dot;
    while ((dot = name.lastIndexOf('.')) > 0 && name.substring(dot + 1).matches("\\d+"))
      name = name.substring(0, dot);
    return name;
  }

  // ---------------------------------------------------------------------------------------------

  private static final class Manifest
  {
    /**
     * ext is null only when the manifest lacked an id, and such a manifest never reaches _all.
     */
    Extension ext;
    ExtensionSource source;
    File file;
    /**
     * Set when the manifest is read for core manifests, and by loaderOf for all others.
     */
    ClassLoader loader;
    boolean core;
    String rsbundle;
    Feature feature;
    final List<String> classpath = new ArrayList<String>();
    final List<HookDecl> hookHandlers = new ArrayList<HookDecl>();
  }

  private static final class HookDecl
  {
    ElementName name;
    String className;
    int line;
  }

  /**
   * A manifest inside a jar or a folder of the search path, or on the class path (file null).
   */
  private static final class Source implements ExtensionSource
  {
    final URL url;
    final File file;

    Source(URL url, File file)
    {
      this.url = url;
      this.file = file;
    }

    public URI getClasspathEntry()
    {
      // null for a class-path manifest, which has no jar or folder of its own.
      return file != null ? file.toURI() : null;
    }

    public URI resolvePath(Extension extension, String path)
    {
      try
      {
        // A leading "/" is dropped. A class-path source asks this class's loader. A jar gives a
        // jar URI, such as "jar:file:/ext/a.jar!/icons/x.png" for "/icons/x.png", and a folder
        // gives a file under it. Any failure gives null.
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (file == null)
        {
          URL u = ExtensionManagerImpl.class.getClassLoader().getResource(p);
          return u != null ? u.toURI() : null;
        }
        if (file.isFile())
          return new URI("jar:" + file.toURI() + "!/" + p);
        return new File(file, p).toURI();
      }
      catch (Exception e)
      {
        return null;
      }
    }

    public InputStream getInputStream() throws IOException
    {
      java.net.URLConnection c = url.openConnection();
      // Caching is off, so each read opens the resource afresh instead of reusing a cached
      // connection.
      c.setUseCaches(false);
      return c.getInputStream();
    }

    public URI getManifestURI()
    {
      try
      {
        return url.toURI();
      }
      catch (Exception e)
      {
        return null;
      }
    }

    public String getName()
    {
      return file != null ? file.getName() : MANIFEST;
    }

    public URI getURI()
    {
      return file != null ? file.toURI() : getManifestURI();
    }
  }

  /**
   * An extension's own class path, then the loaders of its dependencies.
   */
  private static final class ExtensionClassLoader extends URLClassLoader
  {
    private final List<ClassLoader> _deps;

    ExtensionClassLoader(URL[] urls, List<ClassLoader> deps)
    {
      // The parent is this class's loader, so standard parent-first delegation finds class-path
      // classes before the extension's own URLs and its dependencies.
      super(urls, ExtensionManagerImpl.class.getClassLoader());
      _deps = deps;
    }

    protected Class<?> findClass(String name) throws ClassNotFoundException
    {
      try
      {
        return super.findClass(name);
      }
      catch (ClassNotFoundException e)
      {
        // Dependencies are tried in declared order, and the first one that loads the class wins.
        for (ClassLoader d : _deps)
        {
          try
          {
            return d.loadClass(name);
          }
          catch (ClassNotFoundException ex)
          {
            // next one
          }
        }
        // When no dependency has the class, the original exception from this loader's own search
        // is thrown.
        throw e;
      }
    }

    public URL findResource(String name)
    {
      URL u = super.findResource(name);
      // Resources follow the same order: the loader's own URLs, then each dependency's
      // getResource.
      for (int i = 0; u == null && i < _deps.size(); i++)
        u = _deps.get(i).getResource(name);
      return u;
    }
  }

  /**
   * Sees the class path and every loaded extension.
   */
  private final class AllExtensionsLoader extends ClassLoader
  {
    AllExtensionsLoader()
    {
      // Classes on the class path resolve through the parent. Only classes the parent lacks reach
      // findClass.
      super(ExtensionManagerImpl.class.getClassLoader());
    }

    protected Class<?> findClass(String name) throws ClassNotFoundException
    {
      for (String id : _loaded)
      {
        ClassLoader l = _all.get(id).loader;
        // Core manifests are skipped here because their loader is this loader's parent, which has
        // already been searched.
        if (l instanceof ExtensionClassLoader)
        {
          try
          {
            // loadClass is used rather than findClass, so each extension's dependencies are
            // searched as well.
            return l.loadClass(name);
          }
          catch (ClassNotFoundException e)
          {
            // next one
          }
        }
      }
      throw new ClassNotFoundException(name);
    }

    protected URL findResource(String name)
    {
      for (String id : _loaded)
      {
        ClassLoader l = _all.get(id).loader;
        // findResource is called directly, which skips the parent that getResource has already
        // consulted.
        URL u = l instanceof ExtensionClassLoader ? ((ExtensionClassLoader) l).findResource(name) : null;
        if (u != null)
          return u;
      }
      return null;
    }
  }
}
