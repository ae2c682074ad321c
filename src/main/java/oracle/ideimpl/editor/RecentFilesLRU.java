package oracle.ideimpl.editor;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.EditorsOptions;
import oracle.ide.editor.RecentFile;
import oracle.ide.model.Node;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFileSystemEvent;
import oracle.ide.net.URLFileSystemListener;

/**
 * Most-recently-used list of files opened in editors.
 */
final class RecentFilesLRU
{
  /**
   * Upper bound read once from the "Editors.RecentFilesSize" property, default 20; a non-numeric
   * value makes the constructor throw NumberFormatException. Explicit and implicit entries are
   * each capped separately at this size.
   */
  private final int LRU_FILES_SIZE;
  /**
   * Cached count of explicit entries. Every getLRUList call recounts it from scratch, so the
   * increments and decrements elsewhere only need to hold until the next read.
   */
  private AtomicInteger explicitCount;


  private ArrayList _windows;

  private void initFields()
  {
    explicitCount = new AtomicInteger();
  
    _windows = new ArrayList();
  }


  RecentFilesLRU()
  {
    initFields();
  
    String property = Ide.getProperty("Editors."+"RecentFilesSize", "20");
    LRU_FILES_SIZE = Integer.parseInt(property);
   
  }



  /**
   * Flag the recent file of the given context as explicit or not.
   *
   * @param context
   * @param explicit
   */
  public void setExplicit(Context context, boolean explicit) 
  {
    RecentFile recentFile = this.getRecentFile(context);
    if(recentFile != null) 
    {
      // The old flag's count is dropped before the new flag is applied, so setting the same value
      // twice leaves the count unchanged.
      boolean wasExplicit = recentFile.isExplicit();
      if(wasExplicit) 
      {
        explicitCount.decrementAndGet();
      }
      recentFile.setExplicit(explicit);
      if(explicit) 
      {
        explicitCount.incrementAndGet();
      }

      // Marking a file explicit can push the explicit count over the cap, so trimming must follow
      // the flag change.
      adjustSize();
    }
  }

  /**
   * At most one entry is removed per call. Explicit overflow is checked first; implicit overflow
   * is checked only when the explicit count is within the cap. With a cap of 20, 3 explicit and 24
   * entries, the implicit count is 21, so one implicit entry goes.
   */
  private void adjustSize() 
  {
    int expCount = explicitCount.get();
    
    if ( expCount > LRU_FILES_SIZE) 
    {
      removeOldest(true);
    }
    else 
    {
      int lruSize = this.getLRUList().size();
      int implicitCount = lruSize - expCount;
      if ( implicitCount > LRU_FILES_SIZE)
      {
        removeOldest(false);
      }
    }
  }
  

  /**
   * Remove the oldest item without an active editor
   * 
   * @param removeExplicit -
   *                      true - remove oldest item with explicit flag set
   *                      false - remove oldest item with explicit flag not set
   */
  private void removeOldest(boolean removeExplicit) 
  {

    // Check for opened editors 
    EditorManagerImpl editorManager = EditorManagerImpl.getInstance();
    EditorPathImpl editorPath = new EditorPathImpl();

    ArrayList lruFiles = getLRUList();
    for(int i=0; i<lruFiles.size(); i++) 
    {
      RecentFile recentFile = (RecentFile) lruFiles.get(i);
      boolean isExplicit = recentFile.isExplicit();
      Context context = recentFile.getContext();
    
      // Only entries whose explicit flag equals the requested kind are candidates, so removing an
      // implicit file never reduces the explicit quota.
      if(isExplicit == removeExplicit) 
      {
        boolean canRemove;
        if(context != null)
        {
          // Don't remove if there is an open editor for this context
          EditorCriteriaImpl editorCriteria = new EditorCriteriaImpl(context);
          canRemove = (false == editorManager.searchEditor(editorPath, 
                                                          editorCriteria));
        }
        else
        {
          // An entry with no context cannot have an open editor to search for, so it may always be
          // dropped.
          canRemove = true;
        }
        
        if(canRemove) 
        {
          RecentFile rf = (RecentFile) lruFiles.remove(i);
          RemovedFileTracker.removeListener(recentFile.getNodeURL());
          if(isExplicit) 
          {
            explicitCount.decrementAndGet();
          }
          // The loop stops here because removing by index shifts later elements. Stopping also
          // keeps the removal to a single entry.
          break;
        }
      }             
    }
    // The list is stored back even when nothing was removed, which also refreshes every registered
    // window.
    this.setLRUList(lruFiles);
  }

  // ---------------------------------------------------------------------
  //  ARRAY MANIPULATION METHODS: 
  // ---------------------------------------------------------------------

  /**
   * Returns all the RecentFiles.
   *
   */
  RecentFile[] getRecentFiles() 
  {    
    // The stored order is oldest first; callers receive a new array with the newest entry at index
    // 0.
    ArrayList lruFiles = this.getLRUList();
    int lruSize = lruFiles.size();
    RecentFile[] recentFiles = new RecentFile[lruSize];

    // Reverse the ordering (newest first)
    for(int i=0; i<lruSize; i++) 
    {
      RecentFile recentFile = (RecentFile) lruFiles.get(i);
      recentFiles[lruSize-i-1] = recentFile;
    }
    return recentFiles;
  }

  /**
   * Bring the given context as the most recent in the list.
   *
   * @param context - the context of a node
   * @param editorAddinClassName - the editor addin class name, may be null
   */
  void raiseContextInLRUList(Context context, String editorAddinClassName) 
  {
    // A null context, or a context with no node, is ignored and the list is left unchanged.
    if(context != null) 
    {
      Node node = context.getNode();
      if (node != null) 
      {
        
        // Taking out an existing entry first keeps each node listed once, and re-adding it at the
        // tail makes it newest. Its explicit flag and other settings are kept.
        RecentFile recentFile = remove(context);
        if(recentFile == null) 
        {
          recentFile = new RecentFile(context);
        }

        if(editorAddinClassName != null) 
        {
          recentFile.setEditor(editorAddinClassName);
        }

        ArrayList lruFiles = this.getLRUList();
        lruFiles.add(recentFile);
        RemovedFileTracker.addListener(recentFile.getNodeURL(), this);
        this.setLRUList(lruFiles);
        if(recentFile.isExplicit()) 
        {
          // remove() decremented the count for an explicit entry, so it is incremented again once
          // the entry is back in the list.
          explicitCount.incrementAndGet();
        }
        adjustSize();
      }
    }
  }

  /**
   * Returns the list stored in the editors options.
   */
  private ArrayList getLRUList() 
  {
    // The list lives in the editors options rather than in this object, so every read goes through
    // the options store.
    EditorManagerImpl editorManager = EditorManagerImpl.getInstance();
    EditorsOptions editorsOptions = editorManager.getEditorsOptions();

    ArrayList lruFiles = editorsOptions.getLruFiles();
    
    
    // File-system listeners are registered here lazily, on the first read while the tracker map is
    // empty.
    RemovedFileTracker.addListeners(lruFiles, this);
     
    // recount the explicit entries of the list
    explicitCount.set(0);
    for(int i=0; i<lruFiles.size(); i++) 
    {
      RecentFile recentFile = (RecentFile) lruFiles.get(i);
      if(recentFile.isExplicit()) 
      {
        explicitCount.incrementAndGet();
      }
    }
    
    return lruFiles;
  }

  final void addWindow(RecentFilesDockableWindow window) 
  {
    _windows.add(window);
  }

  /**
   * Update the list and store it in the editors options
   * then propogate changes to windows
   * @param lruList -
   */
  private void setLRUList(ArrayList lruList) 
  {
  
    // Listeners are registered before storing, but only when no tracker exists yet; see
    // addListeners.
    RemovedFileTracker.addListeners(lruList, this);
    EditorManagerImpl editorManager = EditorManagerImpl.getInstance();
    EditorsOptions editorsOptions = editorManager.getEditorsOptions();
    editorsOptions.setLruFiles(lruList);
    
    for(Iterator iter = _windows.iterator(); iter.hasNext(); )
    {
        RecentFilesDockableWindow window = (RecentFilesDockableWindow) iter.next();
        window.updateGUI();
    }
  }


  /**
   * Get the item index in the LRU list.
   * Returns -1 if the item is not in the LRU list.
   */
  private int getPositionInLRUList(Context context) 
  {
    int ret = -1;

    if(context != null) 
    {
      ArrayList lruFiles = this.getLRUList();
      for(int i=0; i<lruFiles.size(); i++) 
      {
        RecentFile recentFile = (RecentFile) lruFiles.get(i);

        // Entries are matched by node, so the first entry for the same node wins.
        if(recentFile.isSameNode(context)) 
        {
          ret = i;
          break;
        }
      }
    }
    return ret;
  }

  RecentFile getRecentFile(Context context) 
  {
    RecentFile ret = null;
    
    int positionInLRUList = getPositionInLRUList(context);
    if(positionInLRUList != -1) 
    {
      ret = getRecentFile(positionInLRUList);
    }
    return ret;
  }


  private RecentFile getRecentFile(int positionInLRUList)  
  {
    RecentFile ret;

    // We may throw an IndexOutOfBoundsException if positionInLRUList is
    // not a valid index.
    ret = (RecentFile) this.getLRUList().get(positionInLRUList);

    return ret;
  }

  /**
   * Remove a RecentFile associated with the passed in context.
   * @param  context A context leading to the file.
   * @return The removed RecentFile.
   *         Returns null if there was no RecentFile to remove.
   */
  RecentFile remove(Context context) 
  {     
    RecentFile ret = null;
      

    // The position is looked up against one getLRUList result and removed from another. This
    // relies on the options store returning the same contents both times.
    int positionInLRUList = getPositionInLRUList(context);
    if(positionInLRUList >= 0) 
    {
      ArrayList lruList = this.getLRUList();
      ret = (RecentFile) lruList.remove(positionInLRUList);
      // The tracker for the URL is detached so no further delete or rename events reach this list.
      RemovedFileTracker.removeListener(ret.getNodeURL());
      this.setLRUList(lruList);
      if(ret.isExplicit()) 
      {
        explicitCount.decrementAndGet();
      }
    }
    
    return ret;
  }

  /**
   * Tracks one URL per recent file by listening on its parent directory, so a delete or rename of
   * that file updates the list. The map is static and keyed by the URL string, so it is shared by
   * every RecentFilesLRU instance.
   */
  private static class RemovedFileTracker implements URLFileSystemListener
  {
    private static Map<String, RemovedFileTracker> trackerMap = new HashMap<>();
    private URL url;
    private URL parent;
    private boolean attached;
    private RecentFilesLRU lru;
   
    public static void addListeners(List recentFiles, RecentFilesLRU lru)
    {  
      
    
      // The whole list is registered only when no trackers exist at all. Later additions go
      // through addListener one URL at a time.
      if(trackerMap.isEmpty())
      {
    
        // only need to check if a file deletion occurs once
        // so use a map to check
        Iterator iter = recentFiles.iterator();
        while(iter.hasNext())
        {
          RecentFile recentFile = (RecentFile) iter.next();
            
          addListener(recentFile.getNodeURL(), lru);
        }
      }
    }

    public static void addListener(URL url, RecentFilesLRU lru)
    {  
      // Keying on the URL text means two URLs that compare equal through URLFileSystem but have
      // different text get separate trackers.
      String key = url.toString();
      if(trackerMap.get(key) == null)
      {
          // wasn't in map add it
        trackerMap.put(key, new RemovedFileTracker(url, lru).attach());
      }
    }
    
    public static void removeListener(URL url)
    { 
      String key = url.toString();
      RemovedFileTracker tracker = trackerMap.get(key);
      if(tracker != null)
      {
        tracker.dettach();
        trackerMap.remove(key);
      }
    } 
    
    
 
    
    
    RemovedFileTracker(URL url, RecentFilesLRU lru)   
    {
      this.lru = lru;
      this.url = url;
      // The listener is registered on the parent, so events come for any child; notifyEvent
      // filters them against url.
      this.parent = URLFileSystem.getParent(url);
    }
    
    public RemovedFileTracker attach()
    {
      if(!attached)
      {
         URLFileSystem.addURLFileSystemListener(parent, this);
         attached = true; 
      }
      
      return this;
    }
     

    public RemovedFileTracker attachTo(URL url)
    {
      // A move to an equivalent URL keeps the current registration. Otherwise the tracker detaches
      // from the old parent before listening on the new one, so it never stays on two directories.
      if(!URLFileSystem.equals(this.url, url))
      {  
        dettach();
        this.url = url;
        this.parent = URLFileSystem.getParent(url); 
         
        return attach();
      }
      return this; 
    }

    public RemovedFileTracker dettach()  
    {
      if(attached)
      {
        URLFileSystem.removeURLFileSystemListener(parent, this);

        attached = false;
      }
      return this;
    }
    
    
    /**
     * The integer cases follow the URLFileSystemEvent type codes that the inline comments mark as
     * deleted and renamed. All other events are ignored.
     */
    public void notifyEvent(URLFileSystemEvent event)
    {
     
    
      switch(event.getEventType())
      {  
      case 3:
      {
        // deleted
        if(URLFileSystem.equals(url, event.getURL()))
        { 
          removeFileFromList(event.getURL());
          // After a delete the tracker stops listening but stays in trackerMap. A later
          // addListener for the same URL text will therefore not attach a new one.
          dettach();
        }
        break;
      }
      case 4:
      {
        // renamed
        if(URLFileSystem.equals(url, event.getOldURL()))
        {
          // The entry is updated in place, so its position and explicit flag survive a rename.
          this.renameFileInList(event.getOldURL(), event.getNewURL());

          // The map key stays the old URL text after a rename even though the tracker now follows
          // the new URL.
          attachTo(event.getNewURL());
        }
        break;
      }
      default:
        break;
      }
    }

  
    private void removeFileFromList(URL url)  
    {
      ArrayList lruList = lru.getLRUList();
      int size = lruList.size();
      for(int i = 0; i < size; i++)
      {
        RecentFile recentFile = (RecentFile)lruList.get(i);
        if(recentFile != null)
        {
          if(URLFileSystem.equals(recentFile.getNodeURL(), url))
          {
            // Only the first entry with this URL is removed. The cached explicit count is
            // corrected at the next getLRUList recount.
            lruList.remove(i);
            lru.setLRUList(lruList);
            break;
          }
        }
      }
    
    }
   
    
  
    private void renameFileInList(URL oldurl, URL newurl)  
    {
      ArrayList lruList = lru.getLRUList();
      int size = lruList.size();
      for(int i = 0; i < size; i++)
      {
        RecentFile recentFile = (RecentFile)lruList.get(i);
        // Null entries from the stored list are skipped instead of failing the scan.
        if(recentFile != null)
        {
          if(URLFileSystem.equals(recentFile.getNodeURL(), oldurl))
          {                             
             recentFile.setNodeURL(newurl);
             lru.setLRUList(lruList);
             break;
          }
        }
      }
    }
  }
}
