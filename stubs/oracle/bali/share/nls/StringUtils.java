// Stand-in for the shared UI library's string utilities: '&' marks the mnemonic in labels.
package oracle.bali.share.nls;

import java.awt.event.KeyEvent;

public final class StringUtils {
    private StringUtils() {
    }

    /** Index of the mnemonic character (after a single '&'), or -1; "&&" is a literal '&'. */
    private static int mnemonicIndex(String label) {
        if (label == null)
            return -1;
        for (int i = 0; i < label.length() - 1; i++) {
            if (label.charAt(i) == '&') {
                if (label.charAt(i + 1) != '&')
                    return i + 1;
                i++;
            }
        }
        return -1;
    }

    public static String stripMnemonic(String label) {
        if (label == null || label.indexOf('&') < 0)
            return label;
        StringBuilder sb = new StringBuilder(label.length());
        for (int i = 0; i < label.length(); i++) {
            char c = label.charAt(i);
            if (c == '&' && i + 1 < label.length()) {
                c = label.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** The KeyEvent VK code of the mnemonic character, or 0 if the label has none. */
    public static int getMnemonicKeyCode(String label) {
        int i = mnemonicIndex(label);
        if (i < 0)
            return 0;
        int code = KeyEvent.getExtendedKeyCodeForChar(label.charAt(i));
        return code == KeyEvent.VK_UNDEFINED ? 0 : code;
    }
}
