package oracle.ideimpl.jsr198.prefs;

import oracle.ide.config.ChangeEventSource;
import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.util.Copyable;

/**
 * The "jsr198" part of the IDE preferences, handed to JSR-198 extensions as a java.util.prefs tree.
 */
public class JSR198Preferences extends ChangeEventSource implements Copyable
{
  public static final String KEY = "jsr198";

  public JSR198Preferences()
  {
    // A detached, empty structure not backed by any Preferences.
    this(HashStructure.newInstance());
  }

  private JSR198Preferences(HashStructure hash)
  {
    super(hash);
  }

  public static JSR198Preferences getInstance(Preferences prefs)
  {
    // Reads and writes go to the "jsr198" node inside the given preferences, which is created
    // there if absent, so changes are kept with those preferences.
    return new JSR198Preferences(prefs.getProperties().getOrCreateHashStructure(KEY));
  }

  public HashStructure getHashStructure()
  {
    return _hash;
  }
}
