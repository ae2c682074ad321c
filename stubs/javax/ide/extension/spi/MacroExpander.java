// Stand-in for the javax.ide extension API (JSR-198): replaces ${name} macros in text.
package javax.ide.extension.spi;

public abstract class MacroExpander
{
    /** The value of the macro, or null to leave ${name} unchanged. */
    protected abstract String getMacroValue(String macroName);

    public String substituteMacros(String text)
    {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        while (true)
        {
            int start = text.indexOf("${", pos);
            int end = start < 0 ? -1 : text.indexOf('}', start + 2);
            if (end < 0)
                break;
            String value = getMacroValue(text.substring(start + 2, end));
            sb.append(text, pos, start).append(value != null ? value : text.substring(start, end + 1));
            pos = end + 1;
        }
        return sb.append(text.substring(pos)).toString();
    }
}
