// Stand-in for the javax.ide extension API (JSR-198): collects the log-page classes declared in
// manifests:  <log-hook><log-page>page.ClassName</log-page>...</log-hook>
package javax.ide.log.spi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.ide.extension.ElementContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ExtensionHook;
import javax.ide.extension.MetaClassVisitor;
import javax.ide.util.MetaClass;

public class LogHook extends ExtensionHook
{
    public static final String NS = "http://jcp.org/jsr/198/extension-manifest";
    public static final ElementName ELEMENT = new ElementName(NS, "log-hook");
    private static final ElementName LOG_PAGE = new ElementName(NS, "log-page");

    private final List<MetaClass> _pages = new ArrayList<MetaClass>();
    private final MetaClassVisitor _pageVisitor = new MetaClassVisitor()
    {
        @Override
        protected void metaClass(ElementContext context, MetaClass mc)
        {
            _pages.add(mc);
        }
    };

    @Override
    public void start(ElementStartContext context)
    {
        context.registerChildVisitor(LOG_PAGE, _pageVisitor);
    }

    /** MetaClass elements. */
    public Collection getLogPages()
    {
        return Collections.unmodifiableList(_pages);
    }
}
