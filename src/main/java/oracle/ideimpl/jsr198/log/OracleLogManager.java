/*
 * Implements the JSR-198 LogManager on top of the IDE's own log manager. Pages are opened either
 * as the built-in message page, reached through the reserved id, or by instantiating a log page
 * class registered through LogHook and wrapping it in JavaxIdeLogPage. Wrapped custom pages are
 * tracked in a map so closePage can find the IDE page that belongs to a JSR page. The message page
 * and other IDE pages are exposed through LogAdapter, and each call creates a new adapter.
 */
package oracle.ideimpl.jsr198.log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ide.command.Context;
import javax.ide.extension.ExtensionRegistry;
import javax.ide.log.LogManager;
import javax.ide.log.spi.LogHook;
import javax.ide.util.MetaClass;
import javax.ide.util.MissingIconException;

import oracle.ideimpl.jsr198.Util;

public final class OracleLogManager
        extends LogManager {
    
    /**
     * Maps each JSR page opened by openPage to its JavaxIdeLogPage wrapper. closePage removes the
     * entry.
     */
    private Map _customPages = new HashMap();
    
    public javax.ide.log.LogPage openPage(Context context, String id) {
        // Reserved id for the IDE's message page. It is matched before the registry search, so a
        // registered class with that name could never be opened.
        if ("__jsr198MessagePage".equals(id)) {
            
            javax.ide.log.LogPage page = getMsgPage();
            
            // The page is added before the log is shown and selected, so selectPage finds it
            // already in the window.
            getOracleManager().addPage(getOracleManager().getMsgPage());
            getOracleManager().showLog();
            getOracleManager().getLogWindow().selectPage(getOracleManager().getMsgPage());
            return page;
        }
        
        LogHook logHook =
            (LogHook)ExtensionRegistry.getExtensionRegistry().getHook(LogHook.ELEMENT);
        // Compares the id with each registered class name in turn. The first match that can be
        // created and wrapped wins.
        Iterator i = logHook.getLogPages().iterator();
        while (i.hasNext()) {
            MetaClass logClass = (MetaClass)i.next();
            if (id.equals(logClass.getClassName())) {
                javax.ide.log.LogPage javaxPage =
                    (javax.ide.log.LogPage)Util.createInstance(logClass,
                                                               javax.ide.log.LogPage.class,
                                                               "log page");
                // Util.createInstance gives null when the page cannot be created. The loop then
                // keeps looking at later entries, and openPage returns null if none succeed.
                if (javaxPage != null) {
                    try {
                        JavaxIdeLogPage idePage = new JavaxIdeLogPage(javaxPage);
                        _customPages.put(javaxPage, idePage);
                        getOracleManager().addPage(idePage);
                        getOracleManager().showLog();
                        return javaxPage;
                    } catch (MissingIconException mie) {
                        mie.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public javax.ide.log.LogPage findPage(String id) {
        // Only pages wrapped as JavaxIdeLogPage are checked, by the wrapped page's class name, so
        // the message page id never matches here.
        oracle.ide.log.LogPage[] idePages = getOracleManager().getPages();
        for (int i = 0; i < idePages.length; i++) {
            oracle.ide.log.LogPage idePage = idePages[i];
            if (idePage instanceof JavaxIdeLogPage) {
                javax.ide.log.LogPage aPage =
                    ((JavaxIdeLogPage)idePage).getJavaxIdeLogPage();
                if (aPage.getClass().getName().equals(id))
                    return aPage;
            }
        }
        return null;
    }

    public void closePage(javax.ide.log.LogPage page) {
        // Message and other IDE pages come in as LogAdapter and are removed by their underlying
        // IDE page. Custom pages are found through _customPages, and a page that is not in the map
        // is ignored.
        if (page instanceof LogAdapter) {
            getOracleManager().removePage(((LogAdapter)page).getOraclePage());
        } else {
            oracle.ide.log.LogPage idePage = (oracle.ide.log.LogPage)_customPages.get(page);
            if (idePage != null) {
                getOracleManager().removePage(idePage);
                _customPages.remove(page);
            }
        }
    }

    public javax.ide.log.LogPage getMsgPage() {
        oracle.ide.log.LogPage ideMsgPage = getOracleManager().getMsgPage();
        // A new adapter is made on every call, so two calls give different objects for the same
        // IDE page.
        return new LogAdapter(ideMsgPage, "__jsr198MessagePage");
    }

    public javax.ide.log.LogPage getSelectedPage() {
        oracle.ide.log.LogPage ideSelectedPage = getOracleManager().getSelectedPage();
        // The message page is checked first by identity so it keeps its reserved id. Wrapped
        // custom pages give back the JSR page, and any other IDE page is wrapped in an adapter.
        if (ideSelectedPage == getOracleManager().getMsgPage()) {
            return new LogAdapter(ideSelectedPage, "__jsr198MessagePage");
        } else if (ideSelectedPage instanceof JavaxIdeLogPage) {
            return ((JavaxIdeLogPage)ideSelectedPage).getJavaxPage();
        } else {
            return new LogAdapter(ideSelectedPage);
        }
    }

    private oracle.ide.log.LogManager getOracleManager() {
        return oracle.ide.log.LogManager.getLogManager();
    }
}
