package oracle.ideimpl.jsr198.prefs;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.prefs.BackingStoreException;

import oracle.ide.marshal.xml.HashStructureIO;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;

/**
 * Root of the JSR-198 preference tree, stored as XML in one file. Loads go into the same
 * HashStructure, so the child nodes handed out earlier stay valid.
 */
class HashStructurePreferencesRoot extends HashStructurePreferences
{
  private final URL _file;

  HashStructurePreferencesRoot(URL file)
  {
    super(null, "");
    _file = file;
    setHashStructure(HashStructure.newInstance());
  }

  private static HashStructureIO getIO()
  {
    return new HashStructureIO("http://xmlns.oracle.com/ide/hash", "ide:jsr198-preferences");
  }

  public void sync() throws BackingStoreException
  {
    synchronized (lock)
    {
      try
      {
        // A missing file is not an error: the tree stays as it is.
        if (URLFileSystem.exists(_file))
          getIO().open(_file, getHashStructure());
      }
      catch (IOException e)
      {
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
        if ("file".equals(_file.getProtocol()))
          new File(_file.toURI()).getParentFile().mkdirs();
        getIO().save(_file, getHashStructure());
      }
      catch (IOException | java.net.URISyntaxException e)
      {
        throw new BackingStoreException(e);
      }
    }
  }
}
