/*
 * Reads the editor-customization manifest element into one shared EditorCustomizationOptions. On
 * each start it registers one visitor per option child, and each visitor's end sets the matching
 * flag from the child's text. An option child that does not appear leaves its flag unchanged.
 */
package oracle.ideimpl.editor;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ExtensionHook;

/**
 * Reads &lt;editor-customization&gt; with the children top-tab-mode, tabs-use-gradient and
 * hide-tabs-if-single-editor; an empty child or the text "true" turns the option on.
 */
public final class EditorCustomizationHook extends ExtensionHook
{
  private static final String NS = "http://xmlns.oracle.com/jdeveloper/1013/extension";
  public static final ElementName ELEMENT = new ElementName(NS, "editor-customization");
  private static final String[] OPTIONS =
  {
    "top-tab-mode", "tabs-use-gradient", "hide-tabs-if-single-editor"
  };

  private final EditorCustomizationOptions _options = new EditorCustomizationOptions();

  public EditorCustomizationHook()
  {
  }

  EditorCustomizationOptions getCustomizationOptions()
  {
    return _options;
  }

  public void start(ElementStartContext context)
  {
    for (int i = 0; i < OPTIONS.length; i++)
    {
      // Copy of the loop index for the anonymous visitor; the index selects the flag in the same
      // order as OPTIONS.
      final int option = i;
      context.registerChildVisitor(new ElementName(NS, OPTIONS[i]), new ElementVisitor()
      {
        public void end(ElementEndContext c)
        {
          String text = c.getText().trim();
          // Empty text counts as on; otherwise only a case-insensitive "true" does, so text such
          // as "yes" or "1" turns the option off.
          boolean on = text.length() == 0 || Boolean.valueOf(text).booleanValue();
          if (option == 0)
            _options._topTabMode = on;
          else if (option == 1)
            _options._tabsUseGradient = on;
          else
            _options._hideTabsIfSingleEditor = on;
        }
      });
    }
  }
}
