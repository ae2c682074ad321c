/*
 * Maps a java.util.prefs node tree onto nested hash structures. Within a node's structure, values
 * that are themselves hash structures appear as child nodes and every other value appears as a
 * preference key. Creating a child gets or creates the nested structure under that name, and
 * removing a node deletes its entry from the parent's structure, so changes land directly in the
 * shared structures. flush and sync walk to the top node and delegate to it, which requires that
 * node to be a HashStructurePreferencesRoot.
 */
package oracle.ideimpl.jsr198.prefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import oracle.javatools.data.HashStructure;

class  HashStructurePreferences extends AbstractPreferences {
	/**
	 * Creates a preferences node backed by the given hash structure.
	 */
  HashStructurePreferences(HashStructurePreferences parent, String name, HashStructure hs) {
		super(parent, name);
    // The parent's structure and this node's name are kept so removeNodeSpi can delete the entry
    // later; a node without a parent has no such entry.
    if (parent != null) {
      this._parent = parent._hashStructure;
    }
    this._name   = name;
		_hashStructure = hs;
	}
  
  /**
   * Leaves the structure unset, so a subclass must call setHashStructure before the key or child
   * SPI methods run, since they dereference it.
   */
  protected HashStructurePreferences(HashStructurePreferences parent, String name) {
		super(parent, name);
  }  
	
  protected final void setHashStructure(HashStructure hs) {
    _hashStructure = hs;
  }
  
  protected final HashStructure getHashStructure() {
    return _hashStructure;
  }
  
  /**
   * Walks up to the top node, a HashStructurePreferencesRoot.
   */
  private HashStructurePreferencesRoot getRoot() {
    Preferences p = this;
    while (true) {
      Preferences parent = p.parent();
      if (parent == null) {
        return (HashStructurePreferencesRoot)p;
      }
      p = parent;
    }
  }
  
  /**
   * Any node delegates to the root, so flushing a child flushes from the top of the tree; flushSpi
   * stays empty because the root does the work.
   */
  public void flush() throws BackingStoreException {
    getRoot().flush();
  }
  
  public void sync() throws BackingStoreException {
    getRoot().sync();
  }
  
  
  protected void flushSpi() {
  }

  private HashStructure _parent;
  private String        _name;
  private HashStructure _hashStructure;
  
  protected HashStructure getParentHashStructure() {
    return _parent;
  }
  
  protected void removeNodeSpi() {
    getParentHashStructure().remove(_name);
  }

  protected void syncSpi() {    
  }

  /**
   * For a structure holding color="red" and font as a nested structure, this returns ["font"]
   * while keysSpi returns ["color"].
   */
  protected String[] childrenNamesSpi() {
    ArrayList childrenList = new ArrayList();
    
    Set keys = _hashStructure.keySet();
    for (Iterator i = keys.iterator(); i.hasNext(); ) {
      String key = (String)i.next();
      Object o = _hashStructure.getObject(key);
      if (o instanceof HashStructure) {
        childrenList.add(key);
      }
    }    
    return (String[])childrenList.toArray(new String[childrenList.size()]);
  }

  protected String[] keysSpi() {
    ArrayList keyList = new ArrayList();
    
    Set keys = _hashStructure.keySet();
    for (Iterator i = keys.iterator(); i.hasNext(); ) {
      String key = (String)i.next();
      Object o = _hashStructure.getObject(key);
      if (!(o instanceof HashStructure)) {
        keyList.add(key);
      }
    }
    
    return (String[])keyList.toArray(new String[keyList.size()]);
  }

  protected void removeSpi(String key) {
    _hashStructure.remove(key);
  }

  protected String getSpi(String key) {
    Object value = _hashStructure.getObject(key);
    // Non-string values become strings through String.valueOf, and a missing key gives null so the
    // caller's default applies.
    return (value == null)? null: String.valueOf(value);
  }

  protected void putSpi(String key, String value) {
    _hashStructure.putString(key, value);
  }

  protected AbstractPreferences childSpi(String name) {
    // Because getOrCreateHashStructure is used, asking for a child that does not exist adds an
    // empty structure under that name.
    HashStructure child = _hashStructure.getOrCreateHashStructure(name);
		return new HashStructurePreferences(this, name, child);
  }
	

  
}
