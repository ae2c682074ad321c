/*
 * Wraps a Swing JFileChooser so callers work in URLs: the start location, the filters and the
 * chosen result are converted between java.io.File and file URLs. Callers set the location,
 * filters and selection scope, call showOpenDialog, and read getSelectedURL after it returns
 * APPROVE_OPTION. The jars-as-directories flag and the help id are only stored and returned here.
 */
package oracle.ide.net;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** A URL-based file/directory chooser dialog. */
public class URLChooser
{
    public static final int APPROVE_OPTION = 0;
    public static final int CANCEL_OPTION = 1;

    public static final int FILES_ONLY = 0;
    public static final int DIRECTORIES_ONLY = 1;
    public static final int FILES_AND_DIRECTORIES = 2;

    private final JFileChooser _chooser = new JFileChooser();
    private boolean _showJarsAsDirs;
    private String _helpID;
    /**
     * Holds the last approved choice. It is null until a choice is approved, and a later cancelled
     * dialog leaves it unchanged.
     */
    private URL _selected;

    public URLChooser()
    {
    }

    public URLChooser(URL location)
    {
        setLocation(location);
    }

    public void setLocation(URL location)
    {
        // Only a file URL gives a File, so other URLs and null leave the directory as it was. A
        // location naming a file opens the dialog in that file's parent.
        File f = URLFileSystem.toFile(location);
        if (f != null)
            _chooser.setCurrentDirectory(f.isDirectory() ? f : f.getParentFile());
    }

    /** The Swing chooser shown, with the filters added. */
    public JFileChooser getFileChooser()
    {
        return _chooser;
    }

    public void addFilter(final URLFilter filter)
    {
        _chooser.addChoosableFileFilter(new FileFilter()
        {
            public boolean accept(File f)
            {
                // Each Swing File is turned into a file URL so that the URLFilter decides;
                // directories pass only if the filter passes them.
                return filter.accept(URLFactory.newFileURL(f));
            }

            public String getDescription()
            {
                return filter.getDescription();
            }
        });
    }

    public void setShowJarsAsDirs(boolean b)
    {
        _showJarsAsDirs = b;
    }

    public boolean getShowJarsAsDirs()
    {
        return _showJarsAsDirs;
    }

    /** FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES. */
    public void setSelectionScope(int scope)
    {
        // Any value other than DIRECTORIES_ONLY and FILES_AND_DIRECTORIES, including unknown ones,
        // maps to Swing's FILES_ONLY mode.
        _chooser.setFileSelectionMode(scope == DIRECTORIES_ONLY ? JFileChooser.DIRECTORIES_ONLY
            : scope == FILES_AND_DIRECTORIES ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.FILES_ONLY);
    }

    public void setHelpID(String helpID)
    {
        _helpID = helpID;
    }

    public String getHelpID()
    {
        return _helpID;
    }

    /** Shows the dialog; returns APPROVE_OPTION (0) when a URL was chosen. */
    public int showOpenDialog(Component parent, String title)
    {
        _chooser.setDialogTitle(title);
        int r = _chooser.showOpenDialog(parent);
        // An approved dialog with no selected file is still reported as CANCEL_OPTION.
        if (r != JFileChooser.APPROVE_OPTION || _chooser.getSelectedFile() == null)
            return CANCEL_OPTION;
        File f = _chooser.getSelectedFile();
        URL u = URLFactory.newFileURL(f);
        // A chosen directory gets a trailing '/', so relative URLs resolved against it land inside
        // the directory instead of beside it.
        _selected = f.isDirectory() ? URLFactory.toDir(u) : u;
        return APPROVE_OPTION;
    }

    public URL getSelectedURL()
    {
        return _selected;
    }
}
