// Stand-in for the javax.ide extension API (JSR-198): visitor for an element whose text is a class
// name; builds a MetaClass with the scope's "classLoader".
package javax.ide.extension;

import java.util.logging.Level;

import javax.ide.util.MetaClass;

public abstract class MetaClassVisitor extends ElementVisitor
{
    @Override
    public void end(ElementEndContext context)
    {
        String name = context.getText().trim();
        if (name.length() == 0)
        {
            log(context, Level.SEVERE, "Missing class name.");
            return;
        }
        ClassLoader cl = (ClassLoader)context.getScopeData().get("classLoader");
        metaClass(context, new MetaClass(cl, name));
    }

    protected abstract void metaClass(ElementContext context, MetaClass mc);
}
