/*
 * Holds the set of disabled extension ids in a hash structure that is read from and written to an
 * XML file in the IDE system directory. One shared instance is created lazily under the class lock
 * and loaded on first use. Callers read the ids as an unmodifiable copy, replace them wholesale,
 * and call save to persist them.
 */
package oracle.ideimpl.extension.preference;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.jcip.annotations.GuardedBy;

import oracle.ide.Ide;
import oracle.ide.marshal.xml.HashStructureIO;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;

public final class ExtensionPreferences extends HashStructureAdapter {      

  @GuardedBy("ExtensionPreferences.class")
  private static ExtensionPreferences _prefs;
  
  private final URL _url;
  
  private ExtensionPreferences(HashStructure hs) {
    this(hs, null);
  }

  private ExtensionPreferences(HashStructure hs, URL url) {
    super(hs);
    _url = url;
  }
  
  /**
   * Returns an empty set when no list has been stored yet, otherwise a fresh unmodifiable copy, so
   * later changes to the structure don't show through.
   */
  public Set<String> getDisabledIds() {
    ListStructure ls = _hash.getListStructure("disabledExtensions");
    if (ls == null) {
      return Collections.emptySet();
    } else {
      Set<String> s = new HashSet<String>();
      s.addAll(ls);
      return Collections.unmodifiableSet(s);
    }    
  }

  public void setDisabledIds(Set<String> disabledIds) {
    // Clearing first makes this a full replacement rather than a merge.
    ListStructure ls = _hash.getOrCreateListStructure("disabledExtensions");
    // We may be replacing an existing set...
    ls.clear();
    ls.addAll(disabledIds);
  }
  
  public static ExtensionPreferences getInstance() {
    synchronized (ExtensionPreferences.class) {
      // The instance is assigned before loading, so a read failure leaves a usable, empty
      // preferences object rather than null.
      if (_prefs == null) {
        URL dir = URLFactory.newDirURL(Ide.getSystemDirectory());
        URL file = URLFactory.newURL(dir, "ide-extension-prefs.xml");
        HashStructure hash = HashStructure.newInstance();
        _prefs = new ExtensionPreferences(hash, file);
        try {
          _prefs.open();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      return _prefs;
    }
  }
  
  private void open() throws IOException {
    HashStructureIO io = getIO();
    // A missing file is not an error; the structure simply stays empty.
    if (URLFileSystem.exists(_url)){
      io.open(_url, _hash);
    }
  }
  
  public void save() throws IOException { 
    getIO().save(_url, _hash);
  }
  
  private static HashStructureIO getIO() {
    return new HashStructureIO("http://xmlns.oracle.com/ide/hash", 
                               "ide:extension-preferences");
  }
}
