package oracle.ideimpl.history;

import oracle.ide.config.ChangeEventSource;
import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.util.Copyable;

/**
 * Local history settings, kept under "HistoryOptions" in the IDE preferences.
 */
public class HistoryOptions extends ChangeEventSource implements Copyable
{
  public static final String KEY = "HistoryOptions";

  private static final String ENABLED = "enabled";
  private static final String LIFESPAN = "lifespan";
  private static final String REVISIONS = "revisions";

  public HistoryOptions()
  {
    // Options over a new empty structure, so every getter returns its default.
    this(HashStructure.newInstance());
  }

  private HistoryOptions(HashStructure hash)
  {
    super(hash);
  }

  public static HistoryOptions getInstance(Preferences prefs)
  {
    // Creates the KEY node if absent. Reads and writes then go into the preferences themselves,
    // not into a copy.
    return new HistoryOptions(prefs.getProperties().getOrCreateHashStructure(KEY));
  }

  public boolean isEnabled()
  {
    // History is on unless it is stored as false.
    return _hash.getBoolean(ENABLED, true);
  }

  // Days to keep history; negative means no age limit.
  public int getLifespan()
  {
    return _hash.getInt(LIFESPAN, 20);
  }

  // Maximum revisions kept per file.
  public int getRevisions()
  {
    return _hash.getInt(REVISIONS, 20);
  }
}
