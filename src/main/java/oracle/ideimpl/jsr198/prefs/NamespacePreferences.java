/*
 * Presents a Namespace as a single parentless preferences node with no children. Keys and values
 * come from the namespace, puts and removes go straight to it, and flush, sync and node removal do
 * nothing.
 */
package oracle.ideimpl.jsr198.prefs;

import java.util.Map;
import java.util.Set;
import java.util.prefs.AbstractPreferences;

import oracle.ide.util.Namespace;

/**
 * Preferences node backed by a Namespace.
 */
final class NamespacePreferences extends AbstractPreferences {
  
  private Namespace _namespace;
  
  public NamespacePreferences(Namespace ns) {
    super(null, "");
    this._namespace = ns;
  }
  
  protected void flushSpi() { 

  }

  protected void removeNodeSpi() {

  }

  protected void syncSpi() {
  
  }

  protected String[] childrenNamesSpi() {
    return new String[0];
  }

  protected String[] keysSpi() {

    // Keys are taken from the namespace's map as it stands at this call.
    Map nsMap = _namespace.toMap();
    Set keySet = nsMap.keySet();
    return (String[])keySet.toArray(new String[keySet.size()]);
  }

  protected void removeSpi(String key) {

    _namespace.remove(key);
  }

  protected String getSpi(String key) {

    // A missing key returns null, so AbstractPreferences falls back to the default.
    Object value = _namespace.get(key);
    return value == null ? null : String.valueOf(value);
  }

  protected void putSpi(String key, String value) {

    // Every value is stored as the string the caller gave.
    _namespace.put(key, value);
  }

  protected AbstractPreferences childSpi(String name) {

    return null;
  }

  
}
