/*
 * Applies system-properties elements from extension XML: start hands each nested property element
 * to one shared PropertyVisitor, which sets the named JVM system property. An existing property is
 * kept unless force is true, and a missing name or value is logged as severe and skipped.
 */
package oracle.ideimpl;

import java.util.logging.Level;

import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;

import oracle.ide.IdeHook;

/**
 * Sets system properties declared in extension XML.
 * 
 */
public final class SystemPropertiesHook extends IdeHook {

    /**
     * The &lt;system-properties&gt; element in the extension schema.
     */
    public static final ElementName ELEMENT = element("system-properties");
    private static final ElementName PROPERTY = element("property");
    private ElementVisitor _propertyVisitor;

    private void initFields() {
        _propertyVisitor = new PropertyVisitor();
    }

    public void start(ElementStartContext context) {
        context.registerChildVisitor(PROPERTY, _propertyVisitor);
    }

    public SystemPropertiesHook() {
        initFields();
    }

    private class PropertyVisitor extends ElementVisitor {
        private PropertyVisitor() {
        }

        public void start(ElementStartContext context) {
            String name = context.getAttributeValue("name");

            // The name is trimmed before use, so a blank name counts as missing; the value is not
            // trimmed and may be empty.
            if (name == null || ((name = name.trim()).length() == 0)) {
                log(context, Level.SEVERE, "Missing required attribute 'name'.");
                return;
            }
            String value = context.getAttributeValue("value");
            if (value == null) {
                log(context, Level.SEVERE, "Missing required attribute 'value'.");
                return;
            }
            String force = context.getAttributeValue("force");
            // Only a case-insensitive "true" forces; a missing force attribute parses as false.
            boolean bForce = Boolean.parseBoolean(force);

            String propertyValue = System.getProperty(name);
            
            if ( bForce || ( propertyValue == null) ) {
                System.setProperty(name, value);    
            } else {
                // A property that is already set, for example with -D on the command line, wins
                // over the extension, and the conflict is logged.
                String msg = "Property " + name + " is already set to " + propertyValue;
                log(context, Level.SEVERE, msg );
            }
            return;
        }

    }
}
