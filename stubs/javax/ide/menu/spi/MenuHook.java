// Stand-in for the javax.ide extension API (JSR-198): builds the MenuModel from manifests:
//   <menu-hook>
//     <actions><action id="" label="" mnemonic="" icon="" tooltip="" toggle="">
//       <controller-class>C</controller-class>*</action></actions>
//     <controllers><controller action-ref="id">C</controller></controllers>
//     <menus>
//       <menubar id=""><menu id="" label="" mnemonic="" icon="">
//         <section id=""><item action-ref=""/> | <menu ...>...</menu></section></menu></menubar>
//       <popup id=""><section ...>...</section></popup>
//     </menus>
//   </menu-hook>
// Menus, sections and popups with the same id merge; icons are resources of the scope's
// "classLoader". Controller classes are created on first use.
package javax.ide.menu.spi;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.command.Context;
import javax.ide.command.Controller;
import javax.ide.extension.ElementContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ExtensionHook;
import javax.ide.extension.ExtensionRegistry;
import javax.ide.extension.MetaClassVisitor;
import javax.ide.menu.IDEAction;
import javax.ide.util.IconDescription;
import javax.ide.util.MetaClass;

public class MenuHook extends ExtensionHook
{
    public static final String NS = "http://jcp.org/jsr/198/extension-manifest";
    public static final ElementName ELEMENT = new ElementName(NS, "menu-hook");
    private static final ElementName ACTIONS = new ElementName(NS, "actions");
    private static final ElementName ACTION = new ElementName(NS, "action");
    private static final ElementName CONTROLLER_CLASS = new ElementName(NS, "controller-class");
    private static final ElementName CONTROLLERS = new ElementName(NS, "controllers");
    private static final ElementName CONTROLLER = new ElementName(NS, "controller");
    private static final ElementName MENUS = new ElementName(NS, "menus");
    private static final ElementName MENUBAR = new ElementName(NS, "menubar");
    private static final ElementName POPUP = new ElementName(NS, "popup");
    private static final ElementName MENU = new ElementName(NS, "menu");
    private static final ElementName SECTION = new ElementName(NS, "section");
    private static final ElementName ITEM = new ElementName(NS, "item");

    private static final String KEY_ACTION_REF = "menu.action-ref";
    private static final String KEY_BAR = "menu.bar";
    private static final String KEY_CONTAINER = "menu.container";
    private static final String KEY_SECTION = "menu.section";

    private final MenuModel _model = new MenuModel();

    private final ElementVisitor _actionVisitor = new ElementVisitor()
    {
        @Override
        public void start(ElementStartContext context)
        {
            String id = required(context, "id");
            if (id == null)
                return;
            if (_model.getActions().containsKey(id))
            {
                log(context, Level.SEVERE, "Duplicate action id: " + id);
                return;
            }
            IDEAction action = new IDEAction(id);
            action.setLabel(context.getAttributeValue("label"));
            action.setToolTip(context.getAttributeValue("tooltip"));
            action.setMnemonic(mnemonic(context));
            action.setIcon(icon(context));
            action.setToggleItem(Boolean.parseBoolean(context.getAttributeValue("toggle")));
            _model.addAction(action);
            context.getScopeData().put(KEY_ACTION_REF, id);
            context.registerChildVisitor(CONTROLLER_CLASS, _controllerVisitor);
        }
    };

    private final MetaClassVisitor _controllerVisitor = new MetaClassVisitor()
    {
        @Override
        public void start(ElementStartContext context)
        {
            String ref = context.getAttributeValue("action-ref");
            if (ref != null)
                context.getScopeData().put(KEY_ACTION_REF, ref.trim());
        }

        @Override
        protected void metaClass(ElementContext context, MetaClass mc)
        {
            String ref = (String)context.getScopeData().get(KEY_ACTION_REF);
            if (ref == null || ref.length() == 0)
                log(context, Level.SEVERE, "Missing required attribute 'action-ref'.");
            else
                _model.addController(ref, new LazyController(mc));
        }
    };

    private final ElementVisitor _menuBarVisitor = new ElementVisitor()
    {
        @Override
        public void start(ElementStartContext context)
        {
            String id = required(context, "id");
            if (id == null)
                return;
            context.getScopeData().put(KEY_BAR, _model.findOrCreateMenuBar(id));
            context.registerChildVisitor(MENU, _menuVisitor);
        }
    };

    private final ElementVisitor _popupVisitor = new ElementVisitor()
    {
        @Override
        public void start(ElementStartContext context)
        {
            String id = required(context, "id");
            if (id == null)
                return;
            context.getScopeData().put(KEY_CONTAINER, _model.findOrCreatePopupMenu(id));
            context.registerChildVisitor(SECTION, _sectionVisitor);
        }
    };

    private final ElementVisitor _menuVisitor = new ElementVisitor()
    {
        @Override
        public void start(ElementStartContext context)
        {
            String id = required(context, "id");
            if (id == null)
                return;
            Map<String, Object> scope = context.getScopeData();
            Section section = (Section)scope.get(KEY_SECTION);
            Menu menu = section != null ? section.findOrCreateMenu(id) : ((MenuBar)scope.get(KEY_BAR)).findOrCreateMenu(id);
            // Attributes given by a later declaration of the same menu override earlier ones.
            if (context.getAttributeValue("label") != null)
                menu.setLabel(context.getAttributeValue("label"));
            if (mnemonic(context) != 0)
                menu.setMnemonic(mnemonic(context));
            if (icon(context) != null)
                menu.setIcon(icon(context));
            scope.put(KEY_CONTAINER, menu);
            context.registerChildVisitor(SECTION, _sectionVisitor);
        }
    };

    private final ElementVisitor _sectionVisitor = new ElementVisitor()
    {
        @Override
        public void start(ElementStartContext context)
        {
            String id = required(context, "id");
            if (id == null)
                return;
            SectionContainer c = (SectionContainer)context.getScopeData().get(KEY_CONTAINER);
            context.getScopeData().put(KEY_SECTION, c.findOrCreateSection(id));
            context.registerChildVisitor(ITEM, _itemVisitor);
            context.registerChildVisitor(MENU, _menuVisitor);
        }
    };

    private final ElementVisitor _itemVisitor = new ElementVisitor()
    {
        @Override
        public void start(ElementStartContext context)
        {
            String ref = required(context, "action-ref");
            if (ref != null)
                ((Section)context.getScopeData().get(KEY_SECTION)).add(new Item(ref));
        }
    };

    @Override
    public void start(ElementStartContext context)
    {
        context.registerChildVisitor(ACTIONS, new ElementVisitor()
        {
            @Override
            public void start(ElementStartContext c)
            {
                c.registerChildVisitor(ACTION, _actionVisitor);
            }
        });
        context.registerChildVisitor(CONTROLLERS, new ElementVisitor()
        {
            @Override
            public void start(ElementStartContext c)
            {
                c.registerChildVisitor(CONTROLLER, _controllerVisitor);
            }
        });
        context.registerChildVisitor(MENUS, new ElementVisitor()
        {
            @Override
            public void start(ElementStartContext c)
            {
                c.registerChildVisitor(MENUBAR, _menuBarVisitor);
                c.registerChildVisitor(POPUP, _popupVisitor);
            }
        });
    }

    public MenuModel getModel()
    {
        return _model;
    }

    private String required(ElementStartContext context, String name)
    {
        String v = context.getAttributeValue(name);
        if (v == null || (v = v.trim()).length() == 0)
        {
            log(context, Level.SEVERE, "Missing required attribute '" + name + "'.");
            return null;
        }
        return v;
    }

    private static int mnemonic(ElementStartContext context)
    {
        String m = context.getAttributeValue("mnemonic");
        return m == null || m.trim().length() == 0 ? 0 : Character.toUpperCase(m.trim().charAt(0));
    }

    private static IconDescription icon(ElementStartContext context)
    {
        String path = context.getAttributeValue("icon");
        if (path == null || path.trim().length() == 0)
            return null;
        return new IconDescription((ClassLoader)context.getScopeData().get("classLoader"), path.trim());
    }

    /** A declared controller, created on first use; one that cannot be created handles nothing. */
    private static final class LazyController implements Controller
    {
        private final MetaClass _mc;
        private Controller _delegate;
        private boolean _failed;

        LazyController(MetaClass mc)
        {
            _mc = mc;
        }

        private synchronized Controller delegate()
        {
            if (_delegate == null && !_failed)
            {
                try
                {
                    _delegate = (Controller)_mc.newInstance();
                }
                catch (Exception | LinkageError e)
                {
                    _failed = true;
                    ExtensionRegistry r = ExtensionRegistry.getExtensionRegistry();
                    Logger l = r != null ? r.getLogger() : Logger.getLogger(MenuHook.class.getName());
                    l.log(Level.SEVERE, "Cannot create controller " + _mc.getClassName(), e);
                }
            }
            return _delegate;
        }

        public boolean handleEvent(IDEAction action, Context context)
        {
            Controller c = delegate();
            return c != null && c.handleEvent(action, context);
        }

        public boolean update(IDEAction action, Context context)
        {
            Controller c = delegate();
            return c != null && c.update(action, context);
        }
    }
}
