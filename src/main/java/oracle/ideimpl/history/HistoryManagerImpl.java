/*
 * Keeps a local history of files: when files are saved, or are first seen with changes newer than
 * their last recorded state, a registered Historian copies their contents into a per-node
 * directory under the IDE system directory, and a state record is written to persistent
 * namespaces. Ids tie the records together. Each URL gets a url id, each url id maps to a node id,
 * and states are keyed by node id, so history follows a file across renames and deletions. Static
 * id maps are loaded lazily from the namespaces, shared by all callers, guarded by class-level
 * locks, and freed ids are recycled. Before most public reads and writes, pruneHistory runs once
 * to drop expired or surplus states and then removes ids and directories left without any state.
 */
package oracle.ideimpl.history;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeAdapter;
import oracle.ide.IdeEvent;
import oracle.ide.cmd.RenameMessage;
import oracle.ide.config.IdeSettings;
import oracle.ide.config.Preferences;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.feedback.FeedbackManager;
import oracle.ide.history.Historian;
import oracle.ide.history.HistoryContext;
import oracle.ide.history.HistoryManager;
import oracle.ide.history.LocalState;
import oracle.ide.model.DeployableTextNode;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Observer;
import oracle.ide.model.Recognizer;
import oracle.ide.model.TextNode;
import oracle.ide.model.TextNodeHistorian;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.persistence.NameSpace;
import oracle.ideimpl.resource.IdeImplArb;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Acts both as the addin that initialize wires in and as an Observer attached to NodeFactory and
 * to individual nodes, so update receives cache, uncache and rename messages.
 */
public final class HistoryManagerImpl extends HistoryManager
  implements Observer , Addin {

  // States -> used to record the saved states of each node.
  // URL -> used to map a node's url to an id
  // Documents -> used to map url ids to node ids.
  // Comments -> used to record comments while persisting local histories.
  // IdData -> used to store a list of free ids.

  public static final String RESTORE_HISTORY_RENAME_CMD = 
    "oracle.ide.cmd.RestoreHistoryRenameCommand";
  /**
   * Command id created once from the rename-restore command name when the class loads.
   */
  public static final int RESTORE_HISTORY_RENAME_CMD_ID = 
    Ide.createCmdID(RESTORE_HISTORY_RENAME_CMD);

  /**
   * Separates fields inside record keys; for example, the NODES key "12|7" means url id 12 maps to
   * node id 7.
   */
  private static final String FIELD_SEPARATOR = "|";
  private static final String HISTORY_DIRNAME = ".history";
  /**
   * Data copies live under HISTORY_DIR/<nodeId>/, with one file per state named by the state's
   * timestamp in milliseconds.
   */
  private static final String HISTORY_DIR = 
    Ide.getSystemDirectory() + HISTORY_DIRNAME + File.separator;

  private static final String NS_STATES = "LocalHistory:States";
  private static final String NS_URLS   = "LocalHistory:Urls";
  private static final String NS_NODES  = "LocalHistory:Documents";
  private static final String NS_COMMENTS = "LocalHistory:Comments";
  private static final String NS_IDS = "LocalHistory:IdData"; 
  /**
   * All data lives in the record keys themselves, and every putRecord here passes a null value, so
   * lookups iterate over keys by prefix.
   */
  private static final NameSpace STATES = NameSpace.getNameSpace(NS_STATES);
  private static final NameSpace URLS   = NameSpace.getNameSpace(NS_URLS);
  private static final NameSpace NODES  = NameSpace.getNameSpace(NS_NODES);
  private static final NameSpace COMMENTS = NameSpace.getNameSpace(NS_COMMENTS);
  private static final NameSpace IDS = NameSpace.getNameSpace(NS_IDS);
  /**
   * In NODES, this url id marks node ids whose file was deleted or uncached; for example, key
   * "-1|7" keeps node 7's history reachable through getDeletions.
   */
  private static final int DELETION_URL_ID = -1;      

  /**
   * Set by the first pruneHistory call, so age and revision pruning happen at most once per class
   * load; _clear still runs its own cleanup each time it is called.
   */
  private static boolean PRUNED;

  // maps url ids to node ids
  private static HashMap URLID_TO_NODEID;

  // maps urls to url ids
  private static HashMap URL_TO_URLID;

  // a list of the node ids of files that were deleted and their
  // url ids mapped to the DELETION_URL_ID.
  private static List DELETED_NODE_IDS;

  /**
   * Exact node class to historian class, filled by registerHistorian; getHistorian does not search
   * superclasses.
   */
  private static final HashMap LOCTYPE_TO_HISTORIANTYPE = new HashMap();
  /**
   * One shared historian instance per historian class, created on first use by getHistorian.
   */
  private static final HashMap HISTORIANTYPE_TO_HISTORIAN = new HashMap();

  /**
   * Mirrors HistoryOptions.isEnabled; when false, the history getters return null or false and the
   * persist calls return without writing.
   */
  private boolean active;
  
  static 
  {
    // Auto-flush is turned on only when the namespaces were obtained; otherwise initialize returns
    // early and this manager is never installed.
    if (STATES != null && URLS != null && NODES != null && COMMENTS != null)
    {
      STATES.setAutoFlush(1500);
      URLS.setAutoFlush(1500);
      NODES.setAutoFlush(1500);
      COMMENTS.setAutoFlush(1500);
      IDS.setAutoFlush(1500);

      // Dump contents of LocalHistory namespaces if requested.
      // Good for debugging.
      
      if (Boolean.valueOf(System.getProperty("ide.localhistory.dump")).booleanValue())
      {
        System.out.println("======================================================");
        System.out.println("======================================================");

        // Runs only when the system property ide.localhistory.dump is "true"; it prints every key
        // of four namespaces and then the url and node id pools.
        final NameSpace[] namespaces = 
          new NameSpace[] {STATES, URLS, NODES, COMMENTS};
        for (int j=0; j < namespaces.length; ++j)
        {
          final NameSpace s = namespaces[j];
          System.out.println("---------" + s.getName() + "---------");
          Iterator i = s.getKeyIterator();
          while (i.hasNext())
          {
            System.out.println(i.next());
          }
          System.out.println("-------------------------------------");
        }
        dumpIdData("url");
        dumpIdData("node");
        System.out.println("======================================================");
        System.out.println("======================================================");
      }
    }
  }
  
  private static URL tmpDir = null;

  static
  {
    // Canonical URL of the JVM temp directory; isSupported excludes files beneath it, and if the
    // property is missing, tmpDir stays null and every URL is supported.
    final String tmpdir = System.getProperty("java.io.tmpdir");
    tmpDir = tmpdir != null? 
      URLFileSystem.canonicalize(URLFactory.newFileURL(tmpdir)) : null;
  }

  private
  void
  initFields()
  {
    active = true;
  }
  
  public 
  HistoryManagerImpl() 
  {
    super();
    initFields();
  }

  /**
   * Installs this manager, registers the text historians, ties the enabled flag to the
   * preferences, and defers registration for plug-in text types until all addins have loaded.
   */
  public 
  void 
  initialize() 
  {
    // Returns without calling setHistoryManager, so the IDE does not get this instance when the
    // namespaces are missing.
    if (STATES == null || URLS == null || NODES == null || COMMENTS == null)
    {
      // history manager unavailable
      return;
    }  
    
    HistoryManager.setHistoryManager(this);

    try 
    {
      // Each first registration of a node class also attaches this manager to NodeFactory for that
      // class, which is what makes NODE_CACHED messages arrive.
      registerHistorian(TextNodeHistorian.class, TextNode.class);
      registerHistorian(TextNodeHistorian.class, DeployableTextNode.class);
    } 
    catch (Exception e)
    {
      e.printStackTrace();
    }

    final Preferences prefs = Preferences.getPreferences();
    final HistoryOptions options = HistoryOptions.getInstance(prefs);
    final IdeSettings ideSettings = Ide.getSettings();
    // Stored under "HistoryOptions", the same key pruneHistory reads back through getData.
    ideSettings.putLegacyData ("HistoryOptions", options);
    // Any change to the HistoryOptions structure re-reads the enabled flag; the direct call after
    // the listener applies the current value once right away.
    prefs.getProperties().
      getOrCreateHashStructure("HistoryOptions").
      addStructureChangeListener(
        new StructureChangeListener()
        {
          public
            void 
            structureValuesChanged(final StructureChangeEvent scevent)
          {
            optionsChanged(options);
          }
        });

    optionsChanged(options);
    
    // register textfile historian to register historians for 
    // plugged textfile handlers.
    Ide.addIdeListener(
      new IdeAdapter()
      {
        // After every addin has loaded, each recognizer-mapped class that is a TextNode subtype
        // gets the text historian, covering file types added by plug-ins; the listener then
        // removes itself, so this runs once.
        public 
          void 
          addinsLoaded(final IdeEvent ideevent)
        {                              
          Map m = Recognizer.getExtensionToClassMap();
          // Holds the recognizer map's lock while iterating its values so the map cannot change
          // during registration.
          synchronized (m)
          {
            try
            {                
              for (Iterator itr = m.values().iterator(); itr.hasNext(); )
              {
                Class nodeCls = (Class) itr.next();
                if (TextNode.class.isAssignableFrom(nodeCls))
                {
                  registerHistorian(TextNodeHistorian.class, nodeCls);
                }
              }
            } 
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
          Ide.removeIdeListener(this);
        }
      });
  }

  /**
   * True when at least one URL lies outside the temp directory; callers then process the whole
   * array, including any temp files in it.
   */
  private
  boolean
  isSupported(final URL[] urls)
  {
    for (URL url : urls)
    {
      if (isSupported(url))
      {
        return true;
      }
    }
    return false;
  }

  private
  boolean
  isSupported(final URL url)
  {
    // With a null tmpDir every URL is accepted.
    return tmpDir == null || !URLFileSystem.isBaseURLFor(tmpDir, url);
  }
  
  /**
   * Records an initial state first, so a file changed since its last state gets one, and then
   * reports whether any STATES key exists for the file's node id.
   */
  public synchronized 
  boolean
  hasLocalHistory(final URL url)
  {
    if (!isSupported(url))
    {
      return false;
    }
    
    if (!active)
    {
      return false;
    }

    pruneHistory();

    // a file can have modifications after the last save
    // record them as the initial state just to be safe.

    try
    {
      persistInitialState(new URL[] {url});
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Passes create=false; ids exist only if the preceding call or an earlier save created them.
    Object nodeId = getNodeId(url, false);
    if (nodeId != null)
    {
      // The trailing separator keeps node 7's prefix "7|" from matching keys of node 70.
      final Iterator i = STATES.getKeyIterator(nodeId.toString()+FIELD_SEPARATOR);

      return i!=null && i.hasNext();
    }

    return false;  
  }

  /**
   * Does not call isSupported itself; for temp files persistInitialState returns early, and only
   * states already on record are read.
   */
  public synchronized 
  LocalState[] 
  getLocalHistory(URL url)
  {
    if (!active)
    {
      return null;
    }

    pruneHistory();

    // a file can have modifications after the last save
    // record them as the initial state just to be safe.
    
    try
    {
      persistInitialState(new URL[] {url});
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    Object nodeId = getNodeId(url, false);
    return getLocalHistory(nodeId);
  }

  public synchronized 
  LocalState[] 
  getLocalHistory(Object nodeId) 
  {
    return getLocalHistory(nodeId, false);
  }
  
  /**
   * Takes one key from the reverse iterator, which is the last key in namespace order for that
   * node; returns null when there is none.
   */
  public synchronized
  LocalState
  getLastState(final Object nodeId)
  {
    final LocalState[] result = getLocalHistory(nodeId, true);
    return result != null && result.length > 0? result[0] : null;
  }

  /**
   * Returns null, not an empty array, when inactive, when nodeId is null, or when no key matches.
   * Keys that fail to decode are printed and skipped, so the array can be shorter than the key
   * count, or even empty.
   */
  private
  LocalState[] 
  getLocalHistory(final Object nodeId, final boolean lastOnly)
  {
    if (!active)
    {
      return null;
    }

    pruneHistory();

    List list = null;
      
    if (nodeId != null)
    {
      final String prefix = nodeId.toString()+FIELD_SEPARATOR;
      final Iterator i = 
        lastOnly? STATES.getReverseKeyIterator(prefix) : STATES.getKeyIterator(prefix);

      if (i != null && i.hasNext())
      {
        list = new ArrayList();
        
        if (!lastOnly)
        {
          while (i.hasNext())
          {
            try
            {
              list.add(LocalStateImpl.decode((String) i.next()));
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        }
        else
        {
          try
          {
            list.add(LocalStateImpl.decode((String) i.next()));
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    
    final LocalState[] states = list != null? new LocalState[list.size()] : null;

    if (states != null)
    {
      list.toArray(states);
    }

    return states;
  }

  /**
   * Lists deleted node ids whose last state's file URL lies under url, or all of them when url is
   * null. It takes only the class lock, and only long enough to copy the shared list, so STATES
   * lookups run without holding it.
   */
  public 
  Object[] 
  getDeletions(URL url)
  {
    if (!active)
    {
      return null;
    }

    pruneHistory();
    
    List list = new ArrayList(); 
    List deletions;
    synchronized (HistoryManagerImpl.class)
    {
      deletions = new ArrayList(loadDeletedNodeIds());
    }
    Iterator i = deletions!=null? deletions.iterator() : null;    
    if (i != null)
    {
      while (i.hasNext())
      {
        try
        {
          final Object nodeId = i.next();
          // Reads only the first key of the reverse iterator, which is the same state getLastState
          // would return.
          Iterator j = STATES.getReverseKeyIterator(nodeId.toString()+FIELD_SEPARATOR);
          if (j!= null) 
          {
            String key = (String) j.next();
            LocalState state = LocalStateImpl.decode(key);
            if (url == null || URLFileSystem.isBaseURLFor(url, state.getStateURL()))
            {
              list.add(nodeId);
            }            
          }
        } 
        catch (Exception e) 
        {
          e.printStackTrace();
        }
      }
    }
    final Object[] result = new Object[list.size()];
    list.toArray(result);
    return result;
  }
  
  /**
   * For each non-directory source with a registered historian, copies the file only when it has no
   * state yet or was modified after its last state. All copies made in one call share one lazily
   * created timestamp, so a single comment record describes them all.
   */
  public synchronized 
  void 
  persistInitialState(final URL[] sources)
    throws Exception
  {
    if (!isSupported(sources))
    {
      return;
    }

    if (!active)
    {
      return;
    }

    pruneHistory();
    
    if (sources != null)
    {
      Date timestamp = null;
      for(int i = 0; i < sources.length; i++) 
      {
        final URL url = sources[i];

        Historian historian = null;
        Node node = null;

        // Directories never get a historian and are skipped.
        if (!URLFileSystem.isDirectory(url))
        {
          node = NodeFactory.findOrCreate(url);
          historian = node != null? getHistorian(node.getClass()) : null;
        }
        
        if (historian != null) 
        {
          // Passing create=true may allocate both a url id and a node id for a file seen for the
          // first time.
          Object nodeId = getNodeId(url, true);

          boolean needState = false;

          Iterator iter = STATES.getReverseKeyIterator(nodeId.toString() + FIELD_SEPARATOR);
          if (iter != null && iter.hasNext())
          {
            Object key = iter.next();
            try
            {
              LocalState state = LocalStateImpl.decode((String) key);
              // Example: a file last modified at 1000 ms with a last state dated 900 ms gets a new
              // state; with a state dated 1000 ms it does not. A decode failure leaves needState
              // false.
              needState = URLFileSystem.lastModified(url) > state.getDate().getTime();
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
          else
          {
            needState = true;
          }
          
          // A file that does not exist on disk produces no state, even when it has no history yet.
          if (needState && URLFileSystem.exists(url))
          {
            timestamp = timestamp == null? new Date(System.currentTimeMillis()) : timestamp;
            final URL dataUrl = createDataUrl(nodeId, timestamp);
            try
            {
              historian.copy(url, dataUrl);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            // A failed copy is only printed; the state record is written only if the data file
            // actually exists.
            if (dataUrl != null && URLFileSystem.exists(dataUrl))
            {
              // Sets the data file's modification time to the state timestamp, so the copy on disk
              // matches its state record.
              URLFileSystem.setLastModified(dataUrl, timestamp.getTime());
              // The Integer casts hold because every id comes from nextFreeId or Integer.decode.
              safePutStates(
                timestamp, 
                (Integer) nodeId, 
                (Integer) getUrlId(url, true), 
                (Integer) getUrlId(dataUrl, true));
              // Attaching the node lets its rename and uncache messages reach update.
              if (node != null)
              {
                node.attach(this);
              }
            }
          }
        } 
      }

      // persist initial state comments as a single entry for all files.
      if (timestamp != null)
      {
        // Resource string looked up by numeric key and used as the shared comment for initial
        // states.
        persistComments(timestamp, IdeImplArb.getString(76));        
      }
    }    
  }
 
  /**
   * The whole state is encoded in the key through LocalStateImpl.toString; it can be read back
   * with LocalStateImpl.decode.
   */
  private
  void
  safePutStates(
    final Date timestamp, 
    final Integer nodeId, 
    final Integer stateUrlId, 
    final Integer dataUrlId)
  {
    final LocalStateImpl state = new LocalStateImpl(timestamp, nodeId, stateUrlId, dataUrlId);
    STATES.putRecord(state.toString(), null);
  }

  /**
   * Unlike persistInitialState, this records a state for every supported source whatever its
   * modification time, and it uses recordContents. A failure is rethrown and ends the loop: states
   * written earlier in that call remain, but no comment record is written for them.
   */
  public synchronized 
  void 
  persist(
    URL[] sources, 
    final String description) 
    throws Exception
  {
    if (!isSupported(sources))
    {
      return;
    }

    if (!active)
    {
      return;
    }

    pruneHistory();

    if (sources != null)
    {
      // One timestamp for the whole batch, so the single comment record keyed by its milliseconds
      // applies to every file saved here.
      final Date timestamp = new Date(System.currentTimeMillis());

      boolean needComment = false;
            
      for(int i = 0; i < sources.length; i++) 
      {
        final URL url = sources[i];
        
        Historian historian = null;
        Node node = null;

        if (!URLFileSystem.isDirectory(url))
        {
          node = NodeFactory.findOrCreate(url);
          historian = node != null? getHistorian(node.getClass()) : null;
        }
        
        if (historian != null) 
        {
          Object nodeId = getNodeId(url, true);
          
          URL dataUrl = createDataUrl(nodeId, timestamp);
          try
          {
            historian.recordContents(url, dataUrl);
            // Sets the data file's modification time to the state timestamp, as
            // persistInitialState does.
            URLFileSystem.setLastModified(dataUrl, timestamp.getTime());
            safePutStates(
              timestamp, 
              (Integer) nodeId, 
              (Integer) getUrlId(url,true), 
              (Integer) getUrlId(dataUrl,true));
            if (node != null)
            {
              node.attach(this);
            }
            needComment = true;
          }
          catch (Exception e)
          {
            throw e;
          }
        }
      }

      // persist comments as a single entry for all files.
      if (needComment)
      {
        persistComments(timestamp, description);
      }
    }
  }
    
  /**
   * Handles each state by one of three paths: a state with no current node URL, a node whose
   * current URL differs from the state's URL, or the same URL. Any exception for one state shows
   * an information dialog, and the loop moves on to the next state.
   */
  public 
  void 
  restore(
    LocalState[] states, 
    Context context) 
    throws Exception
  {
    for (int i = 0; i < states.length; ++i)
    {
      final LocalState state = states[i];

      final URL nodeURL = state.getNodeURL();
      final URL stateURL = state.getStateURL();

      try
      {
        // find does not create a node, so null here means no node is cached for the state's URL.
        Node node = NodeFactory.find(stateURL);
        

        // With a node already present at the state URL, only an information dialog is shown and
        // nothing is restored.
        if (nodeURL == null)
        { 
          // we are restoring an orphaned node.
          if (node != null)
          {
            // uh-oh file exists no choice but to abort.
            MessageDialog.information(
              Ide.getMainWindow(),  
              IdeImplArb.format(
                48, 
                URLFileSystem.getPlatformPathName(stateURL)), 
              IdeImplArb.getString(31), 
              null);
          }
          else 
          {
            // The data copy is written back when no file exists there or the user confirms
            // overwriting it; restoreUrlId then maps that URL to the state's node id, so later
            // saves extend the same history.
            if (!URLFileSystem.exists(stateURL) ||
                MessageDialog.confirm(
                  Ide.getMainWindow(), 
                  IdeImplArb.format(
                    40, 
                    URLFileSystem.getPlatformPathName(stateURL)),
                  IdeImplArb.getString(31), 
                  null))
            {
              URLFileSystem.copy(state.getDataURL(), stateURL);
              restoreUrlId(state.getNodeId(), stateURL);
              node = NodeFactory.findOrCreate(stateURL);              
            }
          }
        }
        else if (!URLFileSystem.equals(nodeURL, stateURL))
        {
          // we are restoring a renamed node
          Context ctx = new Context(context);
          // The rename-restore command gets the node at its current URL and the state through the
          // context.
          node = NodeFactory.findOrCreate(nodeURL);
          ctx.setNode(node);
          HistoryContext.setLocalState(ctx, state);
          
          Command cmd =
            CommandProcessor.createCommand (RESTORE_HISTORY_RENAME_CMD, ctx);

          if (cmd != null)
          {
            CommandProcessor.getInstance().invoke (cmd);
          }      
        }
        else
        {          
          Context ctx = new Context(context);
          // Reuses a cached node when there is one; the restore command receives the node and the
          // state through the context.
          node = node != null? node : NodeFactory.findOrCreate(stateURL);
          // revert back to modified version
          ctx.setNode(node);
          HistoryContext.setLocalState(ctx, state);
          
          Command cmd =
            CommandProcessor.createCommand ("oracle.ide.cmd.RestoreHistoryCommand", ctx);

          if (cmd != null)
          {
            CommandProcessor.getInstance().invoke (cmd);
          }    
        }
      }
      catch (Exception e)
      {
        MessageDialog.information(
          Ide.getMainWindow(),
          IdeImplArb.format(
            64,  
              new String[]{URLFileSystem.getPlatformPathName(stateURL)}),
              IdeImplArb.getString(31), 
          null);
      }
    }    
  }  

  /**
   * Registers a Historian class to be used by the manager to handle 
   * historical copies of its nodes.
   *
   * @param historianCls Historian class to be used by the manager.
   * @param nodeCls Local class this Historian is registered for. This class
   * must extend <code>oracle.ide.model.Node</code>
   **/
  public 
  void
  registerHistorian(
    final Class historianCls,
    final Class nodeCls)
  {
    // Both checks are on classes, not instances; a mismatch raises IllegalArgumentException
    // without a message.
    if (!Historian.class.isAssignableFrom(historianCls) || 
        !Node.class.isAssignableFrom(nodeCls))
    {
      throw new IllegalArgumentException();
    }

    // put returns the previous historian class, so NodeFactory.attach runs only on the first
    // registration of a node class; registering it again just replaces the historian class.
    if (LOCTYPE_TO_HISTORIANTYPE.put(nodeCls, historianCls) == null) 
    {
      NodeFactory.attach(this, nodeCls);
    }
  }
  
  /**
   * Returns the historian type registered for this node class
   * @param nodeCls Any node class to be used by the manager.
   * @return the historian type registered for this node class
   **/
  public 
  Class 
  getRegisteredHistorian(Class nodeCls) 
    throws Exception 
  {
    // Looks up the exact class only; it returns null for an unregistered Node class and throws a
    // plain Exception for any other class.
    if (Node.class.isAssignableFrom(nodeCls))
    {
      return (Class) LOCTYPE_TO_HISTORIANTYPE.get(nodeCls);
    }
    else
    {
      throw new Exception();
    }
  }


  /**
   * NODE_CACHED attaches the node only if its URL already has a node id. NODE_UNCACHED detaches it
   * and moves its node id to the deletion list, just like a deleted file. Renames move the node id
   * to the new URL.
   */
  public 
  void 
  update(
    final Object observed, 
    final UpdateMessage msg)
  {
    // A null message gets id -1 before the comparisons.
    int id = msg != null? msg.getMessageID() : -1;
    
    if (id == NodeFactory.NODE_CACHED) 
    {
      final Node node = (Node) observed;
      if (getNodeId(node.getURL(), false) != null)
      {
        node.attach(this);        
      }
    }
    else if (id == NodeFactory.NODE_UNCACHED) 
    {
      final Node node = (Node) observed;
      final URL oldUrl = node.getURL();
      node.detach(this);
      updateNodeId(oldUrl, null);
    }
    else if (id == UpdateMessage.OBJECT_RENAMED) 
    {
      // Three rename shapes are read. The added objects may carry the new node. Otherwise the
      // RenameMessage may name the renamed node, with the old URL first in the modified objects.
      // Otherwise the observed node is the renamed one, with the old URL taken the same way.
      List list = msg.getAddObjects();      
      URL oldUrl = null;
      URL newUrl  = null;
      
      if (!list.isEmpty())
      {
        newUrl = ((Node) list.get(0)).getURL();
        oldUrl = ((Node) observed).getURL();
      }
      else
      {
        Node node = RenameMessage.getRenamedNode(msg);        
        if (node != null)
        {
          list = msg.getModifyObjects();        
          if (!list.isEmpty())
          {
            newUrl = node.getURL();
            oldUrl = (URL) list.get(0);
          }
        }
        else
        {
         list = msg.getModifyObjects();
          if (!list.isEmpty())
          {
            newUrl = ((Node) observed).getURL();
            oldUrl = (URL) list.get(0);
          }
        }      
      }

      // Nothing changes unless both URLs were found.
      if (newUrl != null && oldUrl != null)
      {
        updateNodeId(oldUrl, newUrl);
      }
    }    
  }
  
  public 
  void 
  clear(final URL[] sources)
  {
    // The work and its locking happen in the static synchronized _clear, under the class lock.
    _clear(sources);
  }

  private 
  synchronized 
  void 
  optionsChanged(
    final HistoryOptions options) 
  {
    // A null options object keeps the current flag.
    active = 
      options!=null? 
        options.isEnabled() : active;
  }

  /**
   * Creates the node's directory as a side effect. Example: node id 7 and timestamp 5000 ms give
   * HISTORY_DIR/7/5000, so two states of one node with the same millisecond map to the same file.
   */
  static
  URL
  createDataUrl(
    final Object nodeId,    
    final Date timestamp) 
  {       
    URL url = URLFactory.newDirURL(HISTORY_DIR + nodeId);
    URLFileSystem.mkdirs(url);
    return URLFactory.newFileURL(url.getPath() + timestamp.getTime());
  }

  /**
   * Comment keys have the form "millis|text"; this takes the first key starting with the state's
   * milliseconds and returns everything after the first separator, or null when there is none.
   */
  static
  synchronized
  String
  getDescription(final LocalState state)
  {
    if (state != null)
    {
      Iterator i = 
        COMMENTS.getKeyIterator(""+state.getDate().getTime());
      if (i != null && i.hasNext())
      {
        String key = (String) i.next();
        int index = key.indexOf(FIELD_SEPARATOR);                        
        return key.substring(++index);
      }
    }

    return null;
  }
  
  /**
   * With create=true this can allocate a url id and then a node id for it; with false, an unknown
   * URL gives null.
   */
  static
  synchronized
  Object
  getNodeId(final URL url, final boolean create)
  {
    if (url == null)
    {
      return null;
    }
    
    Object urlId = getUrlId(url, create);
    return getNodeId(urlId, create);    
  }
  
  static
  synchronized
  Object
  getNodeId(final Object urlId, final boolean create)
  {
    Object nodeId = null;
    
    if (urlId != null)
    {
      HashMap ids = loadNodeIds();
      nodeId = ids.get(urlId);
      if (nodeId == null && create)
      {
        nodeId = nextNodeId(urlId);
      }
    }
    
    return nodeId;
  }
    
  /**
   * Reads NODES once into the cached map and the deleted list; later calls return the cached map.
   * Keys that fail to parse are printed and skipped.
   */
  private 
  static
  synchronized
  HashMap
  loadNodeIds()
  {    
    if (URLID_TO_NODEID != null)
    {
      return URLID_TO_NODEID;
    }
    
    URLID_TO_NODEID = new HashMap();
    DELETED_NODE_IDS = new ArrayList();
    
    int count = 0;
    Iterator i = NODES.getKeyIterator();
    if (i != null)
    {
      while (i.hasNext()) 
      {
        String key = (String) i.next();
        int index = key.indexOf(FIELD_SEPARATOR);
        try
        {
          ++count;

          // Example: "3|7" maps url id 3 to node 7, while "-1|7" puts node 7 in the deleted list
          // instead.
          Integer urlId = Integer.decode(key.substring(0, index));
          Integer nodeId = Integer.decode(key.substring(++index));

          if (urlId.intValue() != DELETION_URL_ID)
          {
            URLID_TO_NODEID.put(urlId, nodeId);           
          }
          else
          {
            DELETED_NODE_IDS.add(nodeId);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }  
  
    return URLID_TO_NODEID;
  }
  
  private 
  static
  List
  loadDeletedNodeIds()
  {
    loadNodeIds();
    return DELETED_NODE_IDS;
  }
  
  /**
   * Reads URLS once into the cached map, splitting at the last separator because the URL text
   * itself may contain '|'; for example, "file:/a|b.txt|3" gives URL file:/a|b.txt and id 3.
   */
  private 
  static 
  synchronized 
  HashMap 
  loadUrlIds()
  {    
    if (URL_TO_URLID != null)
    {
      return URL_TO_URLID;
    }

    URL_TO_URLID = new HashMap();
    
    int count = 0;
    Iterator i = URLS.getKeyIterator();
    if (i != null)
    {
      while (i.hasNext()) 
      {
        String key = (String) i.next();
        // url field separator is last |
        int index = key.lastIndexOf(FIELD_SEPARATOR);

        try
        {
          ++count;

          URL url = URLFactory.newURL(key.substring(0, index));
          Integer urlId = Integer.decode(key.substring(++index));
          URL_TO_URLID.put(url, urlId);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }  
  
    return URL_TO_URLID;
  }
  
  /**
   * Moves a node id from oldUrl's url id to newUrl's, or to the deletion list when newUrl is null,
   * then rewrites the NODES record. Example: url id 3 holds node 7 and the rename target's url id
   * 9 holds node 8. Node 8 is first moved to "-1|8", then "3|7" becomes "9|7", so a url id never
   * keeps two node ids.
   */
  static
  private
  synchronized
  void 
  updateNodeId(
    final URL oldUrl, 
    final URL newUrl)
  {
    // An old URL with no url id, or one whose id has no node, leaves everything unchanged.
    Object urlId = getUrlId(oldUrl, false);    
    if (urlId != null)
    {
      HashMap ids = loadNodeIds();
      Object nodeId = ids.get(urlId);
      if (nodeId == null)
      {
        return;
      }
      
      ids.remove(urlId);
      String prefix = urlId.toString() + FIELD_SEPARATOR;
      
      if (newUrl != null)
      {
        urlId = getUrlId(newUrl, false);
        if (urlId != null)
        {
          // node exists with that url id. Invalidate its nodeid.
          Object victim = ids.get(urlId);
          if (victim != null)
          {
            // The recursive call with null moves the node id already at the new URL to the
            // deletion list before this node takes its place.
            updateNodeId(newUrl, null);
          }
        }
        else
        {
          urlId = getUrlId(newUrl, true);
        }
        ids.put(urlId, nodeId);
      }
      else
      {
        // record the deleted node in the deleted list
        List list = loadDeletedNodeIds();
        // Autoboxes -1, so the record written below is "-1|nodeId".
        urlId = DELETION_URL_ID;
        list.add(nodeId);
      } 

      try
      {
        NODES.delRecord(prefix + nodeId.toString());
        prefix = urlId.toString() + FIELD_SEPARATOR;
        NODES.putRecord(prefix+nodeId, null);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }        
  }

    /**
     * This method is used by history restore to alter the 
     * id of the node with that nodeid that made the modifications 
     * This is needed because if the file already exists,
     * the node that made those modifications may no longer exist.
     */
  static
  private
  synchronized
  void
  restoreUrlId(
    final Object nodeId,
    final URL newUrl)
  {
    // Creates a url id for the restored file if it has none.
    Object urlId = getUrlId(newUrl, true);
    if (urlId != null)
    {
      HashMap ids = loadNodeIds();
      Object conflictingId = ids.get(urlId);
      // Another node already at this URL is moved to the deletion list so the restored node id can
      // take the URL.
      if (conflictingId != null && !conflictingId.equals(nodeId))
      {
        // node exists with that url id. Invalidate its nodeid.
        updateNodeId(newUrl, null);
      }
      // remove this nodeid from the deleted node list if it exists
      List list = loadDeletedNodeIds();
      // nodeId is declared as Object, so this calls remove(Object) and removes by equality, not by
      // index.
      list.remove(nodeId);            
      ids.put(urlId, nodeId);

      try
      {
        // Replaces the deletion record "-1|nodeId" with "urlId|nodeId".
        String prefix = DELETION_URL_ID + FIELD_SEPARATOR;
        NODES.delRecord(prefix + nodeId.toString());
        prefix = urlId.toString() + FIELD_SEPARATOR;
        NODES.putRecord(prefix+nodeId, null);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Maps a node id back to its current URL and returns its node, or null for unknown ids and
   * directories.
   */
  static 
  synchronized 
  Node
  getNode(final Object nodeId)
  {
    URL url = getCurrentUrl(nodeId);
    if (url != null)
    {
      try 
      {
        if (!URLFileSystem.isDirectory(url))
        {
          return NodeFactory.findOrCreate(url);
        }
      } 
      catch (Exception e) 
      {
        e.printStackTrace();
      }
    }
    
    return null;
  }

  /**
   * Looks up the cached URL map; with create=true an unknown URL gets the next id from the "url"
   * pool, and that id is persisted.
   */
  static
  synchronized 
  Object
  getUrlId(final URL url, final boolean create)
  {
    if (url == null)
    {
      return null;
    }

    HashMap ids = loadUrlIds();
    
    Object urlId = ids.get(url);
    if (urlId == null && create)
    {
      urlId = nextUrlId(url);
    }

    return urlId;
  }
    
  /**
   * Reverse lookup by linear scan over all cached URLs, returning the first whose id equals the
   * argument.
   */
  static 
  synchronized 
  URL
  getUrl(final Object id)
  {
    if (id == null)
    {
      return null;
    }

    HashMap ids = loadUrlIds();
    Collection keys = ids.keySet();
    Iterator i = keys!=null? keys.iterator() : null;
    if (i != null)
    {
      while (i.hasNext()) 
      {
        Object key = i.next();
        Object value = ids.get(key);
        if (value != null && id.equals(value))
        {
          return (URL) key;
        }
      }
    }
    return null;
  }

  /** 
   * It is assumed that if nodeId is valid, there is a nodeUrl
   * entry in the hashtable to correspond with it since every node 
   * created gets persisted. We are not asserting this.
   */
  static 
  synchronized 
  URL
  getCurrentUrl(final Object nodeId)
  {
    if (nodeId != null)
    {
      HashMap ids = loadNodeIds();
      Collection keys = ids.keySet();
      Iterator i = keys!=null? keys.iterator() : null;
      if (i != null)
      {
        while (i.hasNext()) 
        {
          Object key = i.next();
          Object value = ids.get(key);
          if (value != null && nodeId.equals(value))
          {
            return getUrl(key);
          }
        }

      }
    }
    
    return null;
  }

  /**
   * Takes an id from the "node" pool, records "urlId|nodeId", and replaces any node id already
   * cached for that url id.
   */
  static 
  synchronized 
  Object
  nextNodeId(final Object urlId)
  {
    if (urlId == null)
    {
      return null;
    }

    HashMap ids = loadNodeIds();
    
    final Integer nodeId = nextFreeId("node");
    String key = urlId.toString()+FIELD_SEPARATOR+nodeId.toString();
    ids.put(urlId, nodeId);
    NODES.putRecord(key, null);
    
    return nodeId;
  }
  
  /**
   * Takes an id from the "url" pool and records "url|urlId"; loadUrlIds later splits such keys at
   * the last separator.
   */
  static 
  synchronized 
  Object
  nextUrlId(final URL url)
  {
    if (url == null)
    {
      return null;
    }
    
    HashMap ids = loadUrlIds();

    
    final Integer urlId = nextFreeId("url");
    String prefix = url.toString()+FIELD_SEPARATOR;
    String key = prefix + urlId.toString();
    ids.put(url, urlId);
    URLS.putRecord(key, null);
    
    return urlId;
  }

  /**
   * Uses the exact class, creates the historian through its no-argument constructor once, and
   * caches it. If creation fails, the result is null, and the persist methods skip files of that
   * class.
   */
  private static
  Historian
  getHistorian(final Class locCls)
  {
    Historian historian = null;
    if (locCls != null)
    {
      final Class implCls = (Class) LOCTYPE_TO_HISTORIANTYPE.get(locCls);
      if (implCls != null)
      {
        historian = (Historian) HISTORIANTYPE_TO_HISTORIAN.get(implCls);
      
        if (historian == null)
        {
          try
          {
            historian = (Historian) implCls.newInstance(); 
            HISTORIANTYPE_TO_HISTORIAN.put(implCls, historian);
          } 
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }        
      }      
    }
    
    return historian;
  }
  
  /**
   * Writes "millis|comments"; the comment text may itself contain '|', because getDescription
   * splits only at the first separator.
   */
  private static
  void
  persistComments(final Date timestamp, final String comments)
  {
    if (timestamp != null)
    {
      final StringBuffer buffer = new StringBuffer();

      buffer.append(timestamp.getTime());
      buffer.append(FIELD_SEPARATOR);
      buffer.append(comments);
      synchronized (COMMENTS)
      {
        COMMENTS.putRecord(buffer.toString(), null);      
      }
    }
  }
  
  /**
   * Refuses any path not containing ".history", printing and reporting the error; both pruning
   * loops call this before deleting a data file.
   */
  private 
  static
  boolean
  checkURLBeforeDeletion(final URL url)
  {
    if (url.getPath().indexOf(HISTORY_DIRNAME) < 0)
    {      
      Exception e = new Exception(
        "FATAL ERROR: History Manager should not be deleting " + 
        url.getPath());
      e.printStackTrace();
      FeedbackManager.reportException(e);
      
      return false;
    }

    return true;
  }
  
  /**
   * Deletes every state whose node URL equals one of the sources, together with its data file. The
   * surviving states fill liveNodes and liveUrls, so _pruneHistory can release ids and directories
   * left with no state.
   */
  private 
  static
  synchronized
  void 
  _clear(final URL[] sources)
  {
    final HashMap liveNodes = new HashMap();
    final HashMap liveUrls = new HashMap();

    Iterator i = STATES.getReverseKeyIterator();
    if (i != null)
    {
      while (i.hasNext())
      {
        boolean delete = false;
        try
        {
          final String key = (String) i.next();
          
          final LocalStateImpl state = LocalStateImpl.decode(key);

          for (int j = 0; j < sources.length; ++j)
          {
            if (URLFileSystem.equals(state.getNodeURL(), sources[j]))
            {
              delete = true;
              break;
            }
          }


          if (delete)
          {
            STATES.delRecord(key); 
            final URL url = state.getDataURL();
            if (checkURLBeforeDeletion(url) && !URLFileSystem.delete(url))
            {
              Exception e = new Exception(
                "ERROR: History Manager couldn't successfully delete " +
                url.getPath());
              e.printStackTrace();
            }
          }
          else 
          {
            // Only presence matters here, so 0 is stored as the count.
            liveNodes.put(state.getNodeId(), 0);
            liveUrls.put(state.getStateUrlId(), state);
            liveUrls.put(state.getDataUrlId(), state);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    _pruneHistory(liveNodes, liveUrls); 
  }

  /**
   * Deletes states older than the lifespan cutoff and states that exceed the revision limit per
   * node, then cleans up ids. A negative lifespan or missing options removes the age cutoff.
   * Missing options also leave the revision limit at Integer.MAX_VALUE.
   */
  private
  static
    synchronized 
    void 
    pruneHistory() 
  {
    if (PRUNED) 
    {
      return;
    }
    PRUNED = true;
    
    final IdeSettings settings = Ide.getSettings();
    final HistoryOptions options = 
      (HistoryOptions) settings.getData("HistoryOptions");

    long time = System.currentTimeMillis();
    int maxRevisions = Integer.MAX_VALUE;
    if (options!=null) 
    {
      final int days = options.getLifespan();
      
      if (days >= 0)
      {
        // The long cast keeps large lifespans from overflowing int: 30 days is 2,592,000,000 ms,
        // which is above Integer.MAX_VALUE.
        long milliseconds = (long)days * 24 * 60 * 60 * 1000;
        time -= milliseconds;
      }
      else
      {
        time = Long.MIN_VALUE;
      }
      
      maxRevisions = options.getRevisions();
    }
    else 
    {
      time = Long.MIN_VALUE;
    }

    // prune old history
    final HashMap liveNodes = new HashMap();
    final HashMap liveUrls = new HashMap();

    final Date cutOff = new Date(time);
    
    Iterator i = STATES.getReverseKeyIterator();
    if (i != null)
    {
      while (i.hasNext()) 
      {
        boolean delete = false;
        try
        {
          final String key = (String) i.next();
          
          final LocalStateImpl state = LocalStateImpl.decode(key);

          int count = 0;

          // A state dated before the cutoff is deleted no matter how many revisions its node has.
          if (cutOff.after(state.getDate())) 
          {
            delete = true;
          }        
          else
          {            
            final Object value = liveNodes.get(state.getNodeId());
            count = value != null? ((Integer)value).intValue() : 0;

            // Counts kept states per node in reverse key order. With maxRevisions 2 and three
            // states for node 7, the first two met are kept. The third brings the count to 3 and
            // is deleted; since deleted states do not update liveNodes, any further ones are
            // deleted too.
            if (++count > maxRevisions) 
            {
              delete = true;
            }
          }

          if (delete)
          {
            STATES.delRecord(key); 
            final URL url = state.getDataURL();
            if (checkURLBeforeDeletion(url) && !URLFileSystem.delete(url))
            {
              Exception e = new Exception(
                "ERROR: History Manager couldn't successfully delete " +
                url.getPath());
              e.printStackTrace();
            }
          }
          else 
          {
            liveNodes.put(state.getNodeId(), count);
            liveUrls.put(state.getStateUrlId(), state);
            liveUrls.put(state.getDataUrlId(), state);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
            
    _pruneHistory(liveNodes, liveUrls);
  }

  /**
   * Runs three passes. Node mappings with no live state lose their NODES record, their node id and
   * their directory. Deleted node ids without a live state get the same treatment. Finally, url
   * ids that no live state or mapping references are removed and released. Keys are copied to
   * arrays first, so removing entries does not disturb the iteration.
   */
  private
  static
  synchronized
  void
  _pruneHistory(final HashMap liveNodes, final HashMap liveUrls)
  {
    // prune orphaned history dirs and url mappings
    HashMap map = loadNodeIds();
    Collection keySet = map!=null? map.keySet() : null;
    Object[] keys = null;
    if (keySet != null)
    {
      keys = new Object[keySet.size()];
      keySet.toArray(keys);
    }

    if (keys != null)
    {
      for (int j=0; j < keys.length; ++j) 
      {
        try
        {
          final Object urlId = keys[j];
          final Object nodeId = map.get(urlId);
          final Object value = liveNodes.get(nodeId);
          
          if (value == null)
          {            
            StringBuffer str = new StringBuffer();
            str.append(urlId.toString());
            str.append(FIELD_SEPARATOR);
            str.append(nodeId.toString());
            
            NODES.delRecord(str.toString());
            releaseId("node", (Integer) nodeId);
            map.remove(urlId);
  
            URL url = URLFactory.newDirURL(HISTORY_DIR + nodeId);
            URLFileSystem.delete(url);
          }
          else
          {
            // A mapping that is still live also keeps its own url id, even when no state refers to
            // it.
            liveUrls.put(urlId, nodeId);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }

    List deletions = loadDeletedNodeIds();
    if (deletions != null)
    {
      // Walks backwards, so removing an entry does not shift the ones not yet visited.
      for (int j=deletions.size()-1; j >= 0; --j) 
      {
        try
        {
          final Object nodeId = deletions.get(j);
          final Object value = liveNodes.get(nodeId);
          
          if (value == null)
          {            
            StringBuffer str = new StringBuffer();
            str.append(String.valueOf(DELETION_URL_ID));
            str.append(FIELD_SEPARATOR);
            str.append(nodeId.toString());
            
            NODES.delRecord(str.toString());
            releaseId("node", (Integer) nodeId);
            // nodeId is an Object, so this removes by value through remove(Object).
            deletions.remove(nodeId);
  
            URL url = URLFactory.newDirURL(HISTORY_DIR + nodeId);
            URLFileSystem.delete(url);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }


    map = loadUrlIds();
    

    keySet = map!=null? map.keySet() : null;
    keys = null;
    if (keySet != null) 
    {
      keys = new Object[keySet.size()];
      keySet.toArray(keys);
    }

    if (keys != null)
    {
      for (int j=0; j < keys.length; ++j) 
      {
        try
        {
          final Object url = keys[j];
          final Object urlId = map.get(url);
          final Object value = liveUrls.get(urlId);
  
          if (value == null)
          {            
            StringBuffer str = new StringBuffer();
            str.append(((URL)url).toString());
            str.append(FIELD_SEPARATOR);
            str.append(urlId.toString());
            URLS.delRecord(str.toString());
            releaseId("url", (Integer) urlId);
            map.remove(url);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }

    // The maps come from the caller and are emptied once the passes are done.
    liveNodes.clear();
    liveUrls.clear();
    
  }

  /**
   * Reads four bytes big-endian starting at start; the first byte is left signed so it sets the
   * sign, and the others are masked. Example: bytes 0,0,1,2 give 258.
   */
  private static final int bytesToInt(byte[] b, int start)
  {
    return (b[start] << 24) | ((b[start+1] & 0xff) << 16) 
      | ((b[start+2] & 0xff) << 8) | (b[start+3] & 0xff);
  }

  /**
   * Writes val big-endian into four bytes at start; with a null array, a new 4-byte array is
   * allocated and start must then be 0.
   */
  private static final byte[] intToBytes(int val, byte[] b, int start)
  {
    if (b==null)
    {
      b=new byte[4];
    }
    b[start+0]=(byte)(val>>24);
    b[start+1]=(byte)(val>>16);
    b[start+2]=(byte)(val>>8);
    b[start+3]=(byte)val;

    return b;
  }

  /**
   * Prints the pool's max record and each four-byte entry of its free list.
   */
  private static void dumpIdData(String type)
  {
    System.out.println("---- ID data for " + type);
    byte[] max = IDS.getRecord(type+".max");
    System.out.println("max: " + ((max == null) ? "null" : 
      String.valueOf(bytesToInt(max, 0))));

    System.out.print("free: [");
    byte[] free = IDS.getRecord(type+".free");

    if (free != null)
    {
      for (int i=0; i<free.length; i+=4)
      {
        System.out.print(String.valueOf(bytesToInt(free, i))); 
        System.out.print(", ");
      }
    }


    System.out.println("]");
  }

  /**
   * Prepends the id to the type's free list. nextFreeId pops from the end, so the id released
   * earliest is reused first. Example: free [5], release 9, giving [9,5]; the next allocation
   * returns 5.
   */
  private static void releaseId(String type, int id)
  {
    synchronized (IDS)
    {
      byte[] free = IDS.getRecord(type + ".free");
      
      if (free == null)
      {
        free = new byte[0];
      }
      
      byte[] newFree = new byte[free.length + 4];
      intToBytes(id, newFree, 0);
      
      System.arraycopy(free, 0, newFree, 4, free.length);

      IDS.putRecord(type + ".free", newFree);
    }
  }

  /**
   * Reuses the last entry of the free list when one exists. Otherwise it returns the stored max
   * and stores max+1, so a fresh pool hands out 0 and stores 1. When the max reaches
   * Integer.MAX_VALUE, it throws IllegalStateException instead.
   */
  private static int nextFreeId(String type)
  {
    synchronized (IDS)
    {
      byte[] freeIds = IDS.getRecord(type + ".free");

      if (freeIds != null && freeIds.length >=4)
      {
        // pop last element
        int id = bytesToInt(freeIds, freeIds.length-4);
        
        byte[] newIds = new byte[freeIds.length-4];

        System.arraycopy(freeIds, 0, newIds, 0, newIds.length);
        
        IDS.putRecord(type+".free", newIds);
        
        return id;
      }

      // must get an id from the max slot
      byte[] maxId = IDS.getRecord(type + ".max");
      int id;
      if (maxId != null && maxId.length != 0)
      {
        id = bytesToInt(maxId, 0) ;
      }
      else
      {
        id = 0;
      }
      
      if (id == Integer.MAX_VALUE)
      {
        // The message asks the user to purge; pruning releases ids back into the free list, which
        // can then supply new ids again.
        throw new IllegalStateException("id pool for local history is exhausted. Please purge.");
      }
      
      int newMax = id + 1; 
      
      IDS.putRecord(type + ".max", intToBytes(newMax, null, 0));
      // put newmax back into the max slot
      return id;

    }
  }
}
