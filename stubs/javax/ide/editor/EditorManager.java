// Stand-in for the javax.ide extension API (JSR-198): the editor manager service.
package javax.ide.editor;

import javax.ide.Service;

public abstract class EditorManager extends Service
{
    /** The installed implementation, or null when the program installs none. */
    public static EditorManager getEditorManager()
    {
        return getService(EditorManager.class);
    }
}
