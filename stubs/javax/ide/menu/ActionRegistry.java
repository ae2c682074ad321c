// Stand-in for the javax.ide extension API (JSR-198): the action and menu registry service.
// Its model is the one the manifests' menu hook built, or an own one when no hook is registered.
package javax.ide.menu;

import javax.ide.Service;
import javax.ide.extension.ExtensionHook;
import javax.ide.extension.ExtensionRegistry;
import javax.ide.menu.spi.MenuHook;
import javax.ide.menu.spi.MenuModel;

public abstract class ActionRegistry extends Service
{
    private MenuModel _model;

    protected ActionRegistry()
    {
    }

    /** The installed implementation, or null. */
    public static ActionRegistry getActionRegistry()
    {
        return getService(ActionRegistry.class);
    }

    public synchronized MenuModel getModel()
    {
        ExtensionRegistry reg = ExtensionRegistry.getExtensionRegistry();
        ExtensionHook hook = reg == null ? null : reg.getHook(MenuHook.ELEMENT);
        if (hook instanceof MenuHook)
            return ((MenuHook)hook).getModel();
        if (_model == null)
            _model = new MenuModel();
        return _model;
    }
}
