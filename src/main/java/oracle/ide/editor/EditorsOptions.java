/*
 * Holds the persisted recent-file list as a bare ArrayList; the setter swaps an empty list in for
 * null, so the getter never returns null.
 */
package oracle.ide.editor;

import java.util.ArrayList;

import oracle.javatools.util.Copyable;

/** Persisted editor options: the most-recently-used file list (of RecentFile). */
public class EditorsOptions implements Copyable
{
    private ArrayList _lruFiles = new ArrayList();

    public EditorsOptions()
    {
    }

    public ArrayList getLruFiles()
    {
        return _lruFiles;
    }

    public void setLruFiles(ArrayList lruFiles)
    {
        _lruFiles = lruFiles != null ? lruFiles : new ArrayList();
    }
}
