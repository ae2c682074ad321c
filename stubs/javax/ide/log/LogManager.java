// Stand-in for the javax.ide extension API (JSR-198): the log-window service. Page ids are the
// class names of LogPage subclasses; "__jsr198MessagePage" is the IDE message page.
package javax.ide.log;

import javax.ide.Service;
import javax.ide.command.Context;

public abstract class LogManager extends Service
{
    /** The installed implementation, or null. */
    public static LogManager getLogManager()
    {
        return getService(LogManager.class);
    }

    public abstract LogPage openPage(Context context, String id);

    public abstract LogPage findPage(String id);

    public abstract void closePage(LogPage page);

    public abstract LogPage getMsgPage();

    public abstract LogPage getSelectedPage();
}
