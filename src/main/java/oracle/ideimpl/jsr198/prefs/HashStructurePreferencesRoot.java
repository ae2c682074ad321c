package oracle.ideimpl.jsr198.prefs;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.prefs.BackingStoreException;

import oracle.ide.config.Preferences;
import oracle.ide.marshal.xml.HashStructureIO;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

/**
 * Root of a JSR-198 preference tree, stored as XML in one file, or kept in a property storage
 * (the IDE preferences write theirs to preferences.xml). Loads go into the same HashStructure, so
 * the child nodes handed out earlier stay valid.
 */
class HashStructurePreferencesRoot extends HashStructurePreferences
{
  private final URL _file;
  private final PropertyStorage _storage;

  HashStructurePreferencesRoot(URL file)
  {
    super(null, "");
    _file = file;
    _storage = null;
    // Starts empty. The file is only read by sync.
    setHashStructure(HashStructure.newInstance());
  }

  /** A tree over hs, a part of the storage's properties. */
  HashStructurePreferencesRoot(PropertyStorage storage, HashStructure hs)
  {
    super(null, "");
    _file = null;
    _storage = storage;
    setHashStructure(hs);
  }

  private static HashStructureIO getIO()
  {
    return new HashStructureIO("http://xmlns.oracle.com/ide/hash", "ide:jsr198-preferences");
  }

  public void sync() throws BackingStoreException
  {
    // sync and flush hold the same lock, so a load and a save never overlap.
    synchronized (lock)
    {
      try
      {
        // A missing file is not an error: the tree stays as it is.
        if (_storage instanceof Preferences)
        {
          // For IDE preferences, the whole preferences file is reloaded into all of its
          // properties, not only into this tree. With any other storage and no file, sync does
          // nothing.
          URL file = ((Preferences) _storage).getFile().toURI().toURL();
          getIO().open(file, _storage.getProperties());
        }
        else if (_file != null && URLFileSystem.exists(_file))
          getIO().open(_file, getHashStructure());
      }
      catch (IOException e)
      {
        // IO failures are wrapped in BackingStoreException, the only checked exception sync and
        // flush may throw.
        throw new BackingStoreException(e);
      }
    }
  }

  public void flush() throws BackingStoreException
  {
    synchronized (lock)
    {
      try
      {
        if (_storage instanceof Preferences)
          ((Preferences) _storage).save();
        else if (_file != null)
        {
          if ("file".equals(_file.getProtocol()))
            new File(_file.toURI()).getParentFile().mkdirs();
          getIO().save(_file, getHashStructure());
        }
      }
      catch (IOException | java.net.URISyntaxException e)
      {
        throw new BackingStoreException(e);
      }
    }
  }
}
