package oracle.ide.layout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The IDE-wide persisted properties (window state, default dialog size, ...), stored as a
 * properties file when a file is given.
 */
public class IdeProperties extends IdeLayout
{
  private final File _file;

  public IdeProperties()
  {
    this(null);
  }

  /** Properties backed by the file; an existing file is loaded now. */
  public IdeProperties(File file)
  {
    super("IdeProperties");
    _file = file;
    // A missing or unreadable file leaves the properties empty instead of failing construction.
    if (file != null && file.isFile())
    {
      try
      {
        load();
      }
      catch (IOException e)
      {
        // unreadable file: start empty
      }
    }
  }

  public File getFile()
  {
    return _file;
  }

  /** True if the property (or the default, when unset) equals value. */
  public boolean isPropertySet(String key, String value, String defaultValue)
  {
    String v = getProperty(key, defaultValue);
    return v != null && v.equals(value);
  }

  /**
   * Merges the file into the current properties: keys absent from the file keep their values.
   */
  public synchronized void load() throws IOException
  {
    try (InputStream in = new FileInputStream(_file))
    {
      _properties.load(in);
    }
  }

  public synchronized void save() throws IOException
  {
    // Without a file, saving does nothing. Missing parent directories are created before writing.
    if (_file == null)
      return;
    File dir = _file.getParentFile();
    if (dir != null)
      dir.mkdirs();
    try (OutputStream out = new FileOutputStream(_file))
    {
      _properties.store(out, null);
    }
  }
}
