/*
 * Converts a marked-up string into display text plus a mnemonic position through parse, then
 * applies both to a button or a label.
 */
package oracle.ide.util;

import java.awt.Component;
import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Sets texts that mark their mnemonic with '&amp;' ("&amp;&amp;" is a literal
 * ampersand) on buttons and labels.
 */
public final class ResourceUtils
{
    private ResourceUtils()
    {
    }

    /** Returns {text without markers, mnemonic index or -1}. */
    static Object[] parse(String s)
    {
        // Null yields null text and no mnemonic.
        if (s == null)
            return new Object[] { null, -1 };
        StringBuilder sb = new StringBuilder();
        int index = -1;
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // A lone '&' at the end fails the length check and is kept as a literal character.
            if (c == '&' && i + 1 < s.length())
            {
                char n = s.charAt(++i);
                // Only the first marked character counts, and "&&" appends a literal '&' without
                // marking it. For example, "A&&B &Copy" gives "A&B Copy" with index 4.
                if (n != '&' && index < 0)
                    index = sb.length();
                sb.append(n);
            }
            else
                sb.append(c);
        }
        return new Object[] { sb.toString(), index };
    }

    public static void resButton(AbstractButton button, String text)
    {
        Object[] p = parse(text);
        String t = (String) p[0];
        int index = (Integer) p[1];
        button.setText(t);
        if (index >= 0)
        {
            // Upper-cased because setMnemonic takes a key code, and letter key codes equal the
            // upper-case characters.
            button.setMnemonic(Character.toUpperCase(t.charAt(index)));
            button.setDisplayedMnemonicIndex(index);
        }
    }

    public static void resLabel(JLabel label, Component labelFor, String text)
    {
        Object[] p = parse(text);
        String t = (String) p[0];
        int index = (Integer) p[1];
        label.setText(t);
        if (index >= 0)
        {
            label.setDisplayedMnemonic(Character.toUpperCase(t.charAt(index)));
            label.setDisplayedMnemonicIndex(index);
        }
        // Set even when the text has no mnemonic.
        label.setLabelFor(labelFor);
    }
}
