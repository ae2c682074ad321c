/*
 * Keeps the IDE's persisted windowing layout as one in-memory property tree. The tree is loaded
 * lazily from windowinglayout.xml in the system directory on first access and written back by
 * saveLayoutInfo or saveAll. Each kind of data sits under its own named child of the root: known
 * dockable factories, docking positions, visibility layouts and client data. Each setter replaces
 * its child by removing the old node and appending the new one. Visibility layouts are also held
 * in a map that is filled from the tree on load and rebuilt into the tree by saveVisibility just
 * before saving.
 */
package oracle.ideimpl.layout;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import oracle.ide.ExtensionRegistry;
import oracle.ide.layout.Layouts;
import oracle.ide.net.URLFileSystem;
import oracle.ide.util.DefaultStructuredPropertyAccess;
import oracle.ide.util.StructuredPropertyAccess;
import oracle.ideimpl.docking.VisibilityLayout;

import org.xml.sax.SAXException;

public class LayoutsImpl extends Layouts {

  /**
   * Private, so instances come only from createInstance; initialize must run here because
   * loadVisibility and getVisibilityLayout both use the visibility map it creates.
   */
  private LayoutsImpl() {
    super();
    initialize();
  }

  //---------------------------------------------------------------------------
  // Fields
  //---------------------------------------------------------------------------
  private DefaultStructuredPropertyAccess _layoutInfo;
  /**
   * Keyed by internal name; on load the key is the tag name of each child of the visibilityLayouts
   * node.
   */
  private HashMap/*<String, VisibilityLayout>*/ _visibilityLayouts;


  //---------------------------------------------------------------------------
  // Static Fields
  //---------------------------------------------------------------------------
  static final String LAYOUT_FILE_NAME = "windowinglayout.xml";
  private static final String LAYOUT_ROOT_TAG = "LayoutInfo";
  /**
   * Null until createInstance runs; each later call of createInstance replaces it.
   */
  private static LayoutsImpl INSTANCE;


  //---------------------------------------------------------------------------
  // Methods
  //---------------------------------------------------------------------------

  public void initialize() {
    // Calling this again discards every visibility layout held in memory, including ones read from
    // the file.
    _visibilityLayouts = new HashMap/*<String, VisibilityLayout>*/();
  }

  /**
   * Creates the sole instance of LayoutsImpl.
   */
  public static LayoutsImpl createInstance() {
    // Each call builds a new instance and replaces the one getInstance returns.
    INSTANCE = new LayoutsImpl();
    return getInstance();
  }

  public static LayoutsImpl getInstance() {
    // Returns null until createInstance has been called.
    return INSTANCE;
  }

  //---------------------------------------------------------------------------

  private DefaultStructuredPropertyAccess getLayoutInfo() {
    // The first call of any accessor triggers reading the file; after this the tree is never null,
    // because loadLayoutInfo falls back to an empty root.
    if (_layoutInfo == null) {
      loadLayoutInfo();
    }
    return _layoutInfo;
  }

  public boolean hasLayoutInfo(String root) {
    boolean hasLayoutInfo = false;
    DefaultStructuredPropertyAccess layoutInfo = getLayoutInfo();
    // The guard skips the lookup on a tree with no children, such as a fresh one; the result is
    // true when getChildNodes(root) yields any node.
    if (layoutInfo.hasChildNodes()) {
      Iterator childNodes = layoutInfo.getChildNodes(root);
      hasLayoutInfo = childNodes.hasNext();
    }
    return hasLayoutInfo;
  }

  public StructuredPropertyAccess getLayoutInfo(String root) {
    StructuredPropertyAccess ret;
    // May be null, as the callers below check; no node is created here.
    ret = getLayoutInfo().getChildNode(root);
    return ret;
  }

  public void setLayoutInfo(StructuredPropertyAccess root) {
    // The node's own name decides which stored child is replaced, e.g. a node named
    // dockingPositions replaces the stored positions; the new node is appended at the end of the
    // root's children.
    String rootName = root.getName();
    StructuredPropertyAccess oldInfo = getLayoutInfo(rootName);
    DefaultStructuredPropertyAccess layoutInfo = getLayoutInfo();
    if (oldInfo != null) {
      layoutInfo.removeChild(oldInfo);
    }
    layoutInfo.appendChild(root);
  }

  private void loadLayoutInfo() {
    File fileConfig = getLayoutFile();
    // A missing file is not an error; the tree simply starts empty below.
    if (fileConfig.exists()) {
      try {
        // _layoutInfo must be assigned before loadVisibility, which reads it through getLayoutInfo
        // and would otherwise start another load.
        _layoutInfo = DefaultStructuredPropertyAccess.loadFromXML(fileConfig);
        loadVisibility();
      } catch (SAXException e) {
        // Parse and read errors are only printed; the empty root below is then used, so the
        // unreadable file is replaced on the next save.
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // initialize new
    if (_layoutInfo == null) {
      // A fresh root tagged LayoutInfo; the visibility map is left as it is.
      _layoutInfo = new DefaultStructuredPropertyAccess(LAYOUT_ROOT_TAG);
    }
  }

  public void saveLayoutInfo() {
    File fileConfig = getLayoutFile();
    try {
      // getLayoutInfo loads the file first if nothing has been read yet, so saving before any
      // access writes back what was read; write errors are only printed.
      DefaultStructuredPropertyAccess layoutInfo = getLayoutInfo();
      DefaultStructuredPropertyAccess.saveToXML(layoutInfo, fileConfig);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * The file lives in the oracle.ide system directory; escaped characters in the URL path are
   * decoded.
   */
  private File getLayoutFile() {
    URL url = ExtensionRegistry.getOracleRegistry().
                                getSystemDirectory("oracle.ide");
    // The system directory URL is turned into a local path, and the layout file sits directly
    // inside it.
    File fileConfig = new File(URLFileSystem.getPlatformPathName(url), LAYOUT_FILE_NAME);
    return fileConfig;
  }

  /**
   * Save all configs: dockables' position, dockables listing, dockables' data,
   * workspaces.
   */
  public void saveAll() {
    // Order matters: saveVisibility puts the current visibility layouts into the tree before
    // saveLayoutInfo writes the tree to disk; the other way round, the file would hold the
    // previous layouts.
    super.saveAll();
    saveVisibility();
    saveLayoutInfo();
  }

  //---------------------------------------------------------------------------

  // XML tags
  // Tag names cannot start with a digit
  // Tag names cannot include spaces
  private static final String KEY_KNOWN_DOCKABLE_FACTORIES = 
    "knownDockableFactories";
  private static final String KEY_DOCKABLE_POSITIONS = "dockingPositions";
  private static final String KEY_VISIBILITY_LAYOUT = "visibilityLayouts";
  private static final String KEY_CLIENT_LAYOUT_DATA = "clientLayoutData";

  private void saveVisibility() {
    DefaultStructuredPropertyAccess visibilityNode =
        new DefaultStructuredPropertyAccess(KEY_VISIBILITY_LAYOUT);
    // Every entry is saved, including ones created by getVisibilityLayout and never changed.
    Set knownLayouts = _visibilityLayouts.keySet();
    Iterator knownLayoutsIterator = knownLayouts.iterator();
    while (knownLayoutsIterator.hasNext()) {
      String layoutName = (String)knownLayoutsIterator.next();
      VisibilityLayout visibilityLayout =
        (VisibilityLayout)_visibilityLayouts.get(layoutName);
      StructuredPropertyAccess layout = visibilityLayout.save();
      visibilityNode.appendChild(layout);
    }
    // The old child is removed before the new one is appended, so repeated saves keep a single
    // visibilityLayouts child.
    DefaultStructuredPropertyAccess layoutInfo = getLayoutInfo();
    StructuredPropertyAccess oldVisibilityNode =
        layoutInfo.getChildNode(KEY_VISIBILITY_LAYOUT);
    if (oldVisibilityNode != null) {
      layoutInfo.removeChild(oldVisibilityNode);
    }
    getLayoutInfo().appendChild(visibilityNode);
  }

  private void loadVisibility() {
    // Runs only from loadLayoutInfo after a successful parse; each child becomes one map entry
    // keyed by its tag name, replacing an entry of the same name.
    StructuredPropertyAccess root =
      getLayoutInfo(KEY_VISIBILITY_LAYOUT);
    if (root != null) {
      Iterator childNodes = root.getChildNodes();
      while (childNodes.hasNext()) {
        StructuredPropertyAccess child =
          (StructuredPropertyAccess)childNodes.next();
        VisibilityLayout visibilityLayout = VisibilityLayout.load(child);
        String layoutName = child.getName();
        _visibilityLayouts.put(layoutName, visibilityLayout);
      }
    }
  }

  public boolean hasDockableFactoryNode() {
    return hasLayoutInfo(KEY_KNOWN_DOCKABLE_FACTORIES);
  }

  /**
   * Returns the names of the known dockable factories, as stored in the
   * persisted layout information.
   *
   * @return the factory names, never null
   */
  public String[] getKnownDockableFactories() {
    // For a stored node <knownDockableFactories><A/><B/></knownDockableFactories> this returns
    // {"A","B"} in iterator order; with no such node it returns an empty array.
    ArrayList ret = new ArrayList(); // <String>
    StructuredPropertyAccess knownFactories =
      getLayoutInfo(KEY_KNOWN_DOCKABLE_FACTORIES);
    if (knownFactories != null) {
      Iterator childNodes = knownFactories.getChildNodes();
      while (childNodes.hasNext()) {

        StructuredPropertyAccess knownFactory =
          (StructuredPropertyAccess)childNodes.next();
        // the tag names are the factory names
        String factoryName = knownFactory.getName();
        ret.add(factoryName);
      }
    }
    return (String[])ret.toArray(new String[ret.size()]);
  }

  public void setKnownDockableFactories(String[] factoryNames) {
    // factoryNames must not be null; an empty array stores an empty knownDockableFactories node.
    // Names become tag names, so they must follow the tag rules above.
    DefaultStructuredPropertyAccess newNode =
      new DefaultStructuredPropertyAccess(KEY_KNOWN_DOCKABLE_FACTORIES);
    for (int i = 0; i < factoryNames.length; i++) {
      String factoryName = factoryNames[i];
      // each factory is stored as an empty node named after it
      DefaultStructuredPropertyAccess factoryNode = 
        new DefaultStructuredPropertyAccess(factoryName);
      newNode.appendChild(factoryNode);
    }
    StructuredPropertyAccess oldNode =
      getLayoutInfo(KEY_KNOWN_DOCKABLE_FACTORIES);
    if (oldNode != null) {
      getLayoutInfo().removeChild(oldNode);
    }
    getLayoutInfo().appendChild(newNode);
  }

  public StructuredPropertyAccess getDockablePositions() {
    StructuredPropertyAccess dockablePositions = null;
    dockablePositions = getLayoutInfo(KEY_DOCKABLE_POSITIONS);
    return dockablePositions;
  }

  public void setDockablePositions(StructuredPropertyAccess positions) {
    StructuredPropertyAccess oldNode = getDockablePositions();
    if (oldNode != null) {
      getLayoutInfo().removeChild(oldNode);
    }
    // The caller's node is renamed to dockingPositions before it is appended, so whatever name it
    // had is lost and later lookups find it.
    positions.setName(KEY_DOCKABLE_POSITIONS);
    getLayoutInfo().appendChild(positions);
  }

  /**
   * Get the VisibilityLayout for the given workspace name.
   * @param displayName The name of the workspace.
   * @return The associated VisibilityLayout.
   */
  public VisibilityLayout getVisibilityLayout(String displayName) {
    // e.g. "Debug Layout" maps to the key Debug_Layout. A missing entry is created and kept, so
    // saveVisibility writes it later even if unused. The map is filled from the file only when the
    // tree is first loaded, which this method does not trigger.
    String internalName = displayName.replace(' ', '_');
    VisibilityLayout visibilityLayout =
      (VisibilityLayout)_visibilityLayouts.get(internalName);
    if (visibilityLayout == null) {
      visibilityLayout =
        new VisibilityLayout(internalName, displayName);
      _visibilityLayouts.put(internalName, visibilityLayout);
    }
    return visibilityLayout;
  }

  /**
   * Allows clients to store arbitrary layout data.
   */
  public StructuredPropertyAccess getClientLayoutData() {
    StructuredPropertyAccess pa = getLayoutInfo(KEY_CLIENT_LAYOUT_DATA);
    if (pa == null) {
      // Unlike findClientLayoutData, this creates and attaches an empty clientLayoutData node on
      // the first call, so it is saved with the tree.
      pa = new DefaultStructuredPropertyAccess(KEY_CLIENT_LAYOUT_DATA);
      getLayoutInfo().appendChild(pa);
    }
    return pa;
  }


  /**
   * Allows clients to retrieve their arbitrary layout data. This method
   * should be used when a test about the existence of layout data is needed.
   * @return the client layout data, or null if there is none
   */
  public StructuredPropertyAccess findClientLayoutData() {
    return getLayoutInfo(KEY_CLIENT_LAYOUT_DATA);
  }

  public void setClientLayoutData(StructuredPropertyAccess clientData) {    
    StructuredPropertyAccess oldNode = findClientLayoutData();
    if (oldNode != null) {
      getLayoutInfo().removeChild(oldNode);
    }
    // Renamed as in setDockablePositions, so the node is found again under clientLayoutData
    // whatever the caller named it.
    clientData.setName(KEY_CLIENT_LAYOUT_DATA);
    getLayoutInfo().appendChild(clientData);
  }

}
